/*
 * Collects a security question, its answer and an optional hint, stores them and moves on to
 * pattern setup. Continue needs a non-empty question and answer; it shakes the first empty field
 * and stays put. On success the question and hint are encrypted with StringCipher under the fixed
 * key "pattern_lock", the answer is only hashed, setup mode is switched on and SetPasswordActivity
 * takes over. Back returns to number-password entry.
 */
package com.cyvelor.appslocker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;

import com.cyvelor.common.skins.SkinManager;
import com.cyvelor.patternlock.util.StringCipher;

public class SetSecurityQuestionActivity extends Activity implements
		View.OnClickListener {
	EditText questionEditor;
	EditText answerEditor;
	EditText hintEditor;
	Button backButton;
	Button continueButton;

	/**
	 * Called from onResume, so the skin is reapplied every time the screen comes to the front.
	 */
	private void applySkin() {
		SkinManager.applyTitleBar(this, R.id.title, R.id.parent_layout, 1);
		SkinManager.applyTitleText(this, R.id.app_name, 1);
		SkinManager.applyTextColor(this, R.id.security_question_title, 1);
		SkinManager.applyTextColor(this, R.id.security_answer_title, 1);
		SkinManager.applyTextColor(this, R.id.security_question_hint, 1);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// Going back overwrites the stored number password with an empty string before reopening
		// SetNumberPasswordActivity, so the earlier choice is discarded.
		case R.id.left_button:
			SecurityPrefs.setNumberPassword(this, "");
			startActivity(new Intent(this, SetNumberPasswordActivity.class));
			finish();
			break;
		case R.id.right_button:
			String question = questionEditor.getEditableText().toString();
			String answer = answerEditor.getEditableText().toString();
			String hint = hintEditor.getEditableText().toString();
			// Checks run in order, so with both fields empty only the question editor shakes, and
			// a failed click writes nothing.
			if (question == null || question.length() == 0) {
				Animation shake = AnimationUtils.loadAnimation(this,
						R.anim.shake);
				questionEditor.startAnimation(shake);
			} else if (answer == null || answer.length() == 0) {
				Animation shake = AnimationUtils.loadAnimation(this,
						R.anim.shake);
				answerEditor.startAnimation(shake);
			} else {
				SecurityPrefs.setSecurityQuestion(this, StringCipher.encrypt("pattern_lock", question));
				// The answer is hashed rather than encrypted, so unlike the question and hint it
				// cannot be turned back into text with the key.
				SecurityPrefs.setSecurityAnswer(this, StringCipher.hash(answer));
				// An empty hint skips the write, leaving any hint stored earlier in place.
				if(hint != null && hint.length() > 0)
					SecurityPrefs.setSecurityQuestionHint(this, StringCipher.encrypt("pattern_lock", hint));
				// Setup mode must be written before SetPasswordActivity starts, because its
				// onCreate reads it to choose step 1, the Skip labels and Back blocking.
				SecurityPrefs.setPwdInStep(this, true);
				startActivity(new Intent(this, SetPasswordActivity.class));
				finish();
			}
			break;
		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.set_security_question_activity);
		// The shared left and right button layout is relabelled here as Back and Continue.
		backButton = (Button) this.findViewById(R.id.left_button);
		continueButton = (Button) this.findViewById(R.id.right_button);
		backButton.setText(R.string.set_security_question_back);
		continueButton.setText(R.string.common_dialog_continue);
		backButton.setOnClickListener(this);
		continueButton.setOnClickListener(this);
		questionEditor = (EditText) this
				.findViewById(R.id.security_question_editor);
		answerEditor = (EditText) this
				.findViewById(R.id.security_answer_editor);
		hintEditor = (EditText) this.findViewById(R.id.pwd_hint_editor);
	}

	@Override
	protected void onResume() {
		super.onResume();
		applySkin();
	}

}
