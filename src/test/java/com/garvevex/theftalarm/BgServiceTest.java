/*
 * Runs the battery-watching service under Robolectric and supplies helpers that the activity tests
 * reuse. startService creates the service and waits for its battery receiver, charge sends a
 * battery state and returns the service's player, and alarmScreensOpened drains and counts
 * alarm-screen starts. Settings go in through TinyDB, either before the service starts or between
 * broadcasts. Each test reads the outcome as player state, posted notification text and started
 * activities. The tests cover the maximum and minimum alarms, the choice of tone, turning
 * monitoring off, destroying the service and starting it at boot.
 */
package com.garvevex.theftalarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.BatteryManager;

import com.garvevex.theftalarm.util.Constants;
import com.garvevex.theftalarm.util.TinyDB;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BgServiceTest {
    /**
     * Charging and discharging values of EXTRA_STATUS, shared with ActivityAlarmTest.
     */
    static final int CHARGING = BatteryManager.BATTERY_STATUS_CHARGING;
    static final int UNPLUGGED = BatteryManager.BATTERY_STATUS_DISCHARGING;
    /**
     * Media info with a 1000 ms duration and no preparation delay; a data source registered with
     * it can be prepared and played by ShadowMediaPlayer.
     */
    private static final ShadowMediaPlayer.MediaInfo PLAYABLE = new ShadowMediaPlayer.MediaInfo(1000, 0);
    private final Application app = RuntimeEnvironment.getApplication();
    private final TinyDB db = new TinyDB(app);

    /**
     * Clears the static alarm-screen instance so the service treats no alarm screen as open.
     */
    @Before
    public void noAlarmOpen() {
        ActivityAlarm.Instance = null;
    }

    /** How MediaPlayer.create names the bundled ring_one. */
    private static DataSource bundledTone() {
        // Matches the android.resource Uri of R.raw.ring_one, so a player's data source can be
        // compared with the bundled tone.
        return DataSource.toDataSource("android.resource://" + RuntimeEnvironment.getApplication().getPackageName() + "/" + R.raw.ring_one);
    }

    /** Creates the service as startService would, with the bundled tone playable, and waits for its receiver. */
    public static BgService startService() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        ShadowMediaPlayer.addMediaInfo(bundledTone(), PLAYABLE);
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        // Receiver count before setup. The service adds its battery receiver only after
        // setupService returns, which the next assert checks.
        int before = shadowOf(app).getReceiversForIntent(battery).size();
        BgService service = Robolectric.setupService(BgService.class);
        assertEquals(before, shadowOf(app).getReceiversForIntent(battery).size());
        // Polls up to 50 times at 100 ms, about five seconds, until the receiver appears. The
        // service is returned even if the receiver never appears.
        for (int i = 0; i < 50 && shadowOf(app).getReceiversForIntent(battery).size() == before; i++) {
            Thread.sleep(100);
        }
        return service;
    }

    /** Sends a battery state as the device does and returns the service's player. */
    public static MediaPlayer charge(int level, int status) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_STATUS, status));
        // Idling the main looper delivers the broadcast before the player is read.
        // BgService.instance must be set here, or reading mPlayer throws.
        ShadowLooper.idleMainLooper();
        return BgService.instance.mPlayer;
    }

    static int alarmScreensOpened() {
        int count = 0;
        // Takes every queued started activity. Each call therefore counts only the starts since
        // the previous call and leaves the queue empty.
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            count += ActivityAlarm.class.getName().equals(next.getComponent().getClassName()) ? 1 : 0;
        }
        return count;
    }

    private String notification() {
        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // Text of the first posted notification, or null when none is posted.
        return posted.isEmpty() ? null : posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    @Test
    public void maximumLevelWhileChargingNotifiesRingsOnceAndStopsWhenUnplugged() throws Exception {
        db.putBoolean(Constants.IS_SET, true);
        db.putInt(Constants.MAX_BATTERY, 90);
        startService();
        Thread.sleep(2500); // a second registration by now would handle each broadcast twice

        // Level 95 reaches the saved maximum of 90 while charging, so it triggers one
        // notification, a playing ring and exactly one alarm screen.
        MediaPlayer ring = charge(95, CHARGING);
        assertEquals("Battery on maximum lavel", notification());
        assertTrue(ring.isPlaying());
        assertEquals(1, alarmScreensOpened());

        // Unplugging ends the player and clears the service's reference to it.
        charge(95, UNPLUGGED);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(ring).getState());
        assertNull(BgService.instance.mPlayer);
    }

    @Test
    public void ringIsTheSavedToneOrTheBundledOneWhenItCannotPlay() throws Exception {
        db.putBoolean(Constants.IS_SET, true);
        // The saved tone has no media info yet, so the first ring falls back to the bundled tone.
        db.putString(Constants.MAX_RING, "/sdcard/BatteryAlarmRing/FullBatteryRing.mp3");
        DataSource saved = DataSource.toDataSource(app, Uri.parse(db.getString(Constants.MAX_RING)));
        startService();

        assertEquals(bundledTone(), shadowOf(charge(100, CHARGING)).getDataSource());
        // Unplugging stops the first ring, so the next charging broadcast creates a new player.
        charge(100, UNPLUGGED);

        // Once the saved path is playable, the next ring uses it.
        ShadowMediaPlayer.addMediaInfo(saved, PLAYABLE);
        assertEquals(saved, shadowOf(charge(100, CHARGING)).getDataSource());
    }

    @Test
    public void minimumLevelRingsOnlyWithTheLowAlarmOnAndStopsWhenCharging() throws Exception {
        db.putBoolean(Constants.IS_SET, true);
        db.putInt(Constants.MIN_BATTERY, 20);
        startService();
        // Below the minimum of 20, nothing rings until the low-alarm flag isLowRun is on.
        assertNull(charge(15, UNPLUGGED));

        db.putBoolean("isLowRun", true);
        MediaPlayer ring = charge(15, UNPLUGGED);
        assertEquals("Battery on minimum lavel", notification());
        assertTrue(ring.isPlaying());
        assertEquals(1, alarmScreensOpened());

        // Plugging in ends the low-battery ring and leaves no player.
        assertNull(charge(15, CHARGING));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(ring).getState());
    }

    @Test
    public void monitoringOffStopsTheRingAndPostsNothing() throws Exception {
        db.putBoolean(Constants.IS_SET, true);
        startService();
        MediaPlayer ring = charge(100, CHARGING);
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();

        // Notifications were cleared first, so the null check below sees only what this broadcast
        // posts.
        db.putBoolean(Constants.IS_SET, false);
        assertNull(charge(100, CHARGING));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(ring).getState());
        assertNull(notification());
    }

    @Test
    public void destroyedServiceStopsItsRingAndReceivesNoMoreBatteryChanges() throws Exception {
        db.putBoolean(Constants.IS_SET, true);
        BgService service = startService();
        MediaPlayer ring = charge(100, CHARGING);

        // onDestroy is called directly. It must end the ring, clear the static instance and
        // unregister the battery receiver.
        service.onDestroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(ring).getState());
        assertNull(BgService.instance);
        assertTrue(shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_BATTERY_CHANGED)).isEmpty());
    }

    @Test
    public void bootStartsTheServiceOnlyWhenMonitoringIsSet() {
        // With IS_SET not stored, the boot broadcast starts no service.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(app).getNextStartedService());

        db.putBoolean(Constants.IS_SET, true);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();
        assertEquals(BgService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
