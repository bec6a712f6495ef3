package com.dradanex.screenrecorder.fragment.videoeditor;

import static com.dradanex.screenrecorder.fragment.videoeditor.TrimVideoFragmentTest.saveAs;
import static com.dradanex.screenrecorder.fragment.videoeditor.TrimVideoFragmentTest.saved;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradanex.screenrecorder.R;
import com.dradanex.screenrecorder.host.MusicServerStandIn;
import com.dradanex.screenrecorder.host.User;
import com.dradanex.screenrecorder.utils.AppUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AddMusicFragmentTest {

    private final User user = new User();

    /** From Home to the music screen of the video's editor, with a song on the device if asked. */
    private void openMusicScreen(double videoSeconds, boolean song) throws Exception {
        user.openHome();
        if (song) {
            user.seedMusic("Song", 10);
        }
        user.seedVideo("DCIM/Camera", "party.mp4", videoSeconds, false);
        user.openEditTool(user.top().getString(R.string.tool_add_music));
        user.pickVideo(0);
        user.tap(user.top().getString(R.string.select_music));
        // Lets the work started by the tap finish before the caller reads the music screen.
        user.finishWork();
    }

    /**
     * A song of the device, cut to the part between the +/- buttons, replaces the video's own
     * (stereo) sound: the export holds the mono song for the video's whole length.
     */
    @Test
    public void deviceSongReplacesTheSound() throws Exception {
        openMusicScreen(4, true);
        user.tap(user.top().getString(R.string.my_music));
        // A second passes and work finishes so the device's songs are listed before "Song" is
        // looked for.
        user.letTimePass(Duration.ofSeconds(1));
        user.finishWork();
        user.tap("Song");
        // Two taps move the start 2 s in and one moves the end 1 s back, so 10 − 2 − 1 = 7 s,
        // shown as "00:07".
        user.tap(user.top().findViewById(R.id.btn_plus_start));
        user.tap(user.top().findViewById(R.id.btn_plus_start));
        user.tap(user.top().findViewById(R.id.btn_minus_end));
        assertEquals("00:07", ((TextView) user.top().findViewById(R.id.text_duration)).getText().toString());
        user.tap(user.top().getString(R.string.action_select));
        user.finishWork();
        assertTrue(user.texts().contains("Song"));
        // performClick flips the switch directly; switched on, the song replaces the video's sound
        // instead of mixing with it.
        user.top().findViewById(R.id.switch_replace_sound).performClick();

        saveAs(user, "party_song");

        JSONObject probe = User.probe(saved("party_song.mp4"));
        // The export keeps the 4 s of the video, not the 7 s of the song, within 0.2 s.
        assertEquals(4.0, probe.getJSONObject("format").getDouble("duration"), 0.2);
        // Stream 1 is the sound; one channel tells the mono song apart from the video's stereo
        // sound.
        JSONObject sound = probe.getJSONArray("streams").getJSONObject(1);
        assertEquals("audio", sound.getString("codec_type"));
        assertEquals(1, sound.getInt("channels"));
        // The export reads the part of the song that was chosen: 10 s less 2 s at the start and 1 s at the end.
        File part = new File(AppUtils.getAppTempFolder(user.top()), "Music/music_temp_export.mp3");
        assertEquals(7.0, User.probe(part).getJSONObject("format").getDouble("duration"), 0.2);
    }

    /**
     * The user leaves the app while the chosen part of a song is being cut: on return the song is
     * the video's, and the cut's progress dialog is gone.
     */
    @Test
    public void songCutWhileAwayIsChosenOnReturn() throws Exception {
        openMusicScreen(4, true);
        user.tap(user.top().getString(R.string.my_music));
        user.letTimePass(Duration.ofSeconds(1));
        user.finishWork();
        user.tap("Song");
        user.top().findViewById(R.id.btn_select_music).performClick();
        user.pressHome();
        user.finishWork();

        user.returnToApp();
        assertNull(user.openDialog());
        assertNull(user.top().findViewById(R.id.btn_select_music));
        assertTrue(user.texts().contains("Song"));
    }

    /**
     * The library's first track comes with the app and is copied on "Download"; the others need
     * the network, which the device has lost, so the no-connection dialog shows. The copied track
     * is mixed with the video's sound.
     */
    @Test
    public void libraryTrackIsBundledOthersNeedTheNetwork() throws Exception {
        openMusicScreen(3, false);
        // With the music server stopped, every track that needs the network fails, so only the
        // track bundled with the app can still be had.
        MusicServerStandIn.stop();
        RecyclerView list = user.top().findViewById(R.id.rv_musics);
        // Row 1 is a track that needs the network.
        user.tap(list.getChildAt(1).findViewById(R.id.ic_download));
        user.finishWork();
        assertTrue(user.texts().contains(user.top().getString(R.string.no_internet_connection) + ". "
                + user.top().getString(R.string.msg_no_internet_connection_2)));
        user.tap(user.top().getString(android.R.string.ok));
        // The refused download must leave no file behind.
        assertFalse(new File(AppUtils.getAppMusicFolder(user.top()), "music_1.mp3").exists());

        // Row 0 is copied from the app, so it succeeds with the server down.
        user.tap(list.getChildAt(0).findViewById(R.id.ic_download));
        user.finishWork();
        assertTrue(new File(AppUtils.getAppMusicFolder(user.top()), "music_default.mp3").exists());
        user.tap("music_default.mp3");
        user.tap(user.top().getString(R.string.action_select));
        user.finishWork();
        saveAs(user, "party_mix");

        JSONObject probe = User.probe(saved("party_mix.mp4"));
        assertEquals(3.0, probe.getJSONObject("format").getDouble("duration"), 0.2);
        JSONArray streams = probe.getJSONArray("streams");
        // Only the kind of the stream is checked here, since a mix is not told apart by its
        // channel count.
        assertEquals("audio", streams.getJSONObject(1).getString("codec_type"));
    }
}
