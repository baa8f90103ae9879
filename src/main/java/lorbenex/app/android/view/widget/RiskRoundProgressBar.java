/*
 * Draws a ring split into up to three colored arcs laid end to end over a full base circle.
 * setProgress clamps each incoming value into 0..max, stores the clamped values in
 * progress_current and calls postInvalidate, so a redraw is scheduled even when called off the UI
 * thread. onDraw later reads progress_current and max to size the arcs. The first arc starts at 12
 * o'clock and each later arc starts where the one before it ends, so values that sum to max close
 * the ring. Call setMax before setProgress, because clamping uses whatever max is set at that
 * moment.
 */
package lorbenex.app.android.view.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import lorbenex.app.android.R;

/**
 * 风险测评圆环形
 */
public class RiskRoundProgressBar extends View {
	/**
	 * Field initializers run after View's constructor has returned, so getResources() is already
	 * usable here; at density 3 this gives 23 * 3 + 0.5 = 69.5 px.
	 */
	private float default_stroke_width = dp2px(getResources(),23);
	private int roundColor;
    private int roundProgressColor1 = getResources().getColor(R.color.bg_color_fd7c23);
    private int roundProgressColor2 = getResources().getColor(R.color.bg_color_89c740);
    private int roundProgressColor3 = getResources().getColor(R.color.bg_color_4775c6);

	private float roundWidth = default_stroke_width;
	private int max = 100;
	private float[] progress_current;
	private int style = STROKE;
	public static final int STROKE = 0;

	/**
	 * Converts dp to pixels as dp times screen density plus 0.5; for example, 10 dp at density 2
	 * returns 20.5.
	 */
	public static float dp2px(Resources resources, float dp) {
		final float scale = resources.getDisplayMetrics().density;
		return dp * scale + 0.5f;
	}

	public RiskRoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public RiskRoundProgressBar(Context context) {
		this(context, null);
	}

	public RiskRoundProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		/**
		 * 画最外层的大圆环
		 */
		int centre = getWidth() / 2; // 获取圆心的x坐标
		// 圆环的颜色
		roundColor = getResources().getColor(R.color.title_color);
		// The stroke is centred on the path, so pulling the radius in by half the stroke keeps the
		// ring inside the view: width 300 and stroke 69.5 give (int)(150 - 34.75) = 115. The
		// centre is half the width on both axes, so the ring sits in the middle vertically only
		// when the view is as tall as it is wide.
		int radius = (int) (centre - roundWidth / 2); // 圆环半径
		// Each of the three paints first draws the full base ring in roundColor and is then
		// recolored for its own arc, so the arcs are painted over that base.
		Paint paint = new Paint();
		paint.setColor(roundColor); // 设置圆环的颜色
		paint.setStyle(Paint.Style.STROKE); // 设置空心
		paint.setStrokeWidth(roundWidth); // 设置圆环的宽度
		paint.setAntiAlias(true); // 消除锯齿
		canvas.drawCircle(centre, centre, radius, paint); // 画出圆环
	
		/**
		 * 画圆弧 ，画圆环的进度
		 */

		
		// 第一层进度
		paint.setStrokeWidth(roundWidth); // 设置圆环的宽度
		paint.setColor(roundProgressColor1); // 设置进度的颜色

		
// 画第二圆线
		Paint mPaint1 = new Paint();
		mPaint1.setColor(roundColor); // 设置圆环的颜色
		mPaint1.setStyle(Paint.Style.STROKE); // 设置空心
		mPaint1.setStrokeWidth(roundWidth); // 设置圆环的宽度
		mPaint1.setAntiAlias(true); // 消除锯齿
		canvas.drawCircle(centre, centre, radius, mPaint1); // 画出圆环
	
