/*
 * Polls the foreground app every 500 ms and starts a lock screen when a locked app comes to the
 * front. Each pass reads the top package, from running tasks up to API 20 and otherwise from the
 * service's helper, and compares it with service.currentPkg. The shared lastAccessTimes map lets a
 * recently left locked app be reopened within the timeout without a new login. All service state
 * is read and written under the service's monitor. The loop ends once service.checkStartTime
 * differs from the id given to this thread, so starting a watcher with a new id retires the old
 * one.
 */
package com.cyvelor.appslocker;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.List;

class ForegroundWatcherThread extends Thread {
	final AppsLockerService service;
	/**
	 * This watcher's identity, compared with service.checkStartTime on every pass of the loop.
	 */
	long watchId = 0;

	public ForegroundWatcherThread(AppsLockerService s, long id) {
		service = s;
		watchId = id;
	}

	@Override
	public void run() {
		while(service.checkStartTime == watchId) {
			synchronized (service) {
				ActivityManager activityManager = null;
				String pkgName = null;
				
				if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH) {
					activityManager = (ActivityManager)service.getSystemService(Context.ACTIVITY_SERVICE);
					List<ActivityManager.RunningTaskInfo> runningTaskInfo = activityManager.getRunningTasks(1);
					if(runningTaskInfo != null && runningTaskInfo.size() > 0) {
						ComponentName componentName = runningTaskInfo.get(0).topActivity;
						pkgName = componentName.getPackageName();
					}
				} else {
					pkgName = service.getForegroundPackage();
				}
				long currentTime = System.currentTimeMillis();
				// This app's own screens, including the lock screen, are skipped, so showing the
				// lock leaves currentPkg unchanged.
				if (pkgName != null && !pkgName.equals(service.ownPackage)) {
					boolean needToLockNow = false;
					if (service.currentPkg == null || service.currentPkg.equals(pkgName) == false) {
						Logger.log("forground changed from " + service.currentPkg + " to " + pkgName);
						boolean needToRemove = false;
						// When the user switches away, the previous package gets a fresh timestamp
						// only if it already had an entry; that timestamp starts its grace period.
						if (service.currentPkg != null && service.currentPkg.length() > 0) {
							if (AppsLockerService.lastAccessTimes.containsKey(service.currentPkg)) {
								needToRemove = true;
							}
						}
						if(needToRemove) {
							AppsLockerService.lastAccessTimes.remove(service.currentPkg);
							AppsLockerService.lastAccessTimes.put(service.currentPkg, currentTime);
						}

						if (service.lockedApps.contains(pkgName)) {
							if (AppsLockerService.lastAccessTimes.containsKey(pkgName)) {
								// The timeout is stored in seconds. For example, timeoutSeconds =
								// 30 gives 30000 ms, so coming back after 20 s skips the lock and
								// coming back after 40 s locks.
								long interval = 1000 * service.timeoutSeconds;
								long lastAccess = AppsLockerService.lastAccessTimes.get(pkgName);
								long delta = currentTime - lastAccess;
								// A timeout of 0 is raised to 500 ms, one poll interval.
								if(interval < 500) {
									interval = 500;
								}
								// the package installer is always locked again
								if ("com.android.packageinstaller".equals(pkgName) || delta <= 0 || delta >= interval) {
									// A delta of zero or less, as after the clock is set back,
									// also locks.
									needToLockNow = true;
								} else {
									Logger.log("no need to lock");
									// Within the grace period the entry is reset to now, so the
									// window starts over from this switch.
									AppsLockerService.lastAccessTimes.remove(pkgName);
									AppsLockerService.lastAccessTimes.put(pkgName, currentTime);
								}
							} else {
								// A locked app with no access entry locks at once.
								needToLockNow = true;
							}
						}
						// no locking while the app lock switch is off
						if (!AppLockPrefs.isAppLockEnabled(service)) {
							// currentPkg is still updated below even when the switch is off.
							needToLockNow = false;
						}

						service.currentPkg = pkgName;
						if(service.currentPkg != null) {
							// Saved through AppLockPrefs so it can be read back with
							// getLastPkgName.
							AppLockPrefs.setLastPkgName(service, service.currentPkg);
						}
					} else {
						// same app still in front: refresh its access time, or lock it if it has none
						if (AppsLockerService.lastAccessTimes.containsKey(service.currentPkg)) {
							// While the same app stays in front, its timestamp keeps moving to
							// now, so the grace period counts from when the app was left.
							AppsLockerService.lastAccessTimes.put(service.currentPkg, currentTime);
						} else if (service.lockedApps.contains(service.currentPkg)) {
							// A locked app in front with no entry asks for the lock again on this
							// pass.
							needToLockNow = true;
						}
					}
					// lockEnabled on the service is separate from the preference switch checked
					// above, and both must allow the lock.
					if (needToLockNow && service.lockEnabled) {
						Intent intent = null;
						// Uses the pattern login screen when pattern is the default, otherwise the
						// number login screen.
						if(SecurityPrefs.isDefaultPatternLogin(service))
							intent = new Intent(service, LoginActivity.class);
						else intent = new Intent(service, NumberLoginActivity.class);
						// Starting an activity from a service needs NEW_TASK; the other two flags
						// keep the lock screen out of recents and off the back stack.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
						intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
						intent.putExtra("login_main", false);
						intent.putExtra("pkg_name", pkgName);
						service.startActivity(intent);
						Intent skipIntent = new Intent("com.cyvelor.appslocker.lockapp");
						skipIntent.putExtra("pkg_name", pkgName);
						service.sendBroadcast(skipIntent);

						// Removing the entry means the grace period no longer applies to this
						// package.
						if (AppsLockerService.lastAccessTimes.containsKey(pkgName)) {
							AppsLockerService.lastAccessTimes.remove(pkgName);
						}

						// Old entries are cleared at most about once per 4/5 of the timeout: 30 s
						// gives 24000 ms, with a floor of 500 ms. A negative delta also triggers
						// the cleanup.
						long delOffset = 1000 * service.timeoutSeconds * 4 / 5;
						if(delOffset < 500)
							delOffset = 500;
						long delta = currentTime - service.lastSaveTime;
						if (delta < 0 || delta > delOffset) {
							service.expireOldEntries();
						}
					}
				}
			}
			try {
				// Poll interval. An interrupt is swallowed and the loop simply checks its watch id
				// again.
				sleep(500);
			} catch (Exception e) {}
		}
	}
}
