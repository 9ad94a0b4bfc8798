/*
 * Checks how MainActivity loads and shows interstitials from a stored config. Each test stores
 * JSON through Host, builds the activity and drains the main looper so posted load results run,
 * then reads the states in main.blogEntity and taps Start. Row 1 of interstitialOrders picks the
 * ads to load, and a config with only row 0 falls back to it.
 */
package com.torredor.memoji.os;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.torredor.memoji.os.ads.AdAdapter;
import com.torredor.memoji.os.entity.Interstitial;
import com.torredor.memoji.os.entity.InterstitialState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsLayerTest {

	/**
	 * Both arguments are pasted in as JSON text: one or more entry objects, and an orders array
	 * such as [[1]].
	 */
	private static MainActivity mainWith(String interstitials, String orders) {
		Host.store("{\"interstitials\": [" + interstitials + "], \"interstitialOrders\": " + orders + "}");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Without this idle the posted load results would not have run and every state would still
		// be INIT.
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	@Test
	public void eachNetworkLoadsShowsAndLoadsAgain() {
		for (String network : new String[] {"ADMOB", "FACEBOOK", "STARTAPP", "APPNEXT"}) {
			MainActivity main = mainWith("{\"id\": 1, \"network\": \"" + network + "\", \"unitId\": \"unit\"}", "[[1]]");
			Interstitial interstitial = main.blogEntity.getInterstitials().get(0);
			assertEquals(network, InterstitialState.LOADED, interstitial.getState());

			main.findViewById(R.id.tvStart).performClick();
			// The click starts nothing at once; Host.next must drive the looper before the
			// tutorial start appears.
			assertNull(network, shadowOf(main).peekNextStartedActivity());
			Host.next(main, TutorialActivity.class);
			// LOADED again after the show, so a fresh load followed it.
			assertEquals(network, InterstitialState.LOADED, interstitial.getState());
		}
	}

	@Test
	public void failedOneIsPassedOverAndTheShownOneLoadsAgainAtOnce() {
		// Id 1 fails because its unit id is empty; row 1, [1, 2], lists it first, so the click
		// must skip it and show id 2.
		MainActivity main = mainWith("{\"id\": 1, \"network\": \"FACEBOOK\", \"unitId\": \"\"},"
				+ " {\"id\": 2, \"network\": \"ADMOB\", \"unitId\": \"unit\"}", "[[2], [1, 2]]");
		List<Interstitial> interstitials = main.blogEntity.getInterstitials();
		assertEquals(InterstitialState.FAILED, interstitials.get(0).getState());
		assertEquals(InterstitialState.LOADED, interstitials.get(1).getState());

		// Kept to prove that showing puts a new AdMob adapter in the field before the looper runs.
		AdAdapter shown = main.admobInterstitial;
		main.findViewById(R.id.tvStart).performClick();
		assertEquals(InterstitialState.SHOWED, interstitials.get(1).getState());
		assertNotSame(shown, main.admobInterstitial);
		Host.next(main, TutorialActivity.class);
	}

	@Test
	public void unknownNetworkLoadsNothingAndAMissingRowFallsBackToRowZero() {
		MainActivity main = mainWith("{\"id\": 1, \"network\": \"OTHER\", \"unitId\": \"unit\"},"
				+ " {\"id\": 2, \"network\": \"STARTAPP\", \"unitId\": \"unit\"}", "[[1, 2]]");
		// An unknown network name loads nothing and stays INIT, while STARTAPP from row 0 loads,
		// as there is no row 1.
		assertEquals(InterstitialState.INIT, main.blogEntity.getInterstitials().get(0).getState());
		assertEquals(InterstitialState.LOADED, main.blogEntity.getInterstitials().get(1).getState());

		main = mainWith("{\"id\": 1, \"network\": \"OTHER\", \"unitId\": \"unit\"}", "[[1]]");
		// With no loadable ad, the tutorial must already be started when the click returns.
		main.findViewById(R.id.tvStart).performClick();
		assertEquals(TutorialActivity.class.getName(), Host.started(main).getComponent().getClassName());
	}
}
