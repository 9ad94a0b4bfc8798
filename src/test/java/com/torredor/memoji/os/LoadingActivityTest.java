/*
 * Exercises the download screen: the archive fetched from the served stubs/www folder into
 * /sdcard/Memoji.zip, the success and error toasts, the progress dialog, the rating prompt's store
 * link with its web fallback, the storage permission request, the share chooser and the configured
 * banner. setUp builds the screen fresh; tests that need a server start one, and stopServer stops
 * it.
 */
package com.torredor.memoji.os;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.view.ViewGroup;

import com.sun.net.httpserver.HttpServer;
import com.torredor.memoji.os.stubs.FolderServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private final File archive = new File("/sdcard/Memoji.zip");
	private HttpServer server;
	private LoadingActivity loading;

	@Before
	public void setUp() {
		// The host's /sdcard stands in for the phone's storage.
		new File("/sdcard").mkdirs();
		// Removes any archive from an earlier test, so the exists() checks reflect only this
		// test's download.
		archive.delete();
		loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
	}

	@After
	public void stopServer() {
		if (server != null)
			server.stop(0);
	}

	@Test
	public void downloadWritesTheServedArchiveThenTheRatingAsksForTheStorePage() throws Exception {
		server = FolderServer.start(new File("stubs/www"));
		// Granted before the click, so the click downloads at once instead of asking for the
		// permission.
		shadowOf(loading.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		loading.findViewById(R.id.btnDownload).performClick();
		// The download completes asynchronously, so the test polls for the success toast.
		Host.waitFor(() -> "File downloaded, check your sdcard".equals(ShadowToast.getTextOfLatestToast()));

		assertArrayEquals(Files.readAllBytes(new File("stubs/www/Memoji.zip").toPath()), Files.readAllBytes(archive.toPath()));
		// The progress dialog was shown and, by the time the toast appears, dismissed.
		assertTrue(ShadowDialog.getShownDialogs().contains(loading.progressDialog));
		assertFalse(loading.progressDialog.isShowing());
		// The latest alert dialog is now the rating prompt; its positive button starts a market:
		// view of this app.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Uri.parse("market://details?id=com.torredor.memoji.os"), Host.started(loading).getData());

		Uri page = Uri.parse("https://play.google.com/store/apps/details?id=com.torredor.memoji.os");
		// checkActivities(true) makes startActivity throw when no activity resolves; only the web
		// page is registered, so the market intent fails and the app must open the page.
		shadowOf(loading.getApplication()).checkActivities(true);
		shadowOf(loading.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, page), new ResolveInfo());
		loading.showRatingDialog();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(page, Host.started(loading).getData());
	}

	@Test
	public void belowApi23DownloadStartsWithoutAskingForThePermission() throws Exception {
		server = FolderServer.start(new File("stubs/www"));
		// API 22 has no runtime permissions; none is granted here, yet the download must still
		// start.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22);
		try {
			loading.findViewById(R.id.btnDownload).performClick();
			Host.waitFor(() -> "File downloaded, check your sdcard".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			// Restored in finally so that a failing wait cannot leave later tests on API 22.
			ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
		}
		assertTrue(archive.exists());
	}

	@Test
	public void downloadReportsAMissingArchiveAndWaitsForThePermission() throws Exception {
		// With no permission and no server, the click only requests the permission and asks for
		// another press.
		loading.findViewById(R.id.btnDownload).performClick();
		assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(loading).getLastRequestedPermission().requestedPermissions[0]);
		assertEquals("Press download button again", ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idle();
		// No progress dialog appeared, so no download began.
		assertTrue(ShadowDialog.getShownDialogs().isEmpty());

		// An empty folder, so the archive request is answered with 404.
		server = FolderServer.start(folder.getRoot());
		shadowOf(loading.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		loading.findViewById(R.id.btnDownload).performClick();
		Host.waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("Download error"));
		assertEquals("Download error: Server returned HTTP 404 Not Found", ShadowToast.getTextOfLatestToast());
		// Only the progress dialog was ever shown: a failed download brings no rating prompt and
		// writes no archive.
		assertEquals(Collections.singletonList(loading.progressDialog), ShadowDialog.getShownDialogs());
		assertFalse(archive.exists());
	}

	@Test
	public void shareSendsTheStoreLinkThroughAChooser() {
		loading.findViewById(R.id.btnShare).performClick();
		Intent chooser = Host.started(loading);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id=com.torredor.memoji.os"));
	}

	@Test
	public void bannerOfTheConfiguredNetworkIsAddedAndRetriedOnce() {
		// Each row is network, unit id and the expected child count of the ad frame: 1 for a
		// loaded banner, 2 when an empty unit id makes the load fail and one retry adds a second
		// view, and 0 for APPNEXT, which gets no banner.
		for (String[] banner : Arrays.asList(new String[] {"ADMOB", "unit", "1"}, new String[] {"FACEBOOK", "unit", "1"},
				new String[] {"STARTAPP", "unit", "1"}, new String[] {"ADMOB", "", "2"}, new String[] {"FACEBOOK", "", "2"},
				new String[] {"STARTAPP", "", "2"}, new String[] {"APPNEXT", "unit", "0"})) {
			Host.store("{\"bannerNetwork\": \"" + banner[0] + "\", \"bannerUnitId\": \"" + banner[1] + "\"}");
			loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(banner[0] + " " + banner[1], Integer.parseInt(banner[2]), ((ViewGroup) loading.findViewById(R.id.frameLayoutAd)).getChildCount());
		}
		// The JSON text null gives no config, and the screen must still build with an empty ad
		// frame.
		Host.store("null");
		loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		assertEquals(0, ((ViewGroup) loading.findViewById(R.id.frameLayoutAd)).getChildCount());
	}
}
