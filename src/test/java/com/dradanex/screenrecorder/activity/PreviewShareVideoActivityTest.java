/*
 * Tests the preview screen that opens after a screen recording. The test drives the app through
 * the shared User helper, which taps, presses and lets simulated time pass. It makes one recording
 * and checks the preview's details dialog, its share chooser and its hand-off to the player. It
 * then makes a second recording, deletes it from its preview, and checks the file, the database
 * row and the Videos tab.
 */
package com.dradanex.screenrecorder.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.dradanex.screenrecorder.R;
import com.dradanex.screenrecorder.host.User;
import com.dradanex.screenrecorder.model.Video;
import com.dradanex.screenrecorder.utils.DatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PreviewShareVideoActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final User user = new User();

    /**
     * The preview after a recording shows its details, shares it and plays it; after the next
     * recording, its delete (once confirmed) removes the file, the row and the Videos tab entry.
     */
    @Test
    public void previewShowsSharesPlaysAndDeletes() throws Exception {
        user.openHome();
        // This press starts the recording and asks for screen-capture consent, which the next line
        // grants; record() then stops it.
        user.press(user.top().findViewById(R.id.btn_record));
        user.allowScreenCapture();
        Video video = record();

        user.tap(user.top().findViewById(R.id.rename_btn));
        assertTrue(user.texts().contains(app.getString(R.string.name) + ": " + video.title));
        user.tap(app.getString(R.string.action_close));
        // tapOut returns the intent the tap sends outside the app, here a chooser whose
        // EXTRA_INTENT holds the actual send.
        Intent share = user.tapOut(user.top().findViewById(R.id.share_activity));
        Intent sent = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(Uri.parse(video.uri), sent.getParcelableExtra(Intent.EXTRA_STREAM));
        user.tap(user.top().findViewById(R.id.play_btn));
        assertTrue(user.top() instanceof PlayActivity);
        // PlayActivity receives the file path, not the content Uri, under the "edit_video" extra.
        assertEquals(video.path, user.top().getIntent().getStringExtra("edit_video"));
        user.back();

        // The second recording is the one deleted, so the first can show that a delete removes
        // only its own video.
        user.press(user.top().findViewById(R.id.btn_record));
        Video second = record();
        user.tap(user.top().findViewById(R.id.delete_activity));
        user.tap(user.openDialog().findViewById(R.id.confirm));
        assertEquals(app.getString(R.string.delete_succes), ShadowToast.getTextOfLatestToast());
        assertTrue(user.top() instanceof MainActivity);
        assertFalse(new File(second.path).exists());
        // A row is matched by path, so any leftover row for the deleted file fails the check.
        assertFalse(DatabaseHelper.getInstance(app).getAllVideos().stream().anyMatch(row -> row.path.equals(second.path)));
        assertFalse(user.texts().contains(second.title));
        // The first recording must still be listed after the delete.
        assertTrue(user.texts().contains(video.title));
    }

    /** Records two seconds from Home's button and returns the video its preview shows. */
    private Video record() throws InterruptedException {
        // Two seconds of simulated time pass while the recorder runs.
        user.letTimePass(Duration.ofSeconds(2));
        user.press(user.top().findViewById(R.id.btn_record));
        // Stopping hands off to the preview asynchronously, so the test waits for it instead of
        // checking at once.
        user.await(() -> user.top() instanceof PreviewShareVideoActivity);
        // The preview's Video comes from its launch intent, so the test compares against what the
        // screen was given.
        return (Video) user.top().getIntent().getSerializableExtra("extra_video_model");
    }
}
