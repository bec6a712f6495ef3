/*
 * Receives the enabled or recording state for two floating controls.
 */
package com.dradanex.screenrecorder.service;

public interface IServiceFloatingListener {
    void updateStateFloatingScreenshot(boolean isEnable);
    void updateStateFloatingBall(boolean isRecording);
}
