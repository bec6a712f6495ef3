package com.dradanex.screenrecorder.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.dradanex.screenrecorder.R;
import com.dradanex.screenrecorder.host.User;
import com.dradanex.screenrecorder.utils.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

    private final User user = new User();

    /**
     * A library track's download button fetches it from the music server: it lands in the music
     * folder, the list shows its length in place of the button, and it can be chosen for the video.
     */
    @Test
    public void downloadedTrackCanBeChosen() throws Exception {
        user.openHome();
        user.seedVideo("DCIM/Camera", "party.mp4", 2, false);
        user.openEditTool(user.top().getString(R.string.tool_add_music));
        user.pickVideo(0);
        user.tap(user.top().getString(R.string.select_music));
        user.finishWork();
        int downloadable = Collections.frequency(user.texts(), user.top().getString(R.string.editor_download));

        RecyclerView list = user.top().findViewById(R.id.rv_musics);
        user.tap(list.getChildAt(1).findViewById(R.id.ic_download));
        user.finishWork();
        user.await(() -> user.texts().contains("00:04"));
        assertTrue(new File(AppUtils.getAppMusicFolder(user.top()), "music_1.mp3").isFile());
        assertEquals(user.top().getString(R.string.download_completed), ShadowToast.getTextOfLatestToast());
        assertEquals(downloadable - 1, Collections.frequency(user.texts(), user.top().getString(R.string.editor_download)));

        user.tap("music_1.mp3");
        user.tap(user.top().getString(R.string.action_select));
        user.finishWork();
        assertTrue(user.texts().contains("music_1.mp3"));
    }
}
