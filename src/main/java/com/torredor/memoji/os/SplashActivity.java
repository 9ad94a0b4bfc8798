/*
 * Full-screen activity that fetches a web page, parses the JSON after a marker in its text into a
 * BlogEntity, saves it to preferences, and then takes one of two paths. With a cross-promotion
 * package set, it shows a promotion panel whose close button opens MainActivity. Otherwise it
 * starts loading every interstitial of order row 0 on its network at once. The first successful
 * load starts a 2 second wait, after which the highest-priority loaded interstitial is shown,
 * moving down the list on failed shows and timeouts. Adapters report back through the listener
 * methods, which record each interstitial's state in the shared list, and when nothing is left to
 * show MainActivity opens.
 */
package com.torredor.memoji.os;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.squareup.picasso.Picasso;
import com.google.gson.Gson;
import com.torredor.memoji.os.ads.AdAdapter;
import com.torredor.memoji.os.ads.AdMobAdapter;
import com.torredor.memoji.os.ads.AdNetwork;
import com.torredor.memoji.os.ads.AppnextAdapter;
import com.torredor.memoji.os.ads.FacebookAdapter;
import com.torredor.memoji.os.ads.InterstitialListener;
import com.torredor.memoji.os.ads.StartAppAdapter;
import com.torredor.memoji.os.util.PreferencesHelper;
import com.torredor.memoji.os.entity.BlogDownloadCallback;
import com.torredor.memoji.os.entity.BlogEntity;
import com.torredor.memoji.os.entity.Interstitial;
import com.torredor.memoji.os.entity.InterstitialState;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jsoup.Jsoup;

public class SplashActivity extends Activity implements InterstitialListener, BlogDownloadCallback{

	/**
	 * Static, and written by fetchBlog on the background thread; it stays null when the page could
	 * not be fetched or parsed.
	 */
	static BlogEntity blogEntity;
	/**
	 * Row of interstitialOrders to use; an out-of-range row falls back to 0.
	 */
	private final static Integer initialIndex = 0;
	/**
	 * Milliseconds between the first successful load and the show.
	 */
	private final static Integer loadingDelay = 2000;
	/**
	 * Interstitials in show priority, rebuilt by loadInterstitials; showInterstitial and the
	 * failure checks scan this order.
	 */
	private List<Interstitial> interstitials;
	private Map<Integer, Interstitial> interstitialsById;

	// Ads
    private AdAdapter admobAd;
    /**
     * One adapter field per network; each load replaces it with a fresh adapter, so a show uses
     * the adapter from the latest load on that network.
     */
    private AdAdapter facebookAd;
    private AdAdapter startAppAd;
    private AdAdapter appnextAd;

    // Callbacks 
    public BlogDownloadCallback callback = null; 
    public InterstitialListener adListener = null;     

	/**
	 * True until the first load succeeds, which makes that load the only one to start WaitTask. It
	 * also lets onInterstitialFailed tell whether every load failed before any succeeded.
	 */
	private boolean firstLoad = true;
	private RelativeLayout loadingLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		this.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", true);
		// Turns off the SDK's own splash ad; this activity is the splash screen.
		StartAppAd.disableSplash();
		setContentView(R.layout.activity_splash);

		adListener = this;
		callback = this;
		loadingLayout = findViewById(R.id.relativeLayoutLoading);

