/*
 * Full-screen alarm screen that BgService opens when a battery threshold is reached. It shows the
 * live charge level and shakes the alarm icon on each battery broadcast. Stop calls into the
 * running service to pause alarming and silence the ring, clears all notifications, then after 1.5
 * s shows whichever interstitial has loaded and leaves. The static Instance is set in onCreate and
 * cleared on back press and in onDestroy; BgService reads it to decide whether to open this screen
 * again. Banner and interstitial ads from two networks are rebuilt on every resume.
 */
package com.garvevex.theftalarm;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.CacheFlag;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.EnumSet;

public class ActivityAlarm extends Activity implements AdListener, InterstitialAdListener{

    ImageView alarm;
    Button btnCancel;
    TextView btnStop;
    TextView title,heading,txt_charge;
    Animation shake,push;
    /**
     * Non-null while this screen is up. BgService.runNotification posts its notification and
     * starts this activity only when this is null, so a value left set would block later alarms.
     */
    public static ActivityAlarm Instance=null;
    AdView adView;
    private com.facebook.ads.AdView fbadView;
    /**
     * Replaced in each loadAds call, and destroyed and nulled once dismissed; showInterstitial
     * then falls through to the Google interstitial.
     */
    private InterstitialAd fbinterstitialAd;
    private com.google.android.gms.ads.InterstitialAd interstitialAd;
    /**
     * Registered in onCreate and unregistered in onDestroy; each battery broadcast shakes the icon
     * and shows the current level.
     */
    private BroadcastReceiver batteryInfoReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context ctxt, Intent intent) {
            Log.e("Don Service","Battery");
            alarm.startAnimation(shake);
            // The raw EXTRA_LEVEL is shown with a percent sign and is not divided by EXTRA_SCALE;
            // a missing extra shows 0.
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            txt_charge.setText(String.valueOf(level)+" % Charged!!!");

        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm);
        Instance = this;
        // createFromAsset throws if assets/fonts/font.ttf is absent, which would abort onCreate
        // before any view is wired.
        Typeface custom_font = Typeface.createFromAsset(getAssets(), "fonts/font.ttf");
        txt_charge=findViewById(R.id.txt_charge);
        heading=findViewById(R.id.heading);
        title = findViewById(R.id.txt_title);
        alarm=findViewById(R.id.iv_theft);
        btnCancel = findViewById(R.id.btn_cancel);
        btnStop=findViewById(R.id.btn_stop);
        push= AnimationUtils.loadAnimation(this, R.anim.push);

        shake = AnimationUtils.loadAnimation(this, R.anim.shake_anim);

        title.setTypeface(custom_font);
        heading.setTypeface(custom_font);
        btnStop.setTypeface(custom_font);
        txt_charge.setTypeface(custom_font);
        btnStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(push);

                // pauseAction makes the service ignore thresholds until the charging state flips,
                // and stopMediaPlayer silences the ring. If the service isn't running, instance is
                // null and the exception is swallowed, so the notifications are still cleared.
                try {
                    BgService.instance.pauseAction();
                    BgService.instance.stopMediaPlayer();
                }catch (Exception e){

                }

                // cancelAll also removes the alarm notification that BgService posted with ID 0.
                NotificationManager notifManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                notifManager.cancelAll();
                Toast.makeText(ActivityAlarm.this,"Showing Ads..",Toast.LENGTH_SHORT).show();

                // After 1.5 s on the main thread, show whichever interstitial is ready, then leave
                // via onBackPressed, which clears Instance; the screen closes even when no ad was
                // ready.
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showInterstitial();
                        onBackPressed();
                    }
                }, 1500);
            }
        });
        // ACTION_BATTERY_CHANGED is sticky, so registering delivers the current state at once and
        // txt_charge fills in immediately; the matching unregister is in onDestroy.
        registerReceiver(batteryInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        // Cancel only leaves: unlike Stop, it neither pauses the service nor stops the ring.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });


    }

    @Override
    public void onBackPressed() {
        // Cleared before finishing so the next threshold broadcast in BgService can relaunch the
        // screen.
        Instance = null;
       super.onBackPressed();
    }

    /**
     * Ads are reloaded on every resume, and each call replaces the Facebook banner in
     * banner_container.
     */
    @Override
    protected void onResume() {
        loadAds();
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Each call builds new interstitial objects, so any ad loaded on an earlier resume is
     * discarded; the previous Facebook objects are destroyed first to release them.
     */
    private void loadAds(){
        adView = findViewById(R.id.adView);


        AdRequest adRequest = new AdRequest.Builder().build();

        adView.loadAd(adRequest);

        interstitialAd = new com.google.android.gms.ads.InterstitialAd(this);

        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));

        // A just-constructed interstitial is neither loading nor loaded, so a load request goes
        // out here.
        if(!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
            AdRequest adRequest1 = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest1);
        }

        if (fbinterstitialAd != null) {
            fbinterstitialAd.destroy();
            fbinterstitialAd = null;
        }

        fbinterstitialAd = new InterstitialAd(this, getString(R.string.fb_interstitial_id));

        fbinterstitialAd.setAdListener(this);

        fbinterstitialAd.loadAd(EnumSet.of(CacheFlag.VIDEO));

        if (fbadView != null) {
            fbadView.destroy();
        }

        fbadView = new com.facebook.ads.AdView(this, getString(R.string.fb_banner_id), AdSize.BANNER_HEIGHT_50);

        // Find the Ad Container
        LinearLayout adContainer = findViewById(R.id.banner_container);

        // Put the ad view in your activity layout in place of the earlier one
        adContainer.removeAllViews();
        adContainer.addView(fbadView);

        fbadView.setAdListener(this);

        fbadView.loadAd();
    }

    @Override
    public void onError(Ad ad, AdError adError) {

    }

    @Override
    public void onAdLoaded(Ad ad) {

    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {

    }

    /**
     * After this, showInterstitial skips the Facebook ad until the next resume builds a new one in
     * loadAds.
     */
    @Override
    public void onInterstitialDismissed(Ad ad) {
        fbinterstitialAd.destroy();
        fbinterstitialAd = null;
    }


    /**
     * Prefers the Facebook interstitial and falls back to the Google one; if neither has loaded,
     * nothing is shown and the caller still leaves the screen.
     */
    private void showInterstitial() {

        if(fbinterstitialAd != null && fbinterstitialAd.isAdLoaded()) {
            fbinterstitialAd.show();
        }
        else if(interstitialAd != null && interstitialAd.isLoaded()){
            interstitialAd.show();
        }
    }

    /**
     * Also clears Instance when the screen goes without a back press, so the service can open it
     * again.
     */
    @Override
    public void onDestroy() {
        Instance = null;
        // Pairs with the registration in onCreate.
        unregisterReceiver(batteryInfoReceiver);
        if(fbadView!=null) {
            fbadView.destroy();
            fbadView = null;
        }
        super.onDestroy();
    }
}
