package com.cyvelor.common.appwall;

import android.content.Context;

/**
 * Remembers when the user last visited the maker's apps.
 */
public class AppWallPrefs {
	static final String PREFS_NAME = "common_app_wall_prefs";
	static final String KEY_LAST_VISIT_TIME = "last_visit_time";

	/** Last visit time in milliseconds, 0 when never set. */
	public static long getLastVisitTime(Context c) {
		return c.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getLong(KEY_LAST_VISIT_TIME, 0);
	}

	public static void setLastVisitTime(Context c, long time) {
		c.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putLong(KEY_LAST_VISIT_TIME, time).apply();
	}
}
