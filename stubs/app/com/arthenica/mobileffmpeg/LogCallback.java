// Stand-in for mobile-ffmpeg's LogCallback (com.arthenica.mobileffmpeg), which no registry serves.
package com.arthenica.mobileffmpeg;

public interface LogCallback {
    void apply(LogMessage message);
}
