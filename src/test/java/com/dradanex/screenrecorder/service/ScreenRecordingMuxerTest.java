/*
 * Makes a one-second 320x240 H.264 clip and a one-second mono AAC tone with the system ffmpeg,
 * hands both files to ScreenRecordingMuxer, and then lists the output's stream types with ffprobe.
 * The run helper starts each tool, collects its combined output and fails the test, showing the
 * command line, on any nonzero exit code.
 */
package com.dradanex.screenrecorder.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScreenRecordingMuxerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * A saved internal-audio recording is the silent screen video and the ADTS audio put together:
     * the output must hold one video and one audio stream.
     */
    @Test
    public void muxJoinsTheVideoAndTheAudioTrack() throws Exception {
        File video = new File(tmp.getRoot(), "video.mp4");
        File audio = new File(tmp.getRoot(), "audio.aac");
        File out = new File(tmp.getRoot(), "out.mp4");
        // The lavfi testsrc source draws a synthetic pattern. "-nostdin" stops ffmpeg from reading
        // the test process's standard input.
        run("ffmpeg", "-nostdin", "-loglevel", "error", "-f", "lavfi", "-i", "testsrc=size=320x240:rate=30:duration=1",
                "-c:v", "libx264", "-pix_fmt", "yuv420p", video.getAbsolutePath());
        // "-f adts" writes bare AAC frames, each with an ADTS header, instead of an MP4 container.
        run("ffmpeg", "-nostdin", "-loglevel", "error", "-f", "lavfi", "-i", "sine=frequency=440:duration=1",
                "-ac", "1", "-ar", "44100", "-c:a", "aac", "-f", "adts", audio.getAbsolutePath());

        new ScreenRecordingMuxer(0, out.getAbsolutePath(), video.getAbsolutePath(), audio.getAbsolutePath()).mux();

        assertTrue(out.length() > 0);
        // "csv=p=0" prints only the codec_type value, one stream per line, so splitting on
        // whitespace gives, for example, ["video", "audio"].
        List<String> streams = new ArrayList<>(Arrays.asList(run("ffprobe", "-v", "error", "-show_entries",
                "stream=codec_type", "-of", "csv=p=0", out.getAbsolutePath()).trim().split("\\s+")));
        // Sorting makes the check independent of the order in which the muxer wrote the tracks.
        Collections.sort(streams);
        assertEquals(Arrays.asList("audio", "video"), streams);
    }

    private static String run(String... command) throws IOException, InterruptedException {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        // The output is read to the end before waitFor, so a chatty tool cannot block on a full
        // pipe.
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(String.join(" ", command) + "\n" + output, 0, process.waitFor());
        return output;
    }
}
