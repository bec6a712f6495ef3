package com.dradanex.screenrecorder.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;

import com.dradanex.screenrecorder.MyApplication;
import com.dradanex.screenrecorder.R;
import com.dradanex.screenrecorder.host.User;
import com.dradanex.screenrecorder.model.Music;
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

    /**
     * When the download manager reports a library track done, the service moves it into the music
     * folder and the open library list shows it as a track to use: its length, no download button.
     */
    @Test
    public void finishedDownloadBecomesALibraryTrack() throws Exception {
        user.openHome();
        user.seedVideo("DCIM/Camera", "party.mp4", 2, false);
        File song = user.seedMusic("Song", 3);
        user.openEditTool(user.top().getString(R.string.tool_add_music));
        user.pickVideo(0);
        user.tap(user.top().getString(R.string.select_music));
        user.finishWork();
        int downloadable = Collections.frequency(user.texts(), user.top().getString(R.string.editor_download));

        // What the row's download button starts when the device is online (it is not, here).
        MyApplication.getInstance().getDownloadService().downloadFile(new Music(1, "music_1.mp3", "music_1.mp3"));
        DownloadManager manager = (DownloadManager) user.top().getSystemService(Context.DOWNLOAD_SERVICE);
        long id = 0; // the download manager's first download
        File target = new File(shadowOf(shadowOf(manager).getRequest(id)).getDestination().getPath());
        Files.copy(song.toPath(), target.toPath());
        user.top().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        user.finishWork();

        assertTrue(new File(AppUtils.getAppMusicFolder(user.top()), "music_1.mp3").isFile());
        assertEquals(user.top().getString(R.string.download_completed), ShadowToast.getTextOfLatestToast());
        assertEquals(downloadable - 1, Collections.frequency(user.texts(), user.top().getString(R.string.editor_download)));
        assertTrue(user.texts().contains("00:03"));
    }
}
