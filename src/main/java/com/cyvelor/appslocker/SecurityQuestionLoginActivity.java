/*
 * Recovery path for a forgotten number password. The stored security question and optional hint
 * are decrypted and shown, and a correct answer opens SetNumberPasswordActivity to choose a new
 * password. The answer is checked with StringCipher.matches under the same key used to decrypt the
 * question. A wrong or empty answer only shakes the editor.
 */
package com.cyvelor.appslocker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvelor.common.skins.SkinManager;
import com.cyvelor.patternlock.util.StringCipher;

public class SecurityQuestionLoginActivity extends Activity implements View.OnClickListener
{
    TextView questionView;
    EditText answerEditor;
    TextView hintView;
    
	private void applySkin()
	{
		SkinManager.applyTitleBar(this, R.id.title, R.id.parent_layout, 1);
		SkinManager.applyTitleText(this, R.id.app_name, 1);
		SkinManager.applyTextColor(this, R.id.security_question_title, 1);
		SkinManager.applyTextColor(this, R.id.security_answer_title, 1);
		SkinManager.applyTextColor(this, R.id.question_text_view, 1);
		SkinManager.applyTextColor(this, R.id.hint_text_view, 1);
	}
	
    @Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
		case R.id.left_button:
			finish();
			break;

		case R.id.right_button:
			{
		        String answer = answerEditor.getEditableText().toString();
		        boolean ok = false;
		        
		        // Empty input or no stored answer leaves ok false and triggers the shake.
		        if (answer != null && answer.length() != 0) {
			        String storedAnswer = SecurityPrefs.getSecurityAnswer(this);
			        
		            if (storedAnswer != null) {
		                if (StringCipher.matches("pattern_lock", answer, storedAnswer)) {
		                	ok = true;
		                }
		            }	
		        }
		        if (!ok) {
	        	    Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
		    	    answerEditor.startAnimation(shake);		    	    
		        } else {
		            // Clearing the in-step flag makes SetNumberPasswordActivity hide its step
		            // image and finish after saving instead of moving on to the security question.
		            SecurityPrefs.setPwdInStep(this, false);
		            Intent intent = new Intent(this, SetNumberPasswordActivity.class);
		            startActivity(intent);
		            finish();
		        }
			}
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.security_question_activity);
				
        findViewById(R.id.left_button).setOnClickListener(this);
        findViewById(R.id.right_button).setOnClickListener(this);
        questionView = (TextView) findViewById(R.id.question_text_view);
        answerEditor = (EditText)findViewById(R.id.security_answer_editor);
        hintView = (TextView) findViewById(R.id.hint_text_view);
        String question = StringCipher.decrypt("pattern_lock", SecurityPrefs.getSecurityQuestion(this));
        questionView.setText(question);
        String hint = StringCipher.decrypt("pattern_lock", SecurityPrefs.getSecurityQuestionHint(this));
        // The hint view is filled only when a non-empty hint was stored, formatted through
        // pwd_hint_fmt.
        if (hint != null && hint.length() > 0) {
        	hint = getResources().getString(R.string.pwd_hint_fmt, hint);
            hintView.setText(hint);
        }
	}
	
	@Override
	protected void onDestroy()
	{
		questionView = null;
		answerEditor = null;
	    super.onDestroy();
	}

    @Override
    protected void onResume()
    {	
    	super.onResume();
    	// The skin is reapplied on each resume, so a change made elsewhere shows on return.
    	applySkin();
    }
}