		// Only a failure to create or start the task lands here; fetch errors inside the task
		// return null and take the onBlogUnavailable path.
		try {
			BlogConfigTask blogConfigTask = new BlogConfigTask();
			blogConfigTask.callback = this;
			blogConfigTask.execute(getString(R.string.page_url));
		} catch (Exception e) {
			e.printStackTrace();
			startActivity(new Intent(getApplicationContext(), MainActivity.class));
			finish();
		} 
	}

	/**
	 * Reached when there is no configuration or no cross-promotion package. All loads are started
	 * together, so their callbacks can arrive in any order. If loadInterstitials already opened
	 * MainActivity, the list is empty and the loop does nothing.
	 */
	@Override
	public void onBlogUnavailable() {
		loadInterstitials(initialIndex);
		for(Interstitial interstitial : interstitials)
			loadInterstitial(interstitial);                    
	}

	/**
	 * For example, interstitials with ids 1, 2 and 3 and order row [3, 1, 7] give the list [3, 1];
	 * id 7 has no interstitial and is skipped.
	 */
	private void loadInterstitials(int index){

		interstitialsById = new HashMap<Integer, Interstitial>();
		interstitials = new ArrayList<Interstitial>();

		// no configuration could be loaded
		if(blogEntity == null){
			startMainActivity();
			return;
		}

		for(Interstitial interstitial : blogEntity.getInterstitials())
			interstitialsById.put(interstitial.getId(), interstitial);

		try {
			// With an empty orders array the index becomes 0 and the lookup throws, which the
			// handler below turns into a log message and MainActivity.
			if(index >= blogEntity.getInterstitialOrders().length)
				index = 0;
			int[] order = blogEntity.getInterstitialOrders()[index];
			// Order entries are interstitial ids, and the list order is the show priority. An id
			// with no configured interstitial is skipped, and with none left nothing is waited for.
			for(Integer id : order)
				if(interstitialsById.get(id) != null)
					interstitials.add(interstitialsById.get(id));
			if(interstitials.isEmpty())
				startMainActivity();
		}
		catch(IndexOutOfBoundsException e){
			Log.e("SPLASH_ACTIVITY", "Add at least one interstitialOrder");
			startMainActivity();
		}
		catch(Exception e){
			e.printStackTrace();
			startMainActivity();
		}
	}

    protected void loadInterstitial(Interstitial interstitial)  
    {  
        AdNetwork adNetwork;
        try{  
        	 // The network name must match an AdNetwork constant exactly. Any other name maps to
        	 // DUMMY, which loads nothing and counts as failed.
        	 adNetwork = AdNetwork.valueOf(interstitial.getNetwork());  
        }
        catch(IllegalArgumentException e) {  
        	 adNetwork = AdNetwork.DUMMY; 
        }
       
       Log.d("SPLASH_ACTIVITY", "Loading " + interstitial.getNetwork() + " - " + interstitial.getState().getLabel());

       // Every case registers this activity as listener, so results come back through the listener
       // methods below.
       switch (adNetwork)  
       {  
            case ADMOB:  
                admobAd = new AdMobAdapter();  
                admobAd.listener = this;  
                admobAd.loadInterstitial(this, interstitial);  
                break;  
            case STARTAPP:
                startAppAd = new StartAppAdapter();  
                startAppAd.listener = this;  
                startAppAd.loadInterstitial(this, interstitial);  
                break; 
            case FACEBOOK:  
                facebookAd = new FacebookAdapter();  
                facebookAd.listener = this;  
                facebookAd.loadInterstitial(this, interstitial);  
                break; 
            case APPNEXT:  
                appnextAd = new AppnextAdapter();  
                appnextAd.listener = this;  
                appnextAd.loadInterstitial(this, interstitial);  
                break;            
            default:
                // DUMMY is reported as failed straight away, from within this call.
                onInterstitialFailed(interstitial);
        }  
    }  

	/**
	 * doInBackground only starts a plain thread that sleeps and then posts showInterstitial to the
	 * UI thread, so the task itself ends at once.
	 */
	class WaitTask extends AsyncTask<Integer, Void, String> {

		@Override
		protected String doInBackground(Integer... params) {
			return waitAndShow(params);
		}

		protected String waitAndShow(final Integer... params) {

			final int delay = params[0];
			Log.d("SPLASH_ACTIVITY", "Waiting for " + delay + " miliseconds");

			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Thread.sleep(delay);
					} catch (Exception e) {
						e.printStackTrace();
					}

					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							showInterstitial();
						}
					});
				}
			}).start();


			return null;
		}
	}

    /**
     * Shows the first LOADED interstitial in priority order, not the first that loaded: with order
     * [A, B], if B loads first and A loads within the 2 second wait, A is shown. Only one is
     * dispatched per call. The outcome returns through the listener methods, which may call this
     * again.
     */
    protected void showInterstitial()  
    {  
        Log.d("SPLASH_ACTIVITY", "Showing Interstitial! :)");  
        for(Interstitial interstitial : interstitials)  
        {  
            if (interstitial.getState().equals(InterstitialState.LOADED)) 
            {  
                switch (AdNetwork.valueOf(interstitial.getNetwork()))  
                {  
                    case ADMOB:  
                        admobAd.showInterstitial(interstitial);  
                        break;  
                    case STARTAPP:
                        startAppAd.showInterstitial(interstitial);  
                        break;  
                    case FACEBOOK:  
                        facebookAd.showInterstitial(interstitial);  
                        break;  
                    case APPNEXT:  
                        appnextAd.showInterstitial(interstitial);  
                        break;                          
                }  
                return;  
            }  
        }  
        Log.d("SPLASH_ACTIVITY", "There are not insterstitial loaded to show. Starting MainActivity... ");  
        startMainActivity();                                                  
    }

	@Override
	public void onInterstitialShowed(Interstitial interstitial) {
		interstitial.setState(InterstitialState.SHOWED);
		updateInterstitial(interstitial);
		Log.d("SPLASH_ACTIVITY", "On Interstitial Showed - INTERSTITIAL SHOWED " 
					+ interstitial.getNetwork() + " - " + interstitial.getState().getLabel());
	}

	@Override
	public void onInterstitialLoaded(Interstitial interstitial) {
		// Every success is recorded so a later showInterstitial can pick it; only the first also
		// schedules the delayed show.
		interstitial.setState(InterstitialState.LOADED);
		updateInterstitial(interstitial);
		Log.d("SPLASH_ACTIVITY", "On Interstitial Loaded - INTERSTITIAL LOADED " 
					+ interstitial.getNetwork() + " - " + interstitial.getState().getLabel());
		if(firstLoad){
			firstLoad = false;
			new WaitTask().execute(loadingDelay);
	    }
	}

	@Override
	public void onInterstitialFailed(Interstitial interstitial) {
		// A loaded one that fails was being shown: the next loaded one is shown, or MainActivity opens.
		boolean failedShow = interstitial.getState().equals(InterstitialState.LOADED);
		// failedShow has to be read before this overwrite; FAILED keeps showInterstitial from
		// choosing this one again.
		interstitial.setState(InterstitialState.FAILED);
		updateInterstitial(interstitial);
		Log.d("SPLASH_ACTIVITY", "On Interstitial Failed - INTERSTITIAL FAILED " 
					+ interstitial.getNetwork() + " - " + interstitial.getState().getLabel());
		// A load failure after some load has succeeded needs no action here: the pending wait
		// shows whatever is LOADED by then.
		if(failedShow)
			showInterstitial();
		else if(firstLoad){
			// Before any load, the last failure leaves nothing to show.
			for(Interstitial other : interstitials)
				if(other.getState().equals(InterstitialState.INIT))
					return;
			startMainActivity();
		}
	}
	
	@Override
	public void onInterstitialClosed(Interstitial interstitial) {
		interstitial.setState(InterstitialState.CLOSED);
		updateInterstitial(interstitial);
		Log.d("SPLASH_ACTIVITY", "On Interstitial Closed - INTERSTITIAL CLOSED " 
					+ interstitial.getNetwork() + " - " + interstitial.getState().getLabel());
		// Interstitials are loaded only when the cross-promotion package is empty, so in that flow
		// this check passes and MainActivity opens.
		if(blogEntity.getCrossPromotionPackage().length() == 0)
			startMainActivity();		
	}
	
	@Override
	public void onInterstitialTimeout(Interstitial interstitial) {
		// A timeout comes from a show whose ad is not loaded. It resets to INIT rather than FAILED,
		// and the next loaded one is shown, or MainActivity opens.
		interstitial.setState(InterstitialState.INIT);
		updateInterstitial(interstitial);
		Log.d("SPLASH_ACTIVITY", "On Interstitial OutTime - INTERSTITIAL NOT LOADED IN TIME " 
				+ interstitial.getNetwork() + " - " + interstitial.getState().getLabel());		
		showInterstitial();
	}

	@Override
	public void onInterstitialClicked(Interstitial interstitial) {
		// A click only records OPENED; moving on is left to the close callback.
		interstitial.setState(InterstitialState.OPENED);
		updateInterstitial(interstitial);
		Log.d("SPLASH_ACTIVITY", "On Interstitial Clicked - INTERSTITIAL CLICKED " 
					+ interstitial.getNetwork() + " - " + interstitial.getState().getLabel());
	}

	/**
	 * indexOf matches by equals, and the entry found is replaced with the passed instance so later
	 * scans see its new state.
	 */
	private void updateInterstitial(Interstitial interstitial){
		int index = interstitials.indexOf(interstitial);
		interstitials.set(index, interstitial);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	

	private void startMainActivity() {
		startActivity(new Intent(getApplicationContext(), MainActivity.class));
		finish();
	}

	/**
	 * Required by an implemented interface; this screen has no banner, so it does nothing.
	 */
	@Override
	public void loadBanner() {
		
	}

	/**
	 * Fetches the configuration off the UI thread and handles the result on it.
	 */
	class BlogConfigTask extends AsyncTask<String, Void, BlogEntity> {

		private BlogDownloadCallback callback;

		@Override
		protected BlogEntity doInBackground(String... params) {
			return fetchBlog(params);
		}

		protected BlogEntity fetchBlog(final String... params) {
			try {
				// text() returns the page's visible text with markup removed; the request follows
				// redirects and times out after 10 seconds.
				String text = Jsoup.connect(params[0]).data("query", "JavaScript").userAgent("Chrome").followRedirects(true)
						.timeout(10000).get().text();
				
				// The JSON is the piece after the first #JSON# marker: "intro #JSON# {...} #JSON#
				// end" gives " {...} ". With no marker, [1] throws and the catch returns null.
				String json = text.split("#JSON#")[1];
	
				blogEntity = new Gson().fromJson(json, BlogEntity.class);
	
				return blogEntity;
			} catch (Exception e) {
				Log.e("Configuration", e.getMessage());
			}

			return null;
		}
		
		

		@Override
		protected void onPostExecute(BlogEntity blogEntity) {
			onBlogLoaded(blogEntity);
		}

		protected void onBlogLoaded(final BlogEntity blog) {
			super.onPostExecute(blog);
			try{
				// A null blog is saved too, as Gson's JSON for null; any save error is ignored so
				// the screen still moves on.
				PreferencesHelper.save(SplashActivity.this, "app_preferences", new Gson().toJson(blog));
			}
			catch(Exception e){
				e.printStackTrace();
			} 
 			loadingLayout.setVisibility(View.VISIBLE);
 			
			// This path loads no interstitials, and only the panel's close button leads on to
			// MainActivity. With no blog or an empty package, onBlogUnavailable starts the
			// interstitial path instead.
			if(blog != null && blog.getCrossPromotionPackage().length() > 0){
				loadingLayout.setVisibility(View.GONE);

				final LinearLayout closeFrame = findViewById(R.id.frameClose);
				
				final RelativeLayout crossPromotionFrame = findViewById(R.id.frameCrossPromotion);
				
				final ImageView closeView = findViewById(R.id.closeCrossPromotion);

				final Button button = findViewById(R.id.buttonCross);

				final ImageView crossImage = findViewById(R.id.imageCross);
				
				Picasso.with(getApplicationContext())
				.load(blog.getCrossPromotionImage())
				.into(crossImage);
				
				button.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						try {
							// The market scheme needs a store app; when no activity handles it,
							// startActivity throws and the web page of the same listing opens
							// instead.
							Uri uri = Uri.parse("market://details?id=" + blog.getCrossPromotionPackage());
							Intent intent = new Intent(Intent.ACTION_VIEW, uri);
							startActivity(intent);
						} catch (Exception e) {
							Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + blog.getCrossPromotionPackage());
							Intent intent = new Intent(Intent.ACTION_VIEW, uri);
							startActivity(intent);
						}
					}
				});
				
				
				closeView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						closeFrame.setVisibility(View.GONE);
						crossPromotionFrame.setVisibility(View.GONE);
						// The image is reset to the bundled background before leaving.
						Picasso.with(getApplicationContext())
						.load(R.drawable.bg_cross)
						.into(crossImage);
						loadingLayout.setVisibility(View.VISIBLE);
						startMainActivity();
					}
				});
				
				closeFrame.setVisibility(View.VISIBLE);
				crossPromotionFrame.setVisibility(View.VISIBLE);

			}
			else callback.onBlogUnavailable();
		}

	}
	
}
