// Plain stand-in for the Facebook Audience Network SDK class of this name; not that SDK.
package com.facebook.ads;

/**
 * Colours for a rendered native ad; the stand-in draws only the background and title colours.
 * Each setter returns this so calls can be chained.
 */
public class NativeAdViewAttributes {
	int backgroundColor;
	int titleTextColor = 0xff000000;

	public NativeAdViewAttributes setBackgroundColor(int color) {
		backgroundColor = color;
		return this;
	}

	public NativeAdViewAttributes setTitleTextColor(int color) {
		titleTextColor = color;
		return this;
	}

	public NativeAdViewAttributes setDescriptionTextColor(int color) {
		return this;
	}

	public NativeAdViewAttributes setButtonBorderColor(int color) {
		return this;
	}

	public NativeAdViewAttributes setButtonTextColor(int color) {
		return this;
	}
}