		/**
		 * 画圆弧 ，画圆环的进度
		 */

		
		// 第二层进度
		mPaint1.setStrokeWidth(roundWidth); // 设置圆环的宽度
		mPaint1.setColor(roundProgressColor2); // 设置进度的颜色
		
//画第三圆线
		Paint mPaint2 = new Paint();
		mPaint2.setColor(roundColor); // 设置圆环的颜色
		mPaint2.setStyle(Paint.Style.STROKE); // 设置空心
		mPaint2.setStrokeWidth(roundWidth); // 设置圆环的宽度
		mPaint2.setAntiAlias(true); // 消除锯齿
		canvas.drawCircle(centre, centre, radius, mPaint2); // 画出圆环
			
/**
 * 画圆弧 ，画圆环的进度
 */


// 第三层进度
mPaint2.setStrokeWidth(roundWidth); // 设置圆环的宽度
mPaint2.setColor(roundProgressColor3); // 设置进度的颜色
		// Square bounds around the centre, matching the base circle's radius, so the arcs trace
		// exactly over it.
		RectF oval = new RectF(centre - radius, centre - radius, centre
				+ radius, centre + radius); // 用于定义的圆弧的形状和大小的界限

		switch (style) {
		case STROKE: {
			paint.setStyle(Paint.Style.STROKE);
			if (progress_current != null) {
				for (int i = 0; i < progress_current.length; i++) {
					if (i == 0) {
						Log.d("aaa", progress_current[0] + "ssssss");
						if (progress_current[i] !=0) {
							// Angles are in degrees, with -90 meaning 12 o'clock. With max 100 and
							// values {30, 50, 20}, the sweeps are 108, 180 and 72 and the start
							// angles are -90, 18 and 198, so the last arc ends back at 270 (12
							// o'clock). A value of 0 draws no arc.
							canvas.drawArc(oval, -90, 360 *progress_current[i] / max, false, paint); // 根据进度画圆弧		
						}
						
					} else if (i == 1) {
						if (progress_current[i] !=0) {
							canvas.drawArc(oval,  -90 + 360 * progress_current[i-1] / max,360 * progress_current[i] / max, false, mPaint1); // 弧形，外面的圆环进度					
						}
						
					}else if (i == 2) {
						if (progress_current[i] !=0) {
							canvas.drawArc(oval,  -90 + 360 * progress_current[i-1] / max+360 * progress_current[i-2] / max,360 * progress_current[i] / max, false, mPaint2); // 弧形，外面的圆环进度					
						}
						
					}
				}
			}

			break;
		}


		default:
			break;
		}
	}

	public synchronized int getMax() {
		return max;
	}

	/**
	 * 设置进度的最大值
	 * 
	 * @param max
	 */
	public synchronized void setMax(int max) {
		// Progress values already stored are not re-clamped when max changes.
		if (max < 0) {
			throw new IllegalArgumentException("max not less than 0");
		}
		this.max = max;
	}

	/**
	 * 设置进度，此为线程安全控件，由于考虑多线的问题，需要同步 刷新界面调用postInvalidate()能在非UI线程刷新
	 * 
	 * @param progress
	 */
	public synchronized void setProgress(float[] progress) {
		float progress1 = 0;
		float progress2 = 0;
		float progress3 = 0;
		// Each slot is clamped separately: with max 100, -5 becomes 0 and 130 becomes 100. NaN
		// fails every test and stays 0. Missing entries stay 0, entries past index 2 are ignored,
		// an empty array changes nothing and a null array throws NullPointerException.
		for (int i = 0; i < progress.length; i++) {
			if (i == 0) {
				if (progress[i] < 0) {
					progress1 = 0;
				}
				if (progress[i] > max) {
					progress1 = max;
				}
				if (progress[i] >= 0 && progress[i] <= max) {
					progress1 = progress[i];
				}
			} else if (i == 1) {
				if (progress[i] < 0) {
					progress2 = 0;
				}
				if (progress[i] > max) {
					progress2 = max;
				}
				if (progress[i] >= 0 && progress[i] <= max) {
					progress2 = progress[i];
				}
			}else if (i == 2) {
				if (progress[i] < 0) {
					progress3 = 0;
				}
				if (progress[i] > max) {
					progress3 = max;
				}
				if (progress[i] >= 0 && progress[i] <= max) {
					progress3 = progress[i];
				}
			}
			// Rebuilt and posted after every element, so once the loop finishes the array holds
			// all three clamped values.
			progress_current = new float[] { progress1, progress2, progress3 };
			postInvalidate();
		}

	}
}
