/*
 * Timer task that, when it fires on the timer thread, posts a ClearPatternRunnable to the
 * activity's UI thread so that the input views are touched only there.
 */
package com.cyvelor.appslocker;

import java.util.TimerTask;

class DelayedClearTask extends TimerTask {
	final SetNumberPasswordActivity activity;

	DelayedClearTask(SetNumberPasswordActivity a) {
		activity = a;
	}

	@Override
	public void run() {
		ClearPatternRunnable runnable = new ClearPatternRunnable(this);
		activity.runOnUiThread(runnable);
	}
}
