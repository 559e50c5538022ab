package com.cyvelor.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.cyvelor.appslocker.R;
import com.cyvelor.common.helper.CommonHelper;

/**
 * Share, feedback and rate actions.
 */
public class CommonActions {

	/** Shares the app's store link as plain text through a chooser. */
	public static void shareApp(Context c) {
		String link = "https://play.google.com/store/apps/details?id=" + c.getPackageName();
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, c.getString(R.string.apps_locker_app_name));
		send.putExtra(Intent.EXTRA_TEXT, c.getString(R.string.common_share_text, link));
		CommonHelper.startActivitySafely(c, Intent.createChooser(send, c.getString(R.string.common_share_title)));
	}

	/** Asks to send feedback; OK opens an email with the feedback subject. */
	public static Dialog createFeedbackDialog(Context c) {
		Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
		mail.putExtra(Intent.EXTRA_SUBJECT, c.getString(R.string.common_feedback_subject));
		return new AlertDialog.Builder(c).setMessage(R.string.common_feedback_message)
				.setPositiveButton(R.string.common_dialog_ok, new IntentClickListener(c, mail))
				.setNegativeButton(android.R.string.cancel, null).create();
	}

	/** Asks to rate the app; Rate opens its store page. */
	public static Dialog createRateDialog(Activity a) {
		Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + a.getPackageName()));
		return new AlertDialog.Builder(a).setMessage(R.string.common_rate_message)
				.setPositiveButton(R.string.common_dialog_rate_us, new IntentClickListener(a, store))
				.setNegativeButton(R.string.common_dialog_later, null).create();
	}
}
