package com.cyvelor.common.widget;

/**
 * Told when the current item of a WheelView changes.
 */
public interface OnWheelChangedListener {
	/** Called with the previous and the new current item index. */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
