// Plain stand-in for the Google Mobile Ads SDK class of this name; not that SDK.
package com.google.android.gms.ads;

/**
 * An ad request. The stand-in keeps no settings.
 */
public class AdRequest {
	private AdRequest() {
	}

	/** Builds an AdRequest; test devices are ignored. */
	public static class Builder {
		public Builder addTestDevice(String deviceId) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
