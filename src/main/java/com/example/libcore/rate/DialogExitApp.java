/*
 * Shows an exit confirmation with a native ad that was loaded ahead of time, either as an
 * AlertDialog built from a layout or as a BottomDialogExitApp sheet. The Builder collects the
 * activity, ad unit id, listener and options. The constructor starts the ad load unless the user
 * has opted out, and the loaded ad stays in mUnifiedNativeAd until a "yes" path destroys it. Call
 * show() once isReady() is true: without an ad, show() skips the dialog and calls the listener at
 * once. The opt-out lives in shared preferences under never_show_exit_dialog, and isNeverShow
 * reads it again on every call.
 */
package com.example.libcore.rate;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.example.libcore.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

public class DialogExitApp {

    private AppCompatActivity mActivity;
    private String mAdNativeId;
    private int layoutDialogExit;
    private OnYesListener mListener;

    private boolean displayDoNotShowAgain;
    /**
     * Holds the loaded ad. It is null until a load succeeds, null again after destroyNativeAd, and
     * kept across shows while the user answers "no".
     */
    private UnifiedNativeAd mUnifiedNativeAd;
    private AdLoader mAdLoader;
    /**
     * True once a retry has been sent after a failed load, so a second failure starts no further
     * request.
     */
    private boolean isReload = false;

    private boolean useBottomDialog;

    private DialogExitApp(AppCompatActivity activity, String adNativeId, int layoutDialog, OnYesListener yesListener, boolean displayDoNotShowAgain, boolean useBottomDialog) {
        mActivity = activity;
        mAdNativeId = adNativeId;

        // Passing 0 selects the built-in exit layout instead of a caller layout.
        if (layoutDialog == 0) {
            this.layoutDialogExit = R.layout.layout_dialog_exit_app;
        } else {
            this.layoutDialogExit = layoutDialog;
        }
        mListener = yesListener;
        this.displayDoNotShowAgain = displayDoNotShowAgain;
        // Loading starts as soon as the object is built, so the ad can arrive before the user
        // tries to leave. An opted-out user causes no ad request.
        if (!isNeverShow()) {
            loadNativeAds();
        }
        this.useBottomDialog = useBottomDialog;
    }


    /**
     * Reads the stored flag on every call, so a checkbox change made in an earlier dialog applies
     * to the next show() without building a new object.
     */
    private boolean isNeverShow() {
        return PreferenceHelper.getPreferences(mActivity).getBoolean("never_show_exit_dialog", false);
    }

    /**
     * True when show() would display the dialog: an ad has loaded and the user has not opted out.
     */
    public boolean isReady() {
        return !isNeverShow() && mUnifiedNativeAd != null;
    }

    /**
     * Return TRUE if dialog has present.
     * FALSE if no Ads present or the dialog was disabled by the user
     *
     * @return boolean
     */
    public boolean show() {
        // If the user opted out, or no ad has loaded yet, the dialog is skipped and the listener
        // fires at once. mListener must not be null here. An ad kept from an earlier "no" is
        // released, as "yes" releases it.
        if (isNeverShow() || mUnifiedNativeAd == null) {
            destroyNativeAd();
            mListener.onYesClick();
            return false;
        }
        // The sheet gets a wrapping listener, so confirming there releases the ad before the
        // caller's listener runs, just as the yes button does below.
        if (useBottomDialog) {
            BottomDialogExitApp.newInstance(mUnifiedNativeAd, () -> {
                destroyNativeAd();
                mListener.onYesClick();
            }).show(mActivity.getSupportFragmentManager(), "BottomDialogExit");
        } else {

            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
            View view = View.inflate(mActivity, layoutDialogExit, null);
            builder.setView(view);
            // Not cancelable, so back and outside taps do nothing; only the two buttons close it.
            builder.setCancelable(false);

            UnifiedNativeAdView adView = view.findViewById(R.id.ad_view);
            populateNativeAdView(mUnifiedNativeAd, adView);
            final AlertDialog dialog = builder.create();

            // "No" only closes the dialog and keeps mUnifiedNativeAd, so a later show() displays
            // the same ad without a new load.
            view.findViewById(R.id.btn_no)
                    .setOnClickListener(v -> {
                        dialog.dismiss();
                    });
            // The ad is released before the dialog closes and the caller's listener runs.
            view.findViewById(R.id.btn_yes)
                    .setOnClickListener(v -> {
                        destroyNativeAd();
                        dialog.dismiss();
                        mListener.onYesClick();
                    });

            // The checkbox writes the preference on every toggle, so unchecking it again before
            // leaving undoes the opt-out. When the box is hidden, the stored flag is left as it
            // was.
            if (displayDoNotShowAgain) {
                CheckBox cb_never_show = view.findViewById(R.id.cb_never_show);
                cb_never_show.setOnCheckedChangeListener((buttonView, isChecked) -> PreferenceHelper.getPreferences(mActivity)
                        .edit().putBoolean("never_show_exit_dialog", isChecked).apply());
            } else {
                view.findViewById(R.id.cb_never_show).setVisibility(View.GONE);
            }
            dialog.show();
        }
        return true;
    }

