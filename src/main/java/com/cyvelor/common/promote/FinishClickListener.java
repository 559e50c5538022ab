package com.cyvelor.common.promote;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Finishes the activity when the dialog button is clicked.
 */
class FinishClickListener implements DialogInterface.OnClickListener {
	final Activity activity;

	FinishClickListener(Activity a) {
		activity = a;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
