package com.example.libcore.rate;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.example.libcore.R;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * Bottom-sheet form of the exit dialog. Shows the native ad already loaded by DialogExitApp and
 * calls the yes listener when the exit button is tapped.
 */
public class BottomDialogExitApp extends BottomSheetDialogFragment {

    private DialogExitApp.OnYesListener mListener;
    private UnifiedNativeAd unifiedNativeAd;

    /**
     * Fields are set directly instead of through arguments, so after the fragment is recreated by
     * the system both the listener and the ad are null, and the sheet then closes itself.
     */
    static BottomDialogExitApp newInstance(UnifiedNativeAd unifiedNativeAd, DialogExitApp.OnYesListener yesListener) {
        BottomDialogExitApp instance = new BottomDialogExitApp();
        instance.mListener = yesListener;
        instance.unifiedNativeAd = unifiedNativeAd;
        return instance;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_dialog_exit_app_bottom, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A sheet the system recreated (after a rotation, say) has lost its ad and listener, so
        // it has nothing to show or answer and closes.
        if (unifiedNativeAd == null) {
            dismiss();
            return;
        }
        UnifiedNativeAdView adView = view.findViewById(R.id.ad_view);
        populateNativeAdView(unifiedNativeAd, adView);
        view.findViewById(R.id.btn_exit_app)
                .setOnClickListener(v -> {
                    // Dismissal happens before the listener runs, so the sheet is already closing
                    // when the listener ends the app.
                    dismiss();
                    if (mListener != null) {
                        mListener.onYesClick();
                    }
                });
    }

    /**
     * Binds the ad assets to their views. setNativeAd is called last, after every asset view is
     * registered and filled.
     */
    private void populateNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {

        MediaView mediaView = adView.findViewById(R.id.ad_media);
        adView.setMediaView(mediaView);
        mediaView.setImageScaleType(ImageView.ScaleType.CENTER_CROP);
        // Set other ad assets.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_icon));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        // The headline and mediaContent are guaranteed to be in every UnifiedNativeAd.
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        // These assets aren't guaranteed to be in every UnifiedNativeAd, so it's important to
        // check before trying to display them.
        NativeAd.Image icon = nativeAd.getIcon();

        // A view that was hidden stays hidden unless it is set back to VISIBLE here, so both
        // branches set visibility.
        if (icon == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    icon.getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        // The advertiser line is shown only when there is no star rating. INVISIBLE keeps its
        // space in the layout, while GONE on the rating view removes it.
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
}
