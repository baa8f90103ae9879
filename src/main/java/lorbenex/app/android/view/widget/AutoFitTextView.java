/*
 * Shrinks the text size until the text fits the width. onTextChanged and width changes call
 * refitText, which measures the text with a copy of the view's paint and steps the size down.
 * Every fit starts again from maxTextSize, so shorter text grows back to the full size.
 */
package lorbenex.app.android.view.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * 单行显示的TextView：文字超出可用宽度时缩小字号，直到放得下（最小为设定字号的一半）
 */
public class AutoFitTextView extends TextView {
    private Paint testPaint;
    private float maxTextSize;

    public AutoFitTextView(Context context) {
        super(context);
    }

    public AutoFitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoFitTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void refitText(String text, int textWidth) {
        int availableWidth = textWidth - getPaddingLeft() - getPaddingRight();
        if (availableWidth <= 0 || text == null) {
            return;
        }
        if (testPaint == null) {
            testPaint = new Paint();
        }
        // If no size has been recorded yet, the current size becomes the ceiling.
        if (maxTextSize <= 0) {
            maxTextSize = getTextSize();
        }
        float maxSize = maxTextSize;
        float minSize = maxSize / 2;
        float trySize = maxSize;
        testPaint.set(getPaint());
        testPaint.setTextSize(trySize);
        // Steps down 1 px at a time until the text fits or the size reaches half the ceiling; from
        // 40 px the loop stops at 20 px even if the text is still too wide.
        while (trySize > minSize && testPaint.measureText(text) > availableWidth) {
            trySize -= 1;
            testPaint.setTextSize(trySize);
        }
        // Goes to super in pixels so the override below does not replace maxTextSize with the
        // shrunk size.
        if (trySize != getTextSize()) {
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, trySize);
        }
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        // A size set from outside becomes the new ceiling; getTextSize returns it in px.
        maxTextSize = getTextSize();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // getWidth is 0 before layout, so refitText returns early then and onSizeChanged does the
        // first fit.
        refitText(text.toString(), getWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only width matters, so a change of height alone skips the refit.
        if (w != oldw) {
            refitText(getText().toString(), w);
        }
    }
}
