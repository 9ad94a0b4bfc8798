/*
 * Drives the splash from a config page served over local HTTP: the JSON between the #JSON# markers
 * is saved under app_preferences and parsed into the static SplashActivity.blogEntity. With a
 * cross-promotion package, the splash shows that promotion until it is closed; otherwise it shows
 * an interstitial of row 0 or nothing. Every path, including no marker and no server, ends in
 * MainActivity.
 */
package com.torredor.memoji.os;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;
import com.torredor.memoji.os.entity.Interstitial;
import com.torredor.memoji.os.entity.InterstitialState;
import com.torredor.memoji.os.stubs.FolderServer;
import com.torredor.memoji.os.util.PreferencesHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private HttpServer server;

	@Before
	public void freshStart() {
		// blogEntity is static and outlives each activity, so it is cleared for a fresh start.
		SplashActivity.blogEntity = null;
	}

	@After
	public void stopServer() {
		if (server != null)
			server.stop(0);
	}

	private SplashActivity startWithPage(String page) throws Exception {
		// Written into the served folder before the splash is built, so the splash's fetch finds
		// it.
		Files.write(new File(folder.getRoot(), "config.html").toPath(), page.getBytes("UTF-8"));
		server = FolderServer.start(folder.getRoot());
		return Robolectric.buildActivity(SplashActivity.class).setup().get();
	}

	private static int imageWidth(ImageView view) {
		// 0 while the view holds no bitmap, so the waits below pass only once a served image is
		// decoded.
		return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() : 0;
	}

	@Test
	public void crossPromotionShowsTheServedImageAndItsStorePageThenClosesToMain() throws Exception {
		Files.copy(new File("src/main/res/drawable/gif2.gif").toPath(), new File(folder.getRoot(), "cross.gif").toPath());
		SplashActivity splash = startWithPage("<p>#JSON#{\"crossPromotionPackage\": \"com.example.game\","
				+ " \"crossPromotionImage\": \"http://localhost:18080/cross.gif\"}#JSON#</p>");
		View frame = splash.findViewById(R.id.frameCrossPromotion);
		// The page is fetched asynchronously, so the test waits for the promotion frame rather
		// than checking at once.
		Host.waitFor(() -> frame.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, splash.findViewById(R.id.relativeLayoutLoading).getVisibility());
		assertEquals(View.VISIBLE, splash.findViewById(R.id.frameClose).getVisibility());
		ImageView image = splash.findViewById(R.id.imageCross);
		Host.waitFor(() -> imageWidth(image) == 1);

		// The first tap opens the market: page of the promoted package.
		splash.findViewById(R.id.buttonCross).performClick();
		Intent store = Host.started(splash);
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals(Uri.parse("market://details?id=com.example.game"), store.getData());

		// With activity checks on and only the web page resolvable, the market intent fails and
		// the same tap must open the web page.
		shadowOf(splash.getApplication()).checkActivities(true);
		shadowOf(splash.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.game")),
				new android.content.pm.ResolveInfo());
		splash.findViewById(R.id.buttonCross).performClick();
		assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.example.game"), Host.started(splash).getData());
		// Turned off so that the MainActivity start is not checked against registered intents.
		shadowOf(splash.getApplication()).checkActivities(false);

		splash.findViewById(R.id.closeCrossPromotion).performClick();
		assertEquals(View.GONE, frame.getVisibility());
		Host.next(splash, MainActivity.class);
		Host.waitFor(() -> imageWidth(image) == 8);
	}

	@Test
	public void configWithoutCrossPromotionIsStoredAndShowsTheFirstLoadedOfRowZeroThenMain() throws Exception {
		server = FolderServer.start(new File("stubs/www"));
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		MainActivity main = Host.next(splash, MainActivity.class);

		// The fetched config is kept in the preferences as well as parsed.
		assertTrue(PreferencesHelper.getString(splash, "app_preferences").contains("\"unitId\":\"admob-interstitial\""));
		List<Interstitial> interstitials = SplashActivity.blogEntity.getInterstitials();
		// By the time MainActivity starts, the first entry has been shown and closed, the next two
		// are loaded and the fourth stays INIT.
		assertEquals(InterstitialState.CLOSED, interstitials.get(0).getState());
		assertEquals(InterstitialState.LOADED, interstitials.get(1).getState());
		assertEquals(InterstitialState.LOADED, interstitials.get(2).getState());
		assertEquals(InterstitialState.INIT, interstitials.get(3).getState());
		assertEquals(4, main.blogEntity.getInterstitials().size());
	}

	@Test
	public void mainOpensWhenEveryInterstitialFailsOrItsShowTimesOut() throws Exception {
		// Every entry fails: an empty AdMob unit id fails and an unknown network never loads, yet
		// MainActivity still opens.
		Host.next(startWithPage("<p>#JSON#{\"interstitials\": [{\"id\": 1, \"network\": \"ADMOB\", \"unitId\": \"\"},"
				+ " {\"id\": 2, \"network\": \"OTHER\", \"unitId\": \"x\"}], \"interstitialOrders\": [[1, 2]]}#JSON#</p>"), MainActivity.class);
		// Stopped and cleared so that the second page is served and parsed afresh.
		server.stop(0);
		SplashActivity.blogEntity = null;
		// The second AdMob load replaces the adapter that the first one's show goes through.
		Host.next(startWithPage("<p>#JSON#{\"interstitials\": [{\"id\": 1, \"network\": \"ADMOB\", \"unitId\": \"a\"},"
				+ " {\"id\": 2, \"network\": \"ADMOB\", \"unitId\": \"\"}], \"interstitialOrders\": [[1, 2]]}#JSON#</p>"), MainActivity.class);
	}

	@Test
	public void noMarkerOrNoServerOpensAWorkingMain() throws Exception {
		// A page without the markers still leads to MainActivity.
		SplashActivity splash = startWithPage("<p>no config here</p>");
		Host.next(splash, MainActivity.class);
		server.stop(0);
		// Set to null so that stopServer does not stop it twice.
		server = null;

		// Nothing listens now, and the failed fetch must also lead to MainActivity.
		MainActivity main = Host.next(Robolectric.buildActivity(SplashActivity.class).setup().get(), MainActivity.class);
		// The stored config is then the text null, and Start still opens the tutorial.
		assertEquals("null", PreferencesHelper.getString(main, "app_preferences"));
		main.findViewById(R.id.tvStart).performClick();
		Host.next(main, TutorialActivity.class);
	}
}
