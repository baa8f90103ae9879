/*
 * Draws a line graph from a list of GraphViewSeries: the x range comes from all points and the y
 * range from the fixed bounds or the data, and each point is mapped linearly into the plot area.
 * It paints horizontal grid lines with y labels, vertical grid lines with x labels, then each
 * series as a path with dots, an optional filled area and the last point's value. Settings sit in
 * fields and a GraphViewStyle read at draw time; addSeries, appendData and setBackgroundColor
 * redraw, the other setters do not.
 */
package lorbenex.app.android.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 折线图：横轴为各点的 x 值（可用 CustomLabelFormatter 转成日期），纵轴范围由 getMinY/getMaxY 设定。
 * 画网格、各条折线（可填充折线下方的背景）、横轴文字、可选的纵轴文字，并在最后一点上标出数值。
 */
public class LineGraphView extends View {

	private final String title;
	private final List<GraphViewSeries> series = new ArrayList<>();
	private final GraphViewStyle style = new GraphViewStyle();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * NaN means unset; rangeY uses the fixed bounds only when both are set.
	 */
	private double minY = Double.NaN;
	private double maxY = Double.NaN;
	private boolean drawBackground;
	private int backgroundColor = Color.argb(40, 255, 124, 0);
	private float dataPointsRadius = 10f;
	private String[] verticalLabels;
	private boolean showVerticalLabels = true;
	private CustomLabelFormatter labelFormatter;

	public LineGraphView(Context context, String title) {
		super(context);
		this.title = title;
		// At least 160 dp tall, converted to pixels by screen density; onMeasure takes it as the
		// suggested minimum.
		setMinimumHeight((int) (160 * context.getResources().getDisplayMetrics().density));
	}

	/** 设定纵轴的最小值 */
	public void getMinY(double min) {
		minY = min;
	}

	/** 设定纵轴的最大值 */
	public void getMaxY(double max) {
		maxY = max;
	}

	public void setDrawBackground(boolean drawBackground) {
		this.drawBackground = drawBackground;
	}

	/** 折线下方填充的颜色 */
	@Override
	public void setBackgroundColor(int color) {
		backgroundColor = color;
		invalidate();
	}

	public void setDataPointsRadius(float radius) {
		dataPointsRadius = radius;
	}

	public GraphViewStyle getGraphViewStyle() {
		return style;
	}

	public void setVerticalLabels(String[] labels) {
		verticalLabels = labels;
	}

	public void setShowVerticalLabels(boolean show) {
		showVerticalLabels = show;
	}

	public void setCustomLabelFormatter(CustomLabelFormatter formatter) {
		labelFormatter = formatter;
	}

	public void addSeries(GraphViewSeries s) {
		series.add(s);
		invalidate();
	}

