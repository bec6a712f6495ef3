/*
 * Holds one OnRecorderCompleteListener for the whole process. getInstance builds the instance on
 * its first call and returns that same object on every later call. setListener replaces the stored
 * listener, and getListener returns null until setListener has run.
 */
package com.dradanex.screenrecorder.listener.callback;

import com.dradanex.screenrecorder.listener.OnRecorderCompleteListener;

/**
 * Callback for recorder completed
 */
public class RecorderCompletedCallback {

    private static RecorderCompletedCallback mInstance;

    private RecorderCompletedCallback() {

    }

    public static RecorderCompletedCallback getInstance() {
        if (mInstance == null) {
            mInstance = new RecorderCompletedCallback();
        }
        return mInstance;
    }

    private OnRecorderCompleteListener mListener;

    public void setListener(OnRecorderCompleteListener listener) {
        mListener = listener;
    }

    public OnRecorderCompleteListener getListener() {
        return mListener;
    }
}
