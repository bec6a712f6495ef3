package com.dradanex.screenrecorder.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.display.DisplayManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dradanex.screenrecorder.R;
import com.dradanex.screenrecorder.activity.MainActivity;
import com.dradanex.screenrecorder.activity.PreviewCaptureImageActivity;
import com.dradanex.screenrecorder.activity.PreviewShareVideoActivity;
import com.dradanex.screenrecorder.controller.Preferences;
import com.dradanex.screenrecorder.host.MediaProviderStandIn;
import com.dradanex.screenrecorder.host.User;
import com.dradanex.screenrecorder.model.Video;
import com.dradanex.screenrecorder.utils.AppUtils;
import com.dradanex.screenrecorder.utils.DatabaseHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecordServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final User user = new User();

    /** Home's record button: consent, the timer on Home, stop, and the MP4 in the gallery. */
    @Test
    public void recordFromHomeSavesTheVideo() throws Exception {
        user.openHome();
        user.press(user.top().findViewById(R.id.btn_record));
        user.allowScreenCapture();
        user.letTimePass(Duration.ofSeconds(3));
        // After 3 s of recording, Home's timer reads at least 00:03.
        long timer = homeTimer();
        assertTrue(timer >= 3000);

        user.press(user.top().findViewById(R.id.btn_record));
        user.await(() -> user.top() instanceof PreviewShareVideoActivity);

        Video video = savedVideo();
        assertEquals(new File(Environment.getExternalStorageDirectory(), "DCIM/H2OScreenRecorder/" + video.title),
                new File(video.path));
        // One part, since the recording was never paused.
        assertDuration(timer, 1, video.path);
        // With the sound setting left unchanged, the file has no audio track.
        assertFalse(hasAudio(video.path));
        try (Cursor row = app.getContentResolver().query(Uri.parse(video.uri), null, null, null, null)) {
            assertTrue(row.moveToFirst());
            // IS_PENDING 0 means the recording is published in MediaStore.
            assertEquals(0, row.getInt(row.getColumnIndexOrThrow(MediaStore.Video.Media.IS_PENDING)));
        }
        user.tap(user.top().findViewById(R.id.close_btn));
        assertTrue(user.texts().contains(video.title));
        // Once the preview is closed, Home hides the recording timer.
        assertEquals(View.GONE, user.top().findViewById(R.id.view_time_record).getVisibility());
    }

    /** A countdown set in Settings runs over the screen before the recording starts. */
    @Test
    public void countdownComesBeforeTheRecording() throws Exception {
        user.openHome();
        // Count-time index 1 makes the overlay start at "3".
        Preferences.setIndexCountTime(app, 1);
        user.press(user.top().findViewById(R.id.btn_record));
        user.allowScreenCapture();
        assertEquals("3", ((TextView) user.overlay(R.id.count_downt)).getText().toString());
        user.letTimePass(Duration.ofSeconds(1));
        // One second into the countdown, nothing is recording yet.
        assertFalse(user.recorder().isRecording);

        // After 4 s in all, the countdown is over, recording runs and the overlay is gone.
        user.letTimePass(Duration.ofSeconds(3));
        assertTrue(user.recorder().isRecording);
        assertNull(user.overlay(R.id.count_downt));
        user.letTimePass(Duration.ofSeconds(2));
        long timer = homeTimer();
        user.press(user.top().findViewById(R.id.btn_record));
        user.await(() -> user.top() instanceof PreviewShareVideoActivity);
        assertDuration(timer, 1, savedVideo().path);
    }

    /** The notification's buttons record, pause, resume and stop; the pause is left out of the video. */
    @Test
    public void notificationRecordsPausesAndStops() throws Exception {
        user.openHome();
        user.tapNotification(R.id.record_btn);
        user.allowScreenCapture();
        user.letTimePass(Duration.ofSeconds(2));
        user.tapNotification(R.id.btn_play_pause);
        // While paused, the button shows R.string.countinue.
        assertEquals(app.getString(R.string.countinue), notificationText(R.id.tv_play_pause));
        // These 4 paused seconds must not appear in the video.
        user.letTimePass(Duration.ofSeconds(4));
        user.tapNotification(R.id.btn_play_pause);
        assertEquals(app.getString(R.string.pause), notificationText(R.id.tv_play_pause));
        user.letTimePass(Duration.ofSeconds(3));
        long timer = homeTimer();

        user.tapNotification(R.id.stop_expanview);
        user.await(() -> user.top() instanceof PreviewShareVideoActivity);
        // Two parts around the pause, each allowed a second of slack.
        assertDuration(timer, 2, savedVideo().path);
    }

    /**
     * After the app is closed, the notification still records and takes screenshots: each is
     * saved, and a preview's delete removes it.
     */
    @Test
    public void notificationWorksAfterTheAppIsClosed() throws Exception {
        user.openHome();
        // Back, then "No, thanks", closes the app; the notification stays.
        user.back();
        user.tap("No, thanks");
        user.tapNotification(R.id.record_btn);
        user.allowScreenCapture();
        user.letTimePass(Duration.ofSeconds(2));

        user.tapNotification(R.id.stop_expanview);
        user.await(() -> user.top() instanceof PreviewShareVideoActivity);
        File video = new File(savedVideo().path);
        // The preview's delete, once confirmed, removes the file.
        user.tap(user.top().findViewById(R.id.delete_activity));
        user.tap(user.openDialog().findViewById(R.id.confirm));
        assertFalse(video.exists());

        user.tapNotification(R.id.capture_btn);
        user.letTimePass(Duration.ofSeconds(1));
        user.await(() -> user.top() instanceof PreviewCaptureImageActivity);
        // The screenshot is stored as the only image.
        assertEquals(1, DatabaseHelper.getInstance(app).getAllImages().size());
    }

    /** The floating menu records with the microphone, pauses, resumes and stops. */
    @Test
    public void floatingMenuRecordsWithTheMicrophone() throws Exception {
        user.openHome();
        // Sound index 1 records the microphone, which hasAudio checks below.
        Preferences.setIndexSound(app, 1);
        user.tapInMenu(R.id.btn_action_recorder);
        user.allowScreenCapture();
        user.letTimePass(Duration.ofSeconds(2));
        // The floating menu's time matches the timer on Home.
        assertEquals(((TextView) user.top().findViewById(R.id.tv_time_record)).getText(),
                ((TextView) user.overlay(R.id.tv_time_recording)).getText());
        user.tapInMenu(R.id.iv_play_pause);
        user.letTimePass(Duration.ofSeconds(3));
        user.tapInMenu(R.id.iv_play_pause);
        user.letTimePass(Duration.ofSeconds(2));
        long timer = homeTimer();

        user.tapInMenu(R.id.iv_stop);
        user.await(() -> user.top() instanceof PreviewShareVideoActivity);
        String path = savedVideo().path;
        assertDuration(timer, 2, path);
        assertTrue(hasAudio(path));
    }

    /**
     * With internal audio chosen in Settings, a recording paused once holds the device's sound,
     * recorded apart and joined over the pause, for as long as the video.
     */
    @Test
    public void internalAudioLastsAcrossAPause() throws Exception {
        user.openHome();
        user.tap(user.top().findViewById(R.id.btn_setting));
        user.letTimePass(Duration.ofSeconds(1));
        // The row must be scrolled into view before it can be tapped.
        user.scrollTo("Record audio");
        user.tap("Record audio");
        user.choose("Internal audio");
        user.tap("OK");
        user.press(user.top().findViewById(R.id.btn_record));
        user.allowScreenCapture();
        user.letTimePass(Duration.ofSeconds(2));
        user.tapNotification(R.id.btn_play_pause);
        user.letTimePass(Duration.ofSeconds(2));
        user.tapNotification(R.id.btn_play_pause);
        user.letTimePass(Duration.ofSeconds(3));
        long timer = homeTimer();

        user.tapNotification(R.id.stop_expanview);
        user.await(() -> user.top() instanceof PreviewShareVideoActivity);
        String path = savedVideo().path;
        assertDuration(timer, 2, path);
        // Stream 1 is the device's sound, encoded as AAC.
        JSONObject sound = User.probe(new File(path)).getJSONArray("streams").getJSONObject(1);
        assertEquals("aac", sound.getString("codec_name"));
        // The sound lasts as long as the video within 0.2 s, so joining across the pause left no
        // shortfall.
        assertEquals(User.probe(new File(path)).getJSONArray("streams").getJSONObject(0).getDouble("duration"),
                sound.getDouble("duration"), 0.2);
    }

    /**
     * The menu closes, opens the app and the quick settings, which turn on the screenshot button
     * and open the app's settings; the notification's exit closes the app and the overlays.
     */
    @Test
    public void menuAndNotificationOpenAndCloseTheApp() throws Exception {
        Activity home = user.openHome();
        // Closing the menu hides its actions but keeps the ball.
        user.tapInMenu(R.id.btn_close_menu);
        assertNull(user.overlay(R.id.btn_action_main));
        assertNotNull(user.overlay(R.id.btn_menu));
        user.tapInMenu(R.id.btn_action_main);
        // A new Home is opened, not the first one brought back.
        assertTrue(user.top() instanceof MainActivity && user.top() != home);

        user.tapInMenu(R.id.btn_setting);
        // Checking the screenshot box in the quick settings adds the screenshot button overlay.
        user.tap(user.overlay(R.id.iv_screenshort_check));
        assertNotNull(user.overlay(R.id.btn_screenshot));
        user.tapInMenu(R.id.btn_setting);
        user.tap(user.overlay(R.id.btn_more_setting));
        assertTrue(user.texts().contains(app.getString(R.string.setting_floating_ball)));

        user.tapNotification(R.id.exit_btn);
        // Exit leaves no activity and no overlays, and takes the service out of the foreground.
        assertNull(user.top());
        assertNull(user.overlay(R.id.btn_menu));
        assertNull(user.overlay(R.id.btn_screenshot));
        assertTrue(shadowOf(user.recorder()).isForegroundStopped());
    }

    /**
     * Refusing consent leaves the recorder idle, with the floating ball or without it (turned off in
     * Settings); recording then still works without the ball.
     */
    @Test
    public void refusedConsentLeavesTheRecorderIdle() throws Exception {
        user.openHome();
        user.press(user.top().findViewById(R.id.btn_record));
        user.refuseScreenCapture();
        assertFalse(user.recorder().isRecording);
        // After a refusal the ball stays.
        assertNotNull(user.overlay(R.id.btn_menu));

        user.tap(user.top().findViewById(R.id.btn_setting));
        user.letTimePass(Duration.ofSeconds(1));
        // Tapping the floating-ball setting turns the ball off.
        user.tap(app.getString(R.string.setting_floating_ball));
        assertNull(user.overlay(R.id.btn_menu));
        user.press(user.top().findViewById(R.id.btn_record));
        user.refuseScreenCapture();
        assertFalse(user.recorder().isRecording);

        // With the ball off and consent given, recording still works.
        user.press(user.top().findViewById(R.id.btn_record));
        user.allowScreenCapture();
        user.letTimePass(Duration.ofSeconds(2));
        long timer = homeTimer();
        user.press(user.top().findViewById(R.id.btn_record));
        user.await(() -> user.top() instanceof PreviewShareVideoActivity);
        assertDuration(timer, 1, savedVideo().path);
    }

    /**
     * A countdown needs the overlay: once the user has taken that permission back, recording
     * starts at once.
     */
    @Test
    public void countdownWithoutOverlayPermissionRecordsAtOnce() throws Exception {
        user.openHome();
        Preferences.setIndexCountTime(app, 1);
        // With the overlay permission taken back, no countdown can show.
        ShadowSettings.setCanDrawOverlays(false);
        user.press(user.top().findViewById(R.id.btn_record));
        user.allowScreenCapture();
        assertTrue(user.recorder().isRecording);
    }

    /**
     * A paused segment that can no longer be read makes FFmpeg's merge fail: the user is told,
     * nothing is saved, the other segments are deleted and the recorder is idle again.
     */
    @Test
    public void failedMergeSavesNothing() throws Exception {
        user.openHome();
        int saved = DatabaseHelper.getInstance(app).getAllVideos().size();
        user.press(user.top().findViewById(R.id.btn_record));
        user.allowScreenCapture();
        user.letTimePass(Duration.ofSeconds(2));
        user.tapNotification(R.id.btn_play_pause);
        // The first pause leaves one segment; deleting it makes the merge at the stop fail.
        File[] segments = segments();
        assertEquals(1, segments.length);
        assertTrue(segments[0].delete());
        user.letTimePass(Duration.ofSeconds(1));
        user.tapNotification(R.id.btn_play_pause);
        user.letTimePass(Duration.ofSeconds(2));

        user.tapNotification(R.id.stop_expanview);
        user.await(() -> app.getString(R.string.msg_can_not_save).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(saved, DatabaseHelper.getInstance(app).getAllVideos().size());
        // The remaining segments are deleted as well.
        assertEquals(0, segments().length);
        assertFalse(user.recorder().isRecording);
    }

    /**
     * Home made before the recorder service is bound (the system bringing the app back) shows the
     * service's notification and ball once it connects.
     */
    @Test
    public void homeMadeBeforeTheServiceIsBoundStartsIt() {
        // Home is built directly, not through openHome, so it exists before the service connects.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        ShadowSettings.setCanDrawOverlays(true);
        MediaProviderStandIn.install();
        Robolectric.buildActivity(MainActivity.class).setup();
        // Idling the main looper lets the bind complete before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(shadowOf(user.recorder()).getLastForegroundNotification());
        assertNotNull(user.overlay(R.id.btn_menu));
    }

    /**
     * Without the ball (hidden by its toggle) the notification's cancel and show-ball actions do
     * nothing, and a recording starts.
     */
    @Test
    public void withoutTheBallActionsAndRecordingWork() throws Exception {
        user.openHome();
        user.letTimePass(Duration.ofSeconds(1));
        // Calling initFloatingBall again toggles the ball off.
        user.recorder().initFloatingBall();
        user.settle();
        assertNull(user.overlay(R.id.btn_menu));
        // Both notification actions go straight to the service; without the ball they must change
        // nothing.
        user.recorder().onStartCommand(new Intent("com.dradanex.customnotification.action.play"), 0, 1);
        user.recorder().onStartCommand(new Intent("com.dradanex.customnotification.action.VISIBLE_VIEW"), 0, 1);
        user.press(user.top().findViewById(R.id.btn_record));
        user.allowScreenCapture();
        assertTrue(user.recorder().isRecording);
    }

    /**
     * A recording stopped before its first frame (the consent given before, so it starts at once)
     * is not saved, and the screen is no longer mirrored (display and projection let go).
     */
    @Test
    public void stopBeforeTheFirstFrameLetsTheScreenGo() throws Exception {
        user.openHome();
        DisplayManager displays = app.getSystemService(DisplayManager.class);
        // Displays are counted first, because a recording adds one display.
        int shown = displays.getDisplays().length;
        user.tapNotification(R.id.record_btn);
        // This first recording gives consent, so the next record_btn starts at once with no
        // consent step.
        user.allowScreenCapture();
        user.letTimePass(Duration.ofSeconds(1));
        user.tapNotification(R.id.stop_expanview);
        user.await(() -> user.top() instanceof PreviewShareVideoActivity);
        user.tap(user.top().findViewById(R.id.close_btn));

        user.tapNotification(R.id.record_btn);
        assertEquals(shown + 1, displays.getDisplays().length);
        // Stopped at once, before any frame, so nothing is saved and the display is let go.
        user.tapNotification(R.id.stop_expanview);
        assertEquals(app.getString(R.string.msg_can_not_save), ShadowToast.getTextOfLatestToast());
        assertEquals(shown, displays.getDisplays().length);
    }

    /** The notification's exit reaching a running recording leaves it running, to be saved. */
    @Test
    public void exitWhileRecordingKeepsTheRecording() throws Exception {
        user.openHome();
        user.press(user.top().findViewById(R.id.btn_record));
        user.allowScreenCapture();
        user.letTimePass(Duration.ofSeconds(2));
        // The exit action arrives while the recording runs.
        user.recorder().onStartCommand(new Intent("com.dradanex.customnotification.action.stopforeground"), 0, 1);
        user.launch();
        assertTrue(user.recorder().isRecording);
        user.tapNotification(R.id.stop_expanview);
        user.await(() -> user.top() instanceof PreviewShareVideoActivity);
        // savedVideo asserts both the file and its database row.
        savedVideo();
    }

    /**
     * A recorder that can't open its file (here the temp folder can't be made) does not start:
     * the app carries on, and the stop tells the user nothing was saved.
     */
    @Test
    public void recorderWithoutItsFileSavesNothing() throws Exception {
        user.openHome();
        // The temp folder is emptied and replaced by a plain file of the same name, so the
        // recorder cannot create its file inside it.
        File temp = new File(AppUtils.getAppTempFolder(app));
        for (File file : temp.listFiles()) {
            assertTrue(file.delete());
        }
        assertTrue(temp.delete() && temp.createNewFile());
        user.press(user.top().findViewById(R.id.btn_record));
        user.allowScreenCapture();
        user.letTimePass(Duration.ofSeconds(1));
        user.press(user.top().findViewById(R.id.btn_record));
        user.await(() -> app.getString(R.string.msg_can_not_save).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(user.recorder().isRecording);
    }

    private File[] segments() {
        // Recorded parts are the .mp4 files in the temp folder.
        return new File(AppUtils.getAppTempFolder(app)).listFiles((dir, name) -> name.endsWith(".mp4"));
    }

    /** The video the preview shows, saved in the database. */
    private Video savedVideo() {
        // The preview activity carries the video under extra_video_model.
        Video video = (Video) user.top().getIntent().getSerializableExtra("extra_video_model");
        assertTrue(new File(video.path).isFile());
        assertTrue(DatabaseHelper.getInstance(app).getAllVideos().stream().anyMatch(row -> row.path.equals(video.path)));
        return video;
    }

    private String notificationText(int id) {
        // Inflates the last foreground notification's layout so its texts can be read.
        View shade = shadowOf(user.recorder()).getLastForegroundNotification().contentView.apply(app, new FrameLayout(app));
        return ((TextView) shade.findViewById(id)).getText().toString();
    }

    /** The recording time Home shows, in ms. */
    private long homeTimer() {
        String[] time = ((TextView) user.top().findViewById(R.id.tv_time_record)).getText().toString().split(":");
        // Reads "mm:ss" only; "01:05" gives (60 + 5) × 1000 = 65000 ms.
        return (Integer.parseInt(time[0]) * 60 + Integer.parseInt(time[1])) * 1000L;
    }

    /**
     * The video lasts what the timer showed before the stop: the timer counts whole seconds and
     * restarts its count at each resume, so the video may run up to a second longer per part.
     */
    private static void assertDuration(long timerMs, int parts, String path) throws Exception {
        try (MediaMetadataRetriever retriever = new MediaMetadataRetriever()) {
            retriever.setDataSource(path);
            long duration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            // The duration must be at least the timer and less than the timer plus a second per
            // part plus 500 ms; a 5000 ms timer with 2 parts allows 5000 to 7499 ms.
            assertTrue(path + " lasts " + duration + " ms, the timer showed " + timerMs,
                    duration >= timerMs && duration < timerMs + 1000L * parts + 500);
        }
    }

    private static boolean hasAudio(String path) throws Exception {
        try (MediaMetadataRetriever retriever = new MediaMetadataRetriever()) {
            retriever.setDataSource(path);
            // HAS_AUDIO is null when the file has no audio track.
            return retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO) != null;
        }
    }
}
