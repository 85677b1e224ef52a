/*
 * Lets the user pick one of two character images as a gender choice, then moves on to the Scan
 * screen behind a full-screen ad. Each image's tap handler swaps both drawables, so the chosen
 * image looks highlighted and the other looks plain, and records the choice in gender. Until a
 * choice is made, the continue button only shows a prompt. After that, it loads an interstitial
 * and starts Scan from the ad listener, either when the ad closes or when it fails to load; on
 * failure a StartApp ad is shown first.
 */
package com.valvatro.bgprankapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.StartAppAd;

public class MainActivty extends Activity {
    private ImageView femaleImage;
    private ImageView maleImage;
    private Button continueButton;
    /**
     * An empty string means no choice has been made yet. The image handlers overwrite it with
     * "female" or "male", so tapping the other image replaces the earlier choice.
     */
    private String gender = "";
    private AdView mAdView;
     private StartAppAd startappad;
    InterstitialAd interstitialAds;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        mAdView = findViewById(R.id.adView);
       AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // Only the ad unit id is set here; each tap on continue, once a gender is chosen, requests
        // the ad.
        interstitialAds = new InterstitialAd(MainActivty.this);
		interstitialAds.setAdUnitId(getString(R.string.interstitial));
        startappad = new StartAppAd(this);
        // Loaded in onCreate so it has time to fetch before onAdFailedToLoad calls showAd.
        startappad.loadAd();

        femaleImage = findViewById(R.id.baise);
        continueButton = findViewById(R.id.sorf);
        maleImage = findViewById(R.id.raise);
        femaleImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                femaleImage.setImageDrawable(getResources().getDrawable(
                        R.drawable.char2a));
                maleImage.setImageDrawable(getResources().getDrawable(
                        R.drawable.char1));
                Toast.makeText(MainActivty.this, "Your Gender is Female",
                        Toast.LENGTH_SHORT).show();
                gender = "female";
            }
        });
        maleImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                maleImage.setImageDrawable(getResources().getDrawable(
                        R.drawable.char1a));
                femaleImage.setImageDrawable(getResources().getDrawable(
                        R.drawable.char2));
                Toast.makeText(MainActivty.this, "Your Gender is Male",
                        Toast.LENGTH_SHORT).show();
                gender = "male";
            }
        });
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Example: if no image has been tapped, gender is still "" and only the toast
                // runs. After a tap on the male image it is "male", and the ad path starts.
                if (!gender.equals("")) {
                    AdRequest adReques = new AdRequest.Builder().build();
                    interstitialAds.loadAd(adReques);
                    interstitialAds.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            // Scan is started only from onAdClosed or onAdFailedToLoad, so the
                            // move to the next screen waits until the ad is dismissed or has
                            // failed.
                            if (interstitialAds.isLoaded()) {
                                interstitialAds.show();
                            }
                            // Code to be executed when an ad finishes loading.
                        }
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            Intent intent = new Intent(MainActivty.this,Scan.class);
                            startActivity(intent);
                        }

                        @Override
                        public void onAdFailedToLoad(int i) {
                            super.onAdFailedToLoad(i);
                            startappad.showAd();
                            Intent intent = new Intent(MainActivty.this,Scan.class);
                            startActivity(intent);
                        }


                    });


                } else {
                    Toast.makeText(MainActivty.this,
                            "Please Select Your Gender", Toast.LENGTH_SHORT)
                            .show();
                }
            }
        });
    }
}
