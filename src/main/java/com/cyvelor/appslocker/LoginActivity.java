/*
 * Pattern-lock login screen that shows the icon and label of the app being unlocked. The package
 * comes from the "pkg_name" extra, or later from a lockapp broadcast that AppLockReceiver passes
 * to onResult while the screen is open. Pattern input goes to LoginPatternCallback. A button
 * switches to NumberLoginActivity with the same extras. Back goes to the home screen instead of
 * returning to the locked app. Without a stored pattern password it opens SetPasswordActivity.
 */
package com.cyvelor.appslocker;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvelor.common.appwall.AppWallPrefs;
import com.cyvelor.common.promote.PromoteHelper;
import com.cyvelor.common.skins.SkinManager;
import com.cyvelor.patternlock.PatternLockView;

public class LoginActivity extends Activity implements View.OnClickListener, ResultCallback {
	// Handles pattern input
	PatternLockView patternLockView;

    TextView stateText;
    PackageManager packageManager;
    boolean isLoginMain;
    String  pkgName;
	ImageView appIcon;
	TextView  appName;
	View 	promoteHint;
	AppLockReceiver lockReceiver;

	/**
	 * Resolves the package's launch activity to load its label and icon. Any failure, such as a
	 * package with no launch intent, is swallowed and the previous display stays.
	 */
	private void showAppInfo() {
		if (pkgName != null) {
			try {
				Intent intent = packageManager.getLaunchIntentForPackage(pkgName);
				ResolveInfo res = packageManager.resolveActivity(intent, 0);
				
				appName.setText(res.activityInfo.loadLabel(packageManager));
				appIcon.setImageDrawable(res.activityInfo.loadIcon(packageManager));
			}
			catch (Exception e) {
			}
		}
	}
	
	private void updatePromoAndSkin() {
		long lastVisitTime = AppWallPrefs.getLastVisitTime(this);
		long now = System.currentTimeMillis();
		
		// The hint shows when there was no visit yet, when more than 48 hours (172,800,000 ms)
		// have passed, or when the clock is earlier than the stored time. A visit 50 hours ago
		// shows it; one 10 hours ago hides it.
		if ((lastVisitTime == 0 || now - lastVisitTime > 48 * 60 * 60 * 1000) || now < lastVisitTime) {
			promoteHint.setVisibility(View.VISIBLE);
		}
		else {
			promoteHint.setVisibility(View.INVISIBLE);
		}

		SkinManager.applyTitleBar(this, R.id.title, R.id.parent_layout, 1);
		SkinManager.applyTitleText(this, R.id.app_name, 1);	
		SkinManager.applyTextColor(this, R.id.state_text, 1);	
	}

	@Override
	public void onResult(String pkgName) {
		this.pkgName = pkgName;
		showAppInfo();
	}

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.promote_hint:
        	PromoteHelper.showPromotion(this);
            break;
        case R.id.change_num_lock:
			// Pattern is no longer the default, so later logins open the number screen.
			SecurityPrefs.setDefaultPatternLogin(this, false);
			Intent intent = new Intent(this, NumberLoginActivity.class);
			intent.putExtra("login_main", isLoginMain);
			
			if (pkgName != null && pkgName.length() > 0) {
            	intent.putExtra("pkg_name", pkgName);
			}
        	
			startActivity(intent);
			finish();
			break;
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        packageManager = getPackageManager();
        setContentView(R.layout.login_activity);
        stateText = (TextView) findViewById(R.id.state_text);
        
		// Set up the listener for pattern gestures
		patternLockView = (PatternLockView) findViewById(R.id.pattern_lock_view);
		patternLockView.setOnPatternListener(new LoginPatternCallback(this));
        
		findViewById(R.id.change_num_lock).setOnClickListener(this);
        
        appIcon = (ImageView) findViewById(R.id.app_icon);
        appName = (TextView) findViewById(R.id.app_name);
		
		String password = SecurityPrefs.getPatternPassword(this);
		// finish() does not end onCreate, so the setup below still runs, including the receiver
		// registration that onDestroy undoes.
		if (password == null || password.length() == 0)
		{
			startActivity(new Intent(this, SetPasswordActivity.class));
			finish();
		}
		
		pkgName = null;
		Intent i = getIntent();
		if (i != null) {
			// A missing extra counts as a login to the main screen.
			isLoginMain = i.getBooleanExtra("login_main", true);
			pkgName = i.getStringExtra("pkg_name");
		}
		showAppInfo ();
		
		lockReceiver = new AppLockReceiver(this);
		
		IntentFilter filter = new IntentFilter("com.cyvelor.appslocker.lockapp");
		// The receiver registered here must stay paired with the unregisterReceiver call in
		// onDestroy.
		registerReceiver(lockReceiver, filter);
		
		promoteHint = findViewById(R.id.promote_hint);
		promoteHint.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        appIcon = null;
        appName = null;
        stateText = null;
        packageManager = null;
        patternLockView = null;
        pkgName = null;
        promoteHint = null;
        
		unregisterReceiver(lockReceiver);
		lockReceiver = null;

        super.onDestroy();
    }

    @Override
    protected void onResume() {
    	updatePromoAndSkin();
    	
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens the home screen rather than finishing, so it cannot reveal the app behind the
		// lock.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent startMain = new Intent(Intent.ACTION_MAIN);
			startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startMain.addCategory(Intent.CATEGORY_HOME);
			startActivity(startMain);
			return true;
		}
    	
    	return super.onKeyDown(keyCode, event);
    }
}
