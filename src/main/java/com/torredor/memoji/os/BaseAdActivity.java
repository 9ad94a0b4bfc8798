/*
 * Reads a stored JSON ad configuration, builds an ordered list of interstitial entries from it,
 * and starts loading each entry through an adapter for its network. Adapters report back through
 * the InterstitialListener callbacks, which set the entry's state. The list is then scanned to
 * show the first LOADED entry, or to tell whether any entry is loaded. initActivity must run
 * first, from a subclass's onCreate, because it calls Activity.onCreate and creates the list that
 * every other method reads. bannerContainer must be assigned before loadBanner runs, since
 * addBanner adds views to it.
 */
package com.torredor.memoji.os;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.torredor.memoji.os.ads.AdAdapter;
import com.torredor.memoji.os.ads.AdMobAdapter;
import com.torredor.memoji.os.ads.AdNetwork;
import com.torredor.memoji.os.ads.AppnextAdapter;
import com.torredor.memoji.os.ads.FacebookAdapter;
import com.torredor.memoji.os.ads.InterstitialListener;
import com.torredor.memoji.os.ads.StartAppAdapter;
import com.torredor.memoji.os.util.PreferencesHelper;
import com.torredor.memoji.os.entity.BlogEntity;
import com.torredor.memoji.os.entity.Interstitial;
import com.torredor.memoji.os.entity.InterstitialState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseAdActivity extends Activity implements InterstitialListener{

	/**
	 * Parsed ad configuration; it is never null after initActivity, even when parsing fails.
	 */
	protected BlogEntity blogEntity;
	protected RelativeLayout bannerContainer;

	/**
	 * Each network has one field, and it is replaced on every load. Showing an entry therefore
	 * uses the adapter from that network's most recent load, and two entries on the same network
	 * share one field.
	 */
	protected AdAdapter admobInterstitial, facebookInterstitial, startAppInterstitial, appnextInterstitial;
	protected AdAdapter admobBanner, facebookBanner, startAppBanner;
	/**
	 * Entries in display-priority order for this screen, built once in buildInterstitialList.
	 * Callbacks change their states in place.
	 */
	private List<Interstitial> interstitials;
	/**
	 * Maps a configured id to its entry; it is only read while the priority list is built.
	 */
	private Map<Integer, Interstitial> interstitialsById;
	private boolean firstLoad = true;
	public InterstitialListener listener = null;

	/**
	 * order selects which row of the configured interstitial orders sets the priority.
	 * requestWindowFeature is called before setContentView, which Android requires.
	 */
	protected void initActivity(Bundle savedInstanceState, int layoutId, int order){
		super.onCreate(savedInstanceState);
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(layoutId);

		listener = this;

		// Any parse error, and no stored config ("null" or nothing), falls back to an empty BlogEntity.
		try {
			blogEntity = new Gson().fromJson(PreferencesHelper.getString(this, "app_preferences"), BlogEntity.class);
		} catch (Exception e) {
			blogEntity = new BlogEntity();
		}
		if (blogEntity == null)
			blogEntity = new BlogEntity();

		// Every entry in the chosen row starts loading at once, and their LOADED or FAILED
		// callbacks arrive later.
		buildInterstitialList(order);
		for (Interstitial interstitial : interstitials) {
			this.loadInterstitial(interstitial);
		}
	}

	/**
	 * Each callback below turns an adapter event into a state on the entry. A timeout resets the
	 * entry to INIT rather than FAILED.
	 */
	@Override
	public void onInterstitialShowed(Interstitial interstitial) {
		interstitial.setState(InterstitialState.SHOWED);
		updateInterstitial(interstitial);
		Log.d("On Interstitial Showed", "INTERSTITIAL SHOWED " + interstitial.getNetwork() + " - " + interstitial.getState().getLabel());
	}

	@Override
	public void onInterstitialLoaded(Interstitial interstitial) {
		interstitial.setState(InterstitialState.LOADED);
		updateInterstitial(interstitial);
		Log.d("On Interstitial Loaded", "INTERSTITIAL LOADED " + interstitial.getNetwork() + " - " + interstitial.getState().getLabel());
	}

	@Override
	public void onInterstitialFailed(Interstitial interstitial) {
		interstitial.setState(InterstitialState.FAILED);
		updateInterstitial(interstitial);
		Log.d("On Interstitial Failed", "INTERSTITIAL FAILED " + interstitial.getNetwork() + " - " + interstitial.getState().getLabel());
	}

	@Override
	public void onInterstitialClosed(Interstitial interstitial) {
		interstitial.setState(InterstitialState.CLOSED);
		updateInterstitial(interstitial);
		Log.d("On Interstitial Closed", "INTERSTITIAL CLOSED " + interstitial.getNetwork() + " - " + interstitial.getState().getLabel());
	}

	@Override
	public void onInterstitialTimeout(Interstitial interstitial) {
		interstitial.setState(InterstitialState.INIT);
		updateInterstitial(interstitial);
		Log.d("On Interstitial OutTime",
				"INTERSTITIAL NOT LOADED IN TIME " + interstitial.getNetwork() + " - " + interstitial.getState().getLabel());
	}

	@Override
	public void onInterstitialClicked(Interstitial interstitial) {
		interstitial.setState(InterstitialState.OPENED);
		updateInterstitial(interstitial);
		Log.d("On Interstitial Clicked", "INTERSTITIAL CLICKED " + interstitial.getNetwork() + " - " + interstitial.getState().getLabel());
	}

	private void updateInterstitial(Interstitial interstitial) {

		// The entry an adapter hands back is the object loadInterstitial was given from this list,
		// so indexOf finds it in its own slot.
		int i = interstitials.indexOf(interstitial);
		interstitials.set(i, interstitial);
		
		// a shown interstitial is loaded again for the next display
		if (interstitial.getState().equals(InterstitialState.SHOWED)) {
			loadInterstitial(interstitial);
		}
	}

	protected void loadInterstitial(Interstitial interstitial) {
		
		AdNetwork adNetwork;
		
		try {
			// An unknown network name maps to DUMMY, which loads nothing, so no callback ever
			// changes that entry's state.
			adNetwork = AdNetwork.valueOf(interstitial.getNetwork());
		} catch (IllegalArgumentException e) {
			adNetwork = AdNetwork.DUMMY;
		}
		
		Log.d("LOADING INTERSTITIAL", "Loading " + interstitial.getNetwork() + " - " + interstitial.getState().getLabel());

		// Each case creates a fresh adapter and sets this activity as its listener before loading,
		// so load results reach the callbacks above.
		switch (adNetwork) {
		case ADMOB:
			admobInterstitial = new AdMobAdapter();
			admobInterstitial.listener = this;
			admobInterstitial.loadInterstitial(this, interstitial);
			break;
		case STARTAPP:
			startAppInterstitial = new StartAppAdapter();
			startAppInterstitial.listener = this;
			startAppInterstitial.loadInterstitial(this, interstitial);
			break;
		case FACEBOOK:
			facebookInterstitial = new FacebookAdapter();
			facebookInterstitial.listener = this;
			facebookInterstitial.loadInterstitial(this, interstitial);
			break;
		case APPNEXT:
			appnextInterstitial = new AppnextAdapter();
			appnextInterstitial.listener = this;
			appnextInterstitial.loadInterstitial(this, interstitial);
			break;
		case DUMMY:
			break;
		}
	}

	/**
	 * Shows only the first LOADED entry in list order, then returns. For example, with states
	 * [FAILED, LOADED, LOADED] the second entry is shown. When none is loaded, it does nothing.
	 */
	protected void showLoadedInterstitial() {

		for (Interstitial interstitial : interstitials) {
			if (interstitial.getState().equals(InterstitialState.LOADED)) {

				switch (AdNetwork.valueOf(interstitial.getNetwork())) {
				case ADMOB:
					admobInterstitial.showInterstitial(interstitial);
					break;
				case STARTAPP:
					startAppInterstitial.showInterstitial(interstitial);
					break;
				case FACEBOOK:
					facebookInterstitial.showInterstitial(interstitial);
					break;
				case APPNEXT:
					appnextInterstitial.showInterstitial(interstitial);
					break;
				case DUMMY:
					break;
				}
				return;
			}

		}
	}

	@Override
	public void loadBanner() {

		// the banner is added at most once
		if (firstLoad) {
			this.addBanner(blogEntity.getBannerNetwork(), blogEntity.getBannerUnitId());
		}
		firstLoad = false;
	}

	/**
	 * An unknown name falls back to DUMMY. DUMMY and APPNEXT add no banner.
	 */
	protected void addBanner(String networkName, String unitId) {

		AdNetwork adNetwork;
		
		try {
			adNetwork = AdNetwork.valueOf(networkName);
		} catch (IllegalArgumentException e) {
			adNetwork = AdNetwork.DUMMY;
		}
		
		switch (adNetwork) {
		case ADMOB:
			admobBanner = new AdMobAdapter();
			admobBanner.listener = this;
			// The AdMob adapter only builds the view, so the request is built and loaded here. The
			// Facebook adapter loads inside createBanner, and the StartApp banner is added as
			// returned.
			AdView adView = (AdView) admobBanner.createBanner(this, unitId);
			AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
			adView.loadAd(adRequest);
			bannerContainer.addView(adView);
			break;
		case STARTAPP:
			startAppBanner = new StartAppAdapter();
			startAppBanner.listener = this;
			bannerContainer.addView(startAppBanner.createBanner(this, unitId));
			break;
		case FACEBOOK:
			facebookBanner = new FacebookAdapter();
			facebookBanner.listener = this;
			bannerContainer.addView(facebookBanner.createBanner(this, unitId));
			break;
		case APPNEXT:
			break;
		case DUMMY:
			break;
		}
	}

	/**
	 * Example: order 2 with only two order rows uses row 0; an id with no matching interstitial
	 * is skipped. With no order rows at all, the index error is caught and the list stays empty.
	 */
	private void buildInterstitialList(int interstitialOrder) {

		interstitialsById = new HashMap<Integer, Interstitial>();
		interstitials = new ArrayList<Interstitial>();

		// Ids are map keys, so a later entry with a duplicate id replaces the earlier one.
		for (Interstitial i : blogEntity.getInterstitials()) {
			interstitialsById.put(i.getId(), i);
		}
		
		try {
			// A negative order is not clamped. Indexing with it throws, which is caught below and
			// leaves the list empty.
			if (interstitialOrder >= blogEntity.getInterstitialOrders().length)
				interstitialOrder = 0;
			int[] order = blogEntity.getInterstitialOrders()[interstitialOrder];

			// Entries follow the row's sequence. For example, a row [3, 1, 3] adds entry 3, then
			// entry 1, then entry 3 again.
			for (Integer id : order) {
				if (interstitialsById.get(id) != null)
					interstitials.add(interstitialsById.get(id));
			}

		} catch (IndexOutOfBoundsException e) {
			Log.e("ACTIVITY", "Add at least one interstitialOrder");

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Opens this app's store page; without an app store, the web store page is opened instead.
	 */
	protected void openStorePage() {
		try {
			// startActivity throws ActivityNotFoundException when no app handles the market
			// scheme, and the catch turns that into the web fallback.
			Uri uri = Uri.parse("market://details?id=" + getPackageName());
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		} catch (Exception e) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
		}
	}

	/**
	 * Uses the same scan as showLoadedInterstitial, so a true result means a show call will pick
	 * an entry.
	 */
	protected boolean hasLoadedInterstitial() {

		for (Interstitial interstitial : interstitials) {
			if (interstitial.getState().equals(InterstitialState.LOADED)) {
				return true;
			}
		}
		return false;
	}
}
