/*
 * Callbacks a recording service uses to report recording state and elapsed time.
 */
package com.dradanex.screenrecorder.service;

public interface IServiceCallback {
    void onResultCheckRecording(boolean isRecording);
    void onStopRecord();
    void updateTimeRecording(long timeRecording);
}
