/*
 * Checks the Home screen under Robolectric. It covers the wave and circle views redrawn from each
 * battery broadcast, the start entry that toggles IS_SET and its label, and the storage permission
 * request behind it. It also covers starting the service, the menu entries and the ad banner on
 * resume. Views are drawn onto recorded canvases and read back through ShadowCanvas, settings
 * through TinyDB, and started intents from the activity's shadow.
 * resumeAndAssertTheBannerIsReplaced is shared with the alarm and settings tests.
 */
package com.garvevex.theftalarm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.os.BatteryManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvevex.theftalarm.BgService;
import com.garvevex.theftalarm.BgServiceTest;
import com.garvevex.theftalarm.R;
import com.garvevex.theftalarm.util.Constants;
import com.garvevex.theftalarm.util.TinyDB;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final TinyDB db = new TinyDB(app);

    @Before
    public void noServiceRunning() {
        // Clears the static service reference so each test opens Home with no service recorded as
        // running.
        BgService.instance = null;
    }

    private Home openHome() {
        // Home opened here holds the storage permission. The permission flow is tested separately
        // with a plain setupActivity.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return Robolectric.setupActivity(Home.class);
    }

    private static ShadowCanvas draw(View view) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        // Layout comes first at 100 by 100, so the views draw at known sizes and the expected
        // coordinates below hold.
        view.layout(0, 0, 100, 100);
        view.draw(canvas);
        return shadowOf(canvas);
    }

    private void assertBattery(Home home, int level, String charging) {
        ShadowCanvas wave = draw(home.findViewById(R.id.waveLoadingView));
        // Text event 0 is the charging label, ON or OFF, and event 1 is the level with a percent
        // sign.
        assertEquals(charging, wave.getDrawnTextEvent(0).text);
        assertEquals(level + "%", wave.getDrawnTextEvent(1).text);
        // The wave's first rect starts at 100 - level, so level 73 puts its top at 27 in the
        // 100-pixel view.
        assertEquals(100 - level, wave.getDrawnRect(0).top, 0.01);
        // The circle's arc sweeps 360 * level / 100 degrees: 73 gives 262.8 and 40 gives 144.
        assertEquals(360 * level / 100f, draw(home.findViewById(R.id.circle_prog)).getDrawnArc(0).sweepAngle, 0.01);
    }

    @Test
    public void eachBatteryBroadcastShowsItsLevelAndChargingState() {
        Home home = openHome();
        // Delivered by idling the main looper; each broadcast replaces both the level and the
        // charging state.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 73)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        ShadowLooper.idleMainLooper();
        assertBattery(home, 73, "ON");

        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 40)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING));
        ShadowLooper.idleMainLooper();
        assertBattery(home, 40, "OFF");
    }

    @Test
    public void startTapsToggleMonitoringAndStopTheRing() throws Exception {
        // The service must run before Home opens, so that charge below has a player to return.
        BgServiceTest.startService();
        Home home = openHome();
        TextView label = home.findViewById(R.id.txt_action);

        // The first tap saves IS_SET true and shows the red stop label.
        home.findViewById(R.id.lnr_start).performClick();
        assertTrue(db.getBoolean(Constants.IS_SET, false));
        assertEquals("STOP MONITORING", label.getText().toString());
        assertEquals(app.getColor(R.color.redColor), label.getCurrentTextColor());

        MediaPlayer ring = BgServiceTest.charge(100, BatteryManager.BATTERY_STATUS_CHARGING);
        assertTrue(ring.isPlaying());
        // A second tap clears IS_SET, restores the white start label and ends the ring that is
        // already playing.
        home.findViewById(R.id.lnr_start).performClick();
        assertFalse(db.getBoolean(Constants.IS_SET, true));
        assertEquals("START MONITORING", label.getText().toString());
        assertEquals(app.getColor(R.color.colorWhite), label.getCurrentTextColor());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(ring).getState());

        // A fresh Home reads IS_SET when it opens and shows the stop label.
        db.putBoolean(Constants.IS_SET, true);
        assertEquals("STOP MONITORING", ((TextView) openHome().findViewById(R.id.txt_action)).getText().toString());
    }

    @Test
    public void withoutPermissionStartAsksAndTogglesOnlyOnGrant() {
        // Opened without openHome, so WRITE_EXTERNAL_STORAGE is not held and the tap requests it
        // with code 112.
        Home home = Robolectric.setupActivity(Home.class);
        home.findViewById(R.id.lnr_start).performClick();
        assertEquals(112, shadowOf(home).getLastRequestedPermission().requestCode);

        // A denied result shows a toast and leaves monitoring off.
        home.onRequestPermissionsResult(112, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("You need to grant permission", ShadowToast.getTextOfLatestToast());
        assertFalse(db.getBoolean(Constants.IS_SET, false));

        // The permission is granted on the shadow before the granted callback, after which the
        // toggle turns monitoring on.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        home.onRequestPermissionsResult(112, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(db.getBoolean(Constants.IS_SET, false));
    }

    @Test
    public void openingHomeStartsTheServiceWhenNoneRuns() {
        openHome();
        assertEquals(BgService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void menuEntriesShareRateAndOpenOtherScreens() {
        Home home = openHome();
        home.findViewById(R.id.lnr_share).performClick();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        // The share intent sits inside the chooser as EXTRA_INTENT, and its text holds the store
        // link for this package.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=com.garvevex.theftalarm"));

        // Rate opens the market link and leaves Home open.
        home.findViewById(R.id.lnr_rateus).performClick();
        Intent rate = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.garvevex.theftalarm", rate.getDataString());
        assertFalse(home.isFinishing());

        // Privacy opens from the started intent and Home finishes; the privacy text must mention
        // ads.
        home.findViewById(R.id.privacy_policy).performClick();
        Privacy privacy = Robolectric.buildActivity(Privacy.class, shadowOf(home).getNextStartedActivity()).setup().get();
        assertTrue(((TextView) privacy.findViewById(R.id.txt_privacy)).getText().toString().contains("ads"));
        assertTrue(home.isFinishing());

        // Each later entry needs a new Home, because the previous one is finishing.
        Home second = openHome();
        second.findViewById(R.id.lnr_setting).performClick();
        assertEquals(Setting.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
        assertTrue(second.isFinishing());

        Home third = openHome();
        // Exit starts nothing and only finishes the screen.
        third.findViewById(R.id.lnr_exit).performClick();
        assertNull(shadowOf(third).getNextStartedActivity());
        assertTrue(third.isFinishing());
    }

    /** Resumes the screen once more and checks that its banner_container holds one new banner. */
    public static void resumeAndAssertTheBannerIsReplaced(ActivityController<? extends Activity> controller) {
        // The container is read before resuming, because pause and resume must swap its single
        // child for a new view rather than add one.
        LinearLayout banners = controller.get().findViewById(R.id.banner_container);
        View first = banners.getChildAt(0);
        controller.pause().resume();
        assertEquals(1, banners.getChildCount());
        assertNotSame(first, banners.getChildAt(0));
    }

    @Test
    public void eachResumeReplacesTheBanner() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        resumeAndAssertTheBannerIsReplaced(Robolectric.buildActivity(Home.class).setup());
    }
}
