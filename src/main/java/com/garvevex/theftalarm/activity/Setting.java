/*
 * Lets the user set the battery percentages that trigger the alarm, and pick or restore the alarm
 * tone. Every change is saved to TinyDB as soon as it happens. onCreate loads the saved
 * MIN_BATTERY, MAX_BATTERY, isLowRun and ring name into the views, then attaches listeners that
 * write back on each change. Picking a tone goes through onActivityResult: it resolves the
 * returned Uri to a file path, copies that file into the ring folder as Constants.FullBatteryRing,
 * and stores the copy's path under MAX_RING. Reset does the same with a bundled raw tone. Ads are
 * loaded in onResume, and an interstitial is tried on leaving and after each picker result.
 */
package com.garvevex.theftalarm.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.CacheFlag;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.garvevex.theftalarm.R;
import com.garvevex.theftalarm.util.Constants;
import com.garvevex.theftalarm.util.ExternalStorageFilePath;
import com.garvevex.theftalarm.util.TinyDB;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.EnumSet;

/**
 * Acts as the listener for both the com.facebook.ads banner and the com.facebook.ads interstitial.
 * All the callbacks are empty, so load failures are ignored and showInterstitial just checks
 * readiness at the moment it is called.
 */
public class Setting extends Activity implements AdListener, InterstitialAdListener {

    TextView title, txtMin, txtMax, range, max, min, tone, txtRingtone;
    Button iv_change;
    Button iv_reset;
    AppCompatSeekBar seekBar_min, seekBar_max;
    RelativeLayout rltLow;
    SwitchCompat swtchLow;
    TextView change, reset;
    /**
     * Links the audio picker launched from iv_change to onActivityResult. A result with any other
     * code skips the copy there.
     */
    int REQUEST_CODE = 101;
    Context context = this;
    TinyDB tinyDB;
    AdView adView;
    Animation push;
    private com.facebook.ads.AdView fbadView;
    private InterstitialAd fbinterstitialAd;
    private com.google.android.gms.ads.InterstitialAd interstitialAd;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        tinyDB = new TinyDB(context);

        Typeface custom_font = Typeface.createFromAsset(getAssets(), "fonts/font.ttf");

        push = AnimationUtils.loadAnimation(this, R.anim.push);

        title = findViewById(R.id.txt_title);
        txtMin = findViewById(R.id.txt_min);
        txtMax = findViewById(R.id.txt_max);
        range = findViewById(R.id.range);
        max = findViewById(R.id.max);
        min = findViewById(R.id.min);
        tone = findViewById(R.id.tone);
        txtRingtone = findViewById(R.id.txt_ringtone);

        seekBar_max = findViewById(R.id.seekBar_max);
        seekBar_min = findViewById(R.id.seekBar_min);
        rltLow = findViewById(R.id.rlt_min);
        swtchLow = findViewById(R.id.sw_islow);

        iv_change = findViewById(R.id.iv_change);
        iv_reset = findViewById(R.id.iv_reset);

        title.setTypeface(custom_font);
        txtMax.setTypeface(custom_font);
        txtMin.setTypeface(custom_font);
        txtRingtone.setTypeface(custom_font);
        range.setTypeface(custom_font);
        max.setTypeface(custom_font);
        min.setTypeface(custom_font);
        tone.setTypeface(custom_font);
        iv_change.setTypeface(custom_font);
        iv_reset.setTypeface(custom_font);

        // Seek bars store an offset from their minimum value
        seekBar_max.setProgress(tinyDB.getInt(Constants.MAX_BATTERY, Constants.DEF_MAX) - 50);
        // With the min bar offset by 8, the default 8 maps to progress 0 and a saved 20 to
        // progress 12. With the max bar offset by 50, a saved 90 gives progress 40. The listeners
        // are attached below, after these calls, so setting the progress here does not save
        // anything back.
        seekBar_min.setProgress(tinyDB.getInt(Constants.MIN_BATTERY, Constants.DEF_MIN) - 8);
        txtMin.setText(tinyDB.getInt(Constants.MIN_BATTERY, Constants.DEF_MIN) + " %");
        txtMax.setText(tinyDB.getInt(Constants.MAX_BATTERY, Constants.DEF_MAX) + " %");


        // Constants.ringId is a static field that this class sets to 0 on reset and 1 on a
        // successful pick. The label therefore follows the last such action; any other value
        // leaves the layout's own text.
        if (Constants.ringId == 0) {
            txtRingtone.setText("Default_alarmtone.mp3");
        }

