/*
 * Switches a wheel's unit label between the activity's singular and plural minute text, using the
 * singular only when the selected value is exactly 1.
 */
package com.cyvelor.appslocker;

import com.cyvelor.common.widget.OnWheelChangedListener;
import com.cyvelor.common.widget.WheelView;

class WheelLabelListener implements OnWheelChangedListener {
	final SetTimeoutActivity activity;

	WheelLabelListener(SetTimeoutActivity a) {
		activity = a;
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		if(newValue == 1) {
			wheel.setLabel(activity.minText);
		} else {
			wheel.setLabel(activity.minsText);
		}
	}
}
