package com.dradanex.screenrecorder.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

/**
 * Runtime permission checks shared by the screens and the recording service.
 */
public class PermissionHelper {

    /**
     * True only when every permission is granted, because the callers need all of them together
     * (storage and microphone) before they list or record anything.
     */
    public static boolean isPermissionGranted(Context context, String... permissions) {
        // With no permissions given, the loop never runs and the result is true.
        for (String permission : permissions) {
            // Returns at the first permission that is missing; the rest are not checked.
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * The floating ball and overlays need "draw over other apps". Before Android 6 that permission
     * is granted at install time, so it always counts as held there.
     */
    public static boolean hasPermissionOnTop(Context context) {
        // Android 6 is API level 23 (M), the first level with the runtime overlay check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context);
        }
        // Below API 23 the permission comes with installation, so it counts as held.
        return true;
    }
}
