/*
 * Holds one line of the graph: a description, a colour and thickness style, and a growable list of
 * points that LineGraphView reads while drawing and adds to through appendData.
 */
package lorbenex.app.android.view.widget;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 折线图的一条数据线：名称、线的样式与各点
 */
public class GraphViewSeries {

	/** 线的颜色与粗细(px) */
	public static class GraphViewSeriesStyle {
		public int color;
		public int thickness;

		public GraphViewSeriesStyle(int color, int thickness) {
			this.color = color;
			this.thickness = thickness;
		}
	}

	final String description;
	final GraphViewSeriesStyle style;
	final List<GraphViewData> values;

	public GraphViewSeries(String description, GraphViewSeriesStyle style, GraphViewData[] values) {
		this.description = description;
		this.style = style;
		// Copies the array into an ArrayList so appendData can add points; the list from
		// Arrays.asList alone is fixed-size and would throw on add.
		this.values = new ArrayList<>(Arrays.asList(values));
	}

	/** 追加一个点 */
	void appendData(GraphViewData value) {
		values.add(value);
	}
}
