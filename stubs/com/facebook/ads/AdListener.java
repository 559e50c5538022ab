// Plain stand-in for the Facebook Audience Network SDK class of this name; not that SDK.
package com.facebook.ads;

/**
 * Callbacks for a single ad.
 */
public interface AdListener {
	void onError(Ad ad, AdError error);

	void onAdLoaded(Ad ad);

	void onAdClicked(Ad ad);
}
