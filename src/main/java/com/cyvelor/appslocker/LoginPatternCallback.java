/*
 * Handles a pattern drawn on LoginActivity. On a match it either opens MainActivity, when logging
 * into this app, or sends AppsLockerService start command 5 with the unlocked package, and then
 * finishes the login screen. On a mismatch it shows a retry message and clears the pattern after
 * two seconds.
 */
package com.cyvelor.appslocker;

import android.content.Intent;

import com.cyvelor.patternlock.OnPatternListener;
import com.cyvelor.patternlock.util.StringCipher;

class LoginPatternCallback implements OnPatternListener {
	final LoginActivity activity;
	
	LoginPatternCallback(LoginActivity a) {
		activity = a;
	}
	
	@Override
	public void onPatternTooShort() {
	}

	@Override
	public void onPatternEntered(String password) {
		// The drawn pattern is checked against the stored hash with StringCipher.matches.
		if(StringCipher.matches("pattern_lock", password, SecurityPrefs.getPatternPassword(activity))) {
			if(activity.isLoginMain) {
				MainActivity.skipLockCheck = true;
				activity.startActivity(new Intent(activity, MainActivity.class));
			} else if(activity.pkgName != null && activity.pkgName.length() > 0) {
				Intent intent = new Intent(activity, AppsLockerService.class);
				intent.putExtra("start_command_id", 5);
				intent.putExtra("pkg_name", activity.pkgName);
				activity.startService(intent);
				if(MainActivity.instance != null)
					MainActivity.instance.finish();
				if(SettingsActivity.instance != null)
					SettingsActivity.instance.finish();
			}
			activity.finish();
			if(AppLockPrefs.isPromptReview(activity)) {
				int count = AppLockPrefs.incrementUnlockCount(activity);
				// While the review prompt is on, the dialog appears on unlock counts 6, 56, 106
				// and so on.
				if(count % 50 == 6) {
					CommonDialogActivity.launchDialog(activity);
				}
			}
		} else {
			activity.patternLockView.clearPatternDelayed(2000L);
			activity.stateText.setText(R.string.pattern_lock_try_confirm);
		}
	}

	@Override
	public void onPatternStart() {
	}
}
