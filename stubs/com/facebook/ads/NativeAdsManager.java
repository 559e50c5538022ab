// Plain stand-in for the Facebook Audience Network SDK class of this name; not that SDK.
package com.facebook.ads;

import android.content.Context;

/**
 * Loads a batch of placeholder native ads and hands them out one by one.
 */
public class NativeAdsManager {
	/** Callbacks for the whole batch. */
	public interface Listener {
		void onAdsLoaded();

		void onAdError(AdError error);
	}

	private final Context context;
	private final String placementId;
	private final int count;
	private NativeAd[] ads = new NativeAd[0];
	private int next = 0;
	private Listener listener;

	public NativeAdsManager(Context context, String placementId, int count) {
		this.context = context;
		this.placementId = placementId;
		this.count = count;
	}

	public void setListener(Listener l) {
		listener = l;
	}

	/** Makes count placeholder ads and reports onAdsLoaded at once, if a listener is set. */
	public void loadAds() {
		ads = new NativeAd[Math.max(count, 0)];
		for (int i = 0; i < ads.length; i++)
			ads[i] = new NativeAd(context, placementId);
		next = 0;
		if (listener != null)
			listener.onAdsLoaded();
	}

	/** Returns the next loaded ad, or null when all have been given out. */
	public NativeAd nextNativeAd() {
		if (next >= ads.length)
			return null;
		return ads[next++];
	}
}
