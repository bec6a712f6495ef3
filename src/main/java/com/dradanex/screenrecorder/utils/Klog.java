package com.dradanex.screenrecorder.utils;

import android.util.Log;

/**
 * Debug logging in one place, so the many "Klog.d" traces across the app share one tag when the
 * caller gives none.
 */
public class Klog {

    private static final String TAG = "Klog";

    /**
     * Uses the shared "Klog" tag.
     */
    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    /**
     * The caller's tag is passed through unchanged.
     */
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
