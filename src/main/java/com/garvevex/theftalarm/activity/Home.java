/*
 * Shows the live battery level from battery-changed broadcasts in a wave view and a circular
 * progress view, and lets the user switch monitoring on and off through a boolean stored in TinyDB
 * under Constants.IS_SET. The start button first needs write-storage permission; if that is
 * missing it asks for it, and a granted result clicks the button again. When the static
 * BgService.instance is null the service is started. Turning monitoring off stops the service's
 * media player, and turning it on clears its isPaused field. Each resume reloads the banner and
 * interstitial ads, and showInterstitial shows whichever interstitial is ready, trying Facebook
 * first.
 */
package com.garvevex.theftalarm.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import at.grabner.circleprogress.CircleProgressView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.CacheFlag;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.garvevex.theftalarm.BgService;
import com.garvevex.theftalarm.R;
import com.garvevex.theftalarm.util.Constants;
import com.garvevex.theftalarm.util.TinyDB;
import com.google.android.gms.ads.AdView;

import java.util.EnumSet;

import me.itangqi.waveloadingview.WaveLoadingView;

/**
 * Implements both Facebook listener interfaces so one object gets callbacks from the Facebook
 * banner and the Facebook interstitial. Only dismissal of the interstitial does any work.
 */
public class Home extends Activity implements AdListener, InterstitialAdListener {

    AdView adView;
    private com.facebook.ads.AdView fbadView;
    /**
     * Set to null after the interstitial is dismissed. Until the next loadAds, showInterstitial
     * then falls through to the Google interstitial.
     */
    private InterstitialAd fbinterstitialAd;
    private com.google.android.gms.ads.InterstitialAd interstitialAd;

    /**
     * Set to the activity itself when the field is initialised, and used as the Context for
     * TinyDB, intents and toasts.
     */
    Context context= this;


    WaveLoadingView waveLoadingView;
    TextView txtAction;
    LinearLayout lnrStart;
    LinearLayout lnrExit;
    CircleProgressView circleProgressView;
    TinyDB db;
    LinearLayout lnrRateUs;
    LinearLayout lnrSetting;
    LinearLayout lnrShare;

    TextView title;
    TextView rate;
    TextView setting;
    TextView exit;
    TextView share;
    TextView privacy_policy;

    /**
     * Played on each tapped view before its action runs.
     */
    Animation push;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Keeps the display awake while this screen is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


        db = new TinyDB(context);
        Typeface custom_font = Typeface.createFromAsset(getAssets(), "fonts/font.ttf");
        push = AnimationUtils.loadAnimation(this, R.anim.push);
        circleProgressView = findViewById(R.id.circle_prog);
        txtAction = findViewById(R.id.txt_action);
        title = findViewById(R.id.txt_title);

        privacy_policy = findViewById(R.id.privacy_policy);
        setting = findViewById(R.id.setting);
        rate = findViewById(R.id.rate);
        share = findViewById(R.id.share);
        exit = findViewById(R.id.exit);

        lnrStart = findViewById(R.id.lnr_start);
        lnrExit = findViewById(R.id.lnr_exit);
        lnrRateUs = findViewById(R.id.lnr_rateus);
        lnrSetting = findViewById(R.id.lnr_setting);
        lnrShare = findViewById(R.id.lnr_share);

        title.setTypeface(custom_font);
        txtAction.setTypeface(custom_font);
        
        setting.setTypeface(custom_font);
        rate.setTypeface(custom_font);
        share.setTypeface(custom_font);
        exit.setTypeface(custom_font);

