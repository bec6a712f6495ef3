// Stands in for the native demuxer behind android.media.MediaExtractor, which Robolectric only
// fakes with tracks that tests put in: the tracks and their samples are read from the real file with
// ffprobe. Installed by src/test/resources/robolectric.properties.
package com.dradanex.screenrecorder.host;

import android.media.MediaExtractor;
import android.media.MediaFormat;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * Only the audio and video streams are tracks, as on a device. The samples of the selected tracks
 * are the file's packets in file order, their bytes read at the packet's position. Each track's
 * format also names its source file and ffprobe stream, under the private keys below, so that the
 * MediaMuxer stand-in can copy the same stream into its output.
 */
@Implements(MediaExtractor.class)
public class ShadowMediaExtractorStandIn {

    static final String KEY_SOURCE_PATH = "x-host-source-path";
    static final String KEY_SOURCE_STREAM = "x-host-source-stream";

    // ffprobe codec names and the mime types Android's extractor gives them.
    private static final Map<String, String> MIME_TYPES = Map.ofEntries(
            Map.entry("h264", MediaFormat.MIMETYPE_VIDEO_AVC),
            Map.entry("hevc", MediaFormat.MIMETYPE_VIDEO_HEVC),
            Map.entry("mpeg4", MediaFormat.MIMETYPE_VIDEO_MPEG4),
            Map.entry("h263", MediaFormat.MIMETYPE_VIDEO_H263),
            Map.entry("vp8", MediaFormat.MIMETYPE_VIDEO_VP8),
            Map.entry("vp9", MediaFormat.MIMETYPE_VIDEO_VP9),
            Map.entry("aac", MediaFormat.MIMETYPE_AUDIO_AAC),
            Map.entry("mp3", MediaFormat.MIMETYPE_AUDIO_MPEG),
            Map.entry("opus", MediaFormat.MIMETYPE_AUDIO_OPUS),
            Map.entry("vorbis", MediaFormat.MIMETYPE_AUDIO_VORBIS),
            Map.entry("flac", MediaFormat.MIMETYPE_AUDIO_FLAC),
            Map.entry("amr_nb", MediaFormat.MIMETYPE_AUDIO_AMR_NB),
            Map.entry("amr_wb", MediaFormat.MIMETYPE_AUDIO_AMR_WB));

    private String mPath;
    private JSONObject mFormat;
    private final List<JSONObject> mTracks = new ArrayList<>();
    private final TreeSet<Integer> mSelected = new TreeSet<>();
    // The selected tracks' packets, read on the first sample call: {track, pos, size, timeUs, flags}.
    private List<long[]> mSamples;
    private int mNext;

    @Implementation
    protected void setDataSource(String path) throws IOException {
        JSONObject probe = MediaTools.probe(path);
        mPath = path;
        mFormat = probe.optJSONObject("format");
        mTracks.clear();
        JSONArray streams = probe.optJSONArray("streams");
        for (int i = 0; streams != null && i < streams.length(); i++) {
            String type = streams.optJSONObject(i).optString("codec_type");
            if (type.equals("video") || type.equals("audio")) {
                mTracks.add(streams.optJSONObject(i));
            }
        }
    }

    @Implementation
    protected int getTrackCount() {
        return mTracks.size();
    }

    @Implementation
    protected MediaFormat getTrackFormat(int index) {
        JSONObject stream = mTracks.get(index);
        String codec = stream.optString("codec_name");
        String type = stream.optString("codec_type");
        String mime = MIME_TYPES.getOrDefault(codec, type + "/" + codec);
        // Unlike a device's extractor, the format holds no codec-specific data (csd-0, csd-1) and
        // no bit rate. It has only the mime type, size or sample rate and channels, and duration.
        MediaFormat format = type.equals("video")
                ? MediaFormat.createVideoFormat(mime, stream.optInt("width"), stream.optInt("height"))
                : MediaFormat.createAudioFormat(mime, stream.optInt("sample_rate"), stream.optInt("channels"));
        double seconds = stream.has("duration") ? stream.optDouble("duration")
                : mFormat == null ? Double.NaN : mFormat.optDouble("duration");
        if (!Double.isNaN(seconds)) {
            format.setLong(MediaFormat.KEY_DURATION, Math.round(seconds * 1_000_000));
        }
        format.setString(KEY_SOURCE_PATH, mPath);
        format.setInteger(KEY_SOURCE_STREAM, stream.optInt("index"));
        return format;
    }

    @Implementation
    protected void selectTrack(int index) {
        if (index < 0 || index >= mTracks.size()) {
            throw new IllegalArgumentException("track " + index + " out of range");
        }
        mSelected.add(index);
        mSamples = null;
    }

    /**
     * Copies the current sample to offset, leaving position and limit around it as the device
     * does; -1 after the last one.
     */
    @Implementation
    protected int readSampleData(ByteBuffer buffer, int offset) {
        long[] sample = current();
        if (sample == null) {
            return -1;
        }
        // The packet's bytes as stored in the file. A device's extractor gives H.264 and HEVC
        // samples with start codes in place of the MP4 length prefixes.
        byte[] bytes = new byte[(int) sample[2]];
        try (RandomAccessFile file = new RandomAccessFile(mPath, "r")) {
            file.seek(sample[1]);
            file.readFully(bytes);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        buffer.clear();
        buffer.position(offset);
        buffer.put(bytes);
        buffer.limit(offset + bytes.length);
        buffer.position(offset);
        return bytes.length;
    }

    @Implementation
    protected long getSampleTime() {
        long[] sample = current();
        return sample == null ? -1 : sample[3];
    }

    @Implementation
    protected int getSampleFlags() {
        long[] sample = current();
        return sample == null ? -1 : (int) sample[4];
    }

    @Implementation
    protected boolean advance() {
        if (current() == null) {
            return false;
        }
        mNext++;
        return current() != null;
    }

    @Implementation
    protected void release() {
        mTracks.clear();
        mSelected.clear();
        mSamples = null;
    }

    private long[] current() {
        if (mSamples == null) {
            mSamples = readSamples();
            mNext = 0;
        }
        return mNext < mSamples.size() ? mSamples.get(mNext) : null;
    }

    private List<long[]> readSamples() {
        List<long[]> samples = new ArrayList<>();
        if (mSelected.isEmpty()) {
            return samples;
        }
        JSONArray packets;
        try {
            packets = MediaTools.probe(mPath, "-show_entries", "packet=stream_index,pts_time,dts_time,size,pos,flags")
                    .optJSONArray("packets");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (int i = 0; packets != null && i < packets.length(); i++) {
            JSONObject packet = packets.optJSONObject(i);
            for (int track : mSelected) {
                if (mTracks.get(track).optInt("index") != packet.optInt("stream_index")) {
                    continue;
                }
                double time = packet.has("pts_time") ? packet.optDouble("pts_time") : packet.optDouble("dts_time");
                int flags = packet.optString("flags").contains("K") ? MediaExtractor.SAMPLE_FLAG_SYNC : 0;
                samples.add(new long[]{track, Long.parseLong(packet.optString("pos")),
                        Long.parseLong(packet.optString("size")), Math.round(time * 1_000_000), flags});
            }
        }
        return samples;
    }
}
