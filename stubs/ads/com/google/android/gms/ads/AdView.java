// Stand-in for the AdMob SDK (ad services are not rebuilt): only what the app calls.
// A plain View that reports loaded, or failed when its unit id is empty, on the main looper.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

public class AdView extends View {
	private String unitId;
	private AdListener listener;

	public AdView(Context context) {
		super(context);
	}

	/**
	 * The size is dropped here, while the SDK's AdView measures itself by it.
	 */
	public void setAdSize(AdSize size) {}

	public void setAdUnitId(String unitId) {
		this.unitId = unitId;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		final boolean loaded = !TextUtils.isEmpty(unitId);
		new Handler(Looper.getMainLooper()).post(() -> {
			if (loaded) listener.onAdLoaded();
			else listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
		});
	}
}
