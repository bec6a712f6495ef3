/*
 * Process-wide holder of a single OnCaptureScreenListener. getInstance creates the instance lazily
 * and then keeps returning it. Each setListener call overwrites the previous listener, and
 * getListener gives null until a listener has been set.
 */
package com.dradanex.screenrecorder.listener.callback;

import com.dradanex.screenrecorder.listener.OnCaptureScreenListener;

/**
 * Callback for screen capture
 */
public class ScreenCaptureCallback {

    private static ScreenCaptureCallback mInstance;

    private ScreenCaptureCallback() {

    }

    public static ScreenCaptureCallback getInstance() {
        if (mInstance == null) {
            mInstance = new ScreenCaptureCallback();
        }
        return mInstance;
    }

    private OnCaptureScreenListener mListener;

    public void setListener(OnCaptureScreenListener listener) {
        mListener = listener;
    }

    public OnCaptureScreenListener getListener() {
        return mListener;
    }
}
