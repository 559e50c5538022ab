/*
 * Walks through the secondary screens: the lock-timeout wheels, skins, about, the options page,
 * exiting, the promote hint, and the ad row and banner on the main list. main() stores a number
 * password and question and sets skipLockCheck so MainActivity opens without a login. follow()
 * builds whichever activity the previous one started, drag() scrolls a WheelView by a number of
 * rows, and lastCommand() drains the started services to read the id of the last command.
 */
package com.cyvelor.appslocker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvelor.common.appwall.AppWallPrefs;
import com.cyvelor.common.skins.SkinsActivity;
import com.cyvelor.common.widget.WheelView;
import com.facebook.ads.AdError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest extends AppTestBase {
	<T extends Activity> ActivityController<T> open(Class<T> c) {
		return Robolectric.buildActivity(c).setup();
	}

	ActivityController<MainActivity> main() {
		SecurityPrefs.setNumberPassword(app, enc("1234"));
		SecurityPrefs.setSecurityQuestion(app, enc("Pet?"));
		MainActivity.skipLockCheck = true;
		return open(MainActivity.class);
	}

	Activity follow(Activity from) throws Exception {
		Intent i = shadowOf(from).getNextStartedActivity();
		// The class named in the started intent is loaded and built with that same intent, so
		// extras reach the new screen.
		return Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup().get();
	}

	AlertDialog dialog(int msg) {
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		// The latest dialog must be showing and carry the expected message.
		assertEquals(app.getString(msg), shadowOf(d).getMessage().toString());
		return d;
	}

	void store(Activity a) {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals("market", i.getData().getScheme());
	}

	int lastCommand() {
		Intent i, last = null;
		// Drains the queue and keeps only the final intent; it fails on an empty queue because
		// last stays null.
		while ((i = shadowOf(app).getNextStartedService()) != null)
			last = i;
		return last.getIntExtra("start_command_id", 0);
	}

	void drag(WheelView w, int items) {
		// Moves the finger items rows of 40 dp, plus 1 px past the edge in the direction of the
		// sign. At density 1 and items 2, y is 500 - 80 - 1 = 419, an upward drag.
		float y = 500 - items * 40 * app.getResources().getDisplayMetrics().density - Math.signum(items);
		w.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 500, 0));
		w.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 20, y, 0));
		w.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 20, y, 0));
	}

	int titleColor(Activity a) {
		return ((ColorDrawable) a.findViewById(R.id.title).getBackground()).getColor();
	}

	@Test
	public void timeoutWheelsStoreSecondsAndSendCommand4() throws Exception {
		// 60 s is 1 min 0 s; two steps on the seconds wheel give 1:30, stored as 90 s and followed
		// by command 4.
		AppLockPrefs.setLockTimeout(app, 60);
		SettingsActivity s = open(SettingsActivity.class).get();
		s.findViewById(R.id.unlock_timeout_btn).performClick();
		drag((WheelView) follow(s).findViewById(R.id.secs), 2);
		assertEquals(90, AppLockPrefs.getLockTimeout(app));
		assertEquals(4, lastCommand());
	}

	@Test
	public void minutesWheelWrapsSecondsWheelClampsLabelFollowsMinutes() {
		// 75 s is 1:15. Three steps would pass 45, and the result of 105 (1:45) shows the seconds
		// wheel clamps at 45.
		AppLockPrefs.setLockTimeout(app, 75);
		SetTimeoutActivity a = open(SetTimeoutActivity.class).get();
		WheelView mins = a.findViewById(R.id.mins);
		drag((WheelView) a.findViewById(R.id.secs), 3);
		assertEquals(105, AppLockPrefs.getLockTimeout(app));
		// Two steps back from 1 minute wrap to 10 minutes: 10 * 60 + 45 = 645.
		drag(mins, -2);
		assertEquals(645, AppLockPrefs.getLockTimeout(app));
		// The plural label goes with 10 minutes, and the singular one returns at 1.
		assertEquals(a.minsText, ReflectionHelpers.getField(mins, "label"));
		drag(mins, 2);
		assertEquals(105, AppLockPrefs.getLockTimeout(app));
		assertEquals(a.minText, ReflectionHelpers.getField(mins, "label"));
	}

	@Test
	public void chosenSkinColoursSettingsTitleOnResume() throws Exception {
		ActivityController<SettingsActivity> c = open(SettingsActivity.class);
		int before = titleColor(c.get());
		c.get().findViewById(R.id.change_skin_btn).performClick();
		SkinsActivity skins = (SkinsActivity) follow(c.get());
		((ListView) skins.findViewById(R.id.skins_list)).performItemClick(null, 1, 1);
		assertTrue(skins.isFinishing());
		// The title only recolours when the settings screen resumes.
		c.pause().resume();
		assertNotEquals(before, titleColor(c.get()));
		assertEquals(0xFF2E7D32, titleColor(c.get()));
	}

	@Test
	public void aboutShowsAppNameAndMoreAppsOpensStore() {
		SettingsActivity s = open(SettingsActivity.class).get();
		s.findViewById(R.id.about_btn).performClick();
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		assertEquals(app.getString(R.string.apps_locker_app_name), shadowOf(d).getTitle().toString());
		s.findViewById(R.id.more_apps_btn).performClick();
		store(s);
	}

	@Test
	public void optionsScreenButtonsAndAd() throws Exception {
		MainActivity m = main().get();
		m.findViewById(R.id.settings_btn).performClick();
		OptionsActivity o = (OptionsActivity) follow(m);
		// After setup the loading image is gone and one ad view has been added.
		assertEquals(View.GONE, o.findViewById(R.id.loading_image).getVisibility());
		assertEquals(1, ((ViewGroup) o.findViewById(R.id.ad_container)).getChildCount());
		o.findViewById(R.id.rate_button).performClick();
		dialog(R.string.common_rate_message);
		o.findViewById(R.id.feedback_button).performClick();
		dialog(R.string.common_feedback_message);
		o.findViewById(R.id.share_button).performClick();
		Intent share = shadowOf(o).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		// Share is wrapped in a chooser around an ACTION_SEND intent.
		assertEquals(Intent.ACTION_SEND, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
		o.findViewById(R.id.options_button).performClick();
		assertEquals(SettingsActivity.class.getName(), shadowOf(o).getNextStartedActivity().getComponent().getClassName());
		o.findViewById(R.id.back_btn).performClick();
		assertTrue(o.isFinishing());
	}

	@Test
	public void backOnMainAsksThenOkFinishes() {
		MainActivity m = main().get();
		// Back shows the exit dialog rather than finishing right away.
		m.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(m.isFinishing());
		dialog(R.string.common_exit_message).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The finish runs only after the main looper is idled.
		ShadowLooper.idleMainLooper();
		assertTrue(m.isFinishing());
	}

	@Test
	public void promoteHintOpensStoreThenHides() {
		ActivityController<MainActivity> c = main();
		View hint = c.get().findViewById(R.id.promote_hint);
		assertEquals(View.VISIBLE, hint.getVisibility());
		hint.performClick();
		store(c.get());
		// Tapping the hint records the visit time as now, within 10 s.
		assertTrue(System.currentTimeMillis() - AppWallPrefs.getLastVisitTime(app) < 10000);
		c.pause().resume();
		// The hint hides on the next resume, not on the tap itself.
		assertEquals(View.INVISIBLE, hint.getVisibility());
	}

	@Test
	public void promoteHintHiddenOnlyWithin48hOnMainAndLoginScreens() {
		SecurityPrefs.setPatternPassword(app, enc("0124"));
		long now = System.currentTimeMillis();
		// 47 h since the last visit hides the hint, while 49 h and a visit time 1 h in the future
		// show it, on the main screen and both login screens.
		for (long hours : new long[] { 47, 49, -1 }) {
			AppWallPrefs.setLastVisitTime(app, now - hours * 3600000);
			for (Activity a : new Activity[] { main().get(), open(LoginActivity.class).get(), open(NumberLoginActivity.class).get() })
				assertEquals(a + " " + hours, hours == 47 ? View.INVISIBLE : View.VISIBLE, a.findViewById(R.id.promote_hint).getVisibility());
		}
	}

	@Test
	public void adRowAtTopLocksNothing() {
		install("com.example.notes", "Notes");
		ListView list = main().get().findViewById(R.id.apps_locker_list);
		// One installed app gives two rows; row 0 is the ad.
		assertEquals(2, list.getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Ad", ((TextView) ((ViewGroup) row).getChildAt(0)).getText().toString());
		// Clicking the ad row locks no package.
		list.performItemClick(row, 0, 0);
		assertTrue(LockedAppsStore.getLockedPackages(app).isEmpty());
	}

	@Test
	public void failedNativeAdShowsBanner() {
		MainActivity m = main().get();
		assertEquals(View.GONE, m.findViewById(R.id.adView).getVisibility());
		// A native ad error swaps in the banner view.
		m.onError(null, new AdError());
		assertEquals(View.VISIBLE, m.findViewById(R.id.adView).getVisibility());
	}
}
