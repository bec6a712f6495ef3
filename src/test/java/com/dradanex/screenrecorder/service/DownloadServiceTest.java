package com.dradanex.screenrecorder.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.dradanex.screenrecorder.R;
import com.dradanex.screenrecorder.host.MusicServerStandIn;
import com.dradanex.screenrecorder.host.User;
import com.dradanex.screenrecorder.utils.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

    private final User user = new User();

    /** From Home to the music library of a video's editor; returns how many tracks it offers to download. */
    private int openLibrary() throws Exception {
        user.openHome();
        user.seedVideo("DCIM/Camera", "party.mp4", 2, false);
        user.openEditTool(user.top().getString(R.string.tool_add_music));
        user.pickVideo(0);
        user.tap(user.top().getString(R.string.select_music));
        user.finishWork();
        // Counts the rows still offering a download; a downloaded track's row drops the label.
        return Collections.frequency(user.texts(), user.top().getString(R.string.editor_download));
    }

    /**
     * A library track's download button fetches it from the music server: it lands in the music
     * folder, the list shows its length in place of the button, and it can be chosen for the video.
     */
    @Test
    public void downloadedTrackCanBeChosen() throws Exception {
        int downloadable = openLibrary();

        RecyclerView list = user.top().findViewById(R.id.rv_musics);
        // Row 1 is fetched from the music server.
        user.tap(list.getChildAt(1).findViewById(R.id.ic_download));
        user.finishWork();
        // Waits until the row shows the track's length, 00:04, in place of its button.
        user.await(() -> user.texts().contains("00:04"));
        assertTrue(new File(AppUtils.getAppMusicFolder(user.top()), "music_1.mp3").isFile());
        assertEquals(user.top().getString(R.string.download_completed), ShadowToast.getTextOfLatestToast());
        // Exactly one row fewer offers a download.
        assertEquals(downloadable - 1, Collections.frequency(user.texts(), user.top().getString(R.string.editor_download)));

        user.tap("music_1.mp3");
        user.tap(user.top().getString(R.string.action_select));
        user.finishWork();
        assertTrue(user.texts().contains("music_1.mp3"));
    }

    /**
     * A download that fails (the music server, back up at another address, has no tracks) leaves
     * no track: the row offers the download again and the user is told it failed.
     */
    @Test
    public void failedDownloadIsOfferedAgain() throws Exception {
        int downloadable = openLibrary();
        MusicServerStandIn.stop();
        // The server runs from a new, empty folder, so it answers but has no track to send.
        MusicServerStandIn.start(Files.createTempDirectory("no-tracks").toFile());
        try {
            RecyclerView list = user.top().findViewById(R.id.rv_musics);
            // Toasts are counted first so the wait ends on the new toast, not an earlier one.
            int toasts = ShadowToast.shownToastCount();
            user.tap(list.getChildAt(1).findViewById(R.id.ic_download));
            user.finishWork();
            user.await(() -> ShadowToast.shownToastCount() > toasts);

            assertEquals(user.top().getString(R.string.error), ShadowToast.getTextOfLatestToast());
            assertFalse(new File(AppUtils.getAppMusicFolder(user.top()), "music_1.mp3").exists());
            assertEquals(downloadable, Collections.frequency(user.texts(), user.top().getString(R.string.editor_download)));
        } finally {
            MusicServerStandIn.stop(); // the next launch starts the server with the tracks
        }
    }
}
