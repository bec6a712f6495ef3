package com.dradanex.screenrecorder.utils;

import android.content.Context;

/**
 * Names the kind of message at the call site (a warning about the input, or a finished action);
 * both are shown as a short toast.
 */
public class ToastUtils {

    /**
     * Takes a finished message string.
     */
    public static void warning(Context context, String message) {
        CommonUtils.showToast(context, message);
    }

    /**
     * Takes a string resource id.
     */
    public static void success(Context context, int messageRes) {
        CommonUtils.showToast(context, messageRes);
    }
}
