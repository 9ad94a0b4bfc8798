/*
 * Each wait polls a condition while alternately moving the main looper's clock and sleeping in
 * real time, so both posted work and background threads, such as a download, can progress between
 * checks.
 */
package com.torredor.memoji.os;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.torredor.memoji.os.util.PreferencesHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * What the tests and the start share: the stored config, waiting on the main looper, and following
 * the app from one screen to the next.
 */
class Host {

	/** Saves the config as the splash does. */
	static void store(String json) {
		PreferencesHelper.save(RuntimeEnvironment.getApplication(), "app_preferences", json);
	}

	/** Runs the main looper, its clock going on, until the condition holds or millis of real time pass. */
	static boolean idleUntil(BooleanSupplier condition, long millis) {
		// The deadline is in real time: each round moves the looper 100 ms and sleeps 20 ms, so a
		// 5000 ms wait advances the looper by at most about 25 s.
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		// Checked once more, so a condition met on the last round counts even past the deadline.
		return condition.getAsBoolean();
	}

	static void waitFor(BooleanSupplier condition) {
		assertTrue("timed out", idleUntil(condition, 20000));
	}

	/** Waits for the activity that from starts, checks its class and creates it. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		// peek only looked; get removes the intent, so a later call sees the next start.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// Built with the started intent so that its extras reach the new activity.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The intent of the activity that from has started, which must be there now. */
	static Intent started(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertTrue("nothing started", intent != null);
		return intent;
	}
}
