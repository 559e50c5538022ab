// Plain stand-in for the Facebook Audience Network SDK class of this name; not that SDK.
package com.facebook.ads;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Renders a native ad as a plain text view reading "Ad".
 */
public class NativeAdView {
	/** Fixed ad heights in dp. */
	public enum Type {
		HEIGHT_100(100), HEIGHT_300(300);

		final int heightDp;

		Type(int h) {
			heightDp = h;
		}
	}

	private NativeAdView() {
	}

	/**
	 * Builds a full-width view of the type's height, using the attributes' background and title
	 * colours. The ad itself is not read.
	 */
	public static View render(Context context, NativeAd ad, Type type, NativeAdViewAttributes attrs) {
		TextView view = new TextView(context);
		view.setText("Ad");
		view.setGravity(Gravity.CENTER);
		if (attrs != null) {
			view.setBackgroundColor(attrs.backgroundColor);
			view.setTextColor(attrs.titleTextColor);
		}
		int height = (int) (type.heightDp * context.getResources().getDisplayMetrics().density + 0.5f);
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
		return view;
	}
}
