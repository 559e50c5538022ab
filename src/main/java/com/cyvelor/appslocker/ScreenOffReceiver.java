package com.cyvelor.appslocker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * On screen off, forgets every unlock so the locked app in front asks again at the next poll.
 * Nothing is cleared while a call is under way (service.inCall).
 */
class ScreenOffReceiver extends BroadcastReceiver {
	final AppsLockerService service;

	ScreenOffReceiver(AppsLockerService s) {
		service = s;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		synchronized (service) {
			if (service.inCall)
				return;
			AppsLockerService.lastAccessTimes.clear();
			UsageTimeStore.clearAll(service);
		}
	}
}
