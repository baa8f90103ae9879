/*
 * Draws a horizontal bar made of colored segments placed one after another inside a black rounded
 * outline. onSizeChanged stores the view size and derives the bar length as the width minus 40;
 * onDraw reads that length, max and progress_current to place each segment. setProgress clamps up
 * to three values into 0..max, stores them and requests a redraw with postInvalidate. Each
 * segment's left edge is where the previous one ended, and every boundary is shifted right by half
 * the bar height. setMax must come before setProgress, because clamping uses the current max.
 */
package lorbenex.app.android.view.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import lorbenex.app.android.R;

public class RiskRoundProgressBars extends View {

	/** 是否使用圆角矩形. */  
	private boolean isRoundRect = true;
	/**  圆角大小*/
	private int mRadius = 25;

	/** 各段进度的画笔*/
	private Paint mPaint ;
	private Paint mPaint1;
	private Paint mPaint2;
	private Paint mPaint3;
	private Paint mPaint4;
	private Paint mPaint5;

	private int roundProgressColor1;
	private int roundProgressColor2;
	private int roundProgressColor3;
	private int roundProgressColor4;
	private int roundProgressColor5;

	/**当前进度*/
	private float[] progress_current;

	/**最大值, */
	private int max = 100;
	private  float default_stroke_width;
	private float roundWidth;
	private float mCenterX, mCenterY;     //画布中心点 X,Y坐标

	private int style = STROKE;
	public static final int STROKE = 0;
	private RectF mOval;                // 用于定义的圆弧的形状和大小的界限
	/**
	 * Corner radius for the inner segments: 0 gives square corners, so adjacent segments meet
	 * flush.
	 */
	int	rounds = 0;
	/**
	 * Corner radius 20, half of mProgressHeight 40, so the outline and first segment get fully
	 * rounded ends.
	 */
	int	round = 40 / 2;
	
	/**
	 * Returns dp times display density plus 0.5; 10 dp at density 2 gives 20.5.
	 */
	public static float dp2px(Resources resources, float dp) {
		final float scale = resources.getDisplayMetrics().density;
		return dp * scale + 0.5f;
	}
	
    public RiskRoundProgressBars(Context context) {
        super(context);
    }

