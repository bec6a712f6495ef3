// Stands in for the native media framework behind android.media.MediaMetadataRetriever, which
// Robolectric only fakes with values that tests put in: metadata comes from the real file through
// ffprobe and frames are decoded by ffmpeg. Installed by src/test/resources/robolectric.properties.
package com.dradanex.screenrecorder.host;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The public setDataSource calls and the private natives that every getFrameAtTime,
 * getScaledFrameAtTime and extractMetadata call goes through are replaced; the rest of the class
 * runs as it is.
 */
@Implements(MediaMetadataRetriever.class)
public class ShadowMediaMetadataRetrieverStandIn {

    private String mPath;
    private JSONObject mProbe;
    // The bytes of a content Uri, copied to a file because ffprobe and ffmpeg need a seekable path.
    private File mCopy;

    @Implementation
    protected void setDataSource(String path) {
        if (path == null) {
            throw new IllegalArgumentException("null path");
        }
        open(path.startsWith("file://") ? Uri.parse(path).getPath() : path);
    }

    /**
     * As on a device, a file Uri (or one without a scheme) is read by its path and any other Uri
     * through the content resolver.
     */
    @Implementation
    protected void setDataSource(Context context, Uri uri) {
        if (uri == null) {
            throw new IllegalArgumentException("null uri");
        }
        if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
            open(uri.getPath());
            return;
        }
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            mCopy = File.createTempFile("retriever", null);
            Files.copy(in, mCopy.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException | RuntimeException e) {
            throw new IllegalArgumentException("cannot read " + uri, e);
        }
        open(mCopy.getAbsolutePath());
    }

    /**
     * A file descriptor (how Glide hands over a video for its thumbnail): the bytes from offset
     * are copied. The descriptor stays open, as it belongs to the caller.
     */
    @Implementation
    protected void setDataSource(FileDescriptor fd, long offset, long length) {
        try {
            FileChannel in = new FileInputStream(fd).getChannel();
            mCopy = File.createTempFile("retriever", null);
            try (FileChannel out = FileChannel.open(mCopy.toPath(), StandardOpenOption.WRITE)) {
                in.transferTo(offset, Math.min(length, in.size() - offset), out);
            }
        } catch (IOException | RuntimeException e) {
            throw new IllegalArgumentException("cannot read the file descriptor", e);
        }
        open(mCopy.getAbsolutePath());
    }

    private void open(String path) {
        if (!new File(path).isFile()) {
            throw new IllegalArgumentException(path + " does not exist");
        }
        try {
            mProbe = MediaTools.probe(path);
        } catch (IOException e) {
            throw new IllegalArgumentException("setDataSource failed: " + e.getMessage(), e);
        }
        mPath = path;
    }

    /**
     * The keys the app and ThumbnailUtils read; the others are unknown here, as an absent key is
     * on a device (null).
     */
    @Implementation
    protected String nativeExtractMetadata(int keyCode) {
        if (mProbe == null) {
            throw new IllegalStateException("No data source");
        }
        JSONObject format = mProbe.optJSONObject("format");
        JSONObject video = stream("video");
        switch (keyCode) {
            case MediaMetadataRetriever.METADATA_KEY_DURATION:
                return format == null || !format.has("duration") ? null
                        : String.valueOf(Math.round(format.optDouble("duration") * 1000));
            case MediaMetadataRetriever.METADATA_KEY_TITLE:
                JSONObject tags = format == null ? null : format.optJSONObject("tags");
                return tags == null ? null : tags.optString("title", null);
            case MediaMetadataRetriever.METADATA_KEY_MIMETYPE:
                return containerMime(format == null ? "" : format.optString("format_name"), video != null);
            case MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO:
                return stream("audio") != null ? "yes" : null;
            case MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH:
                return video == null ? null : String.valueOf(video.optInt("width"));
            case MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT:
                return video == null ? null : String.valueOf(video.optInt("height"));
            default:
                return null;
        }
    }

    /**
     * One frame at the time (ffmpeg seeks to the key frame before it and decodes up to it), scaled
     * to fit dstWidth x dstHeight when those are given. Null when there is no frame there.
     */
    @Implementation
    protected Bitmap _getFrameAtTime(long timeUs, int option, int dstWidth, int dstHeight,
                                     MediaMetadataRetriever.BitmapParams params) {
        if (mPath == null) {
            throw new IllegalStateException("No data source");
        }
        // The option and params are ignored: ffmpeg always gives the frame at the exact time, as
        // OPTION_CLOSEST does. On a device, the sync options return the key frame itself.
        List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-nostdin", "-v", "error",
                "-ss", String.format(Locale.ROOT, "%.6f", Math.max(0, timeUs) / 1_000_000.0), "-i", mPath, "-frames:v", "1"));
        if (dstWidth > 0 && dstHeight > 0) {
            command.addAll(Arrays.asList("-vf", "scale=" + dstWidth + ":" + dstHeight + ":force_original_aspect_ratio=decrease"));
        }
        command.addAll(Arrays.asList("-f", "image2pipe", "-vcodec", "png", "-"));
        try {
            byte[] png = MediaTools.run(command.toArray(new String[0]));
            return png.length == 0 ? null : BitmapFactory.decodeByteArray(png, 0, png.length);
        } catch (IOException e) {
            return null;
        }
    }

    @Implementation
    protected void release() {
        if (mCopy != null) {
            mCopy.delete();
            mCopy = null;
        }
        mPath = null;
        mProbe = null;
    }

    private JSONObject stream(String type) {
        JSONArray streams = mProbe.optJSONArray("streams");
        for (int i = 0; streams != null && i < streams.length(); i++) {
            JSONObject stream = streams.optJSONObject(i);
            if (type.equals(stream.optString("codec_type"))) {
                return stream;
            }
        }
        return null;
    }

    /**
     * The container's mime type as Android names it, from ffprobe's format name (e.g.
     * "mov,mp4,m4a,3gp,3g2,mj2" for MPEG-4).
     */
    private static String containerMime(String formatName, boolean hasVideo) {
        if (formatName.contains("mp4")) return hasVideo ? "video/mp4" : "audio/mp4";
        if (formatName.contains("matroska")) return hasVideo ? "video/x-matroska" : "audio/x-matroska";
        switch (formatName) {
            case "avi": return "video/avi";
            case "mp3": return "audio/mpeg";
            case "aac": return "audio/aac-adts";
            case "wav": return "audio/x-wav";
            case "ogg": return "audio/ogg";
            case "flac": return "audio/flac";
            default: return null;
        }
    }
}
