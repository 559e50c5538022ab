package com.cyvelor.common.promote;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

import com.cyvelor.appslocker.R;
import com.cyvelor.common.appwall.AppWallPrefs;
import com.cyvelor.common.helper.CommonHelper;

/**
 * Promotion of the maker's other apps, and the exit dialog.
 */
public class PromoteHelper {

	/** Records the visit time, then opens the maker's apps in the store. */
	public static void showPromotion(Activity a) {
		AppWallPrefs.setLastVisitTime(a, System.currentTimeMillis());
		CommonHelper.showMoreApps(a);
	}

	/** Asks to exit; OK finishes the activity, Cancel dismisses. */
	public static Dialog createExitDialog(Activity a) {
		return new AlertDialog.Builder(a).setMessage(R.string.common_exit_message)
				.setPositiveButton(R.string.common_dialog_ok, new FinishClickListener(a))
				.setNegativeButton(android.R.string.cancel, null).create();
	}
}
