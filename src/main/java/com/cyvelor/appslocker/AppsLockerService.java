/*
 * Runs as a sticky background service that holds the locking state: the locked package list, the
 * launcher packages, the lock timeout, and a static map of when each package was last accessed,
 * which is persisted through UsageTimeStore. Other components drive it by starting it through
 * sendCommand with an integer "start_command_id" extra, which handleCommand maps to a reload, an
 * access record or an enable/disable switch. loadState restores the saved timestamps and the last
 * package, and starts a ForegroundWatcherThread stamped with checkStartTime only while that value
 * is zero. resetCheckTime zeroes it again. onDestroy releases its listeners and restarts the
 * service while locking is still enabled.
 */
package com.cyvelor.appslocker;

import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Pair;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class AppsLockerService extends Service {
	private TelephonyManager telephonyManager = null;
	private CallStateListener phoneListener = null;

	public static Object syncLock = new Object();

	boolean inCall = false;
	boolean lockEnabled;
	List<String> lockedApps = new ArrayList<String>();
	List<String> launcherPackages = new ArrayList<String>();
	String      ownPackage;
	long        checkStartTime = 0;
	long        lastSaveTime = 0;
	/**
	 * Static, so it outlives a single service instance. Keys are package names and values are
	 * System.currentTimeMillis() stamps.
	 */
	static HashMap<String, Long> lastAccessTimes = new HashMap<String, Long>();
	String      currentPkg = null;
	/**
	 * Stays 30 until loadTimeout replaces it with the stored preference.
	 */
	int         timeoutSeconds = 30;

	/**
	 * Rebuilds the list from every launcher activity except those of this app. A package with
	 * several launcher activities is added once per activity, so the list can hold duplicates.
	 * ownPackage must be set first, as onCreate does.
	 */
	private void loadLauncherPackages() {
		launcherPackages.clear();
		Intent intent = new Intent(Intent.ACTION_MAIN, null);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		PackageManager pm = getPackageManager();
		List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);
		for (ResolveInfo res : list) {
			if (res.activityInfo.packageName != null && !res.activityInfo.packageName.equals(ownPackage)) {
				ComponentName com = new ComponentName(res.activityInfo.applicationInfo.packageName, res.activityInfo.name);
				launcherPackages.add(com.getPackageName());
			}
		}
	}

	/**
	 * Command 0 matches no case in handleCommand, so sending it only makes sure the service is
	 * running. If the service was not running, onCreate loads everything.
	 */
	public static void sendCommand(Context context, int command) {
		Intent intent = new Intent(context, AppsLockerService.class);
		intent.putExtra("start_command_id", command);
		context.startService(intent);
	}
	
	/**
	 * Stamps pkgName with the current time, then writes every entry in the map to UsageTimeStore,
	 * not just the new one.
	 */
	private synchronized void recordAppAccess(String pkgName) {
		lastAccessTimes.remove(pkgName);
		lastAccessTimes.put(pkgName, System.currentTimeMillis());
		Iterator<String> it = lastAccessTimes.keySet().iterator();
		long currentTime = System.currentTimeMillis();
		while (it.hasNext()) {
			String key = it.next();
			Long value = lastAccessTimes.get(key);
			if (value != null)
				UsageTimeStore.putTimestamp(this, key, value);
		}
		lastSaveTime = currentTime;
	}
	
	private void loadTimeout() {
		timeoutSeconds = AppLockPrefs.getLockTimeout(this);
	}

	private void loadLockedApps() {
		lockedApps.clear();
		List<String> list = LockedAppsStore.getLockedPackages(this);

		for (String pkg : list) {
			lockedApps.add(pkg);
		}
	}

	/**
	 * Returns the first package of the first foreground process whose hidden processState field
	 * reads 2. It returns null when no process matches or that process lists no packages.
	 */
	final String getForegroundPackage() {
		Field processStateField = null;
		
		try {  
			processStateField = ActivityManager.RunningAppProcessInfo.class.getDeclaredField("processState");
		} catch (Exception e) {
		}

		ActivityManager am = (ActivityManager) getSystemService(Service.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();

		for (ActivityManager.RunningAppProcessInfo p : processes) {
			if (p.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				Integer state = null; 
				try {  
					// If the reflective lookup failed, processStateField is null and this throws.
					// The catch leaves state null, so no process matches and the method returns
					// null.
					state = processStateField.getInt(p);
				} catch (Exception e) {}
				
				if (state != null && state == 2) { // PROCESS_STATE_TOP
					return p.pkgList == null || p.pkgList.length <= 0 ? null : p.pkgList[0];
				}	
			}
		}
		
		return null;
	}
	
	/**
	 * Replaces the in-memory map with the persisted timestamps and skips entries whose package
	 * name is null. It restores currentPkg, treating an empty string as null.
	 */
	private synchronized void loadState() {
		lastAccessTimes.clear(); // remove old data

		List<Pair<String, Long>> saved = UsageTimeStore.getAllTimestamps(this);
		for (int i = 0; i < saved.size(); i++) {
			Pair<String, Long> p = saved.get(i);
			String pkg = p.first;
			if (pkg != null) {
				long ts = p.second;
				Logger.log("Server created, time out list:" + p.first);
				lastAccessTimes.put(p.first, ts);
			}
		}
		
		currentPkg = AppLockPrefs.getLastPkgName(this);
		if (currentPkg != null && currentPkg.length() == 0)
			currentPkg = null;
		Logger.log("Server created, get pkgName:" + currentPkg);

		// Only a zero checkStartTime starts a watcher, so repeated loadState calls don't start a
		// second thread until resetCheckTime has run.
		if (checkStartTime == 0) {
			checkStartTime = System.currentTimeMillis();
			ForegroundWatcherThread th = new ForegroundWatcherThread(this, checkStartTime);
			th.start();
		}
	}
	
	private synchronized void resetCheckTime() {
		checkStartTime = 0;
	}

	/**
	 * Rewrites the persisted store from scratch: it clears it, re-saves only entries younger than
	 * the timeout, and drops the rest from the map. With a 30 s timeout, an entry 10 s old is kept
	 * and one 45 s old is removed.
	 */
	final synchronized void expireOldEntries() {
		UsageTimeStore.clearAll(this);
		
		Iterator<String> it = lastAccessTimes.keySet().iterator();
		long currentTime = System.currentTimeMillis();
		List<String> deleted = new ArrayList<String>();
		
		while (it.hasNext()) {
			String key = it.next();
			Long value = lastAccessTimes.get(key);
			if (value != null) {
				long ts = value.longValue();
				long timeoutDur = timeoutSeconds * 1000;
				// The timeout is floored at half a second, so a timeout of 0 keeps a just-recorded
				// entry for 500 ms.
				if (timeoutDur < 500L)
					timeoutDur = 500L;
				long dur = currentTime - ts;
				// A negative age, meaning a stamp later than now (for example after a clock
				// change), also counts as expired.
				if (dur < 0 || dur >= timeoutDur) {
					deleted.add(key);
				}
				else {
					Logger.log("save time out list for:" + key);
					UsageTimeStore.putTimestamp(this, key, ts);
				}
			}
		}
		
		for (String obj : deleted) {
			lastAccessTimes.remove(obj);
		}
		
		// The last package is stored only when one is known, so a null never overwrites the saved
		// name.
		if (currentPkg != null)
			AppLockPrefs.setLastPkgName(this, currentPkg);
		
		lastSaveTime = currentTime;
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	ScreenOffReceiver screenOffReceiver = new ScreenOffReceiver(this);
	
	@Override
	public void onCreate() {
		Logger.log("Server created");
		
		// Converting the stored lock list runs before loadLockedApps reads it.
		if (AppLockPrefs.checkAndClearNeedUpdate(this)) {
			LockedAppsStore.migrateToPackageNames(this);
		}
		
		lockEnabled = AppLockPrefs.isAppLockEnabled(this);
		ownPackage = getPackageName();
		loadLauncherPackages();
		loadLockedApps(); // load before load state
		loadTimeout(); // load before load state
		
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		registerReceiver(screenOffReceiver, filter);

		loadState();
		phoneListener = new CallStateListener(this);
		telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		telephonyManager.listen(phoneListener,
				PhoneStateListener.LISTEN_CALL_STATE);
	}

	@Override
	public void onDestroy() {
		Logger.log("Server destroyed");

		// Zeroing checkStartTime lets a later loadState start a fresh watcher.
		resetCheckTime();
		
		lockedApps.clear();
		
		unregisterReceiver(screenOffReceiver);
		
		if (telephonyManager != null) {
			telephonyManager.listen(phoneListener,
					PhoneStateListener.LISTEN_NONE);
			telephonyManager = null;
			phoneListener = null;
		}
		
		// restart itself
		if (AppLockPrefs.isAppLockEnabled(this))
			sendCommand(this, 0);
	}
	
	/**
	 * Command 1 reloads state and starts a watcher if none is running. Command 2 zeroes
	 * checkStartTime. Command 3 reloads locked apps, 4 reloads the timeout, 5 records access for
	 * "pkg_name", and 6 reloads launcher packages. Command 7 re-reads the enabled flag and then
	 * starts or stops checking. Any other value, including the default 0, does nothing. The whole
	 * switch holds the service monitor, the same lock as the synchronized helpers.
	 */
	void handleCommand(Intent intent) {
		synchronized (this) {
			if (intent != null) {
				int command = intent.getIntExtra("start_command_id", 0);
				String pkgName;

				switch (command) {
				case 1:
					loadState();
					break;
				case 2:
					resetCheckTime();
					break;
				case 3:
					loadLockedApps();
					break;
				case 4:
					loadTimeout();
					break;
				case 5:
					pkgName = intent.getStringExtra("pkg_name");
					if (pkgName != null && pkgName.length() > 0) {
						recordAppAccess(pkgName);
					}
					break;
				case 6:
					loadLauncherPackages();
					break;
				case 7:
					// Java monitors are reentrant, so entering the same monitor again here does
					// not block.
					synchronized(this) {
						lockEnabled = AppLockPrefs.isAppLockEnabled(this);
					}
					if (lockEnabled)
						loadState();
					else
						resetCheckTime();
					break;
				}
			}
		}
	}
	
	@Override
	public void onStart(Intent intent, int startid) {
		handleCommand (intent);
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		//We want this service to continue running until it is explicitly
		//stopped, so return sticky.
		handleCommand(intent);
		// After being killed, a sticky service can be recreated with a null intent, which
		// handleCommand ignores.
		return START_STICKY;
	}
}