	/** 给第一条线追加一点并重画 */
	void appendData(GraphViewData data) {
		if (!series.isEmpty()) {
			// Only the first series grows; with no series the point is dropped.
			series.get(0).appendData(data);
			invalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		// resolveSize keeps the minimum under UNSPECIFIED, caps it at the spec size under AT_MOST
		// and takes the spec size under EXACTLY.
		int h = resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		setMeasuredDimension(w, h);
	}

	private double[] rangeX() {
		// Starts inverted so the first point sets both ends; with no points the result stays
		// {MAX_VALUE, -MAX_VALUE}.
		double min = Double.MAX_VALUE, max = -Double.MAX_VALUE;
		for (GraphViewSeries s : series) {
			for (GraphViewData d : s.values) {
				min = Math.min(min, d.valueX);
				max = Math.max(max, d.valueX);
			}
		}
		return new double[] {min, max};
	}

	private double[] rangeY() {
		double min = minY, max = maxY;
		// If either bound is NaN, both come from the points.
		if (Double.isNaN(min) || Double.isNaN(max)) {
			min = Double.MAX_VALUE;
			max = -Double.MAX_VALUE;
			for (GraphViewSeries s : series) {
				for (GraphViewData d : s.values) {
					min = Math.min(min, d.valueY);
					max = Math.max(max, d.valueY);
				}
			}
		}
		return new double[] {min, max};
	}

	private String label(double value, boolean isX) {
		if (labelFormatter != null) {
			// A null from the formatter falls back to two decimals, so a formatter may handle only
			// some values.
			String s = labelFormatter.formatLabel(value, isX);
			if (s != null) {
				return s;
			}
		}
		// Locale.US keeps a dot as the decimal mark, e.g. 3.14159 becomes "3.14".
		return String.format(java.util.Locale.US, "%.2f", value);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (series.isEmpty()) {
			return;
		}
		// Vertical labels live in the strip left of the plot, so the plot starts after that strip
		// when they show.
		float labelsWidth = showVerticalLabels ? style.verticalLabelsWidth : 0;
		float border = style.textSize * 2;
		float left = labelsWidth;
		float top = border;
		// Leaves 10 px at the right; top and bottom each reserve two text sizes, the bottom one
		// for the x labels.
		float width = getWidth() - left - 10;
		float height = getHeight() - top - border;
		if (width <= 0 || height <= 0) {
			return;
		}
		double[] rx = rangeX();
		double[] ry = rangeY();
		// A zero span (one point or equal values) becomes 1 to avoid dividing by zero; such points
		// land on the left or bottom edge.
		double spanX = rx[1] - rx[0] == 0 ? 1 : rx[1] - rx[0];
		double spanY = ry[1] - ry[0] == 0 ? 1 : ry[1] - ry[0];

		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(1);
		paint.setTextSize(style.textSize);
		// 横向网格线与纵轴文字
		int nv = Math.max(2, style.numVerticalLabels);
		for (int i = 0; i < nv; i++) {
			float y = top + height * i / (nv - 1);
			paint.setColor(style.gridColor);
			canvas.drawLine(left, y, left + width, y, paint);
			if (showVerticalLabels) {
				// Custom labels are taken top-down by index; missing ones fall back to computed
				// values running from the maximum at the top to the minimum at the bottom.
				String text = verticalLabels != null && i < verticalLabels.length ? verticalLabels[i]
						: label(ry[1] - spanY * i / (nv - 1), false);
				paint.setColor(style.verticalLabelsColor);
				paint.setTextAlign(style.verticalLabelsAlign);
				// Right-aligned labels end 4 px before the plot; left-aligned ones start at the
				// view's left edge.
				float x = style.verticalLabelsAlign == Paint.Align.RIGHT ? labelsWidth - 4 : 0;
				canvas.drawText(text, x, y, paint);
			}
		}
		// 纵向网格线与横轴文字
		int nh = Math.max(2, style.numHorizontalLabels);
		paint.setTextAlign(Paint.Align.CENTER);
		for (int i = 0; i < nh; i++) {
			float x = left + width * i / (nh - 1);
			paint.setColor(style.gridColor);
			canvas.drawLine(x, top, x, top + height, paint);
			paint.setColor(style.horizontalLabelsColor);
			// X labels sit 1.5 text sizes below the plot, showing evenly spaced values from the
			// smallest to the largest x.
			canvas.drawText(label(rx[0] + spanX * i / (nh - 1), true), x, top + height + style.textSize * 1.5f, paint);
		}
		// 折线
		for (GraphViewSeries s : series) {
			Path line = new Path();
			Path fill = new Path();
			float lastX = left, lastY = top + height;
			for (int i = 0; i < s.values.size(); i++) {
				GraphViewData d = s.values.get(i);
				// Linear mapping: with x from 0 to 10 and width 500, valueX 4 lands at left + 200;
				// y is flipped so larger values sit higher.
				float x = (float) (left + (d.valueX - rx[0]) / spanX * width);
				float y = (float) (top + height - (d.valueY - ry[0]) / spanY * height);
				if (i == 0) {
					line.moveTo(x, y);
					// The fill path starts on the bottom edge under the first point, follows the
					// line and is closed back down under the last point.
					fill.moveTo(x, top + height);
				} else {
					line.lineTo(x, y);
				}
				fill.lineTo(x, y);
				lastX = x;
				lastY = y;
				// Dots are drawn as each point is mapped, so the fill and line drawn after the
				// loop paint over them.
				if (dataPointsRadius > 0) {
					paint.setStyle(Paint.Style.FILL);
					paint.setColor(s.style.color);
					canvas.drawCircle(x, y, dataPointsRadius, paint);
				}
			}
			// The fill is drawn before the line so the line stays on top of it.
			if (drawBackground) {
				fill.lineTo(lastX, top + height);
				fill.close();
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(backgroundColor);
				canvas.drawPath(fill, paint);
			}
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(s.style.thickness);
			paint.setColor(s.style.color);
			canvas.drawPath(line, paint);
			// 最新一点的数值
			if (!s.values.isEmpty()) {
				paint.setStyle(Paint.Style.FILL);
				paint.setTextSize(style.textSizeDot);
				paint.setTextAlign(Paint.Align.RIGHT);
				// The value is drawn in the series colour, right-aligned to end at the last point
				// 8 px above it; the text size is then put back for later labels.
				canvas.drawText(label(s.values.get(s.values.size() - 1).valueY, false), lastX, lastY - 8, paint);
				paint.setTextSize(style.textSize);
			}
		}
	}
}
