/*
 * Unlocks with a numeric password, either to enter the app's own main screen or to release a
 * locked package named in the launching intent. onCreate attaches a NumberInputPanel with this
 * activity as its listener and loads the stored number password. onResume redraws the hint, button
 * and title through refreshViews. Each entered password goes to onPasswordEntered, which checks it
 * with StringCipher.matches and picks the next screen. The SecurityPrefs new-number-password-login
 * flag changes most branches: when it is set, a match leads to SetNumberPasswordActivity and back
 * or cancel just finish; onDestroy clears it.
 */
package com.cyvelor.appslocker;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvelor.common.appwall.AppWallPrefs;
import com.cyvelor.common.promote.PromoteHelper;
import com.cyvelor.common.skins.SkinManager;
import com.cyvelor.patternlock.NumberInputListener;
import com.cyvelor.patternlock.NumberInputPanel;
import com.cyvelor.patternlock.util.StringCipher;

/**
 * Activity which displays login screen to the user.
 */
public class NumberLoginActivity extends Activity implements View.OnClickListener, ResultCallback, NumberInputListener
{
    private NumberInputPanel mNumberInput;
    AppLockReceiver lockReceiver;
    TextView appNameView;
    ImageView appIcon;
    /**
     * Read once in onCreate; onPasswordEntered compares every input against this value.
     */
    String storedPassword;
    String packageName;
    boolean loginMain;									// login to main activity
    PackageManager packageManager;
    Button changePatternButton;
    View promoteHintView;

    /**
     * Shows the label and icon of the activity that packageName's launch intent resolves to. It
     * does nothing when packageName is null, and any failure while resolving is swallowed, leaving
     * both views as they were.
     */
    private void loadAppInfo()
    {
        if (packageName != null) {
            try {
                Intent intent = packageManager.getLaunchIntentForPackage(packageName);
                ResolveInfo info = packageManager.resolveActivity(intent, 0);
                // 把应用的名字显示出来
                appNameView.setText(info.activityInfo.loadLabel(packageManager));
                // 把应用的图标显示出来
                appIcon.setImageDrawable(info.activityInfo.loadIcon(packageManager));
            } catch (Exception e) {
            }
        }        	
    }
    
