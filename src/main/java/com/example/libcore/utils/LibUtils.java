package com.example.libcore.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Helpers of the library that do not depend on the host app's classes.
 */
public class LibUtils {

    /**
     * Opens this app's store page so the user can rate it: the Play Store app when it is there,
     * the web page otherwise.
     */
    public static void openApp(Context context) {
        // Both links are built from the running app's package name.
        String packageName = context.getPackageName();
        try {
            // The market: scheme is handled only by a store app; without one this throws
            // ActivityNotFoundException.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            // Falls back to the same page on the web.
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
