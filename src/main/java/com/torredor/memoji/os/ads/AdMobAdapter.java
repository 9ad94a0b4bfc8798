/*
 * Wraps AdMob. The banner view calls loadBanner when it fails to load. One interstitial is loaded
 * and shown at a time, and the SDK's events become listener calls for the entry given at load
 * time.
 */
package com.torredor.memoji.os.ads;

import android.app.Activity;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.torredor.memoji.os.entity.Interstitial;

public class AdMobAdapter extends AdAdapter {

	/**
	 * Replaced on every loadInterstitial; showInterstitial acts on the most recent one.
	 */
	private InterstitialAd interstitialAd;

	@Override
	public View createBanner(Activity activity, String unitId) {

		AdView adView = new AdView(activity);
		adView.setAdSize(AdSize.BANNER);
		// The view is not loaded here; the caller builds the request and calls loadAd.
		adView.setAdUnitId(unitId);

		adView.setAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
				listener.loadBanner();
			}
		});

		return adView;
	}

	@Override
	public void loadInterstitial(Activity activity, final Interstitial interstitial) {

		interstitialAd = new InterstitialAd(activity);
		interstitialAd.setAdUnitId(interstitial.getUnitId());

		AdRequest adRequest = new AdRequest.Builder().build();
		interstitialAd.loadAd(adRequest);

		// Each event reports the entry captured at load time.
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
				listener.onInterstitialFailed(interstitial);
			}

			@Override
			public void onAdClosed() {
				listener.onInterstitialClosed(interstitial);
			}

			@Override
			public void onAdClicked() {
				listener.onInterstitialClicked(interstitial);
			}

			@Override
			public void onAdLoaded() {
				listener.onInterstitialLoaded(interstitial);
			}
		});

	}

	@Override
	public void showInterstitial(Interstitial interstitial) {
		if (interstitialAd != null && interstitialAd.isLoaded()) {
			interstitialAd.show();
			// SHOWED is reported right after show, without waiting for an SDK event. An ad that is
			// not loaded counts as a timeout.
			listener.onInterstitialShowed(interstitial);
		} else {
			listener.onInterstitialTimeout(interstitial);
		}
	}

}
