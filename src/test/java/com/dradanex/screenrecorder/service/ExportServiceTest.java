/*
 * Runs the export service through the editor screens. startExport taps Save, types a name and
 * confirms without waiting, so a test can observe the export while it is still running. One test
 * slows a 60 s clip to 0.5x to make the export long. It reads the progress from the save screen
 * and from the notification, then stops the export and checks that no file remains in the save
 * folder or the temp folder and no MediaStore row remains. The other test deletes the source
 * before exporting and expects the can_not_create_file toast and no database entry.
 */
package com.dradanex.screenrecorder.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dradanex.screenrecorder.R;
import com.dradanex.screenrecorder.host.User;
import com.dradanex.screenrecorder.utils.AppUtils;
import com.dradanex.screenrecorder.utils.DatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ExportServiceTest {

    private final User user = new User();

    /** Starts the export of the editor on screen under the name, without waiting for its end. */
    private void startExport(String name) {
        // Unlike TrimVideoFragmentTest.saveAs, this does not wait for the work to finish, so the
        // export is still running when it returns.
        user.tap(user.top().getString(R.string.save));
        ((EditText) user.openDialog().findViewById(R.id.edt_file_name)).setText(name);
        user.tap(user.top().getString(android.R.string.ok));
    }

    /**
     * While ffmpeg runs, the save screen and the notification show the progress; stopping the
     * export leaves no file behind, neither the partial one nor an entry in MediaStore.
     */
    @Test
    public void progressShowsAndStopRemovesThePartialExport() throws Exception {
        user.openHome();
        user.seedVideo("DCIM/Camera", "long.mp4", 60, false);
        user.openEditTool("Speed");
        user.pickVideo(0);
        SeekBar speed = user.top().findViewById(R.id.demo_3_seek_bar_1);
        // With the handles untouched the whole 60 s is slowed, giving about 120 s of output.
        user.drag(speed, speed.getPaddingLeft(), speed.getPaddingLeft()); // 0.5x, the longest export
        startExport("long_slow");
        TextView progress = user.top().findViewById(R.id.tv_progress);
        // The pattern accepts 1% to 99% only, so the check passes only once the export has started
        // and before it has finished.
        user.waitFor(() -> progress.getText().toString().matches("[1-9][0-9]?%"));
        NotificationManager notifications = (NotificationManager) user.top().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification exporting = shadowOf(notifications).getNotification(32);
        // The content text must be two values joined by " / ", then a percentage in parentheses,
        // then a trailing space.
        assertTrue(shadowOf(exporting).getContentText().toString().matches(".* / .* \\([0-9]+%\\) "));

        // Back from the save screen brings up the stop choice. After the stop, the Speed editor
        // must show again.
        user.back();
        user.tap(user.top().getString(R.string.stop));
        user.finishWork();

        // Both the final folder and the app's temp folder are checked, since the partial output
        // could be left in either.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "DCIM/H2OScreenRecorder/long_slow.mp4").exists());
        assertFalse(new File(AppUtils.getAppTempFolder(user.top()), "long_slow.mp4").exists());
        try (Cursor rows = user.top().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.Video.Media.DISPLAY_NAME + "=?", new String[]{"long_slow.mp4"}, null)) {
            assertEquals(0, rows.getCount());
        }
        assertTrue(user.texts().contains(user.top().getString(R.string.tool_speed)));
    }

    /** An export whose ffmpeg run fails (the source went away) says so and saves nothing. */
    @Test
    public void failedExportSaysSo() throws Exception {
        user.openHome();
        File source = user.seedVideo("DCIM/Camera", "gone.mp4", 2, false);
        user.openEditTool("Trim");
        user.pickVideo(0);
        // The source is deleted only after the editor has loaded it, so the failure comes from the
        // export run and not from picking the video.
        assertTrue(source.delete());
        startExport("gone_cut");
        user.finishWork();

        assertEquals(user.top().getString(R.string.can_not_create_file), ShadowToast.getTextOfLatestToast());
        // The database must hold no video with the export's title.
        assertTrue(DatabaseHelper.getInstance(user.top()).getAllVideos().stream().noneMatch(video -> video.title.equals("gone_cut.mp4")));
    }
}
