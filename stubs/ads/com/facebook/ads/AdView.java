// Stand-in for the Facebook Audience Network SDK (ad services are not rebuilt): only what the app calls.
// A plain View that reports loaded, or an error when its placement id is empty, on the main looper.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

public class AdView extends View implements Ad {
	private final String placementId;
	private AdListener listener;

	public AdView(Context context, String placementId, AdSize size) {
		super(context);
		this.placementId = placementId;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd() {
		final boolean loaded = !TextUtils.isEmpty(placementId);
		// Fetches nothing: the result depends only on whether the placement id is empty.
		new Handler(Looper.getMainLooper()).post(() -> {
			if (loaded) listener.onAdLoaded(this);
			else listener.onError(this, new AdError("No fill"));
		});
	}
}
