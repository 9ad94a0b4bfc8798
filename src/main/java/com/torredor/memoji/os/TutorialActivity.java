/*
 * Tutorial screen that advances text and animated images on each tap of the next button, then
 * leaves for LoadingActivity. On the fifth tap it shows a loaded interstitial first when one is
 * ready. It uses interstitial order row 2, and the close callback also opens the loading screen,
 * so both paths end there.
 */
package com.torredor.memoji.os;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torredor.memoji.os.entity.Interstitial;
import com.startapp.android.publish.adsCommon.StartAppAd;

import pl.droidsonroids.gif.GifImageView;

public class TutorialActivity extends BaseAdActivity {

	private TextView tutorialText, nextButton;
	private Animation fadeAnimation;
	/**
	 * Counts next-button taps and keeps rising past 4. From the sixth tap on, the default case
	 * does nothing.
	 */
	private int step = 0;
	private ImageView rateButton;
	private GifImageView gifView;

	@SuppressLint("MissingSuperCall")
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// initActivity calls Activity.onCreate itself, hence the lint suppression on this
		// override.
		super.initActivity(savedInstanceState, R.layout.activity_tutorial, 2);

		setContentView(R.layout.activity_tutorial);

		fadeAnimation = AnimationUtils.loadAnimation(this, R.anim.alpha);

		initViews();
		setupListeners();

	}

	private void initViews() {

		Typeface font = Typeface.createFromAsset(getAssets(), "fonts/centabel.ttf");

		tutorialText = findViewById(R.id.tvTutorial);
		nextButton = findViewById(R.id.btnNext);
		gifView = findViewById(R.id.gifImageView);
		rateButton = findViewById(R.id.btnRate);

		tutorialText.setTypeface(font);
		tutorialText.startAnimation(fadeAnimation);
	}


	private void setupListeners() {
		nextButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Resetting lets the same animation object replay on the new text.
				fadeAnimation.reset();

				switch (step) {
		
				case 0:
					tutorialText.setText(getResources().getString(R.string.tv2));
					tutorialText.startAnimation(fadeAnimation);
					break;
				case 1:

					// The next button returns when the countdown ends. The text stays hidden for
					// the rest of the tutorial.
					nextButton.setVisibility(View.INVISIBLE);
					tutorialText.setVisibility(View.INVISIBLE);

					RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) gifView.getLayoutParams();
					// With the text hidden, the image is centred in its parent.
					layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
					gifView.setLayoutParams(layoutParams);

					gifView.setImageResource(R.drawable.gif2);

					startNextCountdown();

					break;
				case 2:
					gifView.setImageResource(R.drawable.gif3);

					break;
				case 3:
					gifView.setImageResource(R.drawable.gif4);

					break;
				case 4:

					// When an ad is shown, the screen moves on later, in onInterstitialClosed,
					// instead of here.
					if (hasLoadedInterstitial()) {
						showLoadedInterstitial();
					} else {
						openLoadingScreen();
					}

					break;
				default:

					break;
				}
				step++;
			}
		});

		rateButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				openStorePage();
			}
		});
	}

	/**
	 * Also reveals the rate button, which then stays visible.
	 */
	private void startNextCountdown() {
		
		rateButton.setVisibility(View.VISIBLE);
		// the next button reappears after four seconds
		new CountDownTimer(4000, 1000) {

			public void onTick(long millisUntilFinished) {

			}

			public void onFinish() {

				nextButton.setVisibility(View.VISIBLE);

			}
		}.start();
	}

	@Override
	public void onInterstitialClosed(Interstitial interstitial) {
		super.onInterstitialClosed(interstitial);
		// Reloads the closed entry so it can be shown again, then leaves the screen.
		super.loadInterstitial(interstitial);
		openLoadingScreen();
	}

	private void openLoadingScreen() {
		startActivity(new Intent(this, LoadingActivity.class));
		// finish removes the tutorial, so pressing back on the loading screen does not return
		// here.
		finish();

	}

	@Override
	public void onBackPressed() {
		// Lets the StartApp SDK see the back press before the default handling finishes the
		// activity.
		StartAppAd.onBackPressed(this);
		super.onBackPressed();
	}
}
