/*
 * Runs once as a check that prints rather than asserts. It launches the splash, lets its delayed
 * work run and opens whatever the splash started. It then prints to standard output the splash's
 * finish state, the wave view's drawn texts and the monitoring label. Nothing is asserted, so it
 * fails only on an exception.
 */
package com.garvevex.theftalarm;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.BatteryManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Starts the app as the device would: the manifest's launcher under Robolectric, with the storage
 * permission held and a battery state broadcast, then prints what opened after the splash.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The broadcast is sticky, so a receiver registered later by a screen still receives level
        // 64 and charging status when it registers.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 64)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));

        Activity splash = launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // Four seconds of main-looper time let the splash's delayed posts run. The next started
        // activity is then read from the splash, and launch throws if there is none.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        Activity home = launch(shadowOf(splash).getNextStartedActivity());

        // The wave view is drawn on a 160 by 160 bitmap so its text draws are recorded. Event 0 is
        // the charging text and event 1 the level, as HomeTest asserts.
        Canvas canvas = new Canvas(Bitmap.createBitmap(160, 160, Bitmap.Config.ARGB_8888));
        home.findViewById(R.id.waveLoadingView).draw(canvas);
        ShadowCanvas drawn = shadowOf(canvas);
        System.out.println("Splash finished: " + splash.isFinishing() + "; opened: " + home.getClass().getSimpleName());
        System.out.println("Battery: " + drawn.getDrawnTextEvent(1).text + ", charging " + drawn.getDrawnTextEvent(0).text);
        System.out.println("Monitoring label: " + ((TextView) home.findViewById(R.id.txt_action)).getText());
    }

    private static Activity launch(Intent intent) throws ClassNotFoundException {
        // The intent needs an explicit component, whose class is loaded by name and must be an
        // Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
