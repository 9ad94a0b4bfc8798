// Stand-in for the StartApp SDK (ad services are not rebuilt): only what the app calls.
// Loads on the main looper (loaded when StartAppSDK's app id is non-empty); showAd reports displayed,
// then hidden, there. No splash and no back ad are shown.
package com.startapp.android.publish.adsCommon;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

public class StartAppAd extends Ad {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean ready;

	public StartAppAd(Context context) {}

	public static void disableSplash() {}

	public static void onBackPressed(Context context) {}

	public void loadAd(final AdEventListener listener) {
		final boolean ok = !TextUtils.isEmpty(StartAppSDK.appId);
		handler.post(() -> {
			ready = ok;
			if (ok) listener.onReceiveAd(this);
			else listener.onFailedToReceiveAd(this);
		});
	}

	public boolean isReady() {
		return ready;
	}

	/**
	 * Displayed then hidden come even when nothing is ready, and adClicked and adNotDisplayed
	 * never come, unlike the SDK, which reports adNotDisplayed then.
	 */
	public void showAd(final AdDisplayListener listener) {
		ready = false;
		handler.post(() -> listener.adDisplayed(this));
		handler.post(() -> listener.adHidden(this));
	}
}
