/*
 * Background service that watches battery broadcasts and rings when charge reaches the user's
 * thresholds: full or at or above the maximum while charging, or at or below the minimum while
 * discharging if the low alarm is on. The receiver is registered 2 s after onCreate and reads the
 * thresholds and the enabled flag from TinyDB on every broadcast. When an alarm fires,
 * runNotification posts a notification, wakes the screen and opens ActivityAlarm unless it is
 * already showing, and playMediaPlayer starts the chosen or bundled ringtone. ActivityAlarm calls
 * pauseAction and stopMediaPlayer through the static instance to silence it until the charging
 * state changes.
 */
package com.garvevex.theftalarm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;

import com.garvevex.theftalarm.util.Constants;
import com.garvevex.theftalarm.util.TinyDB;

public class BgService extends Service {
    TinyDB db;
    /**
     * ActivityAlarm reaches the running service through this, and the registration thread compares
     * it to this object to tell whether the service still exists.
     */
    public static BgService instance = null;
    MediaPlayer mPlayer;
    /**
     * While true, broadcasts never ring; they only watch for the charging change that clears the
     * pause.
     */
    public boolean isPaused=false;
    int pauseStatus=0;

    /**
     * Updated on every broadcast and read by pauseAction; it stays false until the first broadcast
     * arrives.
     */
    boolean isCharging;


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Started-only service: binding returns no interface.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance=this;
        db = new TinyDB(getApplicationContext());
        registerBatteryReceiver();
    }

    /**
     * Undoes onCreate: the receiver goes, the ring stops and instance is cleared so that Home
     * starts the service again.
     */
    @Override
    public void onDestroy() {
        instance = null;
        stopMediaPlayer();
        try {
            unregisterReceiver(mBatInfoReceiver);
        } catch (IllegalArgumentException e) {
            // destroyed within the first 2 s, before registerBatteryReceiver registered it
        }
        super.onDestroy();
    }

    /**
     * Registers the battery receiver from a background thread 2 s after onCreate, unless the
     * service was destroyed meanwhile; the sticky battery broadcast and each one after it then
     * reach the receiver.
     */
    void registerBatteryReceiver() {

        new Thread(new Runnable() {
            public void run() {
                try {
                    // An interrupt only cuts the wait short; registration still goes ahead.
                    Thread.sleep(2000);
                } catch (InterruptedException e) {

                    e.printStackTrace();
                }

                if (instance == BgService.this) {
                    // Registering from this thread still delivers onReceive on the main thread,
                    // because no handler is passed.
                    registerReceiver(mBatInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
                }
            }
        }).start();
    }

    private BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context ctxt, Intent intent) {



            // Missing extras give level 0 and status -1; -1 matches neither charging status, so
            // isCharging ends up false.
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            int currentStatus=intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            // A full battery counts as charging, so a plugged-in full phone can still ring.
            isCharging = currentStatus == BatteryManager.BATTERY_STATUS_CHARGING ||
                    currentStatus== BatteryManager.BATTERY_STATUS_FULL;

            if (!isPaused) {

                // With the alarm disabled, every broadcast stops any ringing and nothing is
                // notified.
                if(db.getBoolean(Constants.IS_SET, false)) {

                // At 100% while charging, this fires and, when the maximum is 100 or less, the
                // maximum branch below fires too; playMediaPlayer does nothing further while a
                // ring is already playing.
                if (100 == level && isCharging) {
                    runNotification("Battery full");
                    playMediaPlayer();
                }

                // Example: maximum 80, level 85. While charging, it rings; once unplugged, the
                // ring stops. Levels strictly between the minimum and the maximum touch neither
                // branch and leave any ring playing.
                if (db.getInt(Constants.MAX_BATTERY, Constants.DEF_MAX) <= level) {

                    if (isCharging) {
                        runNotification("Battery on maximum lavel");
                        playMediaPlayer();

                    } else {
                        stopMediaPlayer();
                    }

                } else if (db.getBoolean("isLowRun", false) && db.getInt(Constants.MIN_BATTERY, Constants.DEF_MIN) >= level) {




                    // Reached only when isLowRun is set and the level is at or below the minimum.
                    // Example: minimum 20, level 15 rings while unplugged and stops once plugged
                    // in.
                    if (!isCharging) {
                        runNotification("Battery on minimum lavel");
                        playMediaPlayer();

                    } else {
                        stopMediaPlayer();

                    }
                }

                }else {

                    stopMediaPlayer();

                }
            }else{

                // pauseStatus 1 means the pause started while charging, so unplugging clears it; 0
                // means plugging in clears it.
                if (pauseStatus==1) {

                    if (!isCharging) {
                        isPaused = false;

                    }
                }else{

                    if (isCharging) {
                        isPaused=false;

                    }
                }
            }


        }

    };


    /**
     * Does nothing when no player exists; nulling after release makes playMediaPlayer create a
     * fresh player next time.
     */
    public void stopMediaPlayer() {




        if(mPlayer!=null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
    }

    /**
     * Reuses an existing player and starts it only if it isn't playing, so repeated broadcasts
     * don't restart the ring. An empty stored MAX_RING value, an exception while creating the
     * player, or a null player from create all lead to R.raw.ring_one.
     */
    private void playMediaPlayer() {
        if (mPlayer == null) {
            try {

                if(!db.getString(Constants.MAX_RING).contentEquals("")){

                    mPlayer = MediaPlayer.create(this, Uri.parse(db.getString(Constants.MAX_RING)));
                }else{
                    mPlayer = MediaPlayer.create(this, R.raw.ring_one);
                }

            }catch (Exception e){

                mPlayer = MediaPlayer.create(this, R.raw.ring_one);

            }

            // create() returns null for an unplayable ringtone; fall back to the bundled one
            if (mPlayer == null) {
                mPlayer = MediaPlayer.create(this, R.raw.ring_one);
            }

        }
        if (!mPlayer.isPlaying()) {
            mPlayer.start();
        }
    }

    /**
     * Acts only while ActivityAlarm.Instance is null, so an open alarm screen suppresses repeat
     * notifications and relaunches. With notification ID 0, each alarm replaces the previous one,
     * and FLAG_ONE_SHOT lets its PendingIntent fire once.
     */
    private void runNotification(String messageBody) {
        if (ActivityAlarm.Instance == null) {
            Intent intent = new Intent(this, ActivityAlarm.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent, PendingIntent.FLAG_ONE_SHOT);

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle("Alarm")
                    .setContentText(messageBody)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent);

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());

            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            // When the screen is off, a full wake lock with ACQUIRE_CAUSES_WAKEUP turns it on and
            // a partial lock keeps the CPU running; both are acquired with a 10 s timeout, so they
            // release themselves.
            boolean isScreenOn = pm.isScreenOn();
            if (!isScreenOn) {
                PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "MyLock");
                wl.acquire(10000);
                PowerManager.WakeLock cpu = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,"MyCpuLock");
                cpu.acquire(10000);
            }
            // Starting an activity from a service context requires FLAG_ACTIVITY_NEW_TASK.
            startActivity(new Intent(instance,ActivityAlarm.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

        }
    }

    private void playMediaPlayer1() {

        mPlayer = MediaPlayer.create(this,R.raw.ring_one);
        if (!mPlayer.isPlaying()) {
            mPlayer.start();
        }
    }

    /**
     * Example: paused during a maximum alarm while charging sets pauseStatus to 1, and the first
     * broadcast after unplugging clears isPaused so thresholds are checked again; the ring itself
     * is stopped separately by stopMediaPlayer.
     */
    public void pauseAction() {
        isPaused=true;
        if(isCharging){
            pauseStatus=1;
        }else{
            pauseStatus=0;
        }
    }
}
