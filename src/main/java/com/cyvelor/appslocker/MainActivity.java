/*
 * Lists apps. Tapping a row toggles its lock and sends command 3 so the service reloads its locked
 * list from LockedAppsStore. onResume asks for a login whenever more than the lock timeout has
 * passed since the last pause, unless skipLockCheck is set. A missing number password or security
 * question routes to setup first. The public static fields instance, lastPauseTime and
 * skipLockCheck are reachable from other classes. A native ad is requested only when skipLockCheck
 * is set at creation, and a banner AdView is loaded if that request fails.
 */
package com.cyvelor.appslocker;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cyvelor.common.appwall.AppWallPrefs;
import com.cyvelor.common.promote.PromoteHelper;
import com.cyvelor.common.skins.SkinManager;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import startup.hook.core.StartupHook;

public class MainActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, AdListener {
	public static MainActivity instance;
	
	private NativeAd nativeAd;	
	/**
	 * Zero means no pause yet, so the first resume always exceeds the timeout and asks for login.
	 */
	public static long lastPauseTime = 0;
	/**
	 * A one-shot flag: onResume clears it after honouring it, and onDestroy clears it too.
	 */
	public static boolean skipLockCheck = false;
	ListView appList;
	AppListAdapter adapter;
	View 	promoteHint;
	AdView adView;
	
