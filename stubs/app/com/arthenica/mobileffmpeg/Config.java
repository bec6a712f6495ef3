// Stand-in for mobile-ffmpeg's Config class (com.arthenica.mobileffmpeg), which no registry serves:
// return codes, the last command's console output and the log callback of the ffmpeg stand-in.
package com.arthenica.mobileffmpeg;

public class Config {

    public static final int RETURN_CODE_SUCCESS = 0;
    public static final int RETURN_CODE_CANCEL = 255;

    private static volatile String lastCommandOutput;
    private static volatile LogCallback logCallback;

    public static String getLastCommandOutput() {
        return lastCommandOutput;
    }

    public static void enableLogCallback(LogCallback callback) {
        logCallback = callback;
    }

    static void setLastCommandOutput(String output) {
        lastCommandOutput = output;
    }

    static void log(String line) {
        LogCallback callback = logCallback;
        if (callback != null && !line.isEmpty()) {
            callback.apply(new LogMessage(line));
        }
    }
}
