/*
 * An immutable x/y point of a line graph; both coordinates are fixed at construction.
 */
package lorbenex.app.android.view.widget;

/**
 * 折线图的一个点
 */
public class GraphViewData {
	public final double valueX;
	public final double valueY;

	public GraphViewData(double valueX, double valueY) {
		this.valueX = valueX;
		this.valueY = valueY;
	}
}
