/*
 * Finishes the dialog's host activity when the back key is pressed. It returns true for every key,
 * so the dialog itself handles no key.
 */
package com.cyvelor.appslocker;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyListener implements DialogInterface.OnKeyListener {
	final CommonDialogActivity activity;

	BackKeyListener(CommonDialogActivity a) {
		activity = a;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if(KeyEvent.KEYCODE_BACK == keyCode)
			activity.finish( );
		return true;
	}
}
