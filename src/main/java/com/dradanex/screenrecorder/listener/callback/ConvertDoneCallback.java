/*
 * Process-wide holder of one OnConvertDoneListener. getInstance builds the single instance on its
 * first call. setListener replaces any earlier listener, and getListener returns null until one
 * has been stored.
 */
package com.dradanex.screenrecorder.listener.callback;

import com.dradanex.screenrecorder.listener.OnConvertDoneListener;

public class ConvertDoneCallback {

    private static ConvertDoneCallback mInstance;

    private ConvertDoneCallback() {

    }

    public static ConvertDoneCallback getInstance() {
        if (mInstance == null) {
            mInstance = new ConvertDoneCallback();
        }
        return mInstance;
    }

    private OnConvertDoneListener mListener;

    public void setListener(OnConvertDoneListener listener) {
        mListener = listener;
    }

    public OnConvertDoneListener getListener() {
        return mListener;
    }
}
