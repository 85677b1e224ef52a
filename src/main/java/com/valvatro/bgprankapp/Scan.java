/*
 * Runs a pretend scan. Pressing the touch image starts two looping frame animations. Lifting the
 * finger stops them, shows a "Data Collecting" dialog the user cannot cancel, and queues a delayed
 * message to SplashHandler. When that message arrives, the handler dismisses the dialog, opens
 * FinalActivity and finishes this screen. onCreate also requests a banner ad, a StartApp ad and an
 * interstitial.
 */
package com.valvatro.bgprankapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.StartAppAd;

public class Scan extends Activity {
	AnimationDrawable touchAnimation;
	AnimationDrawable secondAnimation;
	ProgressDialog loadingDialog;
	SplashHandler splashHandler;
	private AdView mAdView;
	InterstitialAd interstitialAds;
	/**
	 * Starts at 2000, but each ACTION_UP sets it to 4000 before it is used, so the dialog stays up
	 * for four seconds.
	 */
	int resultDelayMillis = 2000;
	private StartAppAd startappad;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scan);
		mAdView = findViewById(R.id.adView);
		 AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);

		startappad = new StartAppAd(this);
        startappad.loadAd();

		interstitialAds = new InterstitialAd(Scan.this);
		interstitialAds.setAdUnitId(getString(R.string.interstitial));
		AdRequest adReques = new AdRequest.Builder().build();
		interstitialAds.loadAd(adReques);

		// Each frame lasts 200 ms, so the seven touch frames loop every 1.4 s and the six second
		// frames every 1.2 s.
		touchAnimation = new AnimationDrawable();
		for (int i = 0; i < touchFrames.length; i++) {
			touchAnimation.addFrame(getResources().getDrawable(touchFrames[i]), 200);

		}
		touchAnimation.setOneShot(false);

		secondAnimation = new AnimationDrawable();
		for (int j = 0; j < secondFrames.length; j++) {
			secondAnimation.addFrame(getResources().getDrawable(secondFrames[j]), 200);
		}
		secondAnimation.setOneShot(false);

		secondImageView = findViewById(R.id.srt);
		touchImageView = findViewById(R.id.cfg);
		loadingDialog = new ProgressDialog(this);

		loadingDialog.setCancelable(false);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setMessage("Data Collecting");

		touchImageView.setOnTouchListener(new View.OnTouchListener() {

            @Override
			public boolean onTouch(View v, MotionEvent event) {
				
				if (event.getAction() == MotionEvent.ACTION_UP) {

					touchAnimation.stop();
					secondAnimation.stop();
					resultDelayMillis = 4000;
					loadingDialog.show();

					// The handler is created on the UI thread that runs onTouch, so handleMessage
					// also runs there and can dismiss the dialog and start an activity.
					splashHandler = new SplashHandler();
					Message message = new Message();
					message.what = 0;

					splashHandler.sendMessageDelayed(message, resultDelayMillis);
				} else if (event.getAction() == MotionEvent.ACTION_DOWN) {

					touchImageView.setImageDrawable(touchAnimation);
					touchAnimation.start();
					secondImageView.setImageDrawable(secondAnimation);
					secondAnimation.start();

				}
				// Returning true claims the gesture, so the ACTION_UP that follows ACTION_DOWN is
				// delivered to this listener. Moves and cancels match neither branch.
				return true;
			}
		});

	}

	/**
	 * Field initializers run when the object is constructed, before onCreate, so both arrays are
	 * filled when the loops in onCreate read them, even though they are declared after that
	 * method.
	 */
	private int[] secondFrames = {R.drawable.t2, R.drawable.t3, R.drawable.t4,
			R.drawable.t5, R.drawable.t6, R.drawable.t7 };

	private int[] touchFrames = { R.drawable.ff1, R.drawable.ff2, R.drawable.ff3,
			R.drawable.ff4, R.drawable.ff5, R.drawable.ff6, R.drawable.ff7 };

	private ImageView touchImageView;
	private ImageView secondImageView;
	boolean isgettouched = false;
	boolean isgetprocess = false;
	boolean isgetnext = false;

	Message message;

	// Closes the dialog and moves on to the result screen once the delay has passed.
	private class SplashHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			loadingDialog.dismiss();

			Intent i = new Intent(Scan.this, FinalActivity.class);
			startActivity(i);
			Scan.this.finish();

		}

	}

}
