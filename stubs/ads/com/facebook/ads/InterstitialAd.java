// Stand-in for the Facebook Audience Network SDK (ad services are not rebuilt): only what the app calls.
// Loads on the main looper (loaded when the placement id is non-empty); show reports displayed, then
// dismissed, there.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class InterstitialAd implements Ad {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final String placementId;
	private InterstitialAdListener listener;
	private boolean loaded;

	public InterstitialAd(Context context, String placementId) {
		this.placementId = placementId;
	}

	public void setAdListener(InterstitialAdListener listener) {
		this.listener = listener;
	}

	public void loadAd() {
		final boolean ok = !TextUtils.isEmpty(placementId);
		handler.post(() -> {
			loaded = ok;
			if (ok) listener.onAdLoaded(this);
			else listener.onError(this, new AdError("No fill"));
		});
	}

	public boolean isAdLoaded() {
		return loaded;
	}

	/**
	 * Displays nothing, posting displayed then dismissed at once; the SDK shows a full-screen ad
	 * until it is closed.
	 */
	public void show() {
		loaded = false;
		handler.post(() -> listener.onInterstitialDisplayed(this));
		handler.post(() -> listener.onInterstitialDismissed(this));
	}
}
