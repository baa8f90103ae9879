/*
 * Callback that receives a label's value and whether that value is on the x axis.
 */
package lorbenex.app.android.view.widget;

/**
 * 坐标文字格式：返回 null 时用默认格式
 */
public interface CustomLabelFormatter {
	String formatLabel(double value, boolean isValueX);
}
