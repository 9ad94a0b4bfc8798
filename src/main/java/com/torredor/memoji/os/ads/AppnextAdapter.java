/*
 * Adapts the Appnext interstitial to the shared adapter shape; createBanner always throws. Each
 * load creates a new SDK interstitial and maps its error, close, click and load callbacks to the
 * listener for the given entry. Showing reports SHOWED as soon as showAd is called.
 */
package com.torredor.memoji.os.ads;

import android.app.Activity;
import android.view.View;

import com.appnext.ads.interstitial.Interstitial;
import com.appnext.core.callbacks.OnAdClicked;
import com.appnext.core.callbacks.OnAdClosed;
import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdLoaded;

public class AppnextAdapter extends AdAdapter {

	/**
	 * The SDK's Interstitial. The configuration entry type of the same name is written fully
	 * qualified in this file.
	 */
	private Interstitial interstitial;

	@Override
	public View createBanner(Activity activity, String unitId) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void loadInterstitial(Activity activity, final com.torredor.memoji.os.entity.Interstitial entity) {
		interstitial = new Interstitial(activity, entity.getUnitId());
		interstitial.loadAd();

		interstitial.setOnAdErrorCallback(new OnAdError() {
			@Override
			public void adError(String error) {
				listener.onInterstitialFailed(entity);
			}
		});
		interstitial.setOnAdClosedCallback(new OnAdClosed() {
			@Override
			public void onAdClosed() {
				listener.onInterstitialClosed(entity);
			}
		});
		interstitial.setOnAdClickedCallback(new OnAdClicked() {
			@Override
			public void adClicked() {
				listener.onInterstitialClicked(entity);
			}
		});
		interstitial.setOnAdLoadedCallback(new OnAdLoaded() {
			@Override
			public void adLoaded(String bannerID) {
				listener.onInterstitialLoaded(entity);
			}
		});
	}

	@Override
	public void showInterstitial(com.torredor.memoji.os.entity.Interstitial entity) {
		// An ad that was never loaded, or is not yet loaded, is reported as a timeout, which
		// resets the entry to INIT.
		if (interstitial != null && interstitial.isAdLoaded()) {
			interstitial.showAd();
			// SHOWED is reported right after showAd, not from an SDK display event.
			listener.onInterstitialShowed(entity);
		} else {
			listener.onInterstitialTimeout(entity);
		}
	}
}
