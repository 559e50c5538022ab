package com.cyvelor.appslocker;

import android.app.Application;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Each test starts as a fresh install: the stores' cached preferences of an earlier test's
 * application and the app's static state are dropped. Services that a test creates are destroyed
 * after it, which stops their watcher threads.
 */
public abstract class AppTestBase {
	protected Application app;
	protected final List<AppsLockerService> services = new ArrayList<AppsLockerService>();

	@Before
	public void freshInstall() throws Exception {
		app = RuntimeEnvironment.getApplication();
		for (Class<?> c : new Class<?>[] { AppLockPrefs.class, SecurityPrefs.class, LockedAppsStore.class, UsageTimeStore.class }) {
			java.lang.reflect.Field f = c.getDeclaredField("prefs");
			f.setAccessible(true);
			f.set(null, null);
		}
		MainActivity.instance = null;
		MainActivity.skipLockCheck = false;
		MainActivity.lastPauseTime = 0;
		SettingsActivity.instance = null;
		AppsLockerService.lastAccessTimes.clear();
	}

	@After
	public void stopServices() {
		for (AppsLockerService s : services)
			s.onDestroy();
	}
}
