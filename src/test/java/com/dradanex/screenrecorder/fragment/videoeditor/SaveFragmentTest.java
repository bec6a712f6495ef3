/*
 * Covers the screen shown after an export. One test seeds a video, stores its path as the save
 * preview in Preferences and starts SaveActivity directly, then checks the saved-to text and that
 * back leaves the file in place. The other runs a real Trim export through
 * TrimVideoFragmentTest.saveAs, then drives the result fragment's play button and its share
 * buttons. Each share button must produce a chooser that wraps an ACTION_SEND intent bound to a
 * single package and carries the export as a content Uri.
 */
package com.dradanex.screenrecorder.fragment.videoeditor;

import static com.dradanex.screenrecorder.fragment.videoeditor.TrimVideoFragmentTest.saveAs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.dradanex.screenrecorder.R;
import com.dradanex.screenrecorder.activity.SaveActivity;
import com.dradanex.screenrecorder.controller.Preferences;
import com.dradanex.screenrecorder.exoplayer.ExoPlayerActivity;
import com.dradanex.screenrecorder.host.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SaveFragmentTest {

    private final User user = new User();

    /**
     * The saved-video screen opened after an export finished shows that video as saved; back
     * leaves it, and the video stays.
     */
    @Test
    public void savedVideoScreenShowsTheFinishedExport() throws Exception {
        user.openHome();
        File video = user.seedVideo("DCIM/H2OScreenRecorder", "done.mp4", 1, false);
        // The path is stored before SaveActivity starts, because the saved-to text checked below
        // must name exactly this file.
        Preferences.setVideoSavePreview(user.top(), video.getAbsolutePath());
        user.top().startActivity(new Intent(user.top(), SaveActivity.class));
        user.settle();
        // The expected text joins the saved_to string, ": " and the File itself, whose string form
        // is its path.
        assertTrue(user.texts().contains(user.top().getString(R.string.saved_to) + ": " + video));

        user.back();
        assertFalse(user.top() instanceof SaveActivity);
        assertTrue(video.exists());
    }

    /** The result screen plays the export full screen and shares it to each named app alone. */
    @Test
    public void resultPlaysAndSharesTheExport() throws Exception {
        user.openHome();
        user.seedVideo("DCIM/Camera", "trip.mp4", 2, false);
        user.openEditTool("Trim");
        user.pickVideo(0);
        saveAs(user, "trip_cut");

        // The save screen hosts its fragment in main_container_all, not in main_container as the
        // editor screens do.
        SaveFragment result = (SaveFragment) ((FragmentActivity) user.top()).getSupportFragmentManager()
                .findFragmentById(R.id.main_container_all);
        // The tap must open ExoPlayerActivity, and its texts must include the export's file name,
        // "trip_cut.mp4".
        user.tap(result.requireView().findViewById(R.id.iv_play));
        assertTrue(user.top() instanceof ExoPlayerActivity);
        assertTrue(user.texts().contains("trip_cut.mp4"));
        user.back();

        // Each pair is a button label on the result screen and the package the send intent must be
        // restricted to.
        String[][] apps = {{"WhatsApp", "com.whatsapp"}, {"Facebook", "com.facebook.katana"},
                {"YouTube", "com.google.android.youtube"}, {"Twitter", "com.twitter.android"},
                {"Instagram", "com.instagram.android"}};
        for (String[] app : apps) {
            // The Intent returned for the tap must be a chooser. The real send sits inside it
            // under EXTRA_INTENT.
            Intent chooser = user.tapOut(user.find(app[0]));
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            // A package set on the send intent limits it to that one app, which is what "alone" in
            // the test's description means.
            assertEquals(app[1], send.getPackage());
            assertEquals("video/*", send.getType());
            Uri video = send.getParcelableExtra(Intent.EXTRA_STREAM);
            // The video goes out as a content Uri under the app's provider authority, not as a
            // file path. Only the end of its path is checked against the export's name.
            assertEquals("com.dradaNex.videoeditor.videorecorder.screenrecorder.provider", video.getAuthority());
            assertTrue(video.getPath().endsWith("/trip_cut.mp4"));
        }
    }
}
