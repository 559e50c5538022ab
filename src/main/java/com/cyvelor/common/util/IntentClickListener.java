/*
 * Holds a prebuilt intent and starts it from a dialog button through startActivitySafely; if no
 * app handles it the click does nothing, and a non-activity context adds FLAG_ACTIVITY_NEW_TASK.
 */
package com.cyvelor.common.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.cyvelor.common.helper.CommonHelper;

/**
 * Starts the given intent when the dialog button is clicked.
 */
class IntentClickListener implements DialogInterface.OnClickListener {
	final Context context;
	final Intent intent;

	IntentClickListener(Context c, Intent i) {
		context = c;
		intent = i;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		CommonHelper.startActivitySafely(context, intent);
	}
}