	private void updateLayout() {
		long lastVisitTime = AppWallPrefs.getLastVisitTime(this);
		long now = System.currentTimeMillis();
		
		if ((lastVisitTime == 0 || now - lastVisitTime > 48 * 60 * 60 * 1000) || now < lastVisitTime) {
			promoteHint.setVisibility(View.VISIBLE);
		}
		else {
			promoteHint.setVisibility(View.INVISIBLE);
		}
		
		SkinManager.applyTitleBar(this, R.id.title, R.id.parent_layout, 1);
		SkinManager.applyTitleText(this, R.id.title_text, 1);
		
		Drawable d = getResources().getDrawable(SkinManager.getDividerResId(this, 1)); 
		appList.setDivider(d);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StartupHook.initStopWaitExit(this);
		instance = this;
		
		// The same conversion runs in the service's onCreate, and whichever runs first clears the
		// flag.
		if (AppLockPrefs.checkAndClearNeedUpdate(this)) {
			LockedAppsStore.migrateToPackageNames(this);
		}
		
		setContentView(R.layout.activity_main);
		
		appList = (ListView)findViewById(R.id.apps_locker_list);
		
		findViewById(R.id.settings_btn).setOnClickListener(this);
		
		adapter = new AppListAdapter(this);
		appList.setAdapter(adapter);
		
		appList.setOnItemClickListener(this);
		
		// Command 6 starts the service if needed and refreshes its launcher package list.
		AppsLockerService.sendCommand(this, 6);

		promoteHint = findViewById(R.id.promote_hint);
		promoteHint.setOnClickListener(this);
		
		adView = (AdView)this.findViewById(R.id.adView);
		
    	if (MainActivity.skipLockCheck)
    		loadNativeAd();
	}
	
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch(id) {
        case 0:
        	dialog = PromoteHelper.createExitDialog(this);
            break;
        default:
        	dialog = super.onCreateDialog(id);
            break;
        }
        return dialog;
    }
    
	@Override
	protected void onDestroy() {
		instance = null;
    	skipLockCheck = false;
		// The adapter is released before the reference is dropped. onAdLoaded checks adapter for
		// null because a load can finish after this point.
		adapter.detach();
		adapter = null;
		appList = null;
		promoteHint = null;
		// Resetting lastPauseTime makes the next creation ask for login.
		lastPauseTime = 0;
		if (adView != null) {
			adView.destroy();
			adView = null;
		}
		super.onDestroy();
	}
	
    protected void loadNativeAd()
    {
    	AdSettings.addTestDevice("d8d4c175ccd1dcbaacfa66c44967363a");
        nativeAd = new NativeAd(this, "YOUR_PLACEMENT_ID");
        nativeAd.setAdListener(this);
        nativeAd.loadAd();
    }
	
    @Override
    public void onAdLoaded(Ad ad) {
    	// Reacts only to the ad this activity requested, and only while the adapter still exists.
    	if (nativeAd != null && nativeAd == ad) {
    		if (adapter != null)
    			adapter.setNativeAd(nativeAd);
    	}
    }

    @Override
    public void onError(Ad ad, AdError error) {
    	// When the native ad fails, a banner request is loaded into the AdView and shown.
    	if (adView != null) {
	    	AdRequest adRequest = new AdRequest.Builder()
	        .addTestDevice("D31793CA725ABB569C0B90BE16AE7F29")
	        .addTestDevice("E4A5FD7592FB5B6E3847816FC1C47370")
	        .addTestDevice("A34C29DBCB0B219326F0F2784844F8F1")
	        .addTestDevice("D7C2718909A6FA533FD7E7B9097BFAA6")
	        .addTestDevice("F1B4D60C6DF7C44C697096BD5988D82E")
	        .addTestDevice("ECE30B4BF5876C1503470A9A2ECC8849")
	        .addTestDevice("86DA8365F7CE7E9976420CB99ACCC18F")
	        .addTestDevice("98AA9C7EDD1AF162426ED3354068EB95")
	        .addTestDevice("75E07788240E370E55A021914D90A150")
	        .addTestDevice("8854F0E1D5804E034476FC4280E29C54")
	        .addTestDevice("1FC5F750C32D8386651D4A8FD91537B9")
	        .addTestDevice("786BA2C87C0D9754D5B46EA9CB99600F")
	        .addTestDevice("591647001C4E4CBFEBC7D0D5EA0B1007")
	        .addTestDevice("191A74FBD0171E0A323A1033F7632AFC")
	        .addTestDevice("9D7488A17BBFC49E8BF95AE41C3AE346")
	        .build();
    	
	    	adView.loadAd(adRequest);
	    	adView.setVisibility(View.VISIBLE);
    	}
    }

    @Override
    public void onAdClicked(Ad ad) {
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
		adapter.toggleLock(position);
		// Command 3 makes the running service reload the locked list so the toggle takes effect.
		AppsLockerService.sendCommand(this, 3);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.promote_hint:
        	PromoteHelper.showPromotion(this);
            break;
        case R.id.settings_btn:
            startActivity(new Intent(this, OptionsActivity.class));
            break;
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens the exit dialog instead of closing. Other keys return false without reaching
		// the default handling.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			showDialog(0);
			return true;
		}
		return false;
    }
    
    @Override
    protected void onPause() {
    	// The pause time is the reference for the timeout check in onResume.
    	lastPauseTime = System.currentTimeMillis();
    	if (adView != null) adView.pause();
    	super.onPause();
    }

    @Override
    protected void onResume() {
    	if (adView != null) adView.resume();
    	updateLayout();
        super.onResume();
        
        long now = System.currentTimeMillis();
        int timeoutSeconds = AppLockPrefs.getLockTimeout(this);
        // With a 30 s timeout, a 20 s pause skips the login and a 40 s pause requires it.
        boolean needCheck = now - lastPauseTime > timeoutSeconds * 1000;
        
		if (!skipLockCheck && needCheck) {	
			String password = SecurityPrefs.getNumberPassword(this);
			if (password == null || password.length() == 0) {
				SecurityPrefs.setPwdInStep(this, true);
				startActivity(new Intent(this, SetNumberPasswordActivity.class));
				finish();
			}
			else {
				String question = SecurityPrefs.getSecurityQuestion(this);
				if (question == null || question.length() == 0) {
					SecurityPrefs.setPwdInStep(this, true);
					// Without a security question the number password is wiped, so setup starts
					// from the beginning.
					SecurityPrefs.setNumberPassword(this, "");
					startActivity(new Intent(this, SetNumberPasswordActivity.class));
					finish();
				}
				else {
					// The stored preference picks pattern or number login. The pattern screen can
					// switch it off.
					if (SecurityPrefs.isDefaultPatternLogin(this)) {
						startActivity(new Intent(this, LoginActivity.class));
					}
					else {
						SecurityPrefs.setNewNumPwdLogin(this, false);
						startActivity(new Intent(this, NumberLoginActivity.class));
					}
					// Finishing means backing out of the login screen cannot return to the
					// unlocked list.
					finish();
				}
			}
		}
		else {
			// The skip applies to one resume only and is cleared here.
			skipLockCheck = false;
		}
    }
}
