// Stands in for the native MPEG-4 writer behind android.media.MediaMuxer, whose Robolectric shadow
// writes the raw sample bytes without a container: on stop, ffmpeg copies the added tracks' streams
// into a real MP4 that goes to the muxer's file or descriptor. Installed by
// src/test/resources/robolectric.properties.
package com.dradanex.screenrecorder.host;

import android.media.MediaMuxer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Tracks can only come from the MediaExtractor stand-in, whose formats name their source file and
 * stream: the samples written are those of that stream, so ffmpeg copies the stream itself
 * ("-c copy", no re-encoding) rather than the bytes handed to writeSampleData.
 */
@Implements(MediaMuxer.class)
public class ShadowMediaMuxerStandIn {

    private static final Map<Long, Output> OUTPUTS = new ConcurrentHashMap<>();
    private static final AtomicLong NEXT_HANDLE = new AtomicLong(1);

    @RealObject
    private MediaMuxer mRealMuxer;

    /** What the native side would hold: where to write and the source stream of each track. */
    private static class Output {
        final FileDescriptor fd;
        // The file that MediaMuxer(String) opened, closed on release.
        FileOutputStream ownFile;
        final List<String[]> tracks = new ArrayList<>();

        Output(FileDescriptor fd) {
            this.fd = fd;
        }
    }

    /**
     * The framework opens the path, hands the descriptor to native code (which keeps a duplicate)
     * and closes it at once; here the file stays open until release instead.
     */
    @Implementation
    protected void __constructor__(String path, int format) throws IOException {
        if (path == null) {
            throw new IllegalArgumentException("path must not be null");
        }
        FileOutputStream file = new FileOutputStream(path);
        Shadow.invokeConstructor(MediaMuxer.class, mRealMuxer,
                ClassParameter.from(FileDescriptor.class, file.getFD()), ClassParameter.from(int.class, format));
        long handle = ReflectionHelpers.getField(mRealMuxer, "mNativeObject");
        OUTPUTS.get(handle).ownFile = file;
    }

    @Implementation
    protected static long nativeSetup(FileDescriptor fd, int format) throws IOException {
        // A device's muxer also writes WebM and 3GPP (and HEIF, by API level). Here those formats
        // fail in the constructor with IOException.
        if (format != MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4) {
            throw new IOException("only MPEG-4 output is written here, not format " + format);
        }
        long handle = NEXT_HANDLE.getAndIncrement();
        OUTPUTS.put(handle, new Output(fd));
        return handle;
    }

    @Implementation
    protected static int nativeAddTrack(long handle, String[] keys, Object[] values) {
        List<String> names = Arrays.asList(keys);
        int path = names.indexOf(ShadowMediaExtractorStandIn.KEY_SOURCE_PATH);
        int stream = names.indexOf(ShadowMediaExtractorStandIn.KEY_SOURCE_STREAM);
        if (path < 0 || stream < 0) {
            throw new IllegalArgumentException("the track format must come from MediaExtractor");
        }
        List<String[]> tracks = OUTPUTS.get(handle).tracks;
        tracks.add(new String[]{String.valueOf(values[path]), String.valueOf(values[stream])});
        return tracks.size() - 1;
    }

    @Implementation
    protected static void nativeStart(long handle) {
    }

    @Implementation
    protected static void nativeWriteSampleData(long handle, int trackIndex, ByteBuffer buffer, int offset,
                                                int size, long presentationTimeUs, int flags) {
        // The sample is one of its track's source stream, which stop copies whole.
    }

    /** Writes the MP4 to a temporary file and copies it into the output descriptor. */
    @Implementation
    protected static void nativeStop(long handle) {
        Output output = OUTPUTS.get(handle);
        List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-nostdin", "-v", "error", "-y"));
        List<String> inputs = new ArrayList<>();
        List<String> maps = new ArrayList<>();
        for (String[] track : output.tracks) {
            if (!inputs.contains(track[0])) {
                inputs.add(track[0]);
                command.addAll(Arrays.asList("-i", track[0]));
            }
            maps.addAll(Arrays.asList("-map", inputs.indexOf(track[0]) + ":" + track[1]));
        }
        command.addAll(maps);
        File mp4 = null;
        try {
            mp4 = File.createTempFile("muxer", ".mp4");
            command.addAll(Arrays.asList("-c", "copy", "-f", "mp4", mp4.getAbsolutePath()));
            MediaTools.run(command.toArray(new String[0]));
            // Not closed: the descriptor belongs to the caller (or to release).
            Files.copy(mp4.toPath(), new FileOutputStream(output.fd));
        } catch (IOException e) {
            throw new IllegalStateException("Failed to stop the muxer", e);
        } finally {
            if (mp4 != null) {
                mp4.delete();
            }
        }
    }

    @Implementation
    protected static void nativeRelease(long handle) {
        Output output = OUTPUTS.remove(handle);
        if (output != null && output.ownFile != null) {
            try {
                output.ownFile.close();
            } catch (IOException ignored) {
                // Nothing was left to write.
            }
        }
    }
}
