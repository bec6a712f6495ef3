// Stand-in for mobile-ffmpeg's LogMessage (com.arthenica.mobileffmpeg), which no registry serves:
// one line of ffmpeg's console output.
package com.arthenica.mobileffmpeg;

public class LogMessage {

    private final String text;

    LogMessage(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
