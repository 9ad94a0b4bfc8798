/*
 * Adapts the StartApp SDK. Each banner or interstitial call first initialises the SDK with the
 * given unit id and turns off its splash screen. Loading an interstitial reports only loaded or
 * failed. Display, hide, click and not-displayed events come from a listener attached at show
 * time. A banner that fails to receive an ad calls loadBanner.
 */
package com.torredor.memoji.os.ads;

import android.app.Activity;
import android.view.View;

import com.torredor.memoji.os.entity.Interstitial;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.ads.banner.BannerListener;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

public class StartAppAdapter extends AdAdapter {

	private StartAppAd interstitial;

	@Override
	public View createBanner(Activity activity, String unitId) {
		// The banner path passes true as the last argument; the interstitial path below passes
		// false.
		StartAppSDK.init(activity, unitId, true);
		StartAppAd.disableSplash();

		Banner startAppBanner = new Banner(activity);
		startAppBanner.setBannerListener(new BannerListener() {
			@Override
			public void onFailedToReceiveAd(View view) {
				listener.loadBanner();
			}

			@Override
			public void onClick(View view) {
			}

			@Override
			public void onReceiveAd(View view) {
			}
		});

		return startAppBanner;
	}

	@Override
	public void loadInterstitial(Activity activity, final Interstitial entity) {
		StartAppSDK.init(activity, entity.getUnitId(), false);
		StartAppAd.disableSplash();
		interstitial = new StartAppAd(activity);
		
		// Only load success or failure is reported here; display events are wired in
		// showInterstitial.
		interstitial.loadAd(new AdEventListener() {
			@Override
			public void onReceiveAd(Ad ad) {
				listener.onInterstitialLoaded(entity);
			}

			@Override
			public void onFailedToReceiveAd(Ad ad) {
				listener.onInterstitialFailed(entity);

			}
		});
	}

	@Override
	public void showInterstitial(final Interstitial entity) {
		if (interstitial != null && interstitial.isReady()) {
			// These events are bound on each show call, so they report the entry passed to show,
			// not the one passed to load.
			interstitial.showAd(new AdDisplayListener() {
				@Override
				public void adHidden(Ad ad) {
					listener.onInterstitialClosed(entity);
				}

				@Override
				public void adDisplayed(Ad ad) {
					listener.onInterstitialShowed(entity);
				}

				@Override
				public void adClicked(Ad ad) {
					listener.onInterstitialClicked(entity);
				}

				@Override
				public void adNotDisplayed(Ad ad) {
					// A ready ad that still fails to display is reported as FAILED, not as a
					// timeout.
					listener.onInterstitialFailed(entity);
				}
			});
		} else {
			// An ad that is not ready, or was never loaded, resets the entry to INIT through the
			// timeout callback.
			listener.onInterstitialTimeout(entity);
		}

	}

}