    /**
     * Called from onResume, so it always runs after onCreate has looked up promoteHintView and the
     * button.
     */
    private void refreshViews()
    {
    	final long lastShowTime = AppWallPrefs.getLastVisitTime(this);
    	final long now = System.currentTimeMillis();
    	// The hint hides only when a last visit time is stored, is not in the future and is at
    	// most two days old: 2*24*3600*1000 = 172,800,000 ms.
    	if (lastShowTime != 0 && now - lastShowTime <= 2*24*3600*1000L && now >= lastShowTime) {
    		promoteHintView.setVisibility(View.INVISIBLE);
    	} else {
    		promoteHintView.setVisibility(View.VISIBLE);
    	}
        // The change-to-pattern button shows only when a pattern password exists and the screen is
        // not in new-number-password mode; in that mode the title asks for the old password
        // instead.
        String password = SecurityPrefs.getPatternPassword(this);
        if (password != null && password.length() > 0) {
            if (SecurityPrefs.isNewNumPwdLogin(this)) {
                changePatternButton.setVisibility(View.INVISIBLE);
                mNumberInput.titleView.setText(R.string.number_enter_old_password);
            } else {
                changePatternButton.setVisibility(View.VISIBLE);
                mNumberInput.titleView.setText(R.string.number_enter_password);
            }
        } else {
            changePatternButton.setVisibility(View.INVISIBLE);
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
    public void onResult(String name)
    {
    	// Replaces the target package and redraws its name and icon.
    	packageName = name;
    	loadAppInfo();
    }
    
    @Override
    public void onCancel()
    {
    	// In new-number-password mode cancelling just closes the screen; otherwise the home screen
    	// is launched and this activity is left unfinished.
    	if (SecurityPrefs.isNewNumPwdLogin(this)) {
    		finish();
    	} else {
	        Intent intent = new Intent(Intent.ACTION_MAIN);
	        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        intent.addCategory(Intent.CATEGORY_HOME);
	        startActivity(intent);
    	}    
    }
    
    @Override
    public void onPasswordEntered(String input)
    {
        // A wrong input does nothing here; only a match moves on.
        if (StringCipher.matches("pattern_lock", input, storedPassword)) {
            if (SecurityPrefs.isNewNumPwdLogin(this)) {
	            // Both flags are cleared before SetNumberPasswordActivity starts. That makes it
	            // hide its step image and finish after saving without opening the security
	            // question screen.
	            SecurityPrefs.setNewNumPwdLogin(this, false);
	            SecurityPrefs.setPwdInStep(this, false);
	            
	            startActivity(new Intent(this, SetNumberPasswordActivity.class));
	            finish();
            } else {
	            if (loginMain) {
					MainActivity.skipLockCheck = true;
		            startActivity(new Intent(this, MainActivity.class));	            	
	            } else {
		            if (packageName != null && packageName.length() > 0) // has valid package name?
		            {
			            Intent serviceIntent = new Intent(this, AppsLockerService.class);
	    				// Sends the unlocked package to AppsLockerService under command id 5, then
	    				// closes any open MainActivity and SettingsActivity instances.
	    				serviceIntent.putExtra("start_command_id", 5);            				
	    				serviceIntent.putExtra("pkg_name", packageName);
	    				startService(serviceIntent);
	    				if (MainActivity.instance != null)
	    					MainActivity.instance.finish();
	    				if (SettingsActivity.instance != null)
	    					SettingsActivity.instance.finish();
		            }
	            }
	            // prompt for a review once every 50 unlocks
	            if (AppLockPrefs.isPromptReview(this)) {
	            	final int unlockCount = AppLockPrefs.incrementUnlockCount(this);
	            	// The dialog opens when the new count modulo 50 is 6, for example at counts 6,
	            	// 56 and 106.
	            	if ((unlockCount % 50) == 6) {
	            		CommonDialogActivity.launchDialog(this);	   
	            	}
	            }
	            // Reached after every match outside new-number-password mode, whichever branch ran
	            // above.
	            finish();            	
            }
        }
    }
    
    @Override
    public void onClick(View v)
    {
    	switch (v.getId()) {
    	case R.id.change_pattern_lock:
    		{
    			// Makes pattern login the default, then passes the same login_main value and any
    			// non-empty pkg_name on to LoginActivity.
    			SecurityPrefs.setDefaultPatternLogin(this, true);
                Intent intent = new Intent(this, LoginActivity.class);
                intent.putExtra("login_main", loginMain);
	            if (packageName != null && packageName.length() > 0) { // has valid package name?
	                intent.putExtra("pkg_name", packageName);
	            }	                
                startActivity(intent);
                finish();    			
    		}
    		break;    
    	case R.id.forget_pwd:
    		{
                Intent intent = new Intent(this, SecurityQuestionLoginActivity.class);
                startActivity(intent);
                finish();    			
    		}
    		break;
    	case R.id.promote_hint:
    		PromoteHelper.showPromotion(this);
    		break;
    	}
    }

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		packageManager = getPackageManager();
		setContentView(R.layout.number_login_activity);
        
        appIcon = (ImageView)findViewById(R.id.app_icon);
        appNameView = (TextView)findViewById(R.id.app_name);
        
        View inputParent = findViewById(R.id.number_input_parent);
        mNumberInput = new NumberInputPanel(inputParent);
        mNumberInput.setListener(this);
        
        storedPassword = SecurityPrefs.getNumberPassword(this);
        
		changePatternButton = (Button)findViewById(R.id.change_pattern_lock);
		changePatternButton.setOnClickListener(this);
		mNumberInput.forgetPasswordView.setOnClickListener(this);
		mNumberInput.forgetPasswordView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); 
		mNumberInput.forgetPasswordView.getPaint().setAntiAlias(true);
        packageName = null;
        
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra means login to the main activity; packageName stays null when there
            // is no intent or no pkg_name.
            loginMain = intent.getBooleanExtra("login_main", true);
            packageName = intent.getStringExtra("pkg_name");
        }
        loadAppInfo();
        
        // The receiver for the lockapp broadcast is given this activity and is unregistered in
        // onDestroy.
        lockReceiver = new AppLockReceiver(this);
        IntentFilter lockFilter = new IntentFilter("com.cyvelor.appslocker.lockapp");
        registerReceiver(lockReceiver, lockFilter);
        
        promoteHintView = findViewById(R.id.promote_hint);
        promoteHintView.setOnClickListener(this);
	}	
    
    @Override
    protected void onDestroy()
    {
        mNumberInput = null;
        changePatternButton = null;
        storedPassword = null;
        packageName = null;
        unregisterReceiver(lockReceiver);
        lockReceiver = null;
        promoteHintView = null;
        changePatternButton = null;
        packageManager = null;
        appIcon = null;
        appNameView = null;        
        // Ends new-number-password mode whenever this screen goes away, whichever way it was left.
        SecurityPrefs.setNewNumPwdLogin(this, false);
        super.onDestroy();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back behaves like onCancel, and the key is always consumed.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            if (SecurityPrefs.isNewNumPwdLogin(this)) {
            	finish();
            } else {
	            Intent intent = new Intent(Intent.ACTION_MAIN);
	            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	            intent.addCategory(Intent.CATEGORY_HOME);
	            startActivity(intent);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume()
    {
        refreshViews();
        super.onResume();
    }
}
