/*
 * Callbacks from ad adapters to the hosting screen, one for each interstitial outcome, each given
 * the entry that was loaded. Banner adapters call loadBanner again after a banner fails.
 */
package com.torredor.memoji.os.ads;

import com.torredor.memoji.os.entity.Interstitial;

public interface InterstitialListener {

	void onInterstitialShowed(Interstitial interstitial);

	void loadBanner();

	void onInterstitialLoaded(Interstitial interstitial);

	void onInterstitialFailed(Interstitial interstitial);

	void onInterstitialClosed(Interstitial interstitial);

	void onInterstitialTimeout(Interstitial interstitial);
	
	void onInterstitialClicked(Interstitial interstitial);
	
}
