// Stand-in for the AdMob SDK (ad services are not rebuilt): only what the app calls.
// Loads on the main looper (loaded when the unit id is non-empty); show reports closed there.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class InterstitialAd {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private String unitId;
	private AdListener listener;
	private boolean loaded;

	public InterstitialAd(Context context) {}

	public void setAdUnitId(String unitId) {
		this.unitId = unitId;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		final boolean ok = !TextUtils.isEmpty(unitId);
		handler.post(() -> {
			loaded = ok;
			if (ok) listener.onAdLoaded();
			else listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
		});
	}

	public boolean isLoaded() {
		return loaded;
	}

	/**
	 * Closed is reported even when nothing loaded, and onAdOpened never comes, unlike the SDK,
	 * which shows only a loaded ad.
	 */
	public void show() {
		loaded = false;
		handler.post(() -> listener.onAdClosed());
	}
}
