// Stand-in for mobile-ffmpeg's FFmpeg class (com.arthenica.mobileffmpeg), which no registry serves:
// it runs the machine's own ffmpeg binary with the same arguments.
package com.arthenica.mobileffmpeg;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FFmpeg {

    private static volatile Process running;
    private static volatile boolean cancelled;

    /**
     * Runs ffmpeg with the given arguments (no program name) and blocks until it ends. The console
     * output is kept for {@link Config#getLastCommandOutput()} and handed line by line to the log
     * callback. ffmpeg gets no stdin, so an existing output file fails the run instead of waiting
     * for an answer.
     */
    public static int execute(String[] arguments) {
        List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-nostdin"));
        command.addAll(Arrays.asList(arguments));
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        cancelled = false;
        int returnCode;
        try {
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            running = process;
            readLines(process.getInputStream(), output);
            returnCode = process.waitFor();
        } catch (IOException | InterruptedException e) {
            output.writeBytes(String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            returnCode = 1;
        } finally {
            running = null;
        }
        Config.setLastCommandOutput(output.toString(StandardCharsets.UTF_8));
        return cancelled ? Config.RETURN_CODE_CANCEL : returnCode;
    }

    /** Stops the running command; its execute call then returns {@link Config#RETURN_CODE_CANCEL}. */
    public static void cancel() {
        Process process = running;
        if (process != null) {
            cancelled = true;
            process.destroy();
        }
    }

    /** Copies the output, giving each line (ffmpeg ends progress lines with '\r') to the log callback. */
    private static void readLines(InputStream in, ByteArrayOutputStream output) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b; (b = in.read()) != -1; ) {
            output.write(b);
            if (b == '\n' || b == '\r') {
                Config.log(line.toString(StandardCharsets.UTF_8));
                line.reset();
            } else {
                line.write(b);
            }
        }
        Config.log(line.toString(StandardCharsets.UTF_8));
    }
}
