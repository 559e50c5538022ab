package com.cyvelor.common.skins;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.view.View;
import android.widget.TextView;

import com.cyvelor.appslocker.R;

/**
 * Applies the chosen skin, read from the skin table in res/values/common.xml. The chosen skin is an
 * index saved in SharedPreferences. The last int argument of the apply and get methods has no
 * effect; it is accepted for the callers.
 */
public class SkinManager {
	static final String PREFS_NAME = "common_skin_prefs";
	static final String KEY_SKIN_INDEX = "skin_index";

	/** Index of the chosen skin, 0 when none was chosen or the saved one no longer exists. */
	public static int getSkinIndex(Context c) {
		int index = c.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getInt(KEY_SKIN_INDEX, 0);
		int count = c.getResources().getStringArray(R.array.common_skin_names).length;
		return (index >= 0 && index < count) ? index : 0;
	}

	/** Saves the chosen skin index. */
	public static void setSkinIndex(Context c, int index) {
		c.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putInt(KEY_SKIN_INDEX, index).apply();
	}

	/** Title bar gets the theme colour, its parent the page colour; a missing view is skipped. */
	public static void applyTitleBar(Activity a, int titleBarId, int parentId, int n) {
		View bar = a.findViewById(titleBarId);
		if (bar != null)
			bar.setBackgroundColor(getThemeColor(a, n));
		View parent = a.findViewById(parentId);
		if (parent != null)
			parent.setBackgroundColor(skinColor(a, R.array.common_skin_page_colors));
	}

	/** Sets the title text colour. */
	public static void applyTitleText(Activity a, int textViewId, int n) {
		setTextColor(a, textViewId, skinColor(a, R.array.common_skin_title_colors));
	}

	/** Sets the body text colour. */
	public static void applyTextColor(Activity a, int textViewId, int n) {
		setTextColor(a, textViewId, getTextColor(a, n));
	}

	/** Sets the separator background colour. */
	public static void applySeparator(Activity a, int viewId, int n) {
		View v = a.findViewById(viewId);
		if (v != null)
			v.setBackgroundColor(skinColor(a, R.array.common_skin_separator_colors));
	}

	/** Body text colour of the chosen skin. */
	public static int getTextColor(Context c, int n) {
		return skinColor(c, R.array.common_skin_text_colors);
	}

	/** Theme (title bar) colour of the chosen skin. */
	public static int getThemeColor(Context c, int n) {
		return skinColor(c, R.array.common_skin_theme_colors);
	}

	/** Drawable resource id of the chosen skin's list divider. */
	public static int getDividerResId(Context c, int n) {
		TypedArray arr = c.getResources().obtainTypedArray(R.array.common_skin_dividers);
		int id = arr.getResourceId(getSkinIndex(c), 0);
		arr.recycle();
		return id;
	}

	private static int skinColor(Context c, int arrayId) {
		TypedArray arr = c.getResources().obtainTypedArray(arrayId);
		int color = arr.getColor(getSkinIndex(c), 0xFF000000);
		arr.recycle();
		return color;
	}

	private static void setTextColor(Activity a, int textViewId, int color) {
		View v = a.findViewById(textViewId);
		if (v instanceof TextView)
			((TextView) v).setTextColor(color);
	}
}
