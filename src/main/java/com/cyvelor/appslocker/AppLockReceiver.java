/*
 * Forwards each "com.cyvelor.appslocker.lockapp" broadcast's "pkg_name" extra to the callback
 * given at construction. Other actions, a missing or empty name, or a null callback are ignored
 * without error.
 */
package com.cyvelor.appslocker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AppLockReceiver extends BroadcastReceiver {
	ResultCallback callback; 
	
	public AppLockReceiver(ResultCallback cb) {
		callback = cb;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if ("com.cyvelor.appslocker.lockapp".equals(intent.getAction())) {
			String pkgName = intent.getStringExtra("pkg_name");

			if (pkgName != null && pkgName.length() > 0) {
				if (callback != null) {
					callback.onResult(pkgName);
				}
			}
		}
	}
	
}