        waveLoadingView = findViewById(R.id.waveLoadingView);
        lnrExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(push);
                finish();
            }
        });
        privacy_policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(push);
                // Opens the privacy screen, tries to show an interstitial, then finishes. Because
                // of the finish, pressing back from the privacy screen does not return here.
                startActivity(new Intent(context, Privacy.class));
                showInterstitial();
                finish();
            }
        });
        lnrShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                v.startAnimation(push);
                // Any exception while building or launching the share chooser is swallowed, so a
                // failure leaves the screen as it was.
                try {
                    Intent i = new Intent(Intent.ACTION_SEND);
                    i.setType("text/plain");
                    i.putExtra(Intent.EXTRA_SUBJECT, "BatteryAlarm");

                    String sAux = "\nAwesome Full Battery Alarm App is Here... \n\n";
                    // Builds the store link from the running package name.
                    sAux = sAux + "https://play.google.com/store/apps/details?id=" + getPackageName() + " \n\n";
                    i.putExtra(Intent.EXTRA_TEXT, sAux);

                    startActivity(Intent.createChooser(i, "choose one"));
                } catch (Exception e) {
                }
            }
        });
        lnrStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.e("AddMob", "Ad2");

                Toast.makeText(Home.this,"Showing Ads..",Toast.LENGTH_SHORT).show();
                // The interstitial is scheduled 1.5 seconds after every tap, whichever branch
                // below runs. That includes the permission-request branch.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showInterstitial();
                    }
                }, 1500);

                v.startAnimation(push);
                // Without the permission, nothing is toggled now. Request code 112 sends the
                // answer to onRequestPermissionsResult, which repeats this click once the
                // permission is granted.
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                    ActivityCompat.requestPermissions(Home.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 112);

                } else if (db.getBoolean(Constants.IS_SET, false)) {

                    // Switching off saves false first and then stops the service's player. The try
                    // block covers BgService.instance being null, in which case only the flag and
                    // the label change.
                    db.putBoolean(Constants.IS_SET, false);
                    try {
                        BgService.instance.stopMediaPlayer();
                    } catch (Exception e) {

                    }
                    txtAction.setText("START MONITORING");
                    txtAction.setTextColor(getResources().getColor(R.color.colorWhite));


                } else {

                    // Switching on saves true and shows the stop label in red. The service's
                    // isPaused field is cleared only if an instance exists.
                    db.putBoolean(Constants.IS_SET, true);
                    txtAction.setText("STOP MONITORING");
                    txtAction.setTextColor(getResources().getColor(R.color.redColor));

                    try {
                        BgService.instance.isPaused = false;
                    } catch (Exception e) {

                    }
                }
            }
        });
        lnrSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(push);
                startActivity(new Intent(context, Setting.class));
                showInterstitial();
                finish();
                Log.e("AddMob", "Ad3");
            }
        });

        lnrRateUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(push);
                // Without a store app to open the market link, the tap does nothing.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + getPackageName())));
                } catch (ActivityNotFoundException e) {
                }
            }
        });

        // Sets the button label from the saved flag, so it matches the state saved in earlier
        // sessions.
        if (db.getBoolean(Constants.IS_SET, false)) {

            txtAction.setText("STOP MONITORING");
            txtAction.setTextColor(getResources().getColor(R.color.redColor));

        } else {

            txtAction.setText("START MONITORING");
            txtAction.setTextColor(getResources().getColor(R.color.colorWhite));

        }

        //Battery Service Register Receiver...
        registerReceiver(batteryInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));


        // Starts BgService only when no static instance exists yet. If checking it throws, the
        // catch starts the service anyway.
        try {

            if (BgService.instance == null) {

                startService(new Intent(context, BgService.class));
            }
        } catch (Exception e) {

            startService(new Intent(context, BgService.class));
        }

        waveLoadingView.setBorderColor(Color.BLACK);


    }

    @Override
    public void onResume() {
        // Ads are rebuilt on every resume, not once in onCreate.
        loadAds();
        // Reads the flag again on resume, because other screens reached from here can run while
        // this one is paused.
        if (db.getBoolean(Constants.IS_SET, false)) {

            txtAction.setText("STOP MONITORING");
            txtAction.setTextColor(getResources().getColor(R.color.redColor));

        } else {

            txtAction.setText("START MONITORING");
            txtAction.setTextColor(getResources().getColor(R.color.colorWhite));

        }
        super.onResume();
    }

    @Override
    public void onPause() {


        super.onPause();

    }


    @Override
    protected void onDestroy() {
        unregisterReceiver(batteryInfoReceiver);
        // Frees the Facebook banner created by the most recent loadAds.
        if (fbadView != null) {
            fbadView.destroy();
        }

        super.onDestroy();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 112:
                // Acts only when exactly one result comes back and it is granted. performClick
                // then runs the start handler again: it now passes the permission check, toggles
                // monitoring and schedules another interstitial. If the permission is refused, a
                // toast is shown and the flag stays as it was.
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    lnrStart.performClick();
                } else {

                    Toast.makeText(context, "You need to grant permission", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }


    /**
     * Registered for the sticky battery-changed broadcast, so it also receives the last known
     * state right after registration. The raw level is shown as a percent: a level of 73 gives the
     * centre title "73%" and a value of 73 in both progress views. A missing level reads as 0.
     */
    private BroadcastReceiver batteryInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            Log.e("Don Service", "Battery");
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            waveLoadingView.setCenterTitle(String.valueOf(level) + "%");
            waveLoadingView.setProgressValue(level);
            circleProgressView.setValue(level);

            // A missing status reads as -1, which counts as not charging.
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);

            // Both CHARGING and FULL show "ON". Discharging, not charging and unknown all show
            // "OFF".
            boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;

            if (isCharging) {

                waveLoadingView.setTopTitle("ON");


            } else
                waveLoadingView.setTopTitle("OFF");

        }
    };

    /**
     * Loads the layout's AdMob banner, creates a new Google interstitial and a new Facebook
     * interstitial, and puts a new Facebook banner into banner_container. The Facebook ads of the
     * previous call are destroyed first.
     */
    private void loadAds() {

        //Admob
        adView = findViewById(R.id.adView);
        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
        adView.loadAd(adRequest);

        //INTERSTIAL GOOGLE
        interstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        // The load request is sent only if this interstitial is neither loading nor already
        // loaded.
        if (!interstitialAd.isLoading() && interstitialAd.isLoaded()==false) {
            com.google.android.gms.ads.AdRequest adRequest1 = new com.google.android.gms.ads.AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest1);
        }

        //INTERSTIAL FB
        if (fbinterstitialAd != null) {
            fbinterstitialAd.destroy();
        }
        fbinterstitialAd = new InterstitialAd(this, getString(R.string.fb_interstitial_id));
        fbinterstitialAd.setAdListener(this);
        // Asks the Facebook interstitial to cache video assets when it loads.
        fbinterstitialAd.loadAd(EnumSet.of(CacheFlag.VIDEO));


        //BANNER FB
        if (fbadView != null) {
            fbadView.destroy();
        }
        fbadView = new com.facebook.ads.AdView(this, getString(R.string.fb_banner_id), AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = findViewById(R.id.banner_container);
        adContainer.removeAllViews();
        adContainer.addView(fbadView);
        fbadView.setAdListener(this);
        fbadView.loadAd();


    }
    

    /**
     * Shows at most one interstitial, trying Facebook before Google. If neither has finished
     * loading, nothing is shown and nothing is kept for a later call.
     */
    private void showInterstitial() {
        if (fbinterstitialAd != null && fbinterstitialAd.isAdLoaded()) {
            fbinterstitialAd.show();
            return;
        } else if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
            return;
        }
    }


    /**
     * Load errors are ignored. A failed Facebook ad simply never reports as loaded, so
     * showInterstitial uses the Google ad instead.
     */
    @Override
    public void onError(Ad ad, AdError adError) {
    }

    @Override
    public void onAdLoaded(Ad ad) {
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {

    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        // Frees the shown Facebook interstitial and clears the field. Later calls to
        // showInterstitial skip Facebook until the next resume builds a new one.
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
