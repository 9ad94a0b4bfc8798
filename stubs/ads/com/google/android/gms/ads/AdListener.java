// Stand-in for the AdMob SDK (ad services are not rebuilt): only what the app calls.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdLoaded() {}
	public void onAdFailedToLoad(int errorCode) {}
	public void onAdClosed() {}
	public void onAdClicked() {}
}
