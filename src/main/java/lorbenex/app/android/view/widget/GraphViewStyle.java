/*
 * Holds mutable grid and label settings with defaults; LineGraphView owns one instance, hands it
 * out through getGraphViewStyle and reads these package-private fields on every draw. The setters
 * request no redraw, so a change shows on the next one.
 */
package lorbenex.app.android.view.widget;

import android.graphics.Color;
import android.graphics.Paint;

/**
 * 折线图的网格与坐标文字样式
 */
public class GraphViewStyle {
	int gridColor = Color.LTGRAY;
	int horizontalLabelsColor = Color.GRAY;
	int verticalLabelsColor = Color.GRAY;
	/**
	 * Counts below 2 are raised to 2 when drawn, because grid positions are divided by the count
	 * minus one.
	 */
	int numHorizontalLabels = 5;
	int numVerticalLabels = 5;
	float textSize = 20f;
	float textSizeDot = 30f;
	Paint.Align verticalLabelsAlign = Paint.Align.LEFT;
	/**
	 * Reserved as the left strip for vertical labels only while they are shown; the default of
	 * zero leaves no room, so labels overlap the plot.
	 */
	int verticalLabelsWidth = 0;

	public void setGridColor(int color) {
		gridColor = color;
	}

	public void setHorizontalLabelsColor(int color) {
		horizontalLabelsColor = color;
	}

	public void setVerticalLabelsColor(int color) {
		verticalLabelsColor = color;
	}

	public void setNumHorizontalLabels(int num) {
		numHorizontalLabels = num;
	}

	public void setNumVerticalLabels(int num) {
		numVerticalLabels = num;
	}

	public void setTextSize(float size) {
		textSize = size;
	}

	/** 最新一点上数值文字的大小 */
	public void setTextSizeDot(float size) {
		textSizeDot = size;
	}

	public void setVerticalLabelsAlign(Paint.Align align) {
		verticalLabelsAlign = align;
	}

	public void setVerticalLabelsWidth(int width) {
		verticalLabelsWidth = width;
	}
}
