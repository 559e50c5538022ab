/*
 * Drives the background locking service, and the screens that feed it, through Robolectric.
 * front() fakes the foreground process, service() builds an AppsLockerService and records it in
 * the shared services list, and login() polls for a login screen the service starts. command() and
 * unlock() hand start commands to onStartCommand directly, because the test reads service intents
 * from the shadow application and passes them on itself. front() locks the first recorded service
 * while it swaps the process list, so it has to run after service() for that lock to matter.
 */
package com.cyvelor.appslocker;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LockServiceTest extends AppTestBase {
	/**
	 * Package name of the system installer, used for the uninstall-protection lock.
	 */
	static final String PI = "com.android.packageinstaller";

	// the first start (migration) ran before anything was locked
	@Before
	public void firstStartDone() {
		// Clearing the update flag here means a later service() start sees no pending first-start
		// work that could change the locked list.
		AppLockPrefs.checkAndClearNeedUpdate(app);
	}

	/**
	 * Makes pkg the only running process, with the foreground importance value 100.
	 */
	void front(String pkg) throws Exception {
		RunningAppProcessInfo p = new RunningAppProcessInfo(pkg, 1, new String[] { pkg });
		p.importance = 100;
		// processState has no public setter, so it is written by reflection.
		RunningAppProcessInfo.class.getDeclaredField("processState").setInt(p, 2);
		// Holding the first service's monitor (or this test's, before any exists) keeps the list
		// swap from interleaving with service code that synchronizes on itself.
		synchronized (services.isEmpty() ? this : services.get(0)) {
			shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Arrays.asList(p));
		}
	}

	AppsLockerService service() {
		// The new service goes into services so that front() can lock on it.
		AppsLockerService s = Robolectric.buildService(AppsLockerService.class).create().get();
		services.add(s);
		return s;
	}

	// the first login screen the watcher opens within ms, or null
	Intent login(long ms) throws Exception {
		// Clearing first means only activities started after this call are returned; polling every
		// 50 ms lets a background watcher get there, and callers use about 1 s windows to prove
		// nothing opens and 3 s to wait for a prompt.
		shadowOf(app).clearNextStartedActivities();
		for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Thread.sleep(50)) {
			Intent i = shadowOf(app).getNextStartedActivity();
			if (i != null)
				return i;
		}
		return null;
	}

	void command(AppsLockerService s, int id) {
		Intent i = shadowOf(app).getNextStartedService();
		// Checks the id of the next intent the code under test started before forwarding that same
		// intent, extras included, to the service.
		assertEquals(id, i.getIntExtra("start_command_id", 0));
		s.onStartCommand(i, 0, 1);
	}

	void unlock(AppsLockerService s, String pkg) {
		// Sends the same id 5 and pkg_name that a successful login sends, without going through a
		// login screen.
		s.onStartCommand(new Intent().putExtra("start_command_id", 5).putExtra("pkg_name", pkg), 0, 1);
	}

	void screenOff() {
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		// Idling the main looper delivers the broadcast to its registered receivers.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void appListShowsOtherLauncherAppsByLabelAndTapTogglesLock() {
		SecurityPrefs.setNumberPassword(app, enc("1234"));
		SecurityPrefs.setSecurityQuestion(app, enc("q"));
		MainActivity.skipLockCheck = true;
		install("z.app", "Zeta");
		install("a.app", "Alpha");
		ListView list = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.apps_locker_list);
		// Two installed apps give three rows; the list's first row is not an app, and Alpha sorts
		// ahead of Zeta by label even though it was installed second.
		assertEquals(3, list.getCount());
		View row = list.getChildAt(2);
		assertEquals("Alpha", ((TextView) list.getChildAt(1).findViewById(R.id.app_name)).getText().toString());
		assertEquals("Zeta", ((TextView) row.findViewById(R.id.app_name)).getText().toString());
		shadowOf(app).clearStartedServices();
		// First click locks z.app and shows the lock icon, second unlocks and shows the open box;
		// each click also starts the service with command 3.
		for (int icon : new int[] { R.drawable.check_box_lock, R.drawable.check_box_unlock }) {
			list.performItemClick(row, 2, 2);
			assertEquals(icon == R.drawable.check_box_lock, LockedAppsStore.isLocked(app, "z.app"));
			// The row is rebuilt from the adapter so the icon reflects the new state.
			row = list.getAdapter().getView(2, null, list);
			assertEquals(icon, shadowOf(((ImageView) row.findViewById(R.id.lock_check_box)).getDrawable()).getCreatedFromResId());
			assertEquals(3, shadowOf(app).getNextStartedService().getIntExtra("start_command_id", 0));
		}
	}

	@Test
	public void bootStartsServiceWhichAsksForLockedAppAndLeavesItOpenAfterLogin() throws Exception {
		SecurityPrefs.setNumberPassword(app, enc("1234"));
		install("x.app", "X");
		LockedAppsStore.lockPackage(app, "x.app");
		front("x.app");
		// BOOT_COMPLETED must start the service; Robolectric only records that start, so service()
		// creates it by hand next.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		ShadowLooper.idleMainLooper();
		assertEquals(AppsLockerService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		AppsLockerService s = service();
		Intent in = login(3000);
		assertEquals(NumberLoginActivity.class.getName(), in.getComponent().getClassName());
		assertEquals("x.app", in.getStringExtra("pkg_name"));
		// Reading the broadcasts under the service's monitor keeps the check from racing the
		// service code that sends lockapp.
		synchronized (s) {
			assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(b -> "com.cyvelor.appslocker.lockapp".equals(b.getAction()) && "x.app".equals(b.getStringExtra("pkg_name"))));
		}
		NumberLoginActivity a = Robolectric.buildActivity(NumberLoginActivity.class, in).setup().get();
		((EditText) a.findViewById(R.id.number_input_editor)).setText("1234");
		assertTrue(a.isFinishing());
		// Typing the right number finished the login; forwarding its command 5 unlock must stop
		// any further prompt for x.app.
		command(s, 5);
		assertNull(login(1200));
	}

	@Test
	public void appLockSwitchStopsAndRestartsLocking() throws Exception {
		LockedAppsStore.lockPackage(app, "x.app");
		front("y.app");
		AppsLockerService s = service();
		SettingsActivity st = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		CheckBox box = st.findViewById(R.id.switch_checkbox);
		// Locking starts out enabled, so the first click turns it off and the second back on.
		assertTrue(box.isChecked());
		for (boolean on : new boolean[] { false, true }) {
			st.findViewById(R.id.switch_btn).performClick();
			assertEquals(on, AppLockPrefs.isAppLockEnabled(app));
			assertEquals(on, box.isChecked());
			command(s, 7);
			front("x.app");
			// After each switch and its command 7, bringing x.app forward prompts only while
			// locking is on.
			assertEquals(on, login(on ? 3000 : 1200) != null);
		}
	}

	@Test
	public void uninstallProtectionLocksInstallerWithHintAndAgainUnlocks() {
		SettingsActivity st = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		CheckBox box = st.findViewById(R.id.uninstall_prot_checkbox);
		// The first click locks the installer and shows the hint dialog.
		st.findViewById(R.id.uninstall_prot_btn).performClick();
		assertTrue(LockedAppsStore.isLocked(app, PI));
		assertTrue(box.isChecked());
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		assertEquals(app.getString(R.string.uninstall_lock_hint), shadowOf(d).getMessage().toString());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// After the dialog is dismissed, the second click unlocks the installer and no dialog is
		// shown again.
		st.findViewById(R.id.uninstall_prot_btn).performClick();
		assertFalse(LockedAppsStore.isLocked(app, PI));
		assertFalse(box.isChecked());
		assertFalse(d.isShowing());
	}

	@Test
	public void screenOffForgetsUnlocksExceptDuringACall() throws Exception {
		LockedAppsStore.lockPackage(app, "x.app");
		front("x.app");
		AppsLockerService s = service();
		assertNotNull(login(3000));
		unlock(s, "x.app");
		assertNull(login(1000));
		// Screen off drops the unlock, so x.app asks again.
		screenOff();
		assertNotNull(login(3000));
		// With a call off hook, a screen-off event keeps the unlock, and x.app stays open.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		unlock(s, "x.app");
		screenOff();
		assertNull(login(1200));
	}

	@Test
	public void installerAndStaleAccessAskAgainFreshOneNot() throws Exception {
		long now = System.currentTimeMillis();
		for (String p : new String[] { PI, "x.app", "y.app" })
			LockedAppsStore.lockPackage(app, p);
		UsageTimeStore.putTimestamp(app, PI, now);
		// x.app was last used 31 s ago and y.app just now; only the fresh y.app stays open on the
		// first check.
		UsageTimeStore.putTimestamp(app, "x.app", now - 31000);
		UsageTimeStore.putTimestamp(app, "y.app", now);
		SecurityPrefs.setDefaultPatternLogin(app, true);
		front("y.app");
		service();
		assertNull(login(1200));
		front(PI);
		// The installer asks even though its timestamp is fresh, and with pattern login as the
		// default the prompt is LoginActivity.
		assertEquals(LoginActivity.class.getName(), login(3000).getComponent().getClassName());
		front("x.app");
		assertEquals("x.app", login(3000).getStringExtra("pkg_name"));
	}

	@Test
	public void expireKeepsOnlyEntriesWithinTimeoutAndRestartReloadsThem() {
		AppsLockerService s = service();
		long now = System.currentTimeMillis();
		// Worked case: with now as the reference, 1 s ago is kept, 30 s ago is dropped as expired,
		// and 60 s in the future is dropped too.
		AppsLockerService.lastAccessTimes.put("fresh", now - 1000);
		AppsLockerService.lastAccessTimes.put("old", now - 30000);
		AppsLockerService.lastAccessTimes.put("future", now + 60000);
		// "gone" is only in the stored timestamps, not in the in-memory map.
		UsageTimeStore.putTimestamp(app, "gone", now);
		s.expireOldEntries();
		assertEquals(Collections.singleton("fresh"), AppsLockerService.lastAccessTimes.keySet());
		AppsLockerService.lastAccessTimes.clear();
		// A new service reloads from the stored timestamps and finds only "fresh", so "gone" did
		// not survive the expire step.
		service();
		assertEquals(Collections.singleton("fresh"), AppsLockerService.lastAccessTimes.keySet());
	}
}
