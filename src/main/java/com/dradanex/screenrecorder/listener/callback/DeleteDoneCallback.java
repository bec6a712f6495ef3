/*
 * Shared holder of one OnDeleteVideoListener. The instance that getInstance creates lazily keeps a
 * single slot, so each setListener replaces the last listener, and getListener yields null before
 * any set.
 */
package com.dradanex.screenrecorder.listener.callback;

/**
 * Callback for delete completed
 */
public class DeleteDoneCallback {

    private static DeleteDoneCallback mInstance;

    private DeleteDoneCallback() {

    }

    public static DeleteDoneCallback getInstance() {
        if (mInstance == null) {
            mInstance = new DeleteDoneCallback();
        }
        return mInstance;
    }
    private OnDeleteVideoListener mListener;

    public void setListener(OnDeleteVideoListener listener){
        mListener = listener;
    }

    public OnDeleteVideoListener getListener() {
        return mListener;
    }
}
