package com.dradanex.screenrecorder.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import com.dradanex.screenrecorder.R;

/**
 * The settings tab's "feedback", "share app" and "version" rows.
 */
public class HAppInfoUtils {

    /**
     * A mailto Uri with ACTION_SENDTO lists only mail apps, with the address already filled in.
     * The chooser keeps a device without a mail app from failing.
     */
    public static void feedback(Context context, String email) {
        // The address goes into the Uri as given.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        // A null title lets the system use its default chooser title.
        context.startActivity(Intent.createChooser(intent, null));
    }

    /**
     * Shares a plain-text store link of this app, so any messaging app can send it.
     */
    public static void shareApp(Activity activity, String appName) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, appName);
        // The link is built from the installed package name, so each build points at its own store
        // page.
        intent.putExtra(Intent.EXTRA_TEXT, appName + "\nhttps://play.google.com/store/apps/details?id="
                + activity.getPackageName());
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share)));
    }

    /**
     * Reads the versionName from the installed package, so it always matches the build.
     */
    public static void showVersion(Activity activity) {
        String versionName;
        try {
            // Flags 0 because only versionName is needed.
            versionName = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Our own package is always installed; kept for the checked exception
            versionName = "";
        }
        // When the lookup fails, an empty name still goes through the format, so the dialog is
        // always shown.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.app_name)
                .setMessage(activity.getString(R.string.version_name_format, versionName))
                .setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.dismiss())
                .show();
    }
}
