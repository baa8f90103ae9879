/*
 * Gives WheelView an array's length (0 for a null array) and each index's toString text, with ""
 * for a null element and null outside the range, which the wheel skips.
 */
package lorbenex.app.android.view.widget.wheel.adapters;

import android.content.Context;

/**
 * 以数组为数据的滚轮适配器，每项显示 toString()
 */
public class ArrayWheelAdapter<T> {

	private final Context context;
	private final T[] items;

	public ArrayWheelAdapter(Context context, T[] items) {
		this.context = context;
		this.items = items;
	}

	public int getItemsCount() {
		return items == null ? 0 : items.length;
	}

	/** 第 index 项的文字，越界为 null */
	public CharSequence getItemText(int index) {
		if (index >= 0 && index < getItemsCount()) {
			T item = items[index];
			return item == null ? "" : item.toString();
		}
		return null;
	}
}