    public RiskRoundProgressBars(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    public RiskRoundProgressBars(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private float mBgProgressWidth;       //背景条 宽度
    private float mSpeedArcWidth;
    private  int mWidth, mHeight;
    private int mProgressHeight= 40;

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        mWidth = w;
        mHeight = h;
        // Bar length used by every segment calculation; it stays 0 until the first size change, so
        // a width of 440 gives 400.
        mBgProgressWidth = mWidth - 40;
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDraw(Canvas canvas){
        super.onDraw(canvas);
        default_stroke_width = dp2px(getResources(),10);
        int centre = getWidth() / 2; // 获取圆心的x坐标
        // 5个进度区域的颜色
        roundProgressColor1 = getResources().getColor(R.color.button01_color);
        roundProgressColor2 = getResources().getColor(R.color.button02_color);
        roundProgressColor3 = getResources().getColor(R.color.button03_color);
        roundProgressColor4 = getResources().getColor(R.color.button04_color);
        roundProgressColor5 = getResources().getColor(R.color.button05_color);
	    roundWidth = default_stroke_width;
        /**
         * 第一层（黑线）
         */
        mPaint = new Paint();
        	mPaint.setColor(Color.BLACK); // 颜色
    	mPaint.setStyle(Paint.Style.STROKE); // 设置空心
    	//宽高距离
    	RectF rectbg = new RectF(0, 0, mBgProgressWidth, mProgressHeight);
    	canvas.drawRoundRect(rectbg, round, round, mPaint);
    	        
/**
 * 第二层
 */
        mPaint1 = new Paint();
        mPaint1.setColor(roundProgressColor1); // 颜色
        mPaint1.setStyle(Paint.Style.FILL); // 设置实心
        mPaint1.setAntiAlias(true); // 消除锯齿

        /**
         * 第三层
         */
        mPaint2 = new Paint();
        mPaint2.setColor(roundProgressColor2); // 设置颜色
        mPaint2.setAntiAlias(true); // 消除锯齿
        mPaint2.setStyle(Paint.Style.FILL); // 设置实心

        /**
         * 第四层
         */
        mPaint3 = new Paint();
        mPaint3.setColor(roundProgressColor3); // 设置颜色
        mPaint3.setAntiAlias(true); // 消除锯齿
        mPaint3.setStyle(Paint.Style.FILL); // 设置实心

        /**
         * 第五层
         */
        mPaint4 = new Paint();
        mPaint4.setColor(roundProgressColor4); // 设置颜色
        mPaint4.setAntiAlias(true); // 消除锯齿
        mPaint4.setStyle(Paint.Style.FILL); // 设置实心
        
        
        /**
         * 第六层
         */
        mPaint5= new Paint();
        mPaint5.setColor(roundProgressColor5);
        mPaint5.setStyle(Paint.Style.FILL); // 设置实心
        mPaint5.setAntiAlias(true); // 消除锯齿
        
        switch (style) {
        case STROKE: {
            mPaint1.setStyle(Paint.Style.FILL);
            
			if (progress_current != null) {
				System.out.println(progress_current.length+"length=====progress_currentprogress_current=========");
				for (int i = 0; i < progress_current.length; i++) {
					if (i == 0) {
						System.out.println(progress_current[0]+"progress_current[0]=====================");
						if (progress_current[i] !=0) {
		                    // First segment right edge = length * value / max + 20: with length
		                    // 400, max 100 and value 50, it runs from 0 to 220 with rounded
		                    // corners.
		                    float progress= mBgProgressWidth * progress_current[i] / max + mProgressHeight/2;
		                	RectF rect1 = new RectF(0, 0, progress, mProgressHeight);
		                	canvas.drawRoundRect(rect1, round, round,mPaint1);							
						}
					} else if (i == 1) {
						if (progress_current[i] !=0) {
							// Second segment spans from the first segment's end to the cumulative
							// end, plus the same 20 px shift: with values {50, 30, ...} it covers
							// 220 to 340 with square corners.
							float end =mBgProgressWidth * (progress_current[i-1] + progress_current[i]) / max + mProgressHeight/2;
		                	RectF rect1 = new RectF( progress_current[i-1] * mBgProgressWidth / max + mProgressHeight/2, 0, end, mProgressHeight);
		                	canvas.drawRoundRect(rect1,  rounds, rounds,mPaint2);						
						}
					}else if (i == 2) {
						if (progress_current[i] !=0) {
							float end =mBgProgressWidth * (progress_current[i-2] + progress_current[i-1] + progress_current[i]) / max 
									+ mProgressHeight/2;
							// Third segment starts where the second ended and ends at the
							// cumulative sum of all three: with {50, 30, 20} it covers 340 to 420.
							RectF rect1 = new RectF(mBgProgressWidth * (progress_current[i-2] + progress_current[i-1]) / max + mProgressHeight/2, 0, end, mProgressHeight);
							 canvas.drawRoundRect(rect1,   rounds, rounds, mPaint3);
						}
						
					}else if (i == 3) {
						if (progress_current[i-1] !=0) {
							float end =mBgProgressWidth * progress_current[i-1] / max 
									+ mProgressHeight/2 + mBgProgressWidth * progress_current[i] / max + mProgressHeight/2
									+ mBgProgressWidth * progress_current[i-1] / max + mProgressHeight/2
									+ mBgProgressWidth * progress_current[i-2] / max + mProgressHeight/2
									+ mBgProgressWidth * progress_current[i-3] / max + mProgressHeight/2;
							RectF rect1 = new RectF(end,  0, 0, mProgressHeight);
							canvas.drawRoundRect(rect1,  rounds, round, mPaint4);							
						}
					}else if (i == 4) {
						if (progress_current[i-2] !=0) {
							float end =mBgProgressWidth * progress_current[i-1] / max 
									+ mProgressHeight/2 + mBgProgressWidth * progress_current[i-2] / max + mProgressHeight/2
									+ mBgProgressWidth * progress_current[i-3] / max + mProgressHeight/2
									+ mBgProgressWidth * progress_current[i-4] / max + mProgressHeight/2;
							RectF rect1 = new RectF(end, 0, 0, mProgressHeight);
							canvas.drawRoundRect(rect1,   rounds, round, mPaint5);							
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

    
    /**
     * Fills the given rectangle, with mRadius (25) corners when isRoundRect is true and with
     * square corners otherwise.
     */
    private void drawRect(Canvas canvas, Paint paint, float left, float top, float right, float bottom) {
        RectF rect = new RectF(left, top, right, bottom);
        if (isRoundRect) {
            canvas.drawRoundRect(rect, mRadius, mRadius, paint);
        } else {
            canvas.drawRect(rect, paint);
        }
    }

	/**
	 * 设置进度的最大值
	 * 
	 * @param max
	 */
	public synchronized void setMax(int max) {
		// Stored progress is not re-clamped here; values set earlier keep the clamp from the old
		// max.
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
		// Only indexes 0 to 2 are read; each is clamped to 0..max (with max 100, 150 becomes 100
		// and -3 becomes 0), NaN stays 0, and missing entries default to 0.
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
			// Always a three-element array, rebuilt after each element and posted for redraw; an
			// empty input leaves the previous values and skips the redraw.
			progress_current = new float[] { progress1, progress2, progress3 };
			postInvalidate();
		}

	}
}
