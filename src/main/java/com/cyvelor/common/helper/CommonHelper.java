package com.cyvelor.common.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.cyvelor.appslocker.R;

/**
 * About, notice and prompt dialogs, the maker's apps in the store, and starting intents safely.
 */
public class CommonHelper {

	/** Dialog titled with the app name, showing the version when it can be read, and OK. */
	public static Dialog createAboutDialog(Activity a, int appNameResId) {
		AlertDialog.Builder builder = new AlertDialog.Builder(a).setTitle(appNameResId)
				.setPositiveButton(R.string.common_dialog_ok, null);
		String version = null;
		try {
			version = a.getPackageManager().getPackageInfo(a.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// no version line then
		}
		if (version != null)
			builder.setMessage(a.getString(R.string.common_about_version, version));
		return builder.create();
	}

	/** Opens the store search for the maker's apps. */
	public static void showMoreApps(Activity a) {
		startActivitySafely(a, new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://search?q=pub:" + a.getString(R.string.common_publisher_name))));
	}

	public static Dialog createNoticeDialog(Context c) {
		return messageDialog(c, R.string.common_notice_message);
	}

	public static Dialog createPromptDialog(Activity a) {
		return messageDialog(a, R.string.common_prompt_message);
	}

	/**
	 * Starts intent, adding FLAG_ACTIVITY_NEW_TASK outside an activity. Returns false when no app
	 * handles it, for example no store on the device.
	 */
	public static boolean startActivitySafely(Context c, Intent intent) {
		if (!(c instanceof Activity))
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			c.startActivity(intent);
			return true;
		} catch (ActivityNotFoundException e) {
			return false;
		}
	}

	private static Dialog messageDialog(Context c, int messageId) {
		return new AlertDialog.Builder(c).setMessage(messageId)
				.setPositiveButton(R.string.common_dialog_ok, null).create();
	}
}
