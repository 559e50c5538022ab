package com.cyvelor.appslocker;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.cyvelor.patternlock.util.StringCipher;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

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

	static String enc(String s) {
		return StringCipher.encrypt("pattern_lock", s);
	}

	/** The stored value checks against plain, but the app's own key does not recover it. */
	static void assertHashed(String plain, String stored) {
		assertTrue(StringCipher.matches("pattern_lock", plain, stored));
		assertNotEquals(plain, StringCipher.decrypt("pattern_lock", stored));
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Draws a pattern such as "0124" on a 900 x 900 PatternLockView, cell by cell. */
	static void draw(View v, String p) {
		v.layout(0, 0, 900, 900);
		for (int i = 0; i < p.length(); i++) {
			int c = p.charAt(i) - '0';
			int act = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
			v.dispatchTouchEvent(MotionEvent.obtain(0, 0, act, c % 3 * 300 + 150, c / 3 * 300 + 150, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	/** The next activity that a started, checked to be c. */
	static Intent opened(Activity a, Class<?> c) {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		return i;
	}

	/** Installs a launcher app. */
	void install(String pkg, String label) {
		ComponentName cn = new ComponentName(pkg, pkg + ".Main");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(cn).nonLocalizedLabel = label;
		IntentFilter f = new IntentFilter(Intent.ACTION_MAIN);
		f.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(cn, f);
	}
}
