/*
 * Drives the change-pattern flow on SetPasswordActivity through its step field. Step 0 checks the
 * current pattern, step 1 records a new one and moves to step 3, and step 2 asks for it again and
 * moves to step 4 on a match. Each result updates the hint text and calls refreshState; input at
 * any other step is ignored.
 */
package com.cyvelor.appslocker;

import com.cyvelor.patternlock.OnPatternListener;
import com.cyvelor.patternlock.util.StringCipher;

class SetPatternCallback implements OnPatternListener {
	final SetPasswordActivity activity;

	SetPatternCallback(SetPasswordActivity a) {
		activity = a;
	}

	@Override
	public void onPatternTooShort() {
		// A too-short pattern shows the retry message at steps 0 and 2, and the too-short hint at
		// step 1.
		switch (activity.step) {
			case 0:
			case 2:
			activity.stateText.setText(R.string.pattern_lock_try_confirm);
			break;
			case 1:
			activity.stateText.setText(R.string.pattern_lock_password_too_short);
			break;
			default:
			break;
		}
	}

	@Override
	public void onPatternEntered(String password) {
		switch(activity.step) {
			case 0:
			// Checks against the stored pattern, the same way the login screen does.
			if(StringCipher.matches("pattern_lock", password, SecurityPrefs.getPatternPassword(activity))) {
				activity.stateText.setText(R.string.pattern_lock_draw_hint);
				activity.step = 1;
				// Cleared at once on success so the next drawing starts empty; failures instead
				// clear after one second.
				activity.patternLockView.clearPattern();
				activity.refreshState();
			} else {
				activity.stateText.setText(R.string.pattern_lock_try_confirm);
				activity.patternLockView.clearPatternDelayed(1000L);
			}
			break;
			case 1:
			// Kept raw in the activity; step 2 compares against it with plain equals.
			activity.pattern = password;
			activity.step = 3;
			activity.stateText.setText(R.string.pattern_lock_recorderd);
			// The view stays disabled at step 3 until something else changes the step.
			activity.patternLockView.setEnabled(false);
			activity.refreshState();
			break;
			case 2:
			// If no pattern has been recorded, it is null and the confirm step never matches.
			if(activity.pattern != null && activity.pattern.equals(password)) {
				activity.step = 4;
				activity.stateText.setText(R.string.pattern_lock_new_hint);
			} else {
				activity.patternLockView.clearPatternDelayed(1000L);
				activity.stateText.setText(R.string.pattern_lock_try_confirm);
			}
			activity.refreshState();
			break;
			default:
			break;
		}
	}

	@Override
	public void onPatternStart() {
		activity.stateText.setText(R.string.pattern_lock_release_hint);
	}
}
