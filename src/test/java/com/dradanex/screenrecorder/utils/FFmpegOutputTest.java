package com.dradanex.screenrecorder.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Parses the console output of the real ffmpeg, run through the mobile-ffmpeg stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FFmpegOutputTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void stopLogging() {
        // The log callback is static state. Clearing it stops this test's collector from receiving
        // later tests' output.
        Config.enableLogCallback(null);
    }

    /**
     * The editor probes a picked video with "-i": the size must come out as ExportService splits
     * it, and only a video with a sound track may report an audio stream.
     */
    @Test
    public void probeGivesResolutionAndTellsSilentVideos() {
        File withAudio = makeVideo("sound.mp4", true);
        File silent = makeVideo("silent.mp4", false);

        String output = probe(withAudio);
        String info = FFmpegUtils.getVideoResolution(output);
        // ExportService splits on a space and uses the second part, e.g. "Video: 320x240" gives
        // "320x240".
        assertEquals(2, info.split(" ").length);
        assertEquals("320x240", info.split(" ")[1]);
        assertTrue(FFmpegUtils.getVideoSilent(output).contains("Audio:"));

        // A video without audio gives the empty string, not null.
        assertEquals("", FFmpegUtils.getVideoSilent(probe(silent)));
    }

    /**
     * After an export the stored size is the exported file's, and the progress lines give the
     * elapsed seconds that ExportService turns into a percentage.
     */
    @Test
    public void exportOutputGivesOutputSizeAndElapsedSeconds() {
        File input = makeVideo("in.mp4", true);
        File output = new File(tmp.getRoot(), "out.mp4");
        List<String> progressLines = new ArrayList<>();
        Config.enableLogCallback(message -> {
            if (message.getText().contains("time=")) {
                progressLines.add(message.getText());
            }
        });

        assertEquals(Config.RETURN_CODE_SUCCESS,
                FFmpeg.execute(new String[]{"-i", input.getAbsolutePath(), "-vf", "scale=160:120", output.getAbsolutePath()}));

        assertEquals("Video: 160x120", FFmpegUtils.getVideoResolution(Config.getLastCommandOutput()));
        assertTrue(progressLines.size() > 0);
        // The clip is 2 seconds long, so the last progress line must give about 2. The range
        // allows for the last time= falling a little short.
        double seconds = Utils.getProgress(progressLines.get(progressLines.size() - 1), 2000);
        assertTrue("elapsed " + seconds, seconds > 1.5 && seconds < 2.5);
        // A line without time= gives 0.
        assertEquals(0, Utils.getProgress("Stream mapping:", 2000), 0);
    }

    private File makeVideo(String name, boolean withAudio) {
        File file = new File(tmp.getRoot(), name);
        List<String> args = new ArrayList<>(List.of("-loglevel", "error",
                "-f", "lavfi", "-i", "testsrc=size=320x240:rate=25:duration=2"));
        if (withAudio) {
            // A second input adds a sine track encoded as AAC. Without it the file has no audio
            // stream.
            args.addAll(List.of("-f", "lavfi", "-i", "sine=duration=2", "-c:a", "aac"));
        }
        args.addAll(List.of("-c:v", "libx264", "-pix_fmt", "yuv420p", file.getAbsolutePath()));
        int returnCode = FFmpeg.execute(args.toArray(new String[0]));
        // On failure the message is ffmpeg's own output.
        assertEquals(Config.getLastCommandOutput(), 0, returnCode);
        return file;
    }

    /** "-i" alone has no output file, so ffmpeg exits with an error after listing the streams. */
    private static String probe(File file) {
        // The return code is ignored because it is non-zero by design.
        FFmpeg.execute(new String[]{"-i", file.getAbsolutePath()});
        String output = Config.getLastCommandOutput();
        assertNotNull(output);
        return output;
    }
}
