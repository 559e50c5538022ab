/*
 * Holds the three views of one app-list row so getView can rebind a recycled row without looking
 * them up again.
 */
package com.cyvelor.appslocker;

import android.widget.ImageView;
import android.widget.TextView;

class ListItemHolder {
	public TextView name;
	public ImageView lockCheck;
	public ImageView icon;
	final AppListAdapter adapter;

	ListItemHolder(AppListAdapter a) {
		adapter = a;
	}
}
