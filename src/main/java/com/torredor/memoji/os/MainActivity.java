/*
 * Entry screen whose start label shows an already loaded interstitial when the base class has one,
 * and otherwise opens the tutorial directly. Once that interstitial closes, it is loaded again and
 * the tutorial opens.
 */
package com.torredor.memoji.os;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torredor.memoji.os.entity.Interstitial;
import com.startapp.android.publish.adsCommon.StartAppAd;

public class MainActivity extends BaseAdActivity {

	private TextView startButton;

	@SuppressLint("MissingSuperCall")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.initActivity(savedInstanceState, R.layout.activity_main, 1);
		setContentView(R.layout.activity_main);

		initViews();
		setListeners();
	}

	private void initViews() {
		Typeface font = Typeface.createFromAsset(getAssets(), "fonts/centabel.ttf");
		startButton = findViewById(R.id.tvStart);
		startButton.setTypeface(font);

	}

	private void setListeners() {
		startButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Both branches end in openTutorial: directly here, or from onInterstitialClosed
				// after the ad.
				if (hasLoadedInterstitial())
					showLoadedInterstitial();
				else
					openTutorial();
			}
		});
	}

	@Override
	public void onInterstitialClosed(Interstitial interstitial) {
		super.onInterstitialClosed(interstitial);
		loadInterstitial(interstitial);
		openTutorial();
	}

	private void openTutorial() {
		startActivity(new Intent(this, TutorialActivity.class));
		// finish removes this screen, so going back from the tutorial does not return here.
		finish();
	}

	@Override
	public void onBackPressed() {

		StartAppAd.onBackPressed(this);
		super.onBackPressed();
	}

}
