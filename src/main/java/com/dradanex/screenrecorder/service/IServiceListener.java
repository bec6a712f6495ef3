/*
 * Contract of the recording service as its callers see it. Recording and floating-control checks
 * are answered through callback objects. Commands start, pause or resume, cancel and capture.
 * Setters hand over the projection permission result and the MediaProjection instances the
 * recorder and capture use, and startForeground puts the service in the foreground.
 */
package com.dradanex.screenrecorder.service;

import android.content.Intent;
import android.media.projection.MediaProjection;

public interface IServiceListener {
    /**
     * request check is recording ?
     */
    void requestCheckRecording(IServiceCallback callback);

    void requestShowOrHideFloatingBall(IServiceFloatingListener floatingListener, boolean isEnable);

    void requestCheckFloatingBall(IServiceFloatingListener floatingListener, boolean forReadyPermission);

    /**
     * Start recorder
     */
    void startRecorder();

    /**
     * Pause or resume recorder
     */
    void pauseOrResume();

    /**
     * Cancel recorder
     */
    void cancelRequest();

    /**
     * Show floating button
     */
    void showFloatingButton();

    /**
     * Capture screen
     */
    void onCaptureScreen();

    void setServiceCallback(IServiceCallback serviceCallback);

    void setIntentProjection(Intent mResultData);

    void setMediaProjectionCapture(MediaProjection mediaProjectionCapture);

    void setMediaProjection(MediaProjection mediaProjection);

    void startForeground();
}
