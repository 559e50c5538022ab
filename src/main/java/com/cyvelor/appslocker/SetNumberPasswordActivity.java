/*
 * Two-entry screen for choosing a new number password. step holds the state: 0 takes the first
 * entry, 1 takes the confirmation and 2 marks a mismatch. Each click on the right button moves the
 * state and calls updateStep to redraw the title, step image and button text. A matching
 * confirmation is hashed with StringCipher.hash and saved, and a mismatch schedules a
 * DelayedClearTask on the timer for two seconds later.
 */
package com.cyvelor.appslocker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.cyvelor.common.skins.SkinManager;
import com.cyvelor.patternlock.NumberInputListener;
import com.cyvelor.patternlock.NumberInputPanel;
import com.cyvelor.patternlock.util.StringCipher;

import java.util.Timer;
import java.util.TimerTask;

public class SetNumberPasswordActivity extends Activity implements View.OnClickListener, NumberInputListener
{
	NumberInputPanel numberInput;
	Button continueButton;
	/**
	 * 0 is the first entry, 1 the confirmation and 2 a mismatch; for any other value updateStep
	 * leaves the texts untouched.
	 */
	int step = 0;
	String firstPassword;
	ImageView stepImage;
	View titleView;
    /**
     * java.util.Timer runs its tasks on its own background thread; onDestroy cancels it, which
     * drops any pending task.
     */
    private Timer timer = new Timer();
    private TimerTask resetTask = null;
	
    final void updateStep()
    {
		switch (step)
		{
		case 0:
			numberInput.titleView.setText(R.string.number_enter_new_password);	
			stepImage.setImageResource(R.drawable.step1);
			continueButton.setText(R.string.common_dialog_continue);
			break;
			
		case 1:
			numberInput.titleView.setText(R.string.number_enter_new_password_again);
			stepImage.setImageResource(R.drawable.step2);
			continueButton.setText(R.string.common_dialog_ok);
			break;
			
		case 2:
			numberInput.titleView.setText(R.string.pwd_not_match);
			continueButton.setText(R.string.common_dialog_ok);
			break;
			
		default:
			break;
		}
		
		// Outside the setup flow, when isPwdInStep is false, the step image is hidden and the
		// title bar shown.
		if (SecurityPrefs.isPwdInStep(this)) {
			stepImage.setVisibility(View.VISIBLE);
		} else {
			stepImage.setVisibility(View.INVISIBLE);
			titleView.setVisibility(View.VISIBLE);
		}
        
        SkinManager.applyTitleBar(this, R.id.title, R.id.parent_layout, 1);
        SkinManager.applyTitleText(this, R.id.app_name, 1);
        SkinManager.applyTextColor(this, R.id.number_pwd_input_title, 1);
        SkinManager.applyTextColor(this, R.id.forget_pwd, 1);
    }
	
	@Override
	public void onPasswordCleared()
	{
	}

	@Override
	public void onCancel()
	{
		finish();
	}
	
	@Override
	public void onPasswordEntered(String input)
	{
		if (step == 0) {
			// Only the first entry is length-checked: fewer than 4 characters, for example 123,
			// keeps Continue disabled. Later steps never change the button.
			if (input == null || input.length() < 4) {
				continueButton.setEnabled(false);
			} else {
				continueButton.setEnabled(true);
			}
		}
	}	

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.right_button:
			if (step == 0) {
				// The first entry is kept in firstPassword and the editor is cleared for the
				// confirmation.
				firstPassword = numberInput.inputEditor.getEditableText().toString();
				step = 1;
				numberInput.inputEditor.getEditableText().clear();
			} else if (step == 1) {
		        String input = numberInput.inputEditor.getEditableText().toString();
		        if (input != null && input.equals(firstPassword)) {
		            // Only the hash is written to SecurityPrefs.
		            String hashedPassword = StringCipher.hash(input);
		            
		            SecurityPrefs.setNumberPassword(this, hashedPassword);
		            
					final String tips = getResources().getString(R.string.num_pwd_saved);
		            Toast.makeText(this, tips, Toast.LENGTH_LONG).show();
		            // During the setup flow a saved password leads on to
		            // SetSecurityQuestionActivity.
		            if (SecurityPrefs.isPwdInStep(this)) {
		            	startActivity(new Intent(this, SetSecurityQuestionActivity.class));
		            }
		            finish();
		        } else {
			        // A mismatch shows pwd_not_match; clicks while step is 2 reach only
			        // updateStep.
			        step = 2;
					resetTask = new DelayedClearTask(this);
					timer.schedule(resetTask, 2000);	                
		        }
			}
			updateStep();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_number_pwd_activity);
        
        step = 0;
        
        View inputParent = findViewById(R.id.number_input_parent);
        numberInput = new NumberInputPanel(inputParent);
        numberInput.setListener(this);
        numberInput.forgetPasswordView.setVisibility(View.GONE);
        
        continueButton = (Button)findViewById(R.id.right_button);
        continueButton.setText(R.string.common_dialog_continue);
        // Starts disabled; onPasswordEntered enables it once the first entry reaches 4 characters.
        continueButton.setEnabled(false);
        continueButton.setOnClickListener(this);
        
        stepImage = (ImageView)findViewById(R.id.step_image);
        titleView = findViewById(R.id.title);
        
        updateStep();
	}

	@Override
	protected void onDestroy()
	{
		numberInput = null;
		continueButton = null;
        stepImage = null;
        titleView = null;
        firstPassword = null;
        timer.cancel();
	    super.onDestroy();
	}
}
