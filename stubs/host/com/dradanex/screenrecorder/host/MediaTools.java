// Helper of the media stand-ins in this package (it stands in for no Android class itself): runs the
// machine's ffprobe and ffmpeg (Debian's, on PATH), which read and write the real media files.
package com.dradanex.screenrecorder.host;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;

final class MediaTools {

    private MediaTools() {
    }

    /**
     * ffprobe's JSON answer for the file, {"format": {...}, "streams": [...]}, plus whatever the
     * extra ffprobe options ask for (e.g. "-show_entries packet=...").
     */
    static JSONObject probe(String path, String... extra) throws IOException {
        List<String> command = new ArrayList<>(Arrays.asList("ffprobe", "-v", "error", "-print_format", "json",
                "-show_format", "-show_streams"));
        command.addAll(Arrays.asList(extra));
        command.add(path);
        try {
            return new JSONObject(new String(run(command.toArray(new String[0])), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException("ffprobe gave no JSON for " + path, e);
        }
    }

    /**
     * Runs the command without stdin and returns its stdout. A non-zero exit is an IOException that
     * carries the command's stderr, so a failing file says why.
     */
    static byte[] run(String... command) throws IOException {
        Process process = new ProcessBuilder(command).redirectInput(ProcessBuilder.Redirect.from(new File("/dev/null"))).start();
        // stderr is read at the same time, or a chatty command could block on a full pipe.
        CompletableFuture<byte[]> errors = CompletableFuture.supplyAsync(() -> readAll(process.getErrorStream()));
        byte[] output = readAll(process.getInputStream());
        try {
            int code = process.waitFor();
            if (code != 0) {
                throw new IOException(String.join(" ", command) + " exited " + code + ": "
                        + new String(errors.join(), StandardCharsets.UTF_8).trim());
            }
        } catch (InterruptedException e) {
            process.destroy();
            Thread.currentThread().interrupt();
            throw new IOException("interrupted: " + String.join(" ", command), e);
        }
        return output;
    }

    private static byte[] readAll(InputStream in) {
        try {
            return in.readAllBytes();
        } catch (IOException e) {
            return new byte[0];
        }
    }
}
