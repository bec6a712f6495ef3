package com.dradanex.screenrecorder.listener;

/**
 * Interface to update when the screen is captured
 */
public interface OnCaptureScreenListener {

    /**
     * Called after a screen capture has been taken.
     */
    void onUpdateCapture();
}
