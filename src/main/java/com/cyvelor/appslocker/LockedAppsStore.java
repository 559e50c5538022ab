/*
 * Keeps the set of locked apps in a private SharedPreferences file, where each locked package is
 * stored as both key and value. isLocked checks for the key, lockPackage and unlockPackage add or
 * remove it with a synchronous commit, and getLockedPackages collects the stored values.
 */
package com.cyvelor.appslocker;

import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class LockedAppsStore {
	/**
	 * Cached from the Context passed on the first call.
	 */
	private static SharedPreferences prefs;

	static SharedPreferences getPrefs(Context context) {
		if (prefs == null) {
			prefs = context.getSharedPreferences(LockedAppsStore.class.getName(), Context.MODE_PRIVATE);
		}
		return prefs;
	}

	public static boolean isLocked(Context context, String app) {
		SharedPreferences shared = getPrefs(context);
		return shared.contains(app);
	}

	public static List<String> getLockedPackages(Context context) {
		SharedPreferences prefs = getPrefs(context);
		// Every value is cast to String, so the file must hold only strings. Null and empty values
		// are skipped.
		Collection<?> apps = prefs.getAll().values();
		List<String> packages = new ArrayList<String>();

		for (Iterator<?> it = apps.iterator( ); it.hasNext( );  ) {
			final String app = (String)it.next( );
			if(app != null && app.length() > 0) {
				packages.add(app);
			}
		}

		return packages;
	}

	public static void lockPackage(Context context, String app) {
		SharedPreferences prefs = getPrefs(context);
		SharedPreferences.Editor edit = prefs.edit( );
		edit.putString(app, app);
		edit.commit( );
	}

	/**
	 * Rewrites entries stored as flattened component names as bare package names, removing each
	 * old key and locking its package. For example, "pkg/.Main" becomes "pkg".
	 */
	public static void migrateToPackageNames(Context context) {
		List<String> lockedPackages = getLockedPackages(context);
		for(String compsStr : lockedPackages) {
			ComponentName component = ComponentName.unflattenFromString(compsStr);
			String pkgName = component.getPackageName();
			unlockPackage(context, compsStr);
			if(pkgName != null) {
				lockPackage(context, pkgName);
			}
		}
	}

	public static void unlockPackage(Context context, String app) {
		SharedPreferences prefs = getPrefs(context);
		SharedPreferences.Editor edit = prefs.edit( );
		edit.remove(app);
		edit.commit( );
	}
}
