// Stand-in for the AdMob SDK (ad services are not rebuilt): only what the app calls.
package com.google.android.gms.ads;

public class AdSize {
	/**
	 * This size has no width or height, unlike the SDK's 320x50 banner.
	 */
	public static final AdSize BANNER = new AdSize();
}