    private void loadNativeAds() {

        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        // One loader serves both the first request and the retry, so both callbacks below read
        // mAdLoader; they run only after it has been assigned.
        mAdLoader = new AdLoader.Builder(mActivity, mAdNativeId)
                .forUnifiedNativeAd(unifiedNativeAd -> {
                    // OnUnifiedNativeAdLoadedListener implementation.
                    if (!mAdLoader.isLoading()) {
                        // An ad is stored only when the loader reports no request in flight, and
                        // storing it clears the retry flag.
                        isReload = false;
                        mUnifiedNativeAd = unifiedNativeAd;
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // Retry once after a failed load
                        if (!mAdLoader.isLoading() && !isReload) {
                            // Example: the first load fails, isReload becomes true and loadAd runs
                            // again. If that fails too, isReload is already true and loading
                            // stops, leaving mUnifiedNativeAd null so show() skips the dialog.
                            isReload = true;
                            loadAd();
                        }
                    }
                })
                .withNativeAdOptions(adOptions)
                .build();
        loadAd();
    }

    /**
     * Each call sends a new default AdRequest through the shared loader.
     */
    private void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdLoader.loadAd(adRequest);
    }

    /**
     * Binds the ad's assets to the views inside adView. Headline and call-to-action are set
     * without checks, while icon, star rating and advertiser are hidden when the ad lacks them.
     */
    private void populateNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {

        MediaView mediaView = adView.findViewById(R.id.ad_media);
        adView.setMediaView(mediaView);
        mediaView.setImageScaleType(ImageView.ScaleType.CENTER_CROP);
        // Set other ad assets.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_icon));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        // The headline and mediaContent are guaranteed to be in every UnifiedNativeAd.
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        // These assets aren't guaranteed to be in every UnifiedNativeAd, so it's important to
        // check before trying to display them.
        NativeAd.Image icon = nativeAd.getIcon();

        if (icon == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    icon.getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        // Rating and advertiser share a slot. With a rating, the advertiser view stays as laid
        // out. Without one, the rating is GONE and the advertiser shows, or turns INVISIBLE and
        // keeps its space when it is absent too.
        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.GONE);
            if (nativeAd.getAdvertiser() == null) {
                adView.getAdvertiserView().setVisibility(View.INVISIBLE);
            } else {
                ((TextView) adView.getAdvertiserView())
                        .setText(nativeAd.getAdvertiser());
                adView.getAdvertiserView().setVisibility(View.VISIBLE);
            }
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        // This method tells the Google Mobile Ads SDK that you have finished populating your
        // native ad view with this native ad.
        adView.setNativeAd(nativeAd);
    }

    /**
     * Nulling the field after destroy makes a second call do nothing, and it also makes isReady()
     * false again.
     */
    private void destroyNativeAd() {
        if (mUnifiedNativeAd != null) {
            mUnifiedNativeAd.destroy();
            mUnifiedNativeAd = null;
        }
    }

    /**
     * Called when the user confirms leaving, or directly from show() when no dialog is displayed.
     */
    public interface OnYesListener {
        void onYesClick();
    }

    public static class Builder {
        private AppCompatActivity mActivity;
        private String mAdNativeId;
        private OnYesListener mListener;
        /**
         * By default the opt-out checkbox is shown, the built-in layout is used and
         * useBottomDialog is false.
         */
        private boolean displayDoNotShowAgain = true;
        private int layoutDialogExit = R.layout.layout_dialog_exit_app;
        private boolean useBottomDialog;

        public Builder(AppCompatActivity activity) {
            mActivity = activity;
        }

        public Builder setAdNativeId(String nativeId) {
            mAdNativeId = nativeId;
            return this;
        }

        public Builder setOnYesListener(OnYesListener yesListener) {
            mListener = yesListener;
            return this;
        }

        public Builder displayDoNotShowAgain(boolean isDisplay) {
            this.displayDoNotShowAgain = isDisplay;
            return this;
        }

        public Builder setLayoutDialogExit(int layoutDialogExit) {
            this.layoutDialogExit = layoutDialogExit;
            return this;
        }

        public Builder useBottomSheetDialog(boolean isUseBottomDialog) {
            useBottomDialog = isUseBottomDialog;
            return this;
        }

        /**
         * No field is checked here; building also starts the ad load through the constructor.
         */
        public DialogExitApp build() {
            return new DialogExitApp(mActivity, mAdNativeId, layoutDialogExit, mListener, displayDoNotShowAgain, useBottomDialog);
        }

    }
}
