package com.dradanex.screenrecorder.utils;

import android.content.Context;
import android.graphics.Point;
import android.text.InputFilter;
import android.view.WindowManager;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Recording sizes and quality, FFmpeg progress parsing and file-name checks. Not to be confused
 * with utils.utility.Utils, which holds MediaStore helpers.
 */
public class Utils {

    /**
     * Characters a file name may not contain on Android's storage (FAT/exFAT rules), so a rename
     * never produces a name the media store or an SD card refuses.
     */
    private static final String SPECIAL_CHARACTERS = "\\/:*?\"<>|";

    /**
     * Short side in pixels per index of R.array.resolution (720p, 480p, 360p, 240p).
     */
    private static final int[] RESOLUTIONS = {720, 480, 360, 240};

    /**
     * Short side in pixels per index of R.array.resolution_support (1080p, 720p, 480p, 360p),
     * the list offered when the screen itself is at least 1080 px.
     */
    private static final int[] RESOLUTIONS_1080 = {1080, 720, 480, 360};

    /**
     * Bits per second per index of R.array._quality (High, Medium, Low). High equals the default
     * of Preferences.getBitrate, so a fresh install records as if High were picked.
     */
    private static final int[] BITRATES = {5_000_000, 2_500_000, 1_000_000};

    /**
     * FFmpeg prints progress as "time=HH:MM:SS.xx" inside its status lines.
     */
    private static final Pattern TIME_PATTERN = Pattern.compile("time=(\\d+):(\\d{2}):(\\d{2}(?:\\.\\d+)?)");

    /**
     * Drops the characters a file name may not contain as they are typed or pasted.
     */
    public static InputFilter filter = (source, start, end, dest, dstart, dend) -> {
        StringBuilder allowed = new StringBuilder();
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            // A character is kept only when it is not in SPECIAL_CHARACTERS.
            if (SPECIAL_CHARACTERS.indexOf(c) < 0) {
                allowed.append(c);
            }
        }
        // null keeps the input as typed
        return allowed.length() == end - start ? null : allowed.toString();
    };

    /**
     * Elapsed seconds of the running FFmpeg job read from one log line, or 0 when the line carries
     * no time. The callers pass the total in different units and work out the percentage
     * themselves, so the total is not used here.
     */
    public static double getProgress(String ffmpegLogLine, long total) {
        // find() rather than matches(), because the time sits in the middle of a longer status
        // line.
        Matcher matcher = TIME_PATTERN.matcher(ffmpegLogLine);
        if (!matcher.find()) {
            return 0;
        }
        // For example "time=01:02:03.50" gives 3600 + 120 + 3.5 = 3723.5 seconds. Hours may have
        // more than two digits.
        return Integer.parseInt(matcher.group(1)) * 3600
                + Integer.parseInt(matcher.group(2)) * 60
                + Double.parseDouble(matcher.group(3));
    }

    /**
     * A screen whose short side has at least 1080 pixels can record 1080p, so it gets the longer
     * resolution list.
     */
    public static boolean isSupport1080(WindowManager windowManager, Context context) {
        Point size = new Point();
        windowManager.getDefaultDisplay().getRealSize(size);
        // The shorter side is used, so the answer is the same in portrait and landscape.
        // getRealSize includes the system bars.
        return Math.min(size.x, size.y) >= 1080;
    }

    public static int getWithResolution(int index) {
        // The index must be 0 to 3; any other value throws ArrayIndexOutOfBoundsException.
        return RESOLUTIONS[index];
    }

    public static int getWithResolution_sp1080(int index) {
        // The index must be 0 to 3, matching R.array.resolution_support.
        return RESOLUTIONS_1080[index];
    }

    /**
     * Long side of the video for the chosen resolution, keeping the screen's aspect ratio so the
     * recording is not stretched.
     */
    public static int getLongSideResolution(int realWidth, int realHeight, int index) {
        return getLongSide(realWidth, realHeight, RESOLUTIONS[index]);
    }

    public static int getLongSideResolution_sp1080(int realWidth, int realHeight, int index) {
        return getLongSide(realWidth, realHeight, RESOLUTIONS_1080[index]);
    }

    /**
     * Rounded to an even number because the H.264 encoder rejects odd frame sizes. For example a
     * 1080x2340 screen at 720p gives 1560.
     */
    private static int getLongSide(int realWidth, int realHeight, int shortSide) {
        // The cast comes before the division so the ratio keeps its fraction; integer division
        // would give 2 for 1080x2340.
        float ratio = (float) Math.max(realWidth, realHeight) / Math.min(realWidth, realHeight);
        // For example, 720x1280 at 480 gives a ratio of 1.778. That makes 853.3, halved to 426.7,
        // rounded to 427 and doubled to 854.
        return Math.round(shortSide * ratio / 2f) * 2;
    }

    public static int getBitrate(int qualityIndex) {
        // The index must be 0 to 2.
        return BITRATES[qualityIndex];
    }

    /**
     * Extension with its dot and in lower case (".mp4"), so "CLIP.MP4" passes the same checks as
     * "clip.mp4"; "" when the name has none.
     */
    public static String getExtensionFileAudio(String path) {
        String extension = FileUtil.getFileExtension(path);
        // Locale.US keeps the lower-casing the same whatever the device language is.
        return extension.isEmpty() ? "" : "." + extension.toLowerCase(Locale.US);
    }

    /**
     * Checked again on OK, behind the filter that the rename fields set.
     */
    public static boolean isStringHasCharacterSpecial(String text) {
        // An empty text has no characters to reject and returns false.
        for (int i = 0; i < text.length(); i++) {
            if (SPECIAL_CHARACTERS.indexOf(text.charAt(i)) >= 0) {
                return true;
            }
        }
        return false;
    }
}
