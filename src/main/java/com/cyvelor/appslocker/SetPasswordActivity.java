/*
 * Walks the user through drawing and confirming an unlock pattern, driven by the step field: 0
 * asks for the saved pattern, 1 takes a first drawing, 2 asks for it again, 3 offers retry or
 * continue after the first drawing, and 4 offers to save. onCreate picks the starting step, the
 * two buttons move between steps in onClick, and refreshState redraws the buttons and skin for the
 * current step. When SecurityPrefs reports setup mode, the screen is part of first-run setup: it
 * shows a step image, offers Skip instead of Cancel, swallows Back and hands over to MainActivity
 * when it closes.
 */
package com.cyvelor.appslocker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvelor.common.skins.SkinManager;
import com.cyvelor.patternlock.PatternLockView;
import com.cyvelor.patternlock.util.StringCipher;

public class SetPasswordActivity extends Activity implements View.OnClickListener {
	PatternLockView patternLockView;
	TextView stateText;
	private Button leftButton;
	private Button rightButton;
	/**
	 * Current stage, 0 to 4; any other value leaves refreshState's buttons untouched, makes the
	 * left button close the screen and makes the right button do nothing.
	 */
	int step;
	/**
	 * Pattern text that the step 4 confirm hashes and saves; within this class only onDestroy
	 * writes it.
	 */
	String pattern; 
	private View stepImageView;
	private View titleView;
	
	/**
	 * Called at creation, on each resume and after every step change in onClick, so the header,
	 * both buttons and the skin always match the current mode and step.
	 */
	final void refreshState() {
		if(SecurityPrefs.isPwdInStep(this)) {
			stepImageView.setVisibility(View.VISIBLE);
			titleView.setVisibility(View.INVISIBLE);
		} else {
			stepImageView.setVisibility(View.INVISIBLE);
			titleView.setVisibility(View.VISIBLE);
		}
		// Step 0 hides only the right button and leaves the left as laid out; in steps 1 and 2 the
		// right button is shown but disabled, and only steps 3 and 4 enable it.
		switch(step) {
		case 0:
			rightButton.setVisibility(View.INVISIBLE);
			break;
		case 1:
			leftButton.setVisibility(View.VISIBLE);
			if(SecurityPrefs.isPwdInStep(this))
				leftButton.setText(R.string.set_pattern_pwd_skip);
			else
				leftButton.setText(R.string.pattern_lock_btn_cancel);
			rightButton.setEnabled(false);
			rightButton.setVisibility(View.VISIBLE);
			break;
		case 2:
			if(SecurityPrefs.isPwdInStep(this))
				leftButton.setText(R.string.set_pattern_pwd_skip);
			else
				leftButton.setText(R.string.pattern_lock_btn_cancel);
			rightButton.setEnabled(false);
			rightButton.setVisibility(View.VISIBLE);
			break;
		case 3:
			leftButton.setText(R.string.pattern_lock_btn_retry);
			rightButton.setText(R.string.pattern_lock_btn_continue);
			rightButton.setEnabled(true);
			rightButton.setVisibility(View.VISIBLE);
			break;
		case 4:
			if(SecurityPrefs.isPwdInStep(this))
				leftButton.setText(R.string.set_pattern_pwd_skip);
			else
				leftButton.setText(R.string.pattern_lock_btn_cancel);
			rightButton.setText(R.string.pattern_lock_btn_confirm);
			rightButton.setEnabled(true);
			rightButton.setVisibility(View.VISIBLE);
			break;
		}
		SkinManager.applyTitleBar(this, R.id.title, R.id.parent_layout, 1);
		SkinManager.applyTitleText(this, R.id.app_name, 1);
		SkinManager.applyTextColor(this, R.id.lock_state_text, 1);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.left_button) {
			// At step 3 the left button throws away the first drawing and restarts at step 1; at
			// any other step it leaves the screen, opening MainActivity first in setup mode.
			switch(step) {
			case 3:
				step = 1;
				stateText.setText(R.string.pattern_lock_draw_hint);
				patternLockView.clearPattern();
				refreshState();
				break;
			default:
				if(SecurityPrefs.isPwdInStep(this))
					startActivity(new Intent(this, MainActivity.class));
				finish();
				break;
			}
		} else if (id == R.id.right_button) {
			// Only steps 3 and 4 act here; at other steps the right button is hidden or disabled,
			// so a click does nothing.
			switch(step) {
			case 3:
				// Only the drawing on the view is cleared; the pattern field keeps its value while
				// the user draws again at step 2.
				stateText.setText(R.string.pattern_lock_draw_again_hint);
				step = 2;
				patternLockView.clearPattern();
				refreshState();
				break;
			case 4:
				// Only step 4 saves. The pattern is stored as a salted hash, like the number
				// password and the security answer.
				SecurityPrefs.setPatternPassword(this, StringCipher.hash(pattern));
				Toast.makeText(this, R.string.pattern_setup_complete, Toast.LENGTH_SHORT).show();
				// In setup mode MainActivity is started with its skipLockCheck flag raised;
				// outside setup the screen simply closes back to whatever opened it.
				if(SecurityPrefs.isPwdInStep(this)) {
					MainActivity.skipLockCheck = true;
					startActivity(new Intent(this, MainActivity.class));
				}
				finish();
				break;
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setpassword_activity);
		
		leftButton = (Button) this.findViewById(R.id.left_button);
		leftButton.setOnClickListener(this);
		rightButton = (Button) this.findViewById(R.id.right_button);
		rightButton.setOnClickListener(this);
		stateText = (TextView) this.findViewById(R.id.lock_state_text);
		stepImageView = this.findViewById(R.id.step_image);
		titleView = this.findViewById(R.id.title);
		
		// A fresh drawing (step 1) is needed in setup mode or when no pattern is stored, null or
		// empty; otherwise the saved pattern must be drawn first at step 0. Example: opened from
		// settings with a stored pattern, step starts at 0.
		String saved = SecurityPrefs.getPatternPassword(this);
		if(SecurityPrefs.isPwdInStep(this) || saved == null || saved.length() == 0) {
			this.step = 1;
			stateText.setText(R.string.pattern_lock_draw_hint);
		} else {
			this.step = 0;
			stateText.setText(R.string.pattern_confirm_saved_pattern);
		}
		patternLockView = (PatternLockView) this.findViewById(R.id.pattern_lock_view);
		// The listener is given this activity, so it can reach the step, pattern and view fields.
		patternLockView.setOnPatternListener(new SetPatternCallback(this));
		refreshState();
	}
	
	@Override
	protected void onDestroy() {
		patternLockView = null;
		stateText = null;
		leftButton = null;
		rightButton = null;
		pattern = null;
		stepImageView = null;
		titleView = null;
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// During setup Back is consumed, so the screen can only be left through Skip or Confirm;
		// other keys, and every key outside setup, get default handling.
		if(SecurityPrefs.isPwdInStep(this)) {
			if(keyCode == KeyEvent.KEYCODE_BACK){
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshState();
	}
}
