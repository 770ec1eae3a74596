/*
 * Drives the alarm screen against a running background service. Each test starts the service with
 * monitoring set and opens ActivityAlarm under Robolectric. It then sends battery broadcasts
 * through BgServiceTest.charge and counts alarm-screen starts with alarmScreensOpened. Two pieces
 * of state are shared: the static ActivityAlarm.Instance, which setup clears, and the service's
 * player, which charge returns. The tests check the level and animation shown, that Stop silences
 * the ring until the charging state changes, and that no second alarm screen opens while one is
 * showing.
 */
package com.garvevex.theftalarm;

import static com.garvevex.theftalarm.BgServiceTest.CHARGING;
import static com.garvevex.theftalarm.BgServiceTest.UNPLUGGED;
import static com.garvevex.theftalarm.BgServiceTest.alarmScreensOpened;
import static com.garvevex.theftalarm.BgServiceTest.charge;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.media.MediaPlayer;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvevex.theftalarm.activity.HomeTest;
import com.garvevex.theftalarm.util.Constants;
import com.garvevex.theftalarm.util.TinyDB;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ActivityAlarmTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Instance is static, so a screen left from an earlier test would otherwise count as open and
     * block new alarm screens.
     */
    @Before
    public void monitoringOn() throws Exception {
        ActivityAlarm.Instance = null;
        new TinyDB(app).putBoolean(Constants.IS_SET, true);
        BgServiceTest.startService();
    }

    @Test
    public void showsTheLevelOfEachBroadcastWithTheShake() {
        ActivityAlarm alarm = Robolectric.setupActivity(ActivityAlarm.class);
        charge(57, UNPLUGGED);
        assertEquals("57 % Charged!!!", ((TextView) alarm.findViewById(R.id.txt_charge)).getText().toString());
        assertFalse(shadowOf((ImageView) alarm.findViewById(R.id.iv_theft)).getAnimations().isEmpty());
    }

    @Test
    public void stopSilencesTheServiceUntilTheChargingStateChanges() {
        // The ring starts before the screen opens, so Stop acts on a player that is already
        // playing.
        MediaPlayer ring = charge(100, CHARGING);
        ActivityAlarm alarm = Robolectric.setupActivity(ActivityAlarm.class);
        alarm.findViewById(R.id.btn_stop).performClick();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(ring).getState());
        assertTrue(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
        assertEquals("Showing Ads..", ShadowToast.getTextOfLatestToast());
        assertFalse(alarm.isFinishing());
        // The screen closes only after 1500 ms of main-looper time, not at the click itself.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertTrue(alarm.isFinishing());

        // Drains the started-activity queue so the counts below cover only later broadcasts.
        alarmScreensOpened();
        // Repeating the same state after Stop stays silent. Only charging, then unplugged, then
        // charging again brings back the ring and a new alarm screen.
        assertNull(charge(100, CHARGING));
        assertNull(charge(100, UNPLUGGED));
        assertTrue(charge(100, CHARGING).isPlaying());
        assertTrue(alarmScreensOpened() > 0);
    }

    @Test
    public void eachResumeReplacesTheBannerAndLeavingWithoutBackLetsTheServiceReopenIt() {
        ActivityController<ActivityAlarm> controller = Robolectric.buildActivity(ActivityAlarm.class).setup();
        HomeTest.resumeAndAssertTheBannerIsReplaced(controller);

        // The screen is destroyed without Back or Stop, so the service may open a fresh screen on
        // the next broadcast.
        controller.pause().stop().destroy();
        alarmScreensOpened();
        charge(100, CHARGING);
        assertTrue(alarmScreensOpened() > 0);
    }

    @Test
    public void noSecondAlarmScreenWhileOneIsOpenAndCancelClosesIt() {
        ActivityAlarm alarm = Robolectric.setupActivity(ActivityAlarm.class);
        alarmScreensOpened();
        charge(100, CHARGING);
        // Zero starts: the open screen prevents a second one.
        assertEquals(0, alarmScreensOpened());

        // Cancel finishes the screen, and after that the next broadcast opens a new one.
        alarm.findViewById(R.id.btn_cancel).performClick();
        assertTrue(alarm.isFinishing());
        charge(100, CHARGING);
        assertTrue(alarmScreensOpened() > 0);
    }
}
