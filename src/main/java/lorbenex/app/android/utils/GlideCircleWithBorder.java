/*
 * Glide transformation that cuts a centred square from the source, paints it as a circle through a
 * clamped BitmapShader, and then strokes a ring over it with the preset border paint. The border
 * width is converted from dp once, in the constructor. The disk cache key includes both width and
 * colour, so variants with different borders are cached separately.
 */
package lorbenex.app.android.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

/**
 * Glide transformation: crops the picture to a circle and draws a border of the given width (dp)
 * and colour around it (the account tab's avatar).
 */
public class GlideCircleWithBorder extends BitmapTransformation {
    private final Paint mBorderPaint;
    private final float mBorderWidth;

    public GlideCircleWithBorder(Context context, int borderWidth, int borderColor) {
        // Uses the system display density rather than the passed context: 2 dp at density 3.0
        // gives a 6 px stroke.
        mBorderWidth = Resources.getSystem().getDisplayMetrics().density * borderWidth;
        mBorderPaint = new Paint();
        mBorderPaint.setDither(true);
        mBorderPaint.setAntiAlias(true);
        mBorderPaint.setColor(borderColor);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(mBorderWidth);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // The square side is the shorter edge minus half the border: a 300×400 source with a 6 px
        // border gives 297.
        int size = (int) (Math.min(toTransform.getWidth(), toTransform.getHeight()) - (mBorderWidth / 2));
        // Centres the crop; in that example x = 1 and y = 51 after integer division.
        int x = (toTransform.getWidth() - size) / 2;
        int y = (toTransform.getHeight() - size) / 2;
        Bitmap squared = Bitmap.createBitmap(toTransform, x, y, size, size);
        // The result comes from Glide's bitmap pool at the crop size, so outWidth and outHeight do
        // not affect the output size.
        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(squared, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);
        // A stroke is centred on its path, so reducing the radius by half the width keeps the
        // whole ring inside the bitmap.
        canvas.drawCircle(r, r, r - mBorderWidth / 2, mBorderPaint);
        return result;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The key has to change whenever the output would change; the border width and colour are
        // the only constructor inputs that affect drawing.
        messageDigest.update(("GlideCircleWithBorder" + mBorderWidth + mBorderPaint.getColor()).getBytes());
    }
}
