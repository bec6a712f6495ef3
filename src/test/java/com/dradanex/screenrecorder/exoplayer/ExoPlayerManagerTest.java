package com.dradanex.screenrecorder.exoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ExoPlayerManagerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A one-second MP4 made by the real ffmpeg, as the editor's sources are. */
    private Uri makeVideo() throws Exception {
        File video = new File(folder.getRoot(), "clip.mp4");
        // Needs ffmpeg on the PATH: one second at 10 fps, 160x120, as MPEG-4.
        Process process = new ProcessBuilder("ffmpeg", "-nostdin", "-loglevel", "error",
                "-f", "lavfi", "-i", "testsrc=duration=1:size=160x120:rate=10",
                "-c:v", "mpeg4", video.getAbsolutePath()).inheritIO().start();
        // A nonzero exit fails here, not later as a player that never gets ready.
        assertEquals(0, process.waitFor());
        return Uri.fromFile(video);
    }

    private SimpleExoPlayer prepare(int key, Context context, ExoPlayerView view, Uri uri) {
        MediaSource source = ExoPlayerManager.setUpMediaSource(context, uri);
        return ExoPlayerManager.getInstance().prepareExoPlayer(key, context, view, 0, false, 0, source);
    }

    /** Each key has its own player shown in its view; releasing one key leaves the other alone. */
    @Test
    public void eachKeyKeepsItsPlayerUntilReleased() throws Exception {
        // A new install: a player an earlier test left under these keys has lost its threads.
        ReflectionHelpers.setStaticField(ExoPlayerManager.class, "sInstance", null);
        Context context = RuntimeEnvironment.getApplication();
        Uri uri = makeVideo();
        ExoPlayerView trimView = new ExoPlayerView(context, null);
        ExoPlayerView speedView = new ExoPlayerView(context, null);

        // Two different keys, each with its own view.
        SimpleExoPlayer trim = prepare(0x1002, context, trimView, uri);
        SimpleExoPlayer speed = prepare(0x1004, context, speedView, uri);

        assertNotSame(trim, speed);
        assertSame(trim, trimView.getPlayer());
        assertSame(speed, speedView.getPlayer());
        // The file loads on ExoPlayer's own threads; its state comes back through the main looper
        // (30 s at most, as User.await waits).
        for (int i = 0; i < 600 && trim.getPlaybackState() != Player.STATE_READY; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertEquals(Player.STATE_READY, trim.getPlaybackState());
        // The one-second clip reads as 1000 ms.
        assertEquals(1000, trim.getDuration());
        // Preparing a key that already has a player returns that same player.
        assertSame(trim, prepare(0x1002, context, trimView, uri));

        ExoPlayerManager.getInstance().releaseExoPlayer(0x1002);

        // After a release the key gets a new player; the other key is untouched.
        SimpleExoPlayer newTrim = prepare(0x1002, context, trimView, uri);
        assertNotSame(trim, newTrim);
        assertSame(speed, prepare(0x1004, context, speedView, uri));

        // Both are released so no player outlives the test under these keys.
        ExoPlayerManager.getInstance().releaseExoPlayer(0x1002);
        ExoPlayerManager.getInstance().releaseExoPlayer(0x1004);
    }
}
