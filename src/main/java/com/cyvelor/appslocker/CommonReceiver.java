/*
 * On any broadcast it receives, starts the lock service with the no-op command 0, but only while
 * app lock is enabled.
 */
package com.cyvelor.appslocker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CommonReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, Intent intent) {
		if (AppLockPrefs.isAppLockEnabled(context)) {
			AppsLockerService.sendCommand(context, 0);
		}
    }
}