        if (Constants.ringId == 1) {
            txtRingtone.setText(tinyDB.getString("full_battery_ring_name", "alarm_tone.mp3 (Default)"));
        }

        // The switch state and the min-battery row's visibility both come from isLowRun. The row
        // is only made visible here, so when the flag is false it keeps the layout's default
        // visibility.
        swtchLow.setChecked(tinyDB.getBoolean("isLowRun", false));

        if (tinyDB.getBoolean("isLowRun", false)) {
            rltLow.setVisibility(View.VISIBLE);
        }

        seekBar_min.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

                // Progress i is offset by 8, so i = 0 shows and saves 8 %. The value is saved on
                // every move, not only when tracking stops.
                txtMin.setText(i + 8 + " %");
                tinyDB.putInt(Constants.MIN_BATTERY, i + 8);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        seekBar_max.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

                // Offset 50: progress 0 stores 50 and progress 50 stores 100.
                txtMax.setText(i + 50 + " %");
                tinyDB.putInt(Constants.MAX_BATTERY, i + 50);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        iv_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a picker for any audio type. The chosen Uri comes back in onActivityResult
                // with REQUEST_CODE.
                v.startAnimation(push);
                Intent intent_upload = new Intent();
                intent_upload.setType("audio/*");
                intent_upload.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(intent_upload, REQUEST_CODE);

            }
        });


        iv_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(push);



                // Restores the bundled tone in three steps. It makes sure the ring folder exists,
                // writes R.raw.ring_one there as Default_alarmtone.mp3, then copies that file over
                // Constants.FullBatteryRing in the same folder, which is the path stored in
                // MAX_RING.
                File audioStorageDir = new File(
                        Environment.getExternalStorageDirectory(),
                        Constants.BatteryAlarmRingFolder);

                // A failed mkdirs is only logged. The copies below then fail and are logged inside
                // their own catch blocks.
                if (!audioStorageDir.exists()) {
                    if (!audioStorageDir.mkdirs()) {
                        Log.e("App", "failed to create directory");
                    }
                }


                copyFiletoExternalStorage(R.raw.ring_one, "Default_alarmtone.mp3");

                String pathSDCard = Environment.getExternalStorageDirectory() + "/" + Constants.BatteryAlarmRingFolder + "/Default_alarmtone.mp3";


                try {
                    File audio = new File(pathSDCard);
                    Log.e("selected rintone ", "file name ::" + audio.getName());
                    tinyDB.putString("full_battery_ring_name", audio.getName());
                    // CopyAudioFile logs and rethrows its failures, so a failed copy also reaches
                    // the catch below.
                    CopyAudioFile(pathSDCard, audioStorageDir.getAbsolutePath());
                    tinyDB.putString(Constants.MAX_RING, audioStorageDir.getAbsolutePath() + "/" + Constants.FullBatteryRing);
                    txtRingtone.setText(tinyDB.getString("full_battery_ring_name"));
                    Constants.ringId = 0;

                } catch (Exception e) {
                    e.printStackTrace();
                    // In this fallback MAX_RING points at the extracted Default_alarmtone.mp3
                    // itself rather than at the FullBatteryRing copy.
                    tinyDB.putString(Constants.MAX_RING, pathSDCard);
                    Log.e("catch", e.toString());
                }



            }
        });

        swtchLow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                // GONE, rather than INVISIBLE, removes the min-battery row from the layout. The
                // choice is saved straight away, so onCreate restores it next time.
                if (b) {
                    rltLow.setVisibility(View.VISIBLE);
                } else {
                    rltLow.setVisibility(View.GONE);
                }

                tinyDB.putBoolean("isLowRun", b);

            }
        });


    }

    @Override
    public void onBackPressed() {
        // Starts Home explicitly instead of relying on the back stack, then tries an interstitial
        // on top of it before finishing.
        super.onBackPressed();

        startActivity(new Intent(context, Home.class));

        showInterstitial();
        finish();
        Log.e("AddMob", "Ad4");
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A null Intent is what a cancelled picker returns. Only the request code and a non-null
        // Intent that holds a Uri decide whether the copy runs.
        if (requestCode == REQUEST_CODE && data != null && data.getData() != null) {

            File audioStorageDir = new File(
                    Environment.getExternalStorageDirectory(),
                    Constants.BatteryAlarmRingFolder);

            if (!audioStorageDir.exists()) {
                if (!audioStorageDir.mkdirs()) {
                    Log.e("App", "failed to create directory");
                }
            }

            try {

                String selected_path;

                // On API 19 and below the Uri is resolved through the MediaStore DATA column; on
                // newer versions it goes through ExternalStorageFilePath.getPath.
                if (Build.VERSION.SDK_INT <= 19)
                    selected_path = _getRealPathFromURI(context, data.getData());
                else
                    selected_path = ExternalStorageFilePath.getPath(context, data.getData());

                Log.e("path", selected_path);

                File audio = new File(selected_path);

                Log.e("selected rintone ", "file name ::" + audio.getName());

                // The label shows the picked file's own name, but the playable copy always lands
                // at Constants.FullBatteryRing, so each pick overwrites the previous copy.
                tinyDB.putString("full_battery_ring_name", audio.getName());
                CopyAudioFile(selected_path, audioStorageDir.getAbsolutePath());

                tinyDB.putString(Constants.MAX_RING, audioStorageDir.getAbsolutePath() + "/" + Constants.FullBatteryRing);
                txtRingtone.setText(tinyDB.getString("full_battery_ring_name"));
                Constants.ringId = 1;
            } catch (Exception e) {
                e.printStackTrace();
                // On any failure MAX_RING falls back to the picked Uri itself, which the player can
                // open, while ringId and the label keep their old values.
                tinyDB.putString(Constants.MAX_RING, data.getData().toString());
            }
        }

        // Runs for every result, including cancelled picks and other request codes.
        showInterstitial();
        Log.e("AddMob", "Ad5");


    }

    /**
     * Queries the content Uri for the single DATA column and returns the first row's value. The
     * cursor is closed in finally even when the query or the column lookup throws.
     */
    private String _getRealPathFromURI(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver()
                    .query(contentUri, proj, null, null, null);
            int column_index = cursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }


    /**
     * Streams fromPath into toPath/Constants.FullBatteryRing in 1024-byte chunks, creating toPath
     * first if it is missing. Both streams are closed whatever happens; errors are logged and
     * rethrown, so the caller's fallback runs when the copy fails.
     */
    private void CopyAudioFile(String fromPath, String toPath) throws IOException {

        try {

            File file = new File(toPath);
            if (!file.exists()) {
                file.mkdirs();
            }

            try (InputStream in = new FileInputStream(fromPath);
                 OutputStream out = new FileOutputStream(toPath + "/" + Constants.FullBatteryRing)) {
                byte[] buffer = new byte[1024];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }

                out.flush();
            }

        } catch (FileNotFoundException fnfe1) {
            Log.e("tag", fnfe1.getMessage());
            throw fnfe1;
        } catch (Exception e) {
            Log.e("tag", e.getMessage());
            throw e;
        }
    }

    /**
     * Writes a raw resource into the ring folder under resourceName, replacing any existing file.
     * The streams are closed in finally so that a read or write error still releases them; the
     * error is then printed, not thrown.
     */
    private void copyFiletoExternalStorage(int resourceId, String resourceName) {
        String pathSDCard = Environment.getExternalStorageDirectory() + "/" + Constants.BatteryAlarmRingFolder + "/" + resourceName;
        try {
            InputStream in = getResources().openRawResource(resourceId);
            FileOutputStream out = new FileOutputStream(pathSDCard);
            byte[] buff = new byte[1024];
            int read = 0;

            try {
                while ((read = in.read(buff)) > 0) {
                    out.write(buff, 0, read);
                }
            } finally {
                in.close();
                out.close();
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        // Ads are reloaded on every resume, so showInterstitial always checks the objects built
        // most recently.
        loadAds();
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Releases the last com.facebook.ads banner created by loadAds.
        if (fbadView != null) {
            fbadView.destroy();
        }
        super.onDestroy();
    }
    /**
     * Each call builds a new Google interstitial and puts a new com.facebook.ads banner into
     * banner_container. The previous com.facebook.ads interstitial and banner are destroyed before
     * their replacements are made, and the new interstitial preloads with video caching.
     */
    private void loadAds() {

        adView = findViewById(R.id.adView);

        // Create ad request.
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        interstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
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
        LinearLayout adContainer = findViewById(R.id.banner_container);
        adContainer.removeAllViews();
        adContainer.addView(fbadView);
        fbadView.setAdListener(this);

        // Request an ad
        fbadView.loadAd();


    }

    /**
     * Prefers the com.facebook.ads interstitial and falls back to the Google one. If neither has
     * finished loading, nothing is shown and nothing is retried.
     */
    private void showInterstitial() {
        if (fbinterstitialAd != null && fbinterstitialAd.isAdLoaded()) {
            fbinterstitialAd.show();
        } else if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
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

    @Override
    public void onInterstitialDismissed(Ad ad) {

    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }
}
