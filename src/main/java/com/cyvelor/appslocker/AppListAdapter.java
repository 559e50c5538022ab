/*
 * Backs a list of launchable apps other than this one, where each row shows an icon, a label and a
 * lock or unlock checkbox image read from LockedAppsStore. loadApps queries the package manager
 * for launcher activities, sorts them by label and fills items. toggleLock flips the stored lock
 * state of one row and redraws the list. While a native ad is set, a placeholder pair sits at
 * index 0 and getView returns the prebuilt ad view for that row, so the index-based methods treat
 * row 0 specially. detach drops the Activity, PackageManager and inflater and empties the list.
 */
package com.cyvelor.appslocker;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvelor.common.skins.SkinManager;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeAdViewAttributes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppListAdapter extends BaseAdapter {
	Activity activity;
	/**
	 * Each pair holds the display label and the ResolveInfo it came from. While an ad is shown,
	 * index 0 holds a placeholder pair with an empty label and a blank ResolveInfo.
	 */
	List<Pair<String, ResolveInfo>> items = new ArrayList<Pair<String, ResolveInfo>>();
	PackageManager packageManager;
	LayoutInflater inflater;
	NativeAd nativeAd;
	View nativeAdView;

	/**
	 * The list loads at once, so the activity must already be able to reach its package manager.
	 */
	public AppListAdapter(Activity a) {
		activity = a;
		inflater = LayoutInflater.from(activity);
		loadApps();
	}

	public void detach() {
		activity = null;
		packageManager = null;
		inflater = null;
		if(items != null && items.size() > 0)
			items.clear();
	}
	
	public void loadApps() {
		// This app's own package, used below to leave it out of the list.
		String pkgName = activity.getPackageName();
		items.clear();
		
        // Create an intent with the main action that will used to query
        // just those activities that we want.
        final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Kept in the field because getView reuses it to load each row's icon.
        packageManager = activity.getPackageManager();
        // Query all activity that match our filters.
        final List<ResolveInfo> apps = packageManager.queryIntentActivities(mainIntent, 0 /* no flags */);
        final int count = apps.size();
        for (int i = 0; i < count; i++) {
            ResolveInfo info = apps.get(i);
            String label = info.loadLabel(packageManager).toString();
            // Entries whose package name is null are skipped as well.
            if(info.activityInfo.packageName != null && !info.activityInfo.packageName.equals(pkgName)) {
                items.add(new Pair<String, ResolveInfo>(label, info));
            }
        }
        // Sorting happens before the ad placeholder goes in, so the placeholder stays at index 0
        // and is not sorted by its empty label.
        Collections.sort(items, new AppLabelComparator(this));
        // the first row is reserved for the native ad
        if(nativeAd != null && nativeAdView != null)
			items.add(0, new Pair<String, ResolveInfo>("", new ResolveInfo()));
        notifyDataSetChanged();
	}
	
	public void toggleLock(int i) {
		// Row 0 is ignored while an ad is present, because its blank ResolveInfo has no
		// activityInfo to read.
		if(i == 0 && (nativeAd != null || nativeAdView != null)) {
			return;
		}
		// Locking is stored per package, so all launcher entries of one package share a single
		// lock state.
		ResolveInfo info = items.get(i).second;
		String app = info.activityInfo.applicationInfo.packageName;
		if(LockedAppsStore.isLocked(activity, app)) {
			LockedAppsStore.unlockPackage(activity, app);
		} else {
			LockedAppsStore.lockPackage(activity, app);
		}
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return items.size();
	}
	
	@Override
	public Object getItem(int i) {
		if(i >= 0 && i < items.size()) {
			return items.get(i);
		}
		return null;
	}
	
	@Override
	public long getItemId(int i) {
		return i;
	}
	
	@Override
	public View getView(int i, View convertView, ViewGroup parent) {
		// A position outside the list returns null instead of throwing.
		if (i < 0 || i >= items.size()) {
			return null;
		}

		if(i == 0 && nativeAd != null && nativeAdView != null) {
			return nativeAdView;
		}
		
		Pair<String, ResolveInfo> pair = items.get(i);
		ListItemHolder holder = null;
		
		// A recycled view without a tag, such as the ad view, is never reused for an app row; a
		// fresh row is inflated instead.
		if(convertView == null || convertView.getTag() == null) {
			holder = new ListItemHolder(this);
			convertView = inflater.inflate(R.layout.apps_locker_list_item, parent, false);
			holder.icon = (ImageView)convertView.findViewById(R.id.app_icon);
			holder.name = (TextView)convertView.findViewById(R.id.app_name);
			holder.lockCheck = (ImageView)convertView.findViewById(R.id.lock_check_box);
			convertView.setTag(holder);
		} else {
			holder = (ListItemHolder)convertView.getTag();
		}
		String label = pair.first;
		// The icon is loaded from the package manager each time a row is bound.
		Drawable icon = pair.second.loadIcon(packageManager);
		String pkgName = pair.second.activityInfo.applicationInfo.packageName;
		
		holder.name.setText(label);
		holder.name.setTextColor(SkinManager.getTextColor(activity, 1));
		holder.icon.setImageDrawable(icon);
		if(LockedAppsStore.isLocked(activity, pkgName)) {
			holder.lockCheck.setImageResource(R.drawable.check_box_lock);
		} else {
			holder.lockCheck.setImageResource(R.drawable.check_box_unlock);
		}
		return convertView;
	}

	/**
	 * Replaces any earlier ad: the old ad is unregistered and its placeholder at index 0 removed
	 * before the new placeholder goes in, so only one placeholder row exists. A null ad changes
	 * nothing.
	 */
	synchronized public void setNativeAd(NativeAd ad) {
		if(ad != null) {
			if(nativeAd != null) {
				nativeAd.unregisterView();
				if(items.size() > 0) items.remove(0);
				nativeAd = null;
				nativeAdView = null;
				notifyDataSetChanged();
			}
			nativeAd = ad;
			nativeAdView = buildAdView();
			items.add(0, new Pair<String, ResolveInfo>("", new ResolveInfo()));
			notifyDataSetChanged();
		}
	}

	/**
	 * Renders the ad into the SDK's height-100 template, coloured with the theme colour. It then
	 * places the ad inside an inflated list-item RelativeLayout whose own children are cleared, so
	 * the ad row uses the same root layout type as app rows.
	 */
	private View buildAdView() {
		NativeAdViewAttributes attr = new NativeAdViewAttributes().setBackgroundColor(0xffffff);
		int color = SkinManager.getThemeColor(activity, 0);
		attr.setTitleTextColor(color);
		attr.setDescriptionTextColor(color);
		attr.setButtonBorderColor(color);
		attr.setButtonTextColor(color);
		View adv = NativeAdView.render(activity,
		nativeAd, NativeAdView.Type.HEIGHT_100, attr);
		RelativeLayout parent = (RelativeLayout)inflater.inflate(R.layout.apps_locker_list_item, null, false);
		parent.removeAllViews();
		parent.addView(adv);
		return parent;
	}
}
