/*
 * Wires a rate-the-app prompt and an exit dialog into one back-press flow for an activity.
 * Building a LibRate at once configures and starts AppRate monitoring and, for non-premium users,
 * prepares a DialogExitApp. Each back press should go through show(), which tries the rate dialog
 * first when allowed and otherwise falls back to the exit dialog or a double-press-to-exit toast.
 * Whether the rate dialog is allowed is stored through PreferenceHelper rather than in a field, so
 * setShowRateDialog, show and showRateDialog all read the same stored value.
 */
package com.example.libcore;

import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.libcore.rate.AppRate;
import com.example.libcore.rate.DialogExitApp;
import com.example.libcore.rate.OnRateListener;
import com.example.libcore.rate.PreferenceHelper;

public class LibRate {

    /**
     * Window in milliseconds within which a second back press counts as an exit.
     */
    private static final int DEFAULT_TIME_BACK_PRESS = 2000;
    /**
     * Time of the last press that showed the toast; 0 means no press yet, which puts the first
     * press far outside the window.
     */
    private long mStartTimeBackPress = 0;

    public static final String BOTTOM_SHEET_DIALOG_EXIT = "BottomDialogExit";
    private boolean isPremium, isAlwaysRate = false;
    private AppCompatActivity mActivity;
    private DialogExitApp dialogExitApp;
    private OnRateListener mRateListener;

    private LibRate(Builder builder) {
        mActivity = builder.activity;
        mRateListener = builder.rateListener;
        isPremium = builder.isPremium;
        isAlwaysRate = builder.isAlwaysRate;

        // The ad id is stored as given, including null when a Builder constructor without an ad id
        // was used.
        PreferenceHelper.setNativeAdId(builder.activity, builder.nativeAdId);

        // AppRate is eligible from the first launch with no install-day wait and a remind interval
        // of 90; in always-rate mode the library's own rate layout replaces the builder layout,
        // which is otherwise 0 unless setLayoutDialogRateApp was called.
        AppRate.with(mActivity)
                .setInstallDays(0)
                .setLaunchTimes(1)
                .setRemindInterval(90)
                .setDebug(false)
                .setLayout(isAlwaysRate ? R.layout.layout_dialog_rate_app : builder.layoutDialogRateApp)
                .setOnRateListener(mRateListener)
                .monitor();

        // Premium users get no exit dialog: dialogExitApp stays null and showDialogExit goes
        // straight to the back-press rule.
        if (!isPremium) {
            dialogExitApp = new DialogExitApp.Builder(mActivity)
                    .setAdNativeId(builder.nativeAdId)
                    .displayDoNotShowAgain(builder.displayDoNotShowAgain)
                    .setLayoutDialogExit(builder.layoutDialogExit)
                    .useBottomSheetDialog(builder.useBottomDialog)
                    .setOnYesListener(() -> {
                        // The exit dialog's yes action is reported as onRateClicked, the same
                        // listener AppRate receives.
                        if (mRateListener != null) {
                            mRateListener.onRateClicked();
                        }
                    })
                    .build();
        }
    }

    /**
     * Does nothing when the builder was given a null activity.
     */
    public void setShowRateDialog(boolean show) {
        if (mActivity != null) {
            PreferenceHelper.setShowDialogRate(mActivity, show);
        }
    }

    public boolean show() {
        // Always-rate mode ignores the stored flag and offers the rate dialog on every call, still
        // subject to AppRate's own conditions.
        if (isAlwaysRate || PreferenceHelper.isShowDialogRate(mActivity)) {
            boolean isShowRateDialog = AppRate.showRateDialogIfMeetsConditions(mActivity);
            // If the rate dialog appeared, normal mode returns true but always-rate mode returns
            // false; if it did not appear, showDialogExit decides. For example, always-rate with
            // the dialog shown gives false.
            return isShowRateDialog ? !isAlwaysRate : showDialogExit();
        } else {
            return showDialogExit();
        }
    }

    public boolean showRateDialog() {
        // Unlike show, this ignores always-rate mode and never falls back to the exit dialog; it
        // returns false whenever the stored flag is off.
        return PreferenceHelper.isShowDialogRate(mActivity) ? AppRate.showRateDialogIfMeetsConditions(mActivity) : false;
    }

    /**
     * Non-premium users get the exit dialog once its ad has loaded. Otherwise the double-back-press
     * rule holds: a second press within 2000 ms of the first calls onBackPress and returns true,
     * and an earlier press only shows a toast and starts the window. For example, presses at 0 ms
     * and 1500 ms exit, but 0 ms and 2500 ms do not. Without a listener it then returns false.
     */
    private boolean showDialogExit() {
        if (dialogExitApp != null && dialogExitApp.isReady()) {
            return dialogExitApp.show();
        }
        if (mRateListener != null) {
            if (System.currentTimeMillis() - mStartTimeBackPress <= DEFAULT_TIME_BACK_PRESS) {
                mRateListener.onBackPress();
                return true;
            } else {
                Toast.makeText(mActivity, mActivity.getResources().getString(R.string.msg_back_press), Toast.LENGTH_SHORT).show();
                mStartTimeBackPress = System.currentTimeMillis();
            }
        }
        return false;
    }

    /**
     * The activity is needed for preferences and the toast; without a rate listener, back presses
     * return false whenever no exit dialog is ready.
     */
    public static class Builder {
        private AppCompatActivity activity;
        private OnRateListener rateListener;
        private boolean isPremium = false;
        private boolean displayDoNotShowAgain = true;
        private int layoutDialogExit = 0;
        private int layoutDialogRateApp = 0;
        private boolean useBottomDialog, isAlwaysRate = false;
        private String nativeAdId;

        public Builder(AppCompatActivity activity) {
            this.activity = activity;
            // Only this constructor sets the library's exit layout; the other two leave
            // layoutDialogExit at 0 until setLayoutDialogExit is called.
            this.layoutDialogExit = R.layout.layout_dialog_exit_app;
        }

        public Builder(AppCompatActivity activity, OnRateListener rateListener) {
            this.activity = activity;
            this.rateListener = rateListener;
        }

        /**
         * The only constructor that sets a native ad id, which then goes to both PreferenceHelper
         * and the exit dialog.
         */
        public Builder(AppCompatActivity activity, String nativeAdId, OnRateListener rateListener) {
            this.activity = activity;
            this.nativeAdId = nativeAdId;
            this.rateListener = rateListener;
        }

        public Builder isPremium(boolean premium) {
            isPremium = premium;
            return this;
        }

        public Builder displayDoNotShowAgain(boolean display) {
            displayDoNotShowAgain = display;
            return this;
        }

        public Builder setOnRateListener(OnRateListener rateListener) {
            this.rateListener = rateListener;
            return this;
        }

        public Builder setLayoutDialogExit(int layout) {
            this.layoutDialogExit = layout;
            return this;
        }

        public Builder setLayoutDialogRateApp(int layout) {
            this.layoutDialogRateApp = layout;
            return this;
        }

        public Builder useBottomSheetDialog(boolean use) {
            this.useBottomDialog = use;
            return this;
        }

        /**
         * In always-rate mode the library rate layout is used and show never reports the rate
         * dialog as having handled the press.
         */
        public Builder setAlwaysRate(boolean alwaysRate) {
            this.isAlwaysRate = alwaysRate;
            return this;
        }

        public LibRate build() {
            return new LibRate(this);
        }
    }

}
