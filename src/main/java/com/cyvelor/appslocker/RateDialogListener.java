package com.cyvelor.appslocker;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.cyvelor.common.helper.CommonHelper;

/**
 * Opens this app's store page, turns off the review prompt, then closes the dialog activity.
 */
class RateDialogListener implements DialogInterface.OnClickListener {
	final CommonDialogActivity activity;

	RateDialogListener(CommonDialogActivity a) {
		activity = a;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		CommonHelper.startActivitySafely(activity, new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://details?id=" + activity.getPackageName())));
		AppLockPrefs.setPromptReview(activity, false);
		activity.finish( );
	}
}
