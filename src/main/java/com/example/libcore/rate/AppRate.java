package com.example.libcore.rate;

import android.app.Activity;
import android.content.Context;

import com.example.libcore.R;

/**
 * Decides when the rate dialog may appear: after enough launches and days since install, and not
 * within the remind interval after "remind me later". One shared instance keeps the settings, so
 * the static show call uses what the app configured at start.
 */
public class AppRate {

    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms. The L keeps the products in long.
     */
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    /**
     * This one instance is shared by every with() call, so the settings made at app start stay in
     * place for later calls.
     */
    private static AppRate singleton;

    private Context mContext;
    private int mInstallDays;
    private int mLaunchTimes;
    private int mRemindInterval;
    private boolean isDebug;
    private int mLayout = R.layout.layout_dialog_rate_app;
    private OnRateListener mRateListener;

    private AppRate() {
    }

    public static AppRate with(Context context) {
        if (singleton == null) {
            singleton = new AppRate();
        }
        // The application context outlives the activity passed in, so the singleton holds no
        // screen.
        singleton.mContext = context.getApplicationContext();
        return singleton;
    }

    /**
     * Days that must pass after the first launch.
     */
    public AppRate setInstallDays(int installDays) {
        mInstallDays = installDays;
        return this;
    }

    /**
     * Launches counted by monitor() that must be reached.
     */
    public AppRate setLaunchTimes(int launchTimes) {
        mLaunchTimes = launchTimes;
        return this;
    }

    /**
     * Days to wait after "remind me later" or "no thanks".
     */
    public AppRate setRemindInterval(int remindInterval) {
        mRemindInterval = remindInterval;
        return this;
    }

    /**
     * Shows the dialog on every check, to try the layout.
     */
    public AppRate setDebug(boolean debug) {
        isDebug = debug;
        return this;
    }

    /**
     * 0 means no custom layout was given, so the library's own rate layout is used.
     */
    public AppRate setLayout(int layout) {
        mLayout = layout == 0 ? R.layout.layout_dialog_rate_app : layout;
        return this;
    }

    public AppRate setOnRateListener(OnRateListener rateListener) {
        mRateListener = rateListener;
        return this;
    }

    /**
     * Call once per app start: the first call stores the install date, every call counts a launch.
     */
    public AppRate monitor() {
        // A stored 0 means no date has been written yet, so only the first call sets it.
        if (PreferenceHelper.getInstallDate(mContext) == 0) {
            PreferenceHelper.setInstallDate(mContext);
        }
        // Every call adds one, so calling this more than once per start counts extra launches.
        PreferenceHelper.setLaunchTimes(mContext, PreferenceHelper.getLaunchTimes(mContext) + 1);
        return this;
    }

    /**
     * Shows the rate dialog and returns true when the conditions hold (or in debug mode);
     * otherwise returns false so the caller can go on with its own back handling.
     */
    public static boolean showRateDialogIfMeetsConditions(Activity activity) {
        AppRate appRate = with(activity);
        // Debug skips the checks, but the dialog still uses the configured layout and listener.
        if (appRate.isDebug || appRate.shouldShowRateDialog()) {
            DialogRateManager.create(activity, appRate.mLayout, appRate.mRateListener).show();
            return true;
        }
        return false;
    }

    private boolean shouldShowRateDialog() {
        long now = System.currentTimeMillis();
        // All four conditions must hold: the user has not opted out, enough launches, enough days
        // since install, and enough days since the last remind.
        return PreferenceHelper.getIsAgreeShowDialog(mContext)
                && PreferenceHelper.getLaunchTimes(mContext) >= mLaunchTimes
                && now >= PreferenceHelper.getInstallDate(mContext) + mInstallDays * DAY_MILLIS
                && now >= PreferenceHelper.getRemindInterval(mContext) + mRemindInterval * DAY_MILLIS;
    }
}
