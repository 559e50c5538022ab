/*
 * Dialog button listener that finishes the host CommonDialogActivity whichever button is pressed.
 */
package com.cyvelor.appslocker;

import android.content.DialogInterface;

class FinishOnClickListener implements DialogInterface.OnClickListener {
	final CommonDialogActivity activity;

	FinishOnClickListener(CommonDialogActivity a) {
		activity = a;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish( );
	}
}
