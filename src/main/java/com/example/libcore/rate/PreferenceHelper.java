package com.example.libcore.rate;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The library's own preference file: the rate dialog's counters and flags, the exit dialog's
 * opt-out and the native ad id.
 */
public class PreferenceHelper {

    /**
     * Renaming the file starts every counter and flag over from its default.
     */
    private static final String PREF_NAME = "lib_rate_pref";

    /**
     * These keys are package-private, so classes in this package can refer to them.
     */
    static final String KEY_INSTALL_DATE = "install_date";
    static final String KEY_LAUNCH_TIMES = "launch_times";
    static final String KEY_REMIND_INTERVAL = "remind_interval";
    private static final String KEY_AGREE_SHOW_DIALOG = "agree_show_dialog";
    private static final String KEY_SHOW_DIALOG_RATE = "show_dialog_rate";
    private static final String KEY_NATIVE_AD_ID = "native_ad_id";

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static void setNativeAdId(Context context, String nativeAdId) {
        // apply() writes in the background; the new value can be read back at once.
        getPreferences(context).edit().putString(KEY_NATIVE_AD_ID, nativeAdId).apply();
    }

    /**
     * The app's own switch for the rate dialog; on until the app turns it off.
     */
    public static void setShowDialogRate(Context context, boolean show) {
        getPreferences(context).edit().putBoolean(KEY_SHOW_DIALOG_RATE, show).apply();
    }

    public static boolean isShowDialogRate(Context context) {
        // Defaults to true, so the dialog is on until the app turns it off.
        return getPreferences(context).getBoolean(KEY_SHOW_DIALOG_RATE, true);
    }

    /**
     * Cleared for good once the user has rated or declined in the dialog.
     */
    public static void setAgreeShowDialog(Context context, boolean agree) {
        getPreferences(context).edit().putBoolean(KEY_AGREE_SHOW_DIALOG, agree).apply();
    }

    static boolean getIsAgreeShowDialog(Context context) {
        // Defaults to true, so a new install may see the dialog.
        return getPreferences(context).getBoolean(KEY_AGREE_SHOW_DIALOG, true);
    }

    /**
     * Stores now as the start of the "remind me later" wait.
     */
    public static void setRemindInterval(Context context) {
        // This stores a time stamp in ms, not a length; AppRate adds the remind days to it.
        getPreferences(context).edit().putLong(KEY_REMIND_INTERVAL, System.currentTimeMillis()).apply();
    }

    static long getRemindInterval(Context context) {
        return getPreferences(context).getLong(KEY_REMIND_INTERVAL, 0);
    }

    static void setInstallDate(Context context) {
        // The install time is stored as milliseconds since the epoch.
        getPreferences(context).edit().putLong(KEY_INSTALL_DATE, System.currentTimeMillis()).apply();
    }

    /**
     * 0 until the first monitor() call stores it.
     */
    static long getInstallDate(Context context) {
        return getPreferences(context).getLong(KEY_INSTALL_DATE, 0);
    }

    static void setLaunchTimes(Context context, int launchTimes) {
        getPreferences(context).edit().putInt(KEY_LAUNCH_TIMES, launchTimes).apply();
    }

    static int getLaunchTimes(Context context) {
        return getPreferences(context).getInt(KEY_LAUNCH_TIMES, 0);
    }
}
