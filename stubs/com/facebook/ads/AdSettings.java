// Plain stand-in for the Facebook Audience Network SDK class of this name; not that SDK.
package com.facebook.ads;

/**
 * Global ad settings. Nothing is stored.
 */
public class AdSettings {
	private AdSettings() {
	}

	/** Does nothing. */
	public static void addTestDevice(String deviceHash) {
	}
}
