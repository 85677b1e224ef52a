/*
 * Shows one of eight pictures, chosen at random in onCreate, under a banner ad and a StartApp ad,
 * and lets the user share that picture. A tap on the share button runs ShareImageTask. The task
 * shows a progress dialog the user cannot cancel, then saves the chosen drawable to the device's
 * image store on a worker thread. It then dismisses the dialog and opens a share chooser for the
 * saved image's URI. selectedIndex is set once, in onCreate, and the task reads it, so the shared
 * picture is the one on screen.
 */
package com.valvatro.bgprankapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.StartAppAd;

import java.io.ByteArrayOutputStream;
import java.util.Random;

public class FinalActivity extends Activity {
    private AdView mAdView;

    private Button shareButton;
    InterstitialAd interstitialAds;
    private ImageView resultImageView;
      private StartAppAd startappad;
    private int selectedIndex=0;
    /**
     * selectedIndex points into this array. Adding or removing an id changes the range that
     * nextInt draws from, and nothing else needs editing.
     */
    private int[] resultImageIds = { R.drawable.fp1,
            R.drawable.fp2, R.drawable.fp3, R.drawable.fp4, R.drawable.fp5,
            R.drawable.fp6, R.drawable.fp7, R.drawable.fp8 };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.finalac);
        mAdView = findViewById(R.id.adView);
       AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        startappad = new StartAppAd(this);
        startappad.loadAd();
        startappad.showAd();

        shareButton = findViewById(R.id.sold);
        resultImageView = findViewById(R.id.furni);
        Random random = new Random();
        // nextInt(8) returns a value from 0 to 7, so the index is valid both here and in
        // doInBackground.
        selectedIndex = random.nextInt(resultImageIds.length);
        resultImageView.setImageResource(resultImageIds[selectedIndex]);

        shareButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Disabling before execute keeps a second tap from starting another save and share
                // while one runs; only a save that fails turns the button back on.
                shareButton.setEnabled(false);

                new ShareImageTask().execute();
            }
        });

    }


    private class ShareImageTask extends AsyncTask<Void, Void, Void>
    {

        Uri imageUri;

        /**
         * The dialog is built when the click handler creates the task, so each tap gets its own
         * task and its own dialog.
         */
        ProgressDialog progressDialog = new ProgressDialog(
                FinalActivity.this);
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            progressDialog.show();
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage("Please wait");

        }


        @Override
        protected Void doInBackground(Void... params)
        {

            // Uses the same index as the picture on screen, so the saved image matches what the
            // user sees.
            Bitmap b = BitmapFactory.decodeResource(getResources(), resultImageIds[selectedIndex]);

            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            b.compress(Bitmap.CompressFormat.PNG, 100, bytes);

            //Insert the image and get a URI in return

            String path = MediaStore.Images.Media.insertImage(FinalActivity.this.getContentResolver(), b, "forShare", null);
            // imageUri is set here on the worker thread; AsyncTask runs onPostExecute after this
            // returns, so the share intent reads the stored value. A failed save leaves it null.
            imageUri = path == null ? null : Uri.parse(path);

            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {


            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (imageUri == null) {
                Toast.makeText(FinalActivity.this, "Could not save the picture",
                        Toast.LENGTH_SHORT).show();
                shareButton.setEnabled(true);
                return;
            }

            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
            FinalActivity.this.startActivity(Intent.createChooser(shareIntent, "Share via"));
        }
    }

}
