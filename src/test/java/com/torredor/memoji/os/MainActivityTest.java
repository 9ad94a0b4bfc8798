/*
 * Checks MainActivity's Start button with and without a stored config, and that back finishes each
 * of the three screens.
 */
package com.torredor.memoji.os;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.torredor.memoji.os.entity.InterstitialState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void startOpensTutorialAtOnceOrAfterTheLoadedInterstitialOfRowOneCloses() {
		// No config is stored in this test, so Start opens the tutorial at once and finishes main.
		MainActivity empty = Robolectric.buildActivity(MainActivity.class).setup().get();
		empty.findViewById(R.id.tvStart).performClick();
		assertEquals(TutorialActivity.class.getName(), Host.started(empty).getComponent().getClassName());
		assertTrue(empty.isFinishing());

		// Row 1 is [2], so only id 2 is loaded; id 1 is absent from that row and stays INIT even
		// with a usable unit id.
		Host.store("{\"interstitials\": [{\"id\": 1, \"network\": \"FACEBOOK\", \"unitId\": \"f\"},"
				+ " {\"id\": 2, \"network\": \"ADMOB\", \"unitId\": \"a\"}], \"interstitialOrders\": [[1], [2]]}");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(InterstitialState.INIT, main.blogEntity.getInterstitials().get(0).getState());
		assertEquals(InterstitialState.LOADED, main.blogEntity.getInterstitials().get(1).getState());

		main.findViewById(R.id.tvStart).performClick();
		// Showing id 2 delays the tutorial until the looper runs, which Host.next does.
		assertNull(shadowOf(main).peekNextStartedActivity());
		Host.next(main, TutorialActivity.class);
	}

	@Test
	public void backFinishesEachScreen() {
		for (Class<? extends Activity> screen : Arrays.asList(MainActivity.class, TutorialActivity.class, LoadingActivity.class)) {
			Activity activity = Robolectric.buildActivity(screen).setup().get();
			activity.onBackPressed();
			assertTrue(screen.getSimpleName(), activity.isFinishing());
		}
	}
}
