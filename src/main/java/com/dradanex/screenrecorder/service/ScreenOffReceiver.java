/*
 * Stops an active screen recording when the screen turns off. On ACTION_SCREEN_OFF it asks the
 * service held by the application whether it is recording, and the answer arrives through a
 * callback that stops the recorder if so. Other actions are ignored.
 */
package com.dradanex.screenrecorder.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dradanex.screenrecorder.MyApplication;
import com.dradanex.screenrecorder.utils.Klog;

public class ScreenOffReceiver extends BroadcastReceiver {

    private String TAG = ScreenOffReceiver.class.getName();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            Klog.d(TAG, "Intent.ACTION_SCREEN_OFF");
            MyApplication app = (MyApplication) context.getApplicationContext();
            IServiceListener iServiceListener = app.getService();
            // When the application returns no service, the screen-off event is dropped.
            if (iServiceListener != null) {
                Klog.d(TAG, "Intent.ACTION_SCREEN_OFF iServiceListener != null");
                iServiceListener.requestCheckRecording(new IServiceCallback() {
                    @Override
                    public void onResultCheckRecording(boolean isRecording) {
                        Klog.d(TAG, "Intent.ACTION_SCREEN_OFF isRecording=" + isRecording);
                        // stopRecorder is not part of IServiceListener, so the listener is cast to
                        // RecordService. This requires the application's service to be that class.
                        if (isRecording) {
                            ((RecordService) iServiceListener).stopRecorder();
                        }
                    }

                    // Only the recording check matters here, so the other callbacks are left
                    // empty.
                    @Override
                    public void onStopRecord() {

                    }

                    @Override
                    public void updateTimeRecording(long timeRecording) {

                    }
                });
            }
        }
    }
}
