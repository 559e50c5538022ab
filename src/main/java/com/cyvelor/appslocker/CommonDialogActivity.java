/*
 * Shows a three-button rating prompt as its own activity. launchDialog starts it in a new task
 * without animation, and onCreate shows dialog 0. The dialog's later, never and rate buttons each
 * have their own listener, and a key listener handles back.
 */
package com.cyvelor.appslocker;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.cyvelor.common.customdialog.CustomDialogBuilder;

public class CommonDialogActivity extends Activity {
	static public void launchDialog(Context context) {
		Intent i = new Intent(context, CommonDialogActivity.class);
		// FLAG_ACTIVITY_NEW_TASK is required when the context passed in is not an activity.
		i.setFlags(  Intent.FLAG_ACTIVITY_NO_ANIMATION
				   | Intent.FLAG_ACTIVITY_NEW_TASK );
		context.startActivity(i);
	}

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // The window feature must be requested before the dialog is shown.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        showDialog(0);
	}

    @Override
	protected Dialog onCreateDialog(int id) {
		Dialog d = new CustomDialogBuilder(this).setMessage(R.string.common_give_5_start_prompt).setStyle(2).
				setFirstButton(R.string.common_dialog_later, new FinishOnClickListener(this)). 
				setSecondButton(R.string.common_dialog_never, new PromptDismissListener(this)).
				setThirdButton(R.string.common_dialog_rate_us, new RateDialogListener(this)).create();
		d.setOnKeyListener(new BackKeyListener(this));

		return d;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
