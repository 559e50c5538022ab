/*
 * Covers first-run setup and password recovery: setting the number password, security question and
 * pattern in order, answering the question when the password is forgotten, changing the number
 * from settings, the entry rules for a new number, an unfinished setup restarting, and the string
 * cipher. next() checks that an activity opened the expected class and builds that screen from the
 * same intent, so each test follows the screens in the order the app starts them.
 */
package com.cyvelor.appslocker;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.cyvelor.patternlock.util.StringCipher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SetupTest extends AppTestBase {
	<T extends Activity> T next(Activity a, Class<T> c) {
		// opened() asserts the started class and returns its intent.
		return Robolectric.buildActivity(c, opened(a, c)).setup().get();
	}

	static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	void enterNewNumber(Activity a, String n) {
		// A new number is typed and continued twice, the second time to confirm it.
		type(a, R.id.number_input_editor, n);
		click(a, R.id.right_button);
		type(a, R.id.number_input_editor, n);
		click(a, R.id.right_button);
	}

	@Test
	public void firstStartSetsNumberQuestionAndPattern() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// With nothing set, MainActivity finishes at once and starts number setup.
		assertTrue(main.isFinishing());
		SetNumberPasswordActivity num = next(main, SetNumberPasswordActivity.class);
		enterNewNumber(num, "1234");
		assertHashed("1234", SecurityPrefs.getNumberPassword(app));
		assertEquals(app.getString(R.string.num_pwd_saved), ShadowToast.getTextOfLatestToast());
		SetSecurityQuestionActivity q = next(num, SetSecurityQuestionActivity.class);
		type(q, R.id.security_question_editor, "Pet?");
		type(q, R.id.security_answer_editor, "Rex");
		click(q, R.id.right_button);
		// The question is stored in encrypted form, and the answer as a hash.
		assertEquals(enc("Pet?"), SecurityPrefs.getSecurityQuestion(app));
		assertHashed("Rex", SecurityPrefs.getSecurityAnswer(app));
		SetPasswordActivity p = next(q, SetPasswordActivity.class);
		// On first run the pattern screen offers skip as its left button.
		assertEquals(app.getString(R.string.set_pattern_pwd_skip), text(p, R.id.left_button));
		draw(p.patternLockView, "0124");
		click(p, R.id.right_button);
		draw(p.patternLockView, "0124");
		click(p, R.id.right_button);
		assertHashed("0124", SecurityPrefs.getPatternPassword(app));
		main = next(p, MainActivity.class);
		// After setup the main screen stays open and starts nothing more.
		assertFalse(main.isFinishing());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void forgotPasswordAsksSecurityQuestion() {
		SecurityPrefs.setNumberPassword(app, enc("1234"));
		SecurityPrefs.setSecurityQuestion(app, enc("Pet?"));
		SecurityPrefs.setSecurityAnswer(app, StringCipher.hash("Rex"));
		SecurityPrefs.setSecurityQuestionHint(app, enc("dog"));
		NumberLoginActivity login = Robolectric.buildActivity(NumberLoginActivity.class).setup().get();
		click(login, R.id.forget_pwd);
		SecurityQuestionLoginActivity q = next(login, SecurityQuestionLoginActivity.class);
		// The question and hint are shown decrypted.
		assertEquals("Pet?", text(q, R.id.question_text_view));
		assertEquals("Hint: dog", text(q, R.id.hint_text_view));
		for (String wrong : new String[] { "", "Bob" }) {
			type(q, R.id.security_answer_editor, wrong);
			click(q, R.id.right_button);
			// An empty or wrong answer shakes the editor and stays put; clearing the animation
			// lets the next attempt show a fresh one.
			assertNotNull(q.answerEditor.getAnimation());
			q.answerEditor.clearAnimation();
			assertNull(shadowOf(q).getNextStartedActivity());
			assertFalse(q.isFinishing());
		}
		type(q, R.id.security_answer_editor, "Rex");
		click(q, R.id.right_button);
		next(q, SetNumberPasswordActivity.class);
		// A correct answer opens number setup with pwd-in-step turned off.
		assertFalse(SecurityPrefs.isPwdInStep(app));
	}

	@Test
	public void settingsChangesNumberPassword() {
		SecurityPrefs.setNumberPassword(app, enc("1234"));
		SecurityPrefs.setSecurityQuestion(app, enc("Pet?"));
		SecurityPrefs.setPatternPassword(app, enc("0124"));
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		click(settings, R.id.set_password_btn);
		NumberLoginActivity login = next(settings, NumberLoginActivity.class);
		// Changing the number from settings first asks for the old one.
		assertEquals(app.getString(R.string.number_enter_old_password), text(login, R.id.number_pwd_input_title));
		type(login, R.id.number_input_editor, "1234");
		SetNumberPasswordActivity num = next(login, SetNumberPasswordActivity.class);
		enterNewNumber(num, "5678");
		assertHashed("5678", SecurityPrefs.getNumberPassword(app));
		assertNull(shadowOf(num).getNextStartedActivity());
		// Outside first-run setup, saving the new number finishes the screen without opening
		// another.
		assertTrue(num.isFinishing());
	}

	@Test
	public void numberEntryRules() throws Exception {
		SetNumberPasswordActivity num = Robolectric.buildActivity(SetNumberPasswordActivity.class).setup().get();
		type(num, R.id.number_input_editor, "123");
		// Continue needs at least four digits.
		assertFalse(num.continueButton.isEnabled());
		type(num, R.id.number_input_editor, "1234");
		assertTrue(num.continueButton.isEnabled());
		click(num, R.id.right_button);
		type(num, R.id.number_input_editor, "1235");
		click(num, R.id.right_button);
		assertEquals(app.getString(R.string.pwd_not_match), text(num, R.id.number_pwd_input_title));
		// A mismatched confirmation saves nothing.
		assertEquals("", SecurityPrefs.getNumberPassword(app));
		// After waiting past the delay and draining the main looper, the screen is back at the
		// first entry: title reset, editor cleared and continue disabled.
		Thread.sleep(2300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(app.getString(R.string.number_enter_new_password), text(num, R.id.number_pwd_input_title));
		assertEquals("", text(num, R.id.number_input_editor));
		assertFalse(num.continueButton.isEnabled());
	}

	@Test
	public void incompleteSetupSavesNothingAndRestarts() {
		SetSecurityQuestionActivity q = Robolectric.buildActivity(SetSecurityQuestionActivity.class).setup().get();
		String[][] cases = { { "", "Rex" }, { "Pet?", "" } };
		for (String[] c : cases) {
			type(q, R.id.security_question_editor, c[0]);
			type(q, R.id.security_answer_editor, c[1]);
			click(q, R.id.right_button);
			// An empty question or an empty answer stays on the screen and stores neither field.
			assertNull(shadowOf(q).getNextStartedActivity());
		}
		assertEquals("", SecurityPrefs.getSecurityQuestion(app));
		assertEquals("", SecurityPrefs.getSecurityAnswer(app));
		SecurityPrefs.setNumberPassword(app, enc("1234"));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// A number saved without a finished setup is discarded: MainActivity restarts number
		// setup, clears the number and turns pwd-in-step on.
		next(main, SetNumberPasswordActivity.class);
		assertEquals("", SecurityPrefs.getNumberPassword(app));
		assertTrue(SecurityPrefs.isPwdInStep(app));
	}

	@Test
	public void cipherIsDeterministicAndSafe() {
		String e = enc("1234");
		// Encryption is deterministic, so the same input gives the same output, and it round-trips
		// with the key pattern_lock.
		assertEquals(e, enc("1234"));
		assertNotEquals("1234", e);
		assertEquals("1234", StringCipher.decrypt("pattern_lock", e));
		assertEquals("", StringCipher.decrypt("pattern_lock", ""));
		// Arbitrary stored strings do not decrypt back to the value, and matches() rejects them.
		assertNotEquals("1234", StringCipher.decrypt("pattern_lock", "%%junk"));
		assertNotEquals("1234", StringCipher.decrypt("pattern_lock", "AAAA"));
		assertFalse(StringCipher.matches("pattern_lock", "1234", "%%:junk"));
	}
}
