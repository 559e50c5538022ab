/*
 * Records one timestamp per package in a private SharedPreferences file keyed by package name. The
 * entries can be listed as package and time pairs or removed all at once.
 */
package com.cyvelor.appslocker;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class UsageTimeStore {
	private static SharedPreferences prefs;

	static SharedPreferences getPrefs(Context context) {
		if(prefs == null) {
			prefs = context.getSharedPreferences(UsageTimeStore.class.getName(), Context.MODE_PRIVATE);
		}
		return prefs;
	}

	public static void putTimestamp(Context context, String pkgName, long timeStamp) {
		SharedPreferences prefs = getPrefs(context);
		// Overwrites any earlier timestamp for the same package.
		prefs.edit( ).putLong(pkgName, timeStamp).commit( );
	}

	public static List<Pair<String, Long>> getAllTimestamps(Context context) {
		SharedPreferences prefs = getPrefs(context);
		Set<String> keys = prefs.getAll().keySet();
		List<Pair<String, Long>> list = new ArrayList<Pair<String, Long>>( );
		for(String key : keys) {
			// Values are read with getLong, so every stored value must be a long.
			long timestamp = prefs.getLong(key, 0);
			list.add(new Pair<String, Long>(key, timestamp));
		}
		return list;
	}

	public static void clearAll(Context context) {
		SharedPreferences prefs = getPrefs(context);
		Set<String> keys = prefs.getAll().keySet();
		for(String key : keys) {
			// Each key is removed with its own commit, so clearing n entries writes the file n
			// times.
			prefs.edit( ).remove(key).commit( );
			Logger.log("Remove key:" + key);
		}
	}
}
