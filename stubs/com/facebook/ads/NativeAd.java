// Plain stand-in for the Facebook Audience Network SDK class of this name; not that SDK.
package com.facebook.ads;

import android.content.Context;

/**
 * Placeholder native ad. loadAd answers the listener with onAdLoaded at once.
 */
public class NativeAd implements Ad {
	private AdListener listener;

	public NativeAd(Context context, String placementId) {
	}

	public void setAdListener(AdListener l) {
		listener = l;
	}

	/** Reports this ad as loaded straight away, if a listener is set. */
	public void loadAd() {
		if (listener != null)
			listener.onAdLoaded(this);
	}

	/** Does nothing; no view is ever registered. */
	public void unregisterView() {
	}
}
