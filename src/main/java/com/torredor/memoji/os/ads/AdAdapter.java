/*
 * One ad network behind a common shape: build a banner view, load an interstitial, and show it.
 * Outcomes go to listener, which must be set before loading.
 */
package com.torredor.memoji.os.ads;

import android.app.Activity;
import android.view.View;

import com.torredor.memoji.os.entity.Interstitial;

public abstract class AdAdapter {

	public InterstitialListener listener = null;

	public abstract View createBanner(Activity activity, String unitId);

	public abstract void loadInterstitial(Activity activity, Interstitial interstitial);

	public abstract void showInterstitial(Interstitial interstitial);

}
