// Stand-in for the StartApp SDK (ad services are not rebuilt): only what the app calls.
// Keeps the app id of the latest init; the ads load when it is non-empty.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppSDK {
	public static String appId;

	/**
	 * returnAds is ignored here; the SDK uses it to turn return ads on.
	 */
	public static void init(Context context, String appId, boolean returnAds) {
		StartAppSDK.appId = appId;
	}
}
