/*
 * Reads facts about media files: an extension taken from the path text, and through
 * MediaMetadataRetriever whether the file has audio and which container MIME type it reports.
 * getVideoExtension maps that MIME type to ".mp4" or ".avi". The retriever-based methods catch
 * every failure, return false or null, and release the retriever in finally.
 */
package com.dradanex.screenrecorder.helper;

import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.io.File;

public class HVideoExtensionUtils {

    /**
     * Returns the text after the last dot with a leading dot, e.g. "clip.v1.mkv" gives ".mkv";
     * with no dot in the file name (a dot in a folder name does not count) it returns ".mp4".
     */
    public static String getFileExtension(String videoFile) {
        String ext = ".mp4";
        // A null path throws inside the try and is caught, so it yields ".mp4".
        try {
            int index = videoFile.lastIndexOf(".");
            if (index == -1 || index < videoFile.lastIndexOf(File.separator)) {
                return ext;
            }
            ext = "." + videoFile.substring(index + 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ext;
    }

    public static boolean hasAudio(String mediaSourcePath) {
        boolean hasAudio = false;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(mediaSourcePath);
            String result = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO);
            // The key is reported as "yes" or is absent; any non-empty value other than "no" in
            // any case counts as audio.
            if (!TextUtils.isEmpty(result) && !result.toLowerCase().equals("no")) {
                hasAudio = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try { retriever.release(); } catch (Exception ignored) { } // throws IOException from API 33
        }
        return hasAudio;
    }

    @Nullable
    public static String getVideoType(@Nullable String videoFile) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoFile);
            // The finally block still runs after this value is computed, so the retriever is
            // released before the method returns.
            return retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try { retriever.release(); } catch (Exception ignored) { } // throws IOException from API 33
        }
    }

    @Nullable
    public static String getVideoExtension(@Nullable String videoPath) {
        String type = getVideoType(videoPath);
        if (type == null) return null;
        // Any other type, for example "video/webm", gives null, as does a file whose type could
        // not be read.
        switch (type) {
            case "video/mp4":
                return ".mp4";
            case "video/avi":
                return ".avi";
            default:
                return null;
        }
    }
}
