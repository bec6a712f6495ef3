/*
 * Builds argument arrays for the mobile FFmpeg library, with no program name at the front. The
 * arrays cover trimming audio, trimming video, joining files, replacing or mixing a soundtrack,
 * and changing playback speed over a time range. Each builder sends its finished array through log
 * before returning it. Millisecond times go through AppUtils.convertFloatMillisecond, or are
 * divided by 1000 in the speed filters.
 */
package com.dradanex.screenrecorder.utils;

public class CommandFFmpegUtil {

    private static final String TAG = CommandFFmpegUtil.class.getName();

    /**
     * Joins the arguments with single spaces, leaving a trailing space, and writes the line at
     * debug level.
     */
    public static void log(String[] command) {
        String log = "Command= ";
        for (int i = 0; i < command.length; i++) {
            log = log + command[i] + " ";
        }
        Klog.d(TAG, log);
    }

    /**
     * FLAC input is re-encoded at 44100 Hz, two channels and 128k, with the encoder picked from
     * the extension of outputPath. Any other mimetype copies the audio stream as it is. Only the
     * audio streams of the input are mapped (0:a), so any video or picture stream is dropped.
     * mimetype must not be null.
     */
    public static String[] getTrimAudioCommand (String inputPath, String outputPath, String mimetype, int startMs, int durationMs) {
        String[] command;
        if (mimetype.toLowerCase().equals("audio/flac")) {
            // -t takes the length of the cut from startMs, which is what the caller passes (end
            // minus start), not the end time.
            command = new String[] {"-i", inputPath,
                    "-ss", AppUtils.convertFloatMillisecond(startMs),
                    "-t", AppUtils.convertFloatMillisecond(durationMs),
                    "-map", "0:a",
                    "-ar", "44100",
                    "-ac", "2",
                    "-b:a", "128k",
                    outputPath};
        } else {
            command = new String[] {"-i", inputPath,
                    "-ss", AppUtils.convertFloatMillisecond(startMs),
                    "-t", AppUtils.convertFloatMillisecond(durationMs),
                    "-map", "0:a",
                    "-c", "copy",
                    outputPath};
        }
        log(command);
        return command;
    }

    public static String[] getAddMusicCommand (String inputPath, String outputPath, String musicFile, boolean isReplaceSound, boolean musicMute, float musicVolume, float originVolume, String codecAudioString) {
        String[] command;

        // With isReplaceSound and a musicFile, the recording's own sound is left out. With no
        // musicFile, the command maps nothing explicitly, so audio is kept and re-encoded by
        // default.
        if (isReplaceSound) {
            if (musicFile == null) {
                command = new String[] {"-i", inputPath, "-c:v", "copy", outputPath};
            } else {
                // -stream_loop -1 applies to the music input after it and repeats that input
                // endlessly, so -shortest is what ends the output at the video's end. Only the
                // first video stream and the music's first audio stream are mapped.
                command = new String[] {"-i", inputPath, "-stream_loop", "-1", "-i", musicFile, "-filter:a", "volume=" + musicVolume, "-c:v", "copy", "-map", "0:v:0", "-map", "1:a:0", "-c:a", codecAudioString, "-shortest", outputPath};
            }
        } else {
            if (musicFile == null) {
                if (musicMute) {
                    // Muted with no music: -an leaves the output with no audio track.
                    command = new String[] {"-i", inputPath, "-c:v", "copy", "-an", outputPath};
                } else {
                    // Only the recording's sound, scaled by originVolume; for example, 0.5 gives
                    // volume=0.5, which halves the amplitude.
                    command = new String[] {"-i", inputPath, "-af", "volume=" + originVolume, "-c:v", "copy", outputPath};
                }
            } else {
                if (musicMute) {
                    // Same mapping as the replace case, but with no -c:a the audio encoder is
                    // chosen from the extension of outputPath instead of codecAudioString.
                    command = new String[] {
                            "-i", inputPath,
                            "-stream_loop", "-1",
                            "-i", musicFile,
                            "-filter:a", "volume=" + musicVolume,
                            "-c:v", "copy",
                            "-map", "0:v:0",
                            "-map", "1:a:0",
                            "-shortest",
                            outputPath};
                } else {
                    // Each track is scaled to 1.5 times its volume before amix. For example,
                    // originVolume 0.5 and musicVolume 1.0 give volume=0.75 and volume=1.5. The
                    // music loops endlessly, so -shortest ends the output with the video.
                    command = new String[]{"-i", inputPath,
                            "-stream_loop", "-1", "-i", musicFile,
                            "-filter_complex",
                            "[0:a]volume=" + originVolume * 1.5 + "[a0];[1:a]volume=" + musicVolume * 1.5 + "[a1];[a0][a1]amix=inputs=2[a]",
                            "-map", "0:v", "-map", "[a]",
                            "-c:v", "copy", "-c:a", codecAudioString, "-shortest",
                            outputPath};
                }
            }
        }

        log(command);
        return command;
    }

