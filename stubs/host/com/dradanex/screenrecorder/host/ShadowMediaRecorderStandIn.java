// Stands in for the device's media recorder behind android.media.MediaRecorder, whose Robolectric
// shadow only keeps the settings and writes nothing: on stop, ffmpeg leaves a real MP4 at the output
// path, of the settings' size and frame rate and as long as the recording ran on the main looper's
// clock (start to stop), with an AAC track when an audio source was set. As on a device, prepare
// opens the output file, so a path that can't be written fails there. Installed by
// src/test/resources/robolectric.properties.
package com.dradanex.screenrecorder.host;

import android.media.MediaRecorder;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The picture is ffmpeg's test pattern and the sound a tone: what matters to the app is a file with
 * the streams, size and length a device would leave.
 */
@Implements(MediaRecorder.class)
public class ShadowMediaRecorderStandIn extends ShadowMediaRecorder {

    private boolean mHasAudio;
    private long mStartedAt;

    @Override
    @Implementation
    protected void setAudioSource(int audioSource) {
        super.setAudioSource(audioSource);
        mHasAudio = true;
    }

    /** As on a device, prepare opens the output file, and throws IOException when it can't. */
    @Override
    @Implementation
    protected void prepare() {
        try {
            new RandomAccessFile(getOutputPath(), "rw").close();
        } catch (IOException e) {
            ShadowMediaRecorderStandIn.<RuntimeException>rethrow(e);
        }
        super.prepare();
    }

    /** Throws the checked exception that MediaRecorder.prepare declares, from this shadow. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> void rethrow(Throwable e) throws T {
        throw (T) e;
    }

    @Override
    @Implementation
    protected void start() {
        super.start();
        mStartedAt = SystemClock.uptimeMillis();
    }

    /** As on a device, stop throws a RuntimeException when not one frame was recorded. */
    @Override
    @Implementation
    protected void stop() {
        super.stop();
        int rate = getVideoFrameRate() > 0 ? getVideoFrameRate() : 30;
        double seconds = (SystemClock.uptimeMillis() - mStartedAt) / 1000.0;
        if (seconds * rate < 1) {
            throw new RuntimeException("stop failed.");
        }
        String duration = String.format(Locale.ROOT, "%.3f", seconds);
        // The encoders, bit rates and output format set on the recorder are ignored. A device
        // writes what they name; this always writes H.264 and mono 44.1 kHz AAC in MP4.
        List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-nostdin", "-v", "error", "-y",
                "-f", "lavfi", "-i", "testsrc=size=" + getVideoWidth() + "x" + getVideoHeight() + ":rate=" + rate
                        + ":duration=" + duration));
        if (mHasAudio) {
            command.addAll(Arrays.asList("-f", "lavfi", "-i", "sine=frequency=440:sample_rate=44100:duration=" + duration,
                    "-c:a", "aac", "-ac", "1"));
        }
        command.addAll(Arrays.asList("-c:v", "libx264", "-preset", "ultrafast", "-pix_fmt", "yuv420p",
                "-f", "mp4", getOutputPath()));
        try {
            MediaTools.run(command.toArray(new String[0]));
        } catch (IOException e) {
            throw new RuntimeException("stop failed.", e);
        }
    }
}
