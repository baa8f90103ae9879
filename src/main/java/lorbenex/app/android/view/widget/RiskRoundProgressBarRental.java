/*
 * Draws a ring split into up to five colored arcs laid end to end over a full base circle, using
 * the same scheme as the three-arc ring with two more segments and a different set of color
 * resources. setProgress clamps each value into 0..max, stores the result in progress_current and
 * schedules a redraw with postInvalidate. onDraw turns each stored value into a sweep of 360 *
 * value / max degrees, starting at 12 o'clock. Each arc starts at the sum of the sweeps before it.
 * Because clamping uses the max in force at the time of the call, setMax has to be called before
 * setProgress for the new limit to apply.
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
public class RiskRoundProgressBarRental extends View {
	/**
	 * Evaluated after the View superclass constructor has run, so resources are available; 23 dp
	 * at density 2 gives 46.5 px.
	 */
	private float default_stroke_width = dp2px(getResources(),23);
	
	private int roundColor;
    private int roundProgressColor1 = getResources().getColor(R.color.bg_color_fdae32);
    private int roundProgressColor2 = getResources().getColor(R.color.bg_color_fd7c23);
    private int roundProgressColor3 = getResources().getColor(R.color.bg_color_40c760);
    private int roundProgressColor4 = getResources().getColor(R.color.bg_color_c647c5);
    private int roundProgressColor5 = getResources().getColor(R.color.bg_color_fc635a);

	private float roundWidth = default_stroke_width;
	private int max = 100;
	private float[] progress_current;
	private int style = STROKE;
	public static final int STROKE = 0;

	/**
	 * Scales dp by the display density and adds 0.5, so 10 dp at density 3 gives 30.5.
	 */
	public static float dp2px(Resources resources, float dp) {
		final float scale = resources.getDisplayMetrics().density;
		return dp * scale + 0.5f;
	}

	public RiskRoundProgressBarRental(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public RiskRoundProgressBarRental(Context context) {
		this(context, null);
	}

	public RiskRoundProgressBarRental(Context context, AttributeSet attrs) {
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
		// Half the width is used as both the x and y centre; subtracting half the stroke width
		// keeps the stroke, which is centred on the path, within the view's width.
		int radius = (int) (centre - roundWidth / 2); // 圆环半径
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
		
		
//画第3圆线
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


//画第四圆线
Paint mPaint3 = new Paint();
mPaint3.setColor(roundColor); // 设置圆环的颜色
mPaint3.setStyle(Paint.Style.STROKE); // 设置空心
mPaint3.setStrokeWidth(roundWidth); // 设置圆环的宽度
mPaint3.setAntiAlias(true); // 消除锯齿
canvas.drawCircle(centre, centre, radius, mPaint3); // 画出圆环
	
/**
* 画圆弧 ，画圆环的进度
*/


// 第四层进度
mPaint3.setStrokeWidth(roundWidth); // 设置圆环的宽度
mPaint3.setColor(roundProgressColor4); // 设置进度的颜色


//画第5圆线
Paint mPaint4 = new Paint();
mPaint4.setColor(roundColor); // 设置圆环的颜色
mPaint4.setStyle(Paint.Style.STROKE); // 设置空心
mPaint4.setStrokeWidth(roundWidth); // 设置圆环的宽度
mPaint4.setAntiAlias(true); // 消除锯齿
canvas.drawCircle(centre, centre, radius, mPaint4); // 画出圆环
	
/**
* 画圆弧 ，画圆环的进度
*/


// 第五层进度
mPaint4.setStrokeWidth(roundWidth); // 设置圆环的宽度
mPaint4.setColor(roundProgressColor5); // 设置进度的颜色

		// Bounding box of the base circle, shared by all five arcs.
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
							// With max 100 and values {10, 20, 30, 25, 15}, the sweeps are 36, 72,
							// 108, 90 and 54 degrees, and this first arc runs from -90 to -54.
							canvas.drawArc(oval, -90, 360 *progress_current[i] / max, false, paint); // 根据进度画圆弧		
						}
						
					} else if (i == 1) {
						if (progress_current[i] !=0) {
							// The second arc starts right after the first: -90 + 36 = -54 in the
							// running example.
							canvas.drawArc(oval,  -90 + 360 * progress_current[i-1] / max,360 * progress_current[i] / max, false, mPaint1); // 弧形，外面的圆环进度					
						}
						
					}else if (i == 2) {
						if (progress_current[i] !=0) {
							// Start = -90 plus the first two sweeps: -90 + 72 + 36 = 18, so this
							// arc covers 18 to 126.
							canvas.drawArc(oval,  -90 + 360 * progress_current[i-1] / max+360 * progress_current[i-2] / max,360 * progress_current[i] / max, false, mPaint2); // 弧形，外面的圆环进度					
						}
						
					}else if (i == 3) {
						if (progress_current[i] !=0) {
							// Start = -90 plus the first three sweeps, added in the order 2, 1, 3:
							// -90 + 72 + 36 + 108 = 126, giving 126 to 216.
							canvas.drawArc(oval,  -90 + 360 * progress_current[i-2] / max+360 * progress_current[i-3] / max+360 * progress_current[i-1] / max,360 * progress_current[i] / max, false, mPaint3); // 弧形，外面的圆环进度					
						}
						
					}else if (i == 4) {
						if (progress_current[i] !=0) {
							// Start = -90 plus all four earlier sweeps: 126 + 90 = 216. Sweeping
							// 54 reaches 270, which is 12 o'clock again, because the example
							// values sum to max.
							canvas.drawArc(oval,  -90 + 360 * progress_current[i-2] / max+360 * progress_current[i-3] / max+360 * progress_current[i-1] / max+360 * progress_current[i-4] / max,360 * progress_current[i] / max, false, mPaint4); // 弧形，外面的圆环进度					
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
		// Lowering max later does not shrink values already stored; they were clamped against the
		// old max.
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
		float progress4 = 0;
		float progress5 = 0;
		// Slots 0 to 4 are each clamped to 0..max, and NaN stays at 0 because every comparison
		// fails. Unset slots stay 0, extra entries are ignored, and an empty array leaves
		// progress_current and the view untouched.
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
			}else if (i == 3) {
				if (progress[i] < 0) {
					progress4 = 0;
				}
				if (progress[i] > max) {
					progress4 = max;
				}
				if (progress[i] >= 0 && progress[i] <= max) {
					progress4 = progress[i];
				}
			}else if (i == 4) {
				if (progress[i] < 0) {
					progress5 = 0;
				}
				if (progress[i] > max) {
					progress5 = max;
				}
				if (progress[i] >= 0 && progress[i] <= max) {
					progress5 = progress[i];
				}
			}
			// Posted once per element, but only the final array, built after the last element,
			// holds every clamped value.
			progress_current = new float[] { progress1, progress2, progress3,progress4, progress5 };
			postInvalidate();
		}

	}
}