    /**
     * -ss before -i seeks in the input. With both streams copied, the cut can only start on a
     * keyframe, so the output may begin a little before startTime. For example, startTime 1500 and
     * endTime 4000 give a -t of 2500 ms; endTime must not be below startTime.
     */
    public static String[] getTrimCommand(String inputPath, long startTime, long endTime, String outputPath) {

        String[] command = {
                "-ss", AppUtils.convertFloatMillisecond(startTime),
                "-i", inputPath,
                "-t", AppUtils.convertFloatMillisecond(endTime - startTime),
                "-c:v", "copy", "-c:a", "copy", outputPath
        };

        log(command);
        return command;
    }

    /**
     * Uses the concat demuxer: fileListPath is a text file of "file" lines naming the parts. -safe
     * 0 lets those lines hold absolute paths. With -c copy, every part must share codecs and
     * stream parameters.
     */
    public static String[] getMergeCommand(String fileListPath, String outputPath) {
        String[] command = {
                "-f", "concat", "-safe", "0", "-i", fileListPath, "-c", "copy", outputPath
        };

        log(command);
        return command;
    }

    /**
     * The range [fromMs, toMs] of a clip totalMs long is retimed. setpts multiplies timestamps by
     * speed and atempo uses 1/speed, so speed 2 gives PTS*2 (twice as long) and atempo=0.5, and
     * speed 0.5 speeds the range up. One of four branches is taken, depending on whether the range
     * touches the start, the end, both or neither, so no empty segment is built.
     */
    public static String[] getSpeedCommand(String inputPath, String outputPath, boolean isSpeedSilent, float speed, long fromMs, long toMs, long totalMs) {
        String[] command;
        int type = speed < 1 ? -1 : speed == 1 ? 0 : 1;
        String videoSpeedPart = "*" + speed;
        String atempoPart = "" + 1 / speed;

        // Silent mode filters video only and concatenates with a=0, so the output has no audio at
        // all.
        if (isSpeedSilent) {
            String filter_complex;

            if (fromMs == 0 && toMs == totalMs) {
                filter_complex = "[0:v]setpts=PTS-STARTPTS[v1];[v1]setpts=PTS" + videoSpeedPart + "[out]";
            } else if (fromMs == 0) {
                float shortToMs = toMs * 1.0f / 1000;
                filter_complex = "[0:v]trim=0:" + shortToMs + ",setpts=PTS-STARTPTS[v1];" +
                        "[0:v]trim=start=" + shortToMs + ",setpts=PTS-STARTPTS[v2];" +
                        "[v1]setpts=PTS" + videoSpeedPart + "[slow];" +
                        "[slow][v2]concat=n=2:v=1:a=0[out]";
            } else if (toMs == totalMs) {
                float shortFromMS = fromMs * 1.0f / 1000;
                filter_complex = "[0:v]trim=0:" + shortFromMS + ",setpts=PTS-STARTPTS[v1];" +
                        "[0:v]trim=" + shortFromMS + ":" + toMs * 1.0f / 1000 + ",setpts=PTS-STARTPTS[v2];" +
                        "[v2]setpts=PTS" + videoSpeedPart + "[slow];" +
                        "[v1][slow]concat=n=2:v=1:a=0[out]";
            } else {
                float shortFromMS = fromMs * 1.0f / 1000;
                float shortToMs = toMs * 1.0f / 1000;
                filter_complex = "[0:v]trim=0:" + shortFromMS + ",setpts=PTS-STARTPTS[v1];" +
                        "[0:v]trim=" + shortFromMS + ":" + shortToMs + ",setpts=PTS-STARTPTS[v2];" +
                        "[0:v]trim=start=" + shortToMs + ",setpts=PTS-STARTPTS[v3];" +
                        "[v2]setpts=PTS" + videoSpeedPart + "[slow];[v1][slow][v3]concat=n=3:v=1:a=0[out]";
            }

            command = new String[]{"-i", inputPath, "-filter_complex",
                    filter_complex,
                    "-map", "[out]", outputPath
            };
            log(command);
            String log = "\nstartTime=" + fromMs
                    + "\nendTime=" + toMs
                    + "\nspeed=" + speed
                    + "\nsilent=" + isSpeedSilent
                    + "\ntotalDuration=" + totalMs;
            Klog.d(TAG, log);

        } else {
            // With sound, each video trim has a matching atrim on the first audio stream, and each
            // retimed part gets atempo beside setpts so sound stays in step. Concat takes the
            // pairs in video-then-audio order per segment. The input must have an audio stream.
            String filter_complex;

            if (fromMs == 0 && toMs == totalMs) {
                // The tags a1 to a4 in the log show which branch built the filter.
                Klog.d(TAG, "a1");
                filter_complex = "[0:v]setpts=PTS-STARTPTS[v1];[v1]setpts=PTS" + videoSpeedPart + "[v];"
                        + "[0:a]asetpts=PTS-STARTPTS[a1];[a1]atempo=" + atempoPart + "[a]";
            } else if (fromMs == 0) {
                Klog.d(TAG, "a2");
                float shortToMS = toMs * 1.0f / 1000;
                filter_complex = "[0:v]trim=0:" + shortToMS + ",setpts=PTS-STARTPTS[v1];"
                        + "[0:a]atrim=0:" + shortToMS + ",asetpts=PTS-STARTPTS[a1];"
                        + "[0:v]trim=start=" + shortToMS + ",setpts=PTS-STARTPTS[v2];"
                        + "[0:a]atrim=start=" + shortToMS + ",asetpts=PTS-STARTPTS[a2];"
                        + "[v1]setpts=PTS" + videoSpeedPart + "[slowV];[a1]atempo=" + atempoPart + "[slowA];"
                        + "[slowV][slowA][v2][a2]concat=n=2:v=1:a=1[v][a]";
            } else if (toMs == totalMs) {
                // Unlike the silent branch, the tail here uses trim=start, so it runs to the end
                // of the input whatever toMs is.
                Klog.d(TAG, "a3");
                float shortFromMs = fromMs * 1.0f / 1000;
                filter_complex = "[0:v]trim=0:" + shortFromMs + ",setpts=PTS-STARTPTS[v1];"
                        + "[0:a]atrim=0:" + shortFromMs + ",asetpts=PTS-STARTPTS[a1];"
                        + "[0:v]trim=start=" + shortFromMs + ",setpts=PTS-STARTPTS[v2];"
                        + "[0:a]atrim=start=" + shortFromMs + ",asetpts=PTS-STARTPTS[a2];"
                        + "[v2]setpts=PTS" + videoSpeedPart + "[slowV];[a2]atempo=" + atempoPart + "[slowA];"
                        + "[v1][a1][slowV][slowA]concat=n=2:v=1:a=1[v][a]";
            } else {
                Klog.d(TAG, "a4");
                float shortFromMS = fromMs * 1.0f / 1000;
                float shortToMS = toMs * 1.0f / 1000;
                filter_complex = "[0:v]trim=0:" + shortFromMS + ",setpts=PTS-STARTPTS[v1];"
                        + "[0:a]atrim=0:" + shortFromMS + ",asetpts=PTS-STARTPTS[a1];"
                        + "[0:v]trim=" + shortFromMS + ":" + shortToMS + ",setpts=PTS-STARTPTS[v2];"
                        + "[0:a]atrim=" + shortFromMS + ":" + shortToMS + ",asetpts=PTS-STARTPTS[a2];"
                        + "[0:v]trim=start=" + shortToMS + ",setpts=PTS-STARTPTS[v3];"
                        + "[0:a]atrim=start=" + shortToMS + ",asetpts=PTS-STARTPTS[a3];"
                        + "[v2]setpts=PTS" + videoSpeedPart + "[slowV];[a2]atempo=" + atempoPart + "[slowA];"
                        + "[v1][a1][slowV][slowA][v3][a3]concat=n=3:v=1:a=1[v][a]";
            }

            command = new String[]{"-i", inputPath, "-filter_complex",
                    filter_complex,
                    "-map", "[v]",
                    "-map", "[a]", outputPath
            };
            log(command);
            String log = "\nstartTime=" + fromMs
                    + "\nendTime=" + toMs
                    + "\nspeed=" + speed
                    + "\nsilent=" + isSpeedSilent
                    + "\ntotalDuration=" + totalMs;
            Klog.d(TAG, log);
        }
        return command;
    }
}
