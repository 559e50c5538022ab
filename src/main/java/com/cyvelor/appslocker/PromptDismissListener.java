/*
 * Dialog button listener that stores false for the review prompt and finishes the dialog activity,
 * so LoginPatternCallback stops offering the dialog.
 */
package com.cyvelor.appslocker;

import android.content.DialogInterface;

class PromptDismissListener implements DialogInterface.OnClickListener {
	final CommonDialogActivity activity;

	PromptDismissListener(CommonDialogActivity a) {
		activity = a;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		AppLockPrefs.setPromptReview(activity, false);
		activity.finish( );
	}
}
