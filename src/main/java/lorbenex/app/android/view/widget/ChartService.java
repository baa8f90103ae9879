/*
 * Wraps each (x, y) in a GraphViewData and hands it to the given LineGraphView's appendData.
 */
package lorbenex.app.android.view.widget;

/**
 * 动态折线图：把新点追加到图的第一条线上
 */
public class ChartService {

	private final LineGraphView graphView;

	public ChartService(LineGraphView graphView) {
		this.graphView = graphView;
	}

	/** 追加点 (x, y) 并重画 */
	public void updateChart(double x, double y) {
		graphView.appendData(new GraphViewData(x, y));
	}
}
