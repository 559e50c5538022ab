package com.cyvelor.common.widget;

/**
 * Numbers from min to max in steps of step, each shown with a String.format pattern.
 */
public class NumericWheelAdapter {
	final int minValue;
	final int maxValue;
	final String format;
	final int step;

	public NumericWheelAdapter(int min, int max) {
		this(min, max, "%d", 1);
	}

	public NumericWheelAdapter(int min, int max, String format, int step) {
		minValue = min;
		maxValue = max;
		this.format = format;
		this.step = step;
	}

	/** Number of items, for example 4 for 0 to 45 in steps of 15. */
	public int getItemsCount() {
		return (maxValue - minValue) / step + 1;
	}

	/** Text of the item at index. */
	public String getItem(int index) {
		return String.format(format, minValue + index * step);
	}
}
