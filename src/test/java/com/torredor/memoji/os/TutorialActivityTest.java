/*
 * Walks the tutorial with the Next button, checking its text, the GIF shown, the Rate button and a
 * timed return of Next. Then checks that Rate opens the store, or the web page when no store
 * resolves.
 */
package com.torredor.memoji.os;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TutorialActivityTest {

	@Test
	public void fiveTapsWalkTheStepsToTheDownloadScreen() {
		TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class).setup().get();
		View next = tutorial.findViewById(R.id.btnNext);
		ImageView gif = tutorial.findViewById(R.id.gifImageView);

		next.performClick();
		assertEquals(tutorial.getString(R.string.tv2), ((TextView) tutorial.findViewById(R.id.tvTutorial)).getText().toString());

		// The second tap hides Next, shows Rate and centres gif2.
		next.performClick();
		assertEquals(View.INVISIBLE, next.getVisibility());
		assertEquals(View.VISIBLE, tutorial.findViewById(R.id.btnRate).getVisibility());
		assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams) gif.getLayoutParams()).getRule(RelativeLayout.CENTER_IN_PARENT));
		assertEquals(R.drawable.gif2, shadowOf(gif.getDrawable()).getCreatedFromResId());
		// Next returns after a delay of looper time: hidden at 3900 ms and visible by 4100 ms, so
		// the delay falls between them.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3900));
		assertEquals(View.INVISIBLE, next.getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(View.VISIBLE, next.getVisibility());

		// Taps three and four show gif3 and gif4; the fifth opens LoadingActivity.
		next.performClick();
		assertEquals(R.drawable.gif3, shadowOf(gif.getDrawable()).getCreatedFromResId());
		next.performClick();
		assertEquals(R.drawable.gif4, shadowOf(gif.getDrawable()).getCreatedFromResId());
		next.performClick();
		Host.next(tutorial, LoadingActivity.class);
	}

	@Test
	public void rateOpensTheStorePageOrTheWebPageWithoutAStore() {
		TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class).setup().get();
		// Activity checks are off by default, so the market: intent is recorded as started.
		tutorial.findViewById(R.id.btnRate).performClick();
		Intent intent = Host.started(tutorial);
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Uri.parse("market://details?id=com.torredor.memoji.os"), intent.getData());

		// Without an app store, the web store page opens instead.
		Uri page = Uri.parse("https://play.google.com/store/apps/details?id=com.torredor.memoji.os");
		// checkActivities(true) makes startActivity throw when nothing resolves, and only the web
		// page is registered.
		shadowOf(tutorial.getApplication()).checkActivities(true);
		shadowOf(tutorial.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, page), new ResolveInfo());
		tutorial.findViewById(R.id.btnRate).performClick();
		assertEquals(page, Host.started(tutorial).getData());
	}
}
