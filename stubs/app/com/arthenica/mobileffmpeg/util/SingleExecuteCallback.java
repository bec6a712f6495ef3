// Stand-in for mobile-ffmpeg's SingleExecuteCallback (com.arthenica.mobileffmpeg.util), which no
// registry serves: the result of one asynchronous ffmpeg run.
package com.arthenica.mobileffmpeg.util;

public interface SingleExecuteCallback {
    void apply(int returnCode, String commandOutput);
}
