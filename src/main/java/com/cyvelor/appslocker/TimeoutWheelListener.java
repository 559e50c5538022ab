package com.cyvelor.appslocker;

import com.cyvelor.common.widget.OnWheelChangedListener;
import com.cyvelor.common.widget.WheelView;

/**
 * A change on either wheel recomputes the timeout from both wheels, saves it, and sends command 4
 * to the service.
 */
class TimeoutWheelListener implements OnWheelChangedListener {
	final SetTimeoutActivity activity;
	final WheelView wheelHours;
	final WheelView wheelMinutes;

	TimeoutWheelListener(SetTimeoutActivity a, WheelView h, WheelView m) {
		activity = a;
		wheelHours = h;
		wheelMinutes = m;
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// The minutes wheel moves in quarter hours. For example, hours 1 with minutes index 2
		// gives 60 + 30 = 90.
		int timeoutMinutes = wheelHours.getCurrentItem( ) * 60 + wheelMinutes.getCurrentItem( ) * 15;
		AppLockPrefs.setLockTimeout(activity, timeoutMinutes);
		AppsLockerService.sendCommand(activity, 4);
		Logger.log("timeout:" + timeoutMinutes);
	}
}
