/*
 * Finds the MIME type of an audio file with MediaExtractor and maps such a type to a file
 * extension. getAudioMineType gives null for an empty path or an unreadable file.
 * getAudioExtension gives null for null or empty input and ".aac" for any type it does not list,
 * so the two can be chained on any path.
 */
package com.dradanex.screenrecorder.helper;

import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.io.IOException;

public class AudioExtensionUtil {

    private static final String TAG = AudioExtensionUtil.class.getName();

    @Nullable
    public static String getAudioMineType(@Nullable String soundFile) {
        if (TextUtils.isEmpty(soundFile)) {
            return null;
        }
        String mime = null;
        MediaExtractor mex = new MediaExtractor();
        try {
            mex.setDataSource(soundFile);
            MediaFormat mf;
            int count = mex.getTrackCount();
            // Each track overwrites mime, so the result is the last track's type; a file with no
            // tracks gives null.
            for (int i = 0; i < count; i++) {
                mf = mex.getTrackFormat(i);
                mime = mf.getString(MediaFormat.KEY_MIME);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Frees the native extractor and its file on both paths.
            mex.release();
        }
        return mime;
    }

    @Nullable
    public static String getAudioExtension(@Nullable String minetype) {
        if (TextUtils.isEmpty(minetype)) {
            return null;
        }
        String ext;
        // Every comparison uses the lower-cased type, so "AUDIO/MPEG" also gives ".mp3".
        if (minetype.toLowerCase().equals("audio/mpeg")) {
            ext = ".mp3";
        } else if (minetype.toLowerCase().equals("audio/mp3")) {
            ext = ".mp3";
        } else if (minetype.toLowerCase().equals("audio/flac")) {
            ext = ".aac";
        } else if (minetype.toLowerCase().equals("audio/raw")) {
            ext = ".wav";
        } else if (minetype.toLowerCase().equals("audio/raw")) {
            ext = ".wav";
        } else if (minetype.toLowerCase().equals("audio/aac")) {
            ext = ".aac";
        } else if (minetype.toLowerCase().equals("audio/m4a")) {
            ext = ".aac";
        } else if (minetype.toLowerCase().equals("audio/vorbis")) {
            ext = ".ogg";
        } else if (minetype.toLowerCase().equals("audio/ogg")) {
            ext = ".ogg";
        } else {
            // Unknown formats fall back to AAC
            ext = ".aac";
        }
        return ext;
    }
}
