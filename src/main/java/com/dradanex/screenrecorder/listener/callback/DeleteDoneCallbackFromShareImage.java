/*
 * Single-slot holder for an OnDeleteDoneListener. getInstance creates the one instance on its
 * first call and returns it afterwards. setListener overwrites the previous listener, and
 * getListener returns null until a listener has been stored.
 */
package com.dradanex.screenrecorder.listener.callback;

/**
 * Callback for delete completed
 */
public class DeleteDoneCallbackFromShareImage {

    private static DeleteDoneCallbackFromShareImage mInstance;

    private DeleteDoneCallbackFromShareImage() {

    }

    public static DeleteDoneCallbackFromShareImage getInstance() {
        if (mInstance == null) {
            mInstance = new DeleteDoneCallbackFromShareImage();
        }
        return mInstance;
    }
    private OnDeleteDoneListener mListener;

    public void setListener(OnDeleteDoneListener listener){
        mListener = listener;
    }

    public OnDeleteDoneListener getListener() {
        return mListener;
    }
}
