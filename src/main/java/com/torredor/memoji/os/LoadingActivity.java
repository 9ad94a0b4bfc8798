/*
 * Lets the user share a link to the app's store page, or download a file to a fixed path on
 * external storage and then be asked for a rating. The download button runs a permission check
 * that starts a DownloadTask. The task holds a wake lock, streams the file in 4 KB chunks and
 * reports percentages to the shared progress dialog. It then reports the outcome on the UI thread
 * with a toast.
 */
package com.torredor.memoji.os;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.startapp.android.publish.adsCommon.StartAppAd;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class LoadingActivity extends BaseAdActivity {

	/**
	 * Created once in initViews and reused by every DownloadTask, which shows it before the
	 * transfer and dismisses it afterwards.
	 */
	ProgressDialog progressDialog;
	private Button downloadButton;
	private ImageView shareButton;

	@SuppressLint("MissingSuperCall")
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Nothing here calls super.onCreate; setup goes through the base class's initActivity,
		// which is why the lint check for the missing super call is suppressed above.
		super.initActivity(savedInstanceState, R.layout.activity_loading, 1);
		setContentView(R.layout.activity_loading);

		initViews();

		// bannerContainer and blogEntity are inherited. The banner is added only if this layout
		// has the ad frame. Any exception is caught, so a banner problem cannot stop setListeners
		// from running.
		bannerContainer = findViewById(R.id.frameLayoutAd);
	    if(bannerContainer != null)
	    {
	        try {
	            addBanner(blogEntity.getBannerNetwork(), blogEntity.getBannerUnitId());
	        }
	        catch (Exception e) {
	            e.printStackTrace();
	        }
	    }
	 
		setListeners();
	}

	private void initViews() {
		shareButton = findViewById(R.id.btnShare);
		downloadButton = findViewById(R.id.btnDownload);
		// Starts indeterminate with a horizontal bar; onProgressUpdate switches it to a 0-100 bar
		// only when the server reports a length.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("Downloading Memojis");
		progressDialog.setIndeterminate(true);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setCancelable(true);
	}

	private void setListeners() {
		shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					// Shares plain text with a store link built from the package name; any
					// failure, such as no app able to receive it, is swallowed so the click does
					// nothing.
					Intent i = new Intent(Intent.ACTION_SEND);
					i.setType("text/plain");
					i.putExtra(
							Intent.EXTRA_SUBJECT,
							"Memoji for Android");
					i.putExtra(
							Intent.EXTRA_TEXT,
							"\nInstall memoji on your phone!\n\nhttps://play.google.com/store/apps/details?id="
									+ getPackageName());
					startActivity(Intent.createChooser(i, "Choose one"));
				} catch (Exception e) {
				}
			}
		});

		downloadButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				checkPermissionAndDownload();
			}
		});
	}

	/**
	 * Called from DownloadTask.onPostExecute only after a successful download; Yes goes to the
	 * inherited openStorePage, No just closes the dialog.
	 */
	public void showRatingDialog() {
		new AlertDialog.Builder(this)
				.setTitle("Please, vote app.")
				.setMessage("Thank you for download emojis. Do you want to rate us")
				.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which) {
						openStorePage();
					}})
				.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				})
				.setIcon(android.R.drawable.ic_dialog_alert)
				.show();
	}

	/**
	 * A new task is created on every call because an AsyncTask instance can be executed only once.
	 */
	public void startDownload() {
		String url = getResources().getString(R.string.url);
		new DownloadTask(this).execute(url);
	}

	/**
	 * Returns true when the download was started and false when permission had to be requested;
	 * the click listener ignores the value. On API 23 and up, a missing storage permission only
	 * triggers the system request, and the toast asks for another tap since this path returns
	 * without downloading.
	 */
	public boolean checkPermissionAndDownload() {
		if (Build.VERSION.SDK_INT >= 23) {
			if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
					== PackageManager.PERMISSION_GRANTED) {
				Log.v("ContentValues","Permission is granted");
				try {
					startDownload();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return true;
			} else {

				Log.v("ContentValues","Permission is revoked");
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
				Toast.makeText(this, "Press download button again", Toast.LENGTH_LONG).show();
				return false;
			}
		} else { //permission is automatically granted on sdk<23 upon installation
			Log.v("ContentValues","Permission is granted");
			startDownload();
			return true;
		}
	}

	@Override
	public void onBackPressed() {

		// Gives the ad SDK its back-press hook before the default handling finishes the activity.
		StartAppAd.onBackPressed(this);
		super.onBackPressed();
	}

	/**
	 * Downloads the URL passed as the first argument; progress values are percentages and the
	 * result is null on success or an error description otherwise.
	 */
	private class DownloadTask extends AsyncTask<String, Integer, String> {

		private Context context;
		private PowerManager.WakeLock wakeLock;

		public DownloadTask(Context context) {
			this.context = context;
		}

		@Override
		protected String doInBackground(String... sUrl) {
			InputStream input = null;
			OutputStream output = null;
			HttpURLConnection connection = null;
			try {
				URL url = new URL(sUrl[0]);
				connection = (HttpURLConnection) url.openConnection();
				connection.connect();
				// expect HTTP 200 OK, so we don't mistakenly save error report
				// instead of the file
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return "Server returned HTTP "
							+ connection.getResponseCode() + " "
							+ connection.getResponseMessage();
				}

				// this will be useful to display download percentage
				// might be -1: server did not report the length
				int fileLength = connection.getContentLength();

				// download the file
				input = connection.getInputStream();
				// The file is opened only after the 200 check, so an error response never
				// overwrites an existing file; each successful run overwrites the same path.
				output = new FileOutputStream("/sdcard/Memoji.zip");

				byte data[] = new byte[4096];
				long total = 0;
				int count;
				// read returns -1 at end of stream and may fill fewer than 4096 bytes, which is
				// why write uses count.
				while ((count = input.read(data)) != -1) {
					// stop if the task was cancelled
					if (isCancelled()) {
						input.close();
						// A cancelled AsyncTask gets onCancelled instead of onPostExecute, so this
						// null is not reported as success; the finally block still closes both
						// streams.
						return null;
					}
					total += count;
					// publishing the progress....
					if (fileLength > 0) {// only if total length is known
						// total is a long so total * 100 cannot overflow on large files; for
						// example 2048 bytes of an 8192-byte file gives 25.
						publishProgress((int) (total * 100 / fileLength));
					}
					output.write(data, 0, count);
				}
			} catch (Exception e) {
				// Any failure, such as a malformed URL or a write error, becomes the text shown in
				// the error toast.
				return e.toString();
			} finally {
				try {
					if (output != null)
						output.close();
					if (input != null)
						input.close();
				} catch (IOException ignored) {
				}

				if (connection != null)
					connection.disconnect();
			}
			return null;
		}

		// keep the CPU awake while downloading
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			PowerManager pm = (PowerManager) context
					.getSystemService(Context.POWER_SERVICE);
			// A partial wake lock keeps the CPU running even if the screen turns off; it has no
			// timeout and is released in onPostExecute.
			wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
			getClass().getName());
			wakeLock.acquire();
			progressDialog.show();
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			super.onProgressUpdate(progress);
			// if we get here, length is known, now set indeterminate to false
			progressDialog.setIndeterminate(false);
			progressDialog.setMax(100);
			progressDialog.setProgress(progress[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			// Runs on the UI thread for both outcomes, so the lock is released and the dialog
			// dismissed either way.
			wakeLock.release();
			progressDialog.dismiss();
			if (result != null) {
				Toast.makeText(context, "Download error: " + result,
						Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(context, "File downloaded, check your sdcard",
						Toast.LENGTH_LONG).show();
				showRatingDialog();
			}
		}
	}
}
