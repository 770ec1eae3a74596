/*
 * Checks the settings screen through TinyDB and the app's external storage. It covers the maximum
 * and minimum level bars and the low-alarm switch, all of which save through TinyDB. It also
 * covers the tone picker that copies a chosen audio file into BatteryAlarmRing, the reset to the
 * bundled tone, Back and the banner. A test content provider registered under the authority media
 * answers the queries that ExternalStorageFilePath makes for MediaStore and media-document Uris.
 * pick drives the picker through its started-for-result intent and delivers the chosen Uri back.
 */
package com.garvevex.theftalarm.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garvevex.theftalarm.R;
import com.garvevex.theftalarm.util.Constants;
import com.garvevex.theftalarm.util.TinyDB;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final TinyDB db = new TinyDB(app);
    /**
     * Folder the screen copies tones into. After a resolved pick, the saved MAX_RING points at
     * FullBatteryRing.mp3 in this folder.
     */
    private final File ringFolder = new File(Environment.getExternalStorageDirectory(), "BatteryAlarmRing");

    /** The device's media store: row 42 is the audio file at its _data path. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Set by each test to the _data path that row 42 returns.
         */
        static String data42;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "_data"});
            // Selection args carry the id for media-document Uris, which is the part after audio:.
            // The last path segment carries it for plain MediaStore Uris. Any other id gets an
            // empty cursor, so no path is found.
            if ("42".equals(args == null ? uri.getLastPathSegment() : args[0])) {
                cursor.addRow(new Object[]{42, data42});
            }
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Before
    public void defaultTone() {
        // Constants.ringId is static and survives between tests, so it is reset here.
        Constants.ringId = 0;
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    private Setting open() {
        return Robolectric.setupActivity(Setting.class);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void maximumBarOpensAtSavedLevelAndSavesEachMove() {
        SeekBar max = open().findViewById(R.id.seekBar_max);
        // With nothing saved the bar opens at 50, while a saved maximum of 90 opens it at 40, so
        // the bar shows the level minus 50.
        assertEquals(50, max.getProgress());
        db.putInt(Constants.MAX_BATTERY, 90);
        Setting setting = open();
        max = setting.findViewById(R.id.seekBar_max);
        assertEquals(40, max.getProgress());

        // Progress 30 shows and saves 80 % (30 + 50).
        max.setProgress(30);
        assertEquals("80 %", text(setting, R.id.txt_max));
        assertEquals(80, db.getInt(Constants.MAX_BATTERY, 0));
    }

    @Test
    public void lowAlarmSwitchShowsTheMinimumRowAndItsBarSaves() {
        Setting setting = open();
        SwitchCompat low = setting.findViewById(R.id.sw_islow);
        View row = setting.findViewById(R.id.rlt_min);
        SeekBar min = setting.findViewById(R.id.seekBar_min);
        // The low alarm starts off, with its minimum row hidden and the bar at 0.
        assertFalse(low.isChecked());
        assertEquals(View.GONE, row.getVisibility());
        assertEquals(0, min.getProgress());

        // Checking the switch saves isLowRun true and shows the row; progress 12 then shows and
        // saves 20 %.
        low.setChecked(true);
        assertTrue(db.getBoolean("isLowRun", false));
        assertEquals(View.VISIBLE, row.getVisibility());
        min.setProgress(12);
        assertEquals("20 %", text(setting, R.id.txt_min));
        assertEquals(20, db.getInt(Constants.MIN_BATTERY, 0));

        // A reopened screen restores the switch, the row and the bar position from the saved
        // values.
        Setting reopened = open();
        assertTrue(((SwitchCompat) reopened.findViewById(R.id.sw_islow)).isChecked());
        assertEquals(View.VISIBLE, reopened.findViewById(R.id.rlt_min).getVisibility());
        assertEquals(12, ((SeekBar) reopened.findViewById(R.id.seekBar_min)).getProgress());

        // Unchecking the first screen's switch saves false and hides its row again.
        low.setChecked(false);
        assertFalse(db.getBoolean("isLowRun", true));
        assertEquals(View.GONE, row.getVisibility());
    }

    private File picked(String name, byte[] bytes) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "Music/" + name);
        // Creates the Music folder if needed. Each test file gets its own bytes so a copy can be
        // traced to its source.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), bytes);
        return file;
    }

    private void pick(Setting setting, Uri uri) {
        setting.findViewById(R.id.iv_change).performClick();
        ShadowActivity.IntentForResult request = shadowOf(setting).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
        assertEquals("audio/*", request.intent.getType());
        shadowOf(setting).receiveResult(request.intent, Activity.RESULT_OK, uri == null ? null : new Intent().setData(uri));
    }

    @Test
    public void pickedToneIsCopiedAndShownForEachKindOfUri() throws Exception {
        Setting setting = open();
        // Row 42 of the media store points at store.mp3, which both the MediaStore Uri and the
        // media-document Uri audio%3A42 resolve to.
        MediaStoreProvider.data42 = picked("store.mp3", new byte[]{4, 2}).getPath();
        Uri[] uris = {
                Uri.fromFile(picked("file.mp3", new byte[]{1, 2, 3})),
                Uri.parse("content://media/external/audio/media/42"),
                Uri.parse("content://com.android.providers.media.documents/document/audio%3A42"),
                Uri.parse("content://com.android.externalstorage.documents/document/primary%3AMusic%2Fdoc.mp3")};
        // Written after the Uris but before any pick; the external-storage document id
        // primary:Music/doc.mp3 resolves to this file.
        picked("doc.mp3", new byte[]{7, 7, 7, 7});
        String[] names = {"file.mp3", "store.mp3", "store.mp3", "doc.mp3"};
        // Each pick overwrites the same FullBatteryRing.mp3. The copy must hold the source bytes,
        // be saved as MAX_RING and show the source file name.
        for (int i = 0; i < uris.length; i++) {
            pick(setting, uris[i]);
            File copy = new File(ringFolder, "FullBatteryRing.mp3");
            assertArrayEquals(Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "Music/" + names[i]).toPath()),
                    Files.readAllBytes(copy.toPath()));
            assertEquals(copy.getPath(), db.getString(Constants.MAX_RING));
            assertEquals(names[i], text(setting, R.id.txt_ringtone));
        }
    }

    @Test
    public void unresolvedPickOrFailedCopyKeepsThePickedUriAndCancelChangesNothing() throws Exception {
        Setting setting = open();
        // Row 9 is not in the provider, so no path resolves. The Uri string itself is saved, and
        // the label keeps the default name.
        pick(setting, Uri.parse("content://media/external/audio/media/9"));
        assertEquals("content://media/external/audio/media/9", db.getString(Constants.MAX_RING));
        assertEquals("Default_alarmtone.mp3", text(setting, R.id.txt_ringtone));

        new File(ringFolder, "FullBatteryRing.mp3").mkdirs(); // the copy cannot be written
        Uri tone = Uri.fromFile(picked("file.mp3", new byte[]{1}));
        pick(setting, tone);
        // With a folder where the copy should go, a resolvable file Uri is also saved as its Uri
        // string.
        assertEquals(tone.toString(), db.getString(Constants.MAX_RING));
        assertEquals("Default_alarmtone.mp3", text(setting, R.id.txt_ringtone));

        db.putString(Constants.MAX_RING, "kept");
        // A result without data leaves the saved tone unchanged.
        pick(setting, null);
        assertEquals("kept", db.getString(Constants.MAX_RING));
    }

    @Test
    public void resetRestoresTheBundledTone() throws Exception {
        Setting setting = open();
        // Reset writes ring_one into both Default_alarmtone.mp3 and FullBatteryRing.mp3 and points
        // MAX_RING at FullBatteryRing.mp3.
        setting.findViewById(R.id.iv_reset).performClick();
        byte[] bundled = app.getResources().openRawResource(R.raw.ring_one).readAllBytes();
        File copy = new File(ringFolder, "FullBatteryRing.mp3");
        assertArrayEquals(bundled, Files.readAllBytes(new File(ringFolder, "Default_alarmtone.mp3").toPath()));
        assertArrayEquals(bundled, Files.readAllBytes(copy.toPath()));
        assertEquals(copy.getPath(), db.getString(Constants.MAX_RING));
        assertEquals("Default_alarmtone.mp3", text(setting, R.id.txt_ringtone));
    }

    @Test
    public void backReturnsHome() {
        Setting setting = open();
        // Back starts Home and finishes the settings screen.
        setting.onBackPressed();
        assertEquals(Home.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        assertTrue(setting.isFinishing());
    }

    @Test
    public void eachResumeReplacesTheBanner() {
        HomeTest.resumeAndAssertTheBannerIsReplaced(Robolectric.buildActivity(Setting.class).setup());
    }
}
