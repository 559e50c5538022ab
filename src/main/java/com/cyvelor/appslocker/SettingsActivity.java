/*
 * Hosts the settings list: each row either toggles a stored setting or opens another screen, and
 * refreshState keeps the two checkboxes in line with storage and reapplies the skin. The app-lock
 * switch flips AppLockPrefs, and uninstall protection adds or removes the system package installer
 * in LockedAppsStore; each toggle then sends a command to AppsLockerService and refreshes. The
 * static instance points at the live activity between onCreate and onDestroy. Leaving by the back
 * button or the Back key raises MainActivity.skipLockCheck.
 */
package com.cyvelor.appslocker;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;

import com.cyvelor.common.customdialog.CustomDialogBuilder;
import com.cyvelor.common.helper.CommonHelper;
import com.cyvelor.common.skins.SkinManager;
import com.cyvelor.common.skins.SkinsActivity;

public class SettingsActivity extends Activity implements View.OnClickListener {
	CheckBox uninstallProtCheckBox;
	CheckBox switchCheckBox;

	/**
	 * Set in onCreate and cleared in onDestroy; code reading it elsewhere must expect null.
	 */
	public static SettingsActivity instance;

	/**
	 * Writes the inverse of the stored flag, so each click flips it; command 7 goes out after the
	 * write, so a service reading the flag on receipt sees the new value.
	 */
	private void toggleSwitch() {
		AppLockPrefs.setAppLockEnabled(this, !AppLockPrefs.isAppLockEnabled(this));
		AppsLockerService.sendCommand(this, 7);
		this.refreshState();
	}
	
	private void toggleUninstallProtection() {
		// The explanatory dialog 3 appears only when protection is turned on; turning it off is
		// silent. Command 3 follows either way.
		if (LockedAppsStore.isLocked(this, "com.android.packageinstaller"))
			LockedAppsStore.unlockPackage(this, "com.android.packageinstaller");
		else {
			LockedAppsStore.lockPackage(this, "com.android.packageinstaller");
			showDialog(3);
		}
		AppsLockerService.sendCommand(this, 3);
		this.refreshState();
	}
	
	void refreshState() {
		// Checkbox states are read back from storage rather than toggled in place, so they always
		// show what was saved.
		uninstallProtCheckBox.setChecked(
				LockedAppsStore.isLocked(this, "com.android.packageinstaller"));
		switchCheckBox.setChecked(AppLockPrefs.isAppLockEnabled(this));
		SkinManager.applyTitleBar(this, R.id.title, R.id.parent_layout, 1);
		SkinManager.applyTextColor(this, R.id.settings_title_switch, 1);
		SkinManager.applyTextColor(this, R.id.settings_title_1, 1);
		SkinManager.applyTextColor(this, R.id.settings_title_2, 1);
		SkinManager.applyTextColor(this, R.id.settings_title_3, 1);
		SkinManager.applyTextColor(this, R.id.settings_title_4, 1);
		SkinManager.applyTextColor(this, R.id.settings_title_5, 1);
		SkinManager.applyTextColor(this, R.id.settings_title_8, 1);
		SkinManager.applyTextColor(this, R.id.more_apps_title, 1);

		SkinManager.applySeparator(this, R.id.separator_1, 1);
		SkinManager.applySeparator(this, R.id.separator_more_apps, 1);
		SkinManager.applySeparator(this, R.id.separator_2, 1);
		SkinManager.applySeparator(this, R.id.separator_3, 1);
		SkinManager.applySeparator(this, R.id.separator_4, 1);
		SkinManager.applySeparator(this, R.id.separator_6, 1);

		SkinManager.applySeparator(this, R.id.separator_switch, 1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			// The Back key in onKeyDown raises the same flag, so both ways out of settings set it.
			MainActivity.skipLockCheck = true;
			overridePendingTransition(R.anim.anim_activity_enter_sup, R.anim.anim_activity_exit_sup);
			break;
		case R.id.more_apps_btn:
			CommonHelper.showMoreApps(this);
			break;
		case R.id.switch_btn:
			toggleSwitch();
			break;
		case R.id.uninstall_prot_btn:
			toggleUninstallProtection();
			break;
		case R.id.change_skin_btn:
			Intent intent = new Intent(this, SkinsActivity.class);
			intent.putExtra("ad_id", "ca-app-pub-0000000000000000/0000000000");
			startActivity(intent);
			break;
		case R.id.set_password_btn:
			SecurityPrefs.setNewNumPwdLogin(this, true);
			startActivity(new Intent(this, NumberLoginActivity.class));
			break;
		case R.id.set_pattern_lock_btn:
			// Clearing setup mode makes SetPasswordActivity run on its own: Cancel instead of
			// Skip, Back allowed, no jump to MainActivity, and step 0 when a pattern is already
			// stored.
			SecurityPrefs.setPwdInStep(this, false);
			startActivity(new Intent(this, SetPasswordActivity.class));
			break;
		case R.id.unlock_timeout_btn:
			startActivity(new Intent(this, SetTimeoutActivity.class));
			break;
		case R.id.about_btn:
			this.showDialog(0);
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.settings_activity);
		instance = this;
		findViewById(R.id.back_btn).setOnClickListener(this);
		findViewById(R.id.about_btn).setOnClickListener(this);
		findViewById(R.id.set_password_btn).setOnClickListener(this);
		findViewById(R.id.set_pattern_lock_btn).setOnClickListener(this);
		findViewById(R.id.unlock_timeout_btn).setOnClickListener(this);
		findViewById(R.id.uninstall_prot_btn).setOnClickListener(this);
		findViewById(R.id.change_skin_btn).setOnClickListener(this);
		findViewById(R.id.switch_btn).setOnClickListener(this);
		findViewById(R.id.more_apps_btn).setOnClickListener(this);
		
		uninstallProtCheckBox = (CheckBox) this.findViewById(R.id.uninstall_prot_checkbox);
		switchCheckBox = (CheckBox) this.findViewById(R.id.switch_checkbox);
		refreshState();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		// With showDialog this runs once per id and the dialog is reused afterwards; this class
		// shows only ids 0 and 3, while 1 and 2 are built here but never requested here.
		switch (id) {
			case 0:
				dialog = CommonHelper.createAboutDialog(this, R.string.apps_locker_app_name);
				break;
			case 1:
				dialog = CommonHelper.createNoticeDialog(this);
				break;
			case 2:
				dialog = CommonHelper.createPromptDialog(this);
				break;
			case 3:
				dialog = new CustomDialogBuilder(this)
				.setMessage(R.string.uninstall_lock_hint)
				.setPositiveButton(R.string.common_dialog_ok, null).create();
				break;
			default:
				dialog = super.onCreateDialog(id);
				break;
		}
		return dialog;
	}

	
	@Override
	protected void onDestroy() {
		Logger.log("SettingsActivity on destroy");
		switchCheckBox = null;
		uninstallProtCheckBox = null;
		// Clearing the static field keeps a destroyed activity from staying reachable through it.
		instance = null;
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			MainActivity.skipLockCheck = true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		Logger.log("SettingsActivity on pause");
		super.onPause();
	}

    @Override
    protected void onResume() {
        super.onResume();
        // Rechecks on return, since screens opened from here, such as the skin picker, can change
        // what refreshState shows.
        refreshState();
    }
}
