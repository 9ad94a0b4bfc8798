// Stand-in for the Appnext SDK (ad services are not rebuilt): only what the app calls.
// Loads on the main looper (loaded when the placement id is non-empty); showAd reports closed there.
package com.appnext.ads.interstitial;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.appnext.core.callbacks.OnAdClicked;
import com.appnext.core.callbacks.OnAdClosed;
import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdLoaded;

public class Interstitial {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final String placementId;
	private OnAdError onAdError;
	private OnAdClosed onAdClosed;
	private OnAdLoaded onAdLoaded;
	private boolean loaded;

	public Interstitial(Context context, String placementId) {
		this.placementId = placementId;
	}

	public void loadAd() {
		final boolean ok = !TextUtils.isEmpty(placementId);
		handler.post(() -> {
			loaded = ok;
			if (ok) onAdLoaded.adLoaded(placementId);
			else onAdError.adError("No Ads");
		});
	}

	public void setOnAdErrorCallback(OnAdError callback) {
		onAdError = callback;
	}

	public void setOnAdClosedCallback(OnAdClosed callback) {
		onAdClosed = callback;
	}

	public void setOnAdClickedCallback(OnAdClicked callback) {}

	public void setOnAdLoadedCallback(OnAdLoaded callback) {
		onAdLoaded = callback;
	}

	public boolean isAdLoaded() {
		return loaded;
	}

	/**
	 * Shows nothing and only posts the closed callback, where the Appnext SDK displays a
	 * full-screen ad the user closes.
	 */
	public void showAd() {
		loaded = false;
		handler.post(() -> onAdClosed.onAdClosed());
	}
}
