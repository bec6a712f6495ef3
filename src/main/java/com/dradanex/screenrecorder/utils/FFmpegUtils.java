package com.dradanex.screenrecorder.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads stream details out of FFmpeg's console output, which lists each stream of the inputs and
 * outputs on its own "Stream #..." line.
 */
public class FFmpegUtils {

    /**
     * The frame size follows a comma on a video stream line, e.g. "yuv420p, 1080x1920 [SAR 1:1".
     * Requiring the comma keeps codec tags such as "0x31637661" from matching.
     */
    private static final Pattern RESOLUTION_PATTERN = Pattern.compile(", (\\d+x\\d+)[ ,]");

    /**
     * The first audio stream line, e.g. "Stream #0:1(und): Audio: aac (LC), 44100 Hz, stereo",
     * or "" when the file has no audio, so the editors know the video is silent.
     */
    public static String getVideoSilent(String ffmpegOutput) {
        // Accepts both "\n" and "\r\n" line endings.
        for (String line : ffmpegOutput.split("\\r?\\n")) {
            // The "Stream #" check skips other lines that mention "Audio:". Only the first audio
            // stream is returned.
            if (line.contains("Stream #") && line.contains("Audio:")) {
                return line.trim();
            }
        }
        return "";
    }

    /**
     * "Video: WxH" for the last video stream FFmpeg lists, or "" when there is none. After an
     * export the last one is the output file's stream, so the stored size is the exported one.
     * The caller splits on the space and keeps the second part.
     */
    public static String getVideoResolution(String ffmpegOutput) {
        String resolution = "";
        for (String line : ffmpegOutput.split("\\r?\\n")) {
            // Each match overwrites the value, so the last video stream wins.
            if (line.contains("Stream #") && line.contains("Video:")) {
                Matcher matcher = RESOLUTION_PATTERN.matcher(line);
                // A video line without a size after a comma is skipped and keeps the earlier
                // value.
                if (matcher.find()) {
                    resolution = "Video: " + matcher.group(1);
                }
            }
        }
        return resolution;
    }
}
