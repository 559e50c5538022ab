/*
 * On any wheel change, recomputes the timeout as minutes × 60 plus the seconds wheel's index × 15,
 * so 1 and 2 give 90 seconds. It then stores the value and sends command 4 to AppsLockerService.
 */
package com.cyvelor.appslocker;

import com.cyvelor.common.widget.OnWheelChangedListener;
import com.cyvelor.common.widget.WheelView;

class TimeoutWheelListener implements OnWheelChangedListener {
	final SetTimeoutActivity activity;
	final WheelView minutesWheel;
	final WheelView secondsWheel;

	TimeoutWheelListener(SetTimeoutActivity a, WheelView mins, WheelView secs) {
		activity = a;
		minutesWheel = mins;
		secondsWheel = secs;
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		int timeoutSeconds = minutesWheel.getCurrentItem( ) * 60 + secondsWheel.getCurrentItem( ) * 15;
		AppLockPrefs.setLockTimeout(activity, timeoutSeconds);
		AppsLockerService.sendCommand(activity, 4);
		Logger.log("timeout:" + timeoutSeconds);
	}
}
