/*
 * Stores app-lock settings in one private SharedPreferences file named after the class: the lock
 * switch, the lock timeout in seconds, the last foreground package, the review-prompt flag, a
 * one-shot update flag and an unlock counter. Each write uses commit, which writes synchronously
 * before the method returns.
 */
package com.cyvelor.appslocker;

import android.content.Context;
import android.content.SharedPreferences;

public class AppLockPrefs {
	/**
	 * Cached from the Context passed on the first call; later calls ignore their context.
	 */
	private static SharedPreferences prefs;
	
	static SharedPreferences getPrefs(Context context) {
		if (prefs == null) {
			prefs = context.getSharedPreferences(AppLockPrefs.class.getName(), Context.MODE_PRIVATE);
		}
		return prefs;
	}

	public static String getLastPkgName(Context context) {
		return getPrefs(context).getString("last_pkg_name", "");
	}
	
	public static void setLockTimeout(Context context, int seconds) {
		SharedPreferences prefs = getPrefs(context);
		prefs.edit( ).putInt("lock_timeout", seconds).commit( );
	}
	
	public static void setLastPkgName(Context context, String pkgName) {
		SharedPreferences prefs = getPrefs(context);
		prefs.edit( ).putString("last_pkg_name", pkgName).commit( );
	}

	public static void setAppLockEnabled(Context context, boolean enabled) {
		SharedPreferences prefs = getPrefs(context);
		prefs.edit( ).putBoolean("app_lock_switch", enabled).commit( );
	}

	public static void setPromptReview(Context context, boolean promptReview) {
		SharedPreferences prefs = getPrefs(context);
		prefs.edit( ).putBoolean("prompt_review", promptReview).commit( );
	}
	public static boolean isAppLockEnabled(Context context) {
		SharedPreferences prefs = getPrefs(context);
		return prefs.getBoolean("app_lock_switch", true);
	}

	public static boolean isPromptReview(Context context) {
		SharedPreferences prefs = getPrefs(context);
		return prefs.getBoolean("prompt_review", true);
	}

	public static int getLockTimeout(Context context) {
		SharedPreferences prefs = getPrefs(context);
		// Defaults to 30 seconds when never set.
		return prefs.getInt("lock_timeout", 30);
	}

	/**
	 * Returns true only the first time it is called after the key is absent, then stores false so
	 * that later calls return false.
	 */
	public static boolean checkAndClearNeedUpdate(Context context) {
		SharedPreferences prefs = getPrefs(context);
		boolean need = prefs.getBoolean("need_to_update", true);
		if(need) {
			SharedPreferences.Editor edit = prefs.edit( );
			edit.putBoolean("need_to_update", false);
			edit.commit( );
		}
		return need;
	}

	/**
	 * Returns the new count, which is 1 on the first call. LoginPatternCallback uses it to decide
	 * when to show the review dialog.
	 */
	public static int incrementUnlockCount(Context context) {
		SharedPreferences prefs = getPrefs(context);
		int count = prefs.getInt("unlock_count", 0) + 1;
		prefs.edit( ).putInt("unlock_count", count).commit( );
		return count;
	}
}
