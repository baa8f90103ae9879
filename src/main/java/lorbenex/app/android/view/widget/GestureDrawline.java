package lorbenex.app.android.view.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势密码的九宫格与连线. The nine points sit in a square grid of three rows and columns filling
 * the smaller side of the view (centred horizontally); point n (1..9) is row (n-1)/3, column
 * (n-1)%3. Dragging across points joins each new one once; the pattern's code is the points'
 * numbers in order, e.g. "1235". On lifting the finger it is handed on: when setting a gesture
 * through onGestureCodeInput; when verifying through checkNum(points joined) and, for four or
 * more points, checkedSuccess or checkedFail against the stored code. Each newly joined point is
 * also broadcast ("gestureDrawLineNum", extra "nmu").
 */
public class GestureDrawline extends View {

    public interface GestureCallBack {
        /** 设置手势时: the code just drawn. */
        void onGestureCodeInput(String inputCode);

        /** 验证手势时: the code drawn matches the stored one. */
        void checkedSuccess();

        /** 验证手势时: the code drawn (of failNum points) does not match. */
        void checkedFail(int failNum);

        /** 验证手势时: how many points were joined. */
        void checkNum(int checkNum);
    }

    private final boolean isVerify;
    private final String passWord;
    private final GestureCallBack callBack;
    private final List<Integer> path = new ArrayList<>();
    private final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float touchX = -1, touchY = -1;
    /** Set while a finished pattern is still shown (until clearDrawlineState runs). */
    private boolean locked;
    private boolean error;

    public GestureDrawline(Context context, boolean isVerify, String passWord, GestureCallBack callBack) {
        super(context);
        this.isVerify = isVerify;
        this.passWord = passWord;
        this.callBack = callBack;
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    private float cell() {
        return Math.min(getWidth(), getHeight()) / 3f;
    }

    private float left() {
        return (getWidth() - cell() * 3) / 2f;
    }

    private float centreX(int point) {
        return left() + ((point - 1) % 3 + 0.5f) * cell();
    }

    private float centreY(int point) {
        return ((point - 1) / 3 + 0.5f) * cell();
    }

    /** The point whose circle (radius a third of a cell) holds (x, y), or 0. */
    private int pointAt(float x, float y) {
        float radius = cell() / 3f;
        for (int p = 1; p <= 9; p++) {
            float dx = x - centreX(p), dy = y - centreY(p);
            if (dx * dx + dy * dy <= radius * radius) {
                return p;
            }
        }
        return 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                path.clear();
                error = false;
                // fall through: the touch-down point may already be one of the nine
            case MotionEvent.ACTION_MOVE:
                touchX = event.getX();
                touchY = event.getY();
                int point = pointAt(touchX, touchY);
                if (point != 0 && !path.contains(point)) {
                    path.add(point);
                    Intent intent = new Intent("gestureDrawLineNum");
                    intent.putExtra("nmu", String.valueOf(point));
                    intent.setPackage(getContext().getPackageName());
                    getContext().sendBroadcast(intent);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                touchX = touchY = -1;
                if (path.isEmpty()) {
                    return true;
                }
                locked = true;
                String code = code();
                if (isVerify) {
                    callBack.checkNum(path.size());
                    if (path.size() >= 4) {
                        if (code.equals(passWord)) {
                            callBack.checkedSuccess();
                        } else {
                            error = true;
                            callBack.checkedFail(path.size());
                        }
                    }
                } else {
                    callBack.onGestureCodeInput(code);
                }
                invalidate();
                return true;
            default:
                return true;
        }
    }

    private String code() {
        StringBuilder sb = new StringBuilder();
        for (int p : path) {
            sb.append(p);
        }
        return sb.toString();
    }

    /**
     * Shows the finished pattern for delayTime ms (in red when it was wrong), then clears it and
     * takes touches again.
     */
    public void clearDrawlineState(long delayTime) {
        if (delayTime > 0) {
            error = true;
            invalidate();
        }
        postDelayed(() -> {
            path.clear();
            error = false;
            locked = false;
            invalidate();
        }, delayTime);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = cell() / 3f;
        int colour = error ? Color.parseColor("#f80606") : Color.parseColor("#ff7c00");
        linePaint.setColor(colour);
        linePaint.setStrokeWidth(radius / 6f);
        for (int i = 1; i < path.size(); i++) {
            canvas.drawLine(centreX(path.get(i - 1)), centreY(path.get(i - 1)),
                    centreX(path.get(i)), centreY(path.get(i)), linePaint);
        }
        if (!path.isEmpty() && touchX >= 0 && !locked) {
            int last = path.get(path.size() - 1);
            canvas.drawLine(centreX(last), centreY(last), touchX, touchY, linePaint);
        }
        for (int p = 1; p <= 9; p++) {
            boolean on = path.contains(p);
            pointPaint.setStyle(Paint.Style.STROKE);
            pointPaint.setStrokeWidth(3);
            pointPaint.setColor(on ? colour : Color.parseColor("#cccccc"));
            canvas.drawCircle(centreX(p), centreY(p), radius, pointPaint);
            if (on) {
                pointPaint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(centreX(p), centreY(p), radius / 3f, pointPaint);
            }
        }
    }
}
