// Stand-in for the StartApp SDK (ad services are not rebuilt): only what the app calls.
// A plain View that loads when made, and reports on the main looper: received when StartAppSDK's app
// id is non-empty, failed when it is empty.
package com.startapp.android.publish.ads.banner;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.startapp.android.publish.adsCommon.StartAppSDK;

public class Banner extends View {
	private BannerListener listener;

	public Banner(Activity activity) {
		super(activity);
		final boolean loaded = !TextUtils.isEmpty(StartAppSDK.appId);
		new Handler(Looper.getMainLooper()).post(() -> {
			if (loaded) listener.onReceiveAd(this);
			else listener.onFailedToReceiveAd(this);
		});
	}

	/**
	 * onClick is never sent here, while the SDK's banner reports taps.
	 */
	public void setBannerListener(BannerListener listener) {
		this.listener = listener;
	}
}
