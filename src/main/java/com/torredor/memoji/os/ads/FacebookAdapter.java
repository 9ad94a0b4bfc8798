/*
 * Adapts the Facebook Audience Network SDK. Banners load at once and call loadBanner on error.
 * Interstitials report display, dismissal, error, load and click to the listener for the entry
 * given at load time. Unlike the AdMob and Appnext adapters, SHOWED comes from the SDK's displayed
 * event rather than right after show.
 */
package com.torredor.memoji.os.ads;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.torredor.memoji.os.entity.Interstitial;

public class FacebookAdapter extends AdAdapter {

	private InterstitialAd interstitial;

	@Override
	public View createBanner(Activity activity, String unitId) {
		AdView adView = new AdView(activity, unitId, AdSize.BANNER_HEIGHT_50);

		// Only errors are acted on; the other banner callbacks are empty.
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded(Ad ad) {

			}

			@Override
			public void onError(Ad ad, AdError error) {
				Log.d("ERROR FACEBOOK BANNER", "Error " + error.getErrorMessage());
				listener.loadBanner();
			}

			@Override
			public void onAdClicked(Ad ad) {
			}

			@Override
			public void onLoggingImpression(Ad ad) {
			}
		});
		adView.loadAd();

		return adView;
	}

	@Override
	public void loadInterstitial(Activity activity, final Interstitial entity) {

		interstitial = new InterstitialAd(activity, entity.getUnitId());

		// The listener is attached before loadAd, so the load result reaches it.
		interstitial.setAdListener(new InterstitialAdListener() {

			@Override
			public void onInterstitialDisplayed(Ad ad) {
				listener.onInterstitialShowed(entity);
			}

			@Override
			public void onInterstitialDismissed(Ad ad) {
				listener.onInterstitialClosed(entity);
			}

			@Override
			public void onError(Ad ad, AdError error) {
				listener.onInterstitialFailed(entity);
			}

			@Override
			public void onAdLoaded(Ad ad) {
				listener.onInterstitialLoaded(entity);
			}

			@Override
			public void onAdClicked(Ad ad) {
				listener.onInterstitialClicked(entity);
			}

			@Override
			public void onLoggingImpression(Ad ad) {
			}

		});

		// Loading starts only after every callback is wired.
		interstitial.loadAd();
	}

	@Override
	public void showInterstitial(Interstitial entity) {
		// If nothing has been loaded yet, or the ad is not ready, the result is reported as a
		// timeout.
		if (interstitial != null && interstitial.isAdLoaded()) {
			interstitial.show();
		} else {
			listener.onInterstitialTimeout(entity);
		}

	}

}
