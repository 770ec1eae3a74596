/*
 * Shows an animated splash, makes sure storage permissions are in place, then opens Home and tries
 * an interstitial. If permission is already held, a post delayed by 4000 ms moves on. Otherwise
 * checkWritePermission asks the system, and onRequestPermissionsResult moves on once both
 * permissions are granted. A separate post delayed by 3200 ms starts the shake on the alarm image.
 * Interstitials are loaded in onResume, which gives them those seconds to become ready before
 * showInterstitial checks them.
 */
package com.garvevex.theftalarm.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.CacheFlag;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.garvevex.theftalarm.R;
import com.google.android.gms.ads.AdRequest;

import java.util.EnumSet;

public class SplashActivity extends Activity implements InterstitialAdListener {

    /**
     * Matched in onRequestPermissionsResult to recognise the answer to the request made in
     * checkWritePermission.
     */
    private final static int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 201;
    ImageView battery, alarm;
    TextView title;
    Animation shake;
    /**
     * Holds the delayed move to Home, so that onDestroy can cancel it when the user leaves or the
     * screen is recreated.
     */
    private Handler handler;
    private InterstitialAd fbinterstitialAd;
    private com.google.android.gms.ads.InterstitialAd iad;
    private com.google.android.gms.ads.InterstitialAd interstitialAd;

    @Override
    protected void onResume() {
        super.onResume();
        loadAds();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.splash_activity);

        title = findViewById(R.id.heading);

        Typeface custom_font = Typeface.createFromAsset(this.getAssets(), "fonts/font.ttf");
        title.setTypeface(custom_font);

        battery = findViewById(R.id.iv_battery);
        alarm = findViewById(R.id.iv_theft);

        // The battery image's background must be an AnimationDrawable in the layout, or this cast
        // throws.
        final AnimationDrawable frameAnimation = (AnimationDrawable) battery.getBackground();
        frameAnimation.start();

        shake = AnimationUtils.loadAnimation(SplashActivity.this, R.anim.shake_anim);

        Handler shakehandler = new Handler();
        shakehandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                alarm.startAnimation(shake);
            }
        }, 3200);

        // Without permission no delayed navigation is posted, so leaving the splash depends only
        // on the permission result.
        if (checkWritePermission()) {
            handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(SplashActivity.this, Home.class);
                    startActivity(intent);
                    showInterstitial();
                    Log.e("AddMob", "Ad1");
                    finish();
                }
            }, 4000);
        }
    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /**
     * Returns true below API 23, where these permissions are granted at install. On API 23 and
     * above it requests both only when neither write nor read is granted, and returns false in
     * that case so that the caller waits for the result.
     */
    public boolean checkWritePermission() {
        boolean havePermission = false;
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
            } else {
                havePermission = true;
            }
        } else {
            havePermission = true;
        }
        return havePermission;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE: {
                // Proceeds only when both entries are granted, in the order they were requested:
                // write at index 0, read at index 1. CLEAR_TOP with SINGLE_TOP reuses a Home
                // already in the task, clearing anything above it, instead of stacking a new one.
                // On denial only a toast appears and the splash stays open.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted
                    Intent newIntent = new Intent(SplashActivity.this, Home.class);
                    newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(newIntent);
                    showInterstitial();
                    finish();
                } else {
                    // permission denied
                    Toast.makeText(this, "Permission not granted...", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    private void showInterstitial() {
        if (fbinterstitialAd != null && fbinterstitialAd.isAdLoaded()) {
            fbinterstitialAd.show();
        } else if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    /**
     * Runs on every resume, replacing both interstitial references with fresh objects and starting
     * new loads. The earlier com.facebook.ads one is destroyed first; the new one preloads with
     * video caching.
     */
    private void loadAds() {

        interstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        }

        if (fbinterstitialAd != null) {
            fbinterstitialAd.destroy();
        }
        fbinterstitialAd = new InterstitialAd(this, getString(R.string.fb_interstitial_id));
        fbinterstitialAd.setAdListener(this);
        fbinterstitialAd.loadAd(EnumSet.of(CacheFlag.VIDEO));
    }

    @Override
    public void onError(Ad ad, AdError adError) {

    }

    @Override
    public void onAdLoaded(Ad ad) {

    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {

    }

    /**
     * Releases the com.facebook.ads interstitial once it is dismissed and clears the field, so
     * showInterstitial skips it afterwards.
     */
    @Override
    public void onInterstitialDismissed(Ad ad) {
        fbinterstitialAd.destroy();
        fbinterstitialAd = null;
    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }
}
