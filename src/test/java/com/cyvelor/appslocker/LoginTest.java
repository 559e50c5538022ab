/*
 * Exercises the number and pattern login screens, switching between them, changing the pattern,
 * the review prompt after unlocks, and the main screen's relock timeout. Every test starts with
 * the number 1234 and pattern 0124 stored as hashes, so each screen checks against those values.
 * start() builds and sets up an activity, locked() makes the intent used to unlock com.x.game, and
 * assertUnlocked() checks the unlock command the login sends to the service.
 */
package com.cyvelor.appslocker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.cyvelor.patternlock.PatternLockView;
import com.cyvelor.patternlock.util.StringCipher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTestBase {
	@Before
	public void passwords() {
		// Stored hashed, which is what login screens compare input against.
		SecurityPrefs.setNumberPassword(app, StringCipher.hash("1234"));
		SecurityPrefs.setPatternPassword(app, StringCipher.hash("0124"));
		SecurityPrefs.setSecurityQuestion(app, enc("Pet?"));
	}

	<T extends Activity> T start(Class<T> c, Intent i) {
		// A null intent means a plain launch with no package extra; in
		// numberLoginUnlocksAppOpensMainGoesHomeOrSwitchesToPattern that launch opens
		// MainActivity.
		return Robolectric.buildActivity(c, i == null ? new Intent(app, c) : i).setup().get();
	}

	Intent locked(Class<?> c) {
		// login_main false marks a login that unlocks another app rather than opening this one.
		return new Intent(app, c).putExtra("pkg_name", "com.x.game").putExtra("login_main", false);
	}

	Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	void type(Activity a, String s) {
		((EditText) a.findViewById(R.id.number_input_editor)).setText(s);
	}

	void draw(Activity a, String p) {
		draw(a.findViewById(R.id.pattern_lock_view), p);
	}

	void state(SetPasswordActivity a, int step, int textId) {
		// step is the pattern screen's progress counter, checked together with its status text.
		assertEquals(step, a.step);
		assertEquals(a.getString(textId), text(a, R.id.lock_state_text));
	}

	void assertUnlocked(Activity a) {
		Intent s = shadowOf(app).getNextStartedService();
		// The unlock reaches the service as command 5 naming the package.
		assertEquals(5, s.getIntExtra("start_command_id", 0));
		assertEquals("com.x.game", s.getStringExtra("pkg_name"));
		assertTrue(a.isFinishing());
	}

	@Test
	public void numberLoginUnlocksAppOpensMainGoesHomeOrSwitchesToPattern() {
		install("com.x.game", "X Game");
		NumberLoginActivity a = start(NumberLoginActivity.class, locked(NumberLoginActivity.class));
		assertEquals("X Game", text(a, R.id.app_name));
		assertNotNull(a.appIcon.getDrawable());
		type(a, "123");
		// A three-digit entry does not match, so the screen stays open.
		assertFalse(a.isFinishing());
		type(a, "1234");
		assertUnlocked(a);
		assertNull(next(a));

		// Without a package extra, a correct number opens MainActivity and sets skipLockCheck so
		// the main screen does not ask again.
		a = start(NumberLoginActivity.class, null);
		type(a, "1234");
		opened(a, MainActivity.class);
		assertTrue(MainActivity.skipLockCheck && a.isFinishing());

		a = start(NumberLoginActivity.class, locked(NumberLoginActivity.class));
		a.findViewById(R.id.number_input_cancel).performClick();
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Cancel and back each start the home screen, so two home intents are queued.
		for (int k = 0; k < 2; k++) {
			Intent home = next(a);
			assertEquals(Intent.ACTION_MAIN, home.getAction());
			assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
		}
		View change = a.findViewById(R.id.change_pattern_lock);
		// The switch to pattern shows because a pattern password is saved.
		assertEquals(View.VISIBLE, change.getVisibility());
		change.performClick();
		Intent p = opened(a, LoginActivity.class);
		assertEquals("com.x.game", p.getStringExtra("pkg_name"));
		assertFalse(p.getBooleanExtra("login_main", true));
		// Switching makes pattern login the default, and the number screen finishes.
		assertTrue(SecurityPrefs.isDefaultPatternLogin(app) && a.isFinishing());
	}

	@Test
	public void patternLoginRetriesUnlocksAndSwitchesToNumber() throws Exception {
		LoginActivity a = start(LoginActivity.class, locked(LoginActivity.class));
		draw(a, "0125");
		assertEquals(a.getString(R.string.pattern_lock_try_confirm), text(a, R.id.state_text));
		// The drawn pattern is private, so it is read by reflection; the StringBuilder is kept
		// because the same instance is checked again after time passes.
		java.lang.reflect.Field f = PatternLockView.class.getDeclaredField("pattern");
		f.setAccessible(true);
		StringBuilder drawn = (StringBuilder) f.get(a.patternLockView);
		// A wrong drawing stays visible at 1.9 s and is cleared by 2.0 s.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
		assertEquals("0125", drawn.toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals("", drawn.toString());
		assertFalse(a.isFinishing());
		draw(a, "0124");
		assertUnlocked(a);

		a = start(LoginActivity.class, locked(LoginActivity.class));
		// The default is set to pattern first so the switch can be seen clearing it.
		SecurityPrefs.setDefaultPatternLogin(app, true);
		a.findViewById(R.id.change_num_lock).performClick();
		Intent n = opened(a, NumberLoginActivity.class);
		assertEquals("com.x.game", n.getStringExtra("pkg_name"));
		assertFalse(n.getBooleanExtra("login_main", true));
		assertFalse(SecurityPrefs.isDefaultPatternLogin(app));
		assertTrue(a.isFinishing());
	}

	@Test
	public void settingsChangesPatternOnConfirmAndKeepsItOnCancel() {
		SettingsActivity s = start(SettingsActivity.class, null);
		String old = SecurityPrefs.getPatternPassword(app);
		for (int button : new int[] { R.id.left_button, R.id.right_button }) {
			s.findViewById(R.id.set_pattern_lock_btn).performClick();
			SetPasswordActivity a = start(SetPasswordActivity.class, opened(s, SetPasswordActivity.class));
			// Changing the pattern first requires drawing the saved one.
			assertEquals(a.getString(R.string.pattern_confirm_saved_pattern), text(a, R.id.lock_state_text));
			draw(a, "0124");
			// New pattern 3678, continued with the right button and then confirmed by drawing it
			// again.
			draw(a, "3678");
			a.findViewById(R.id.right_button).performClick();
			draw(a, "3678");
			// Left cancels and keeps the old hash; right saves. Left runs first, so the saved
			// pattern afterwards is 3678.
			a.findViewById(button).performClick();
			assertTrue(a.isFinishing());
			if (button == R.id.left_button)
				assertEquals(old, SecurityPrefs.getPatternPassword(app));
		}
		assertHashed("3678", SecurityPrefs.getPatternPassword(app));
	}

	@Test
	public void reviewPromptLaterNeverRateAndBack() {
		// Primes the stored unlock count so that the next unlock opens the review dialog.
		AppLockPrefs.getPrefs(app).edit().putInt("unlock_count", 5).commit();
		NumberLoginActivity l = start(NumberLoginActivity.class, locked(NumberLoginActivity.class));
		type(l, "1234");
		Intent d = opened(l, CommonDialogActivity.class);
		// In order: negative (later) keeps prompting, neutral (never) and positive (rate) turn it
		// off, and back, sent as index 3, keeps it.
		int[] buttons = { AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL, AlertDialog.BUTTON_POSITIVE, 0 };
		for (int k = 0; k < 4; k++) {
			AppLockPrefs.setPromptReview(app, true);
			CommonDialogActivity c = start(CommonDialogActivity.class, d);
			AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
			if (k == 3)
				dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			else
				dialog.getButton(buttons[k]).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(c.isFinishing());
			assertEquals(k == 0 || k == 3, AppLockPrefs.isPromptReview(app));
			Intent store = next(c);
			// Action and data are joined so one assertion covers both the market link, shown only
			// after positive, and the null case.
			assertEquals(k == 2 ? Intent.ACTION_VIEW + "market://details?id=" + app.getPackageName() : null,
					store == null ? null : store.getAction() + store.getDataString());
		}
	}

	@Test
	public void mainAsksForLoginOnlyAfterTimeout() {
		MainActivity.skipLockCheck = true;
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		for (int away : new int[] { 29000, 31000 }) {
			c.pause();
			// Moving lastPauseTime back simulates time away: 29 s stays open, 31 s finishes.
			MainActivity.lastPauseTime -= away;
			c.resume();
			assertEquals(away > 30000, c.get().isFinishing());
		}
		// Only the 31 s resume starts the number login; nothing else is started.
		opened(c.get(), NumberLoginActivity.class);
		assertNull(next(c.get()));
	}

	@Test
	public void reviewPromptOnlyOnCountsSixModFiftyWhilePromptIsOn() {
		for (int count : new int[] { 4, 54, 55, 105, -5 }) {
			// -5 stores 5 with prompting off. The prompts expected for 55 and 105 match counts
			// whose successor is 6 mod 50 (56, 106), while 4 and 54 give 5 and 55.
			AppLockPrefs.getPrefs(app).edit().putInt("unlock_count", Math.abs(count)).commit();
			AppLockPrefs.setPromptReview(app, count > 0);
			LoginActivity a = start(LoginActivity.class, locked(LoginActivity.class));
			draw(a, "0124");
			assertEquals(count == 55 || count == 105, next(a) != null);
		}
	}

	@Test
	public void patternChangeRejectsWrongShortAndMismatchedDrawings() {
		// Sets pwd-in-step off, so the screen starts at step 0 by confirming the saved pattern.
		SecurityPrefs.setPwdInStep(app, false);
		SetPasswordActivity a = start(SetPasswordActivity.class, null);
		draw(a, "0125");
		state(a, 0, R.string.pattern_lock_try_confirm);
		// A three-dot drawing is also rejected at step 0 as a failed confirm, not as too short.
		draw(a, "012");
		state(a, 0, R.string.pattern_lock_try_confirm);
		draw(a, "0124");
		draw(a, "01");
		// Once past confirmation, a two-dot pattern is rejected as too short and the step stays 1.
		state(a, 1, R.string.pattern_lock_password_too_short);
		draw(a, "3678");
		a.findViewById(R.id.right_button).performClick();
		draw(a, "3674");
		// A confirm that does not match the new pattern keeps step 2.
		state(a, 2, R.string.pattern_lock_try_confirm);
		draw(a, "3678");
		// A matching confirm moves straight to step 4.
		assertEquals(4, a.step);
	}

	@Test
	public void withoutSavedPatternLoginGoesToPatternSetupAndNumberLoginHidesSwitch() {
		// With no pattern saved, the pattern login sends the user to pattern setup instead.
		SecurityPrefs.setPatternPassword(app, "");
		LoginActivity a = start(LoginActivity.class, null);
		opened(a, SetPasswordActivity.class);
		assertTrue(a.isFinishing());
		NumberLoginActivity n = start(NumberLoginActivity.class, null);
		// The number screen hides its pattern switch, but keeps its space, because no pattern
		// exists.
		assertEquals(View.INVISIBLE, n.findViewById(R.id.change_pattern_lock).getVisibility());
	}
}
