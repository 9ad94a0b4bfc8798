/*
 * Each pass prints the current screen's shown texts, then polls the looper for up to 5000 ms of
 * real time for the next started activity. It then finds that activity's class by name and builds
 * it from the same intent; the loop ends when nothing starts, and the server is stopped afterward.
 */
package com.torredor.memoji.os;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.torredor.memoji.os.stubs.FolderServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * Starts the app as Android would, under Robolectric (mvn test -Dtest=Start): stubs/www served as
 * the config server, the launcher activity, then each activity that the app starts, until none is
 * started for 5 s; prints each screen's name and visible texts.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		HttpServer server = FolderServer.start(new File("stubs/www"));
		Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
		while (screen != null) {
			StringBuilder texts = new StringBuilder();
			collectTexts(screen.getWindow().getDecorView(), texts);
			System.out.println("Screen " + screen.getClass().getSimpleName() + ":" + texts);
			// The lambda needs an effectively final copy, because screen is reassigned.
			final Activity current = screen;
			// Cleared so that the loop ends unless a next start is found.
			screen = null;
			if (Host.idleUntil(() -> shadowOf(current).peekNextStartedActivity() != null, 5000)) {
				Intent intent = shadowOf(current).getNextStartedActivity();
				// asSubclass throws ClassCastException if the started component is not an
				// Activity.
				Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
				screen = Robolectric.buildActivity(type, intent).setup().get();
			}
		}
		server.stop(0);
	}

	private static void collectTexts(View view, StringBuilder texts) {
		// isShown is true only when the view and every ancestor are visible, so texts in hidden
		// layouts are skipped.
		if (view instanceof TextView && view.isShown())
			texts.append(" [").append(((TextView) view).getText()).append("]");
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collectTexts(((ViewGroup) view).getChildAt(i), texts);
	}
}
