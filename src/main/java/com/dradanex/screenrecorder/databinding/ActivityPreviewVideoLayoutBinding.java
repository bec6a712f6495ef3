/*
 * Declares the typed view holder for the activity_preview_video_layout layout. It holds native ad
 * views typed from the Google Mobile Ads SDK (MediaView inside a UnifiedNativeAdView, a RatingBar,
 * an AppCompatButton) alongside plain image and text views. A subclass constructor fills the final
 * fields once. Static factories inflate the layout or bind an existing view and return the holder,
 * and each factory without a component argument forwards with the default component.
 */
package com.dradanex.screenrecorder.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.dradanex.screenrecorder.R;

public abstract class ActivityPreviewVideoLayoutBinding extends ViewDataBinding {
    @NonNull
    public final TextView adAdvertiser;
    @NonNull
    public final TextView adBody;
    @NonNull
    public final AppCompatButton adCallToAction;
    @NonNull
    public final TextView adHeadline;
    @NonNull
    public final ImageView adIcon;
    @NonNull
    public final MediaView adMedia;
    @NonNull
    public final RatingBar adStars;
    @NonNull
    public final UnifiedNativeAdView adView;
    @NonNull
    public final ConstraintLayout capturePrivew;
    @NonNull
    public final ImageView closeBtn;
    @Nullable
    public final ImageView deleteActivity;
    @Nullable
    public final ImageView playBtn;
    @Nullable
    public final ImageView previewImage;
    @Nullable
    public final ImageView renameBtn;
    @Nullable
    public final ImageView shareActivity;
    @Nullable
    public final TextView title;
    @Nullable
    public final LinearLayout viewAd;
    @Nullable
    public final View viewBlurImage;
    /**
     * Views arrive in the same order as the fields. The subclass must pass them in exactly this
     * order, since many share ImageView or TextView and a mismatch would still compile.
     */
    protected ActivityPreviewVideoLayoutBinding(Object _bindingComponent, View _root,
        int _localFieldCount, TextView adAdvertiser, TextView adBody,
        AppCompatButton adCallToAction, TextView adHeadline, ImageView adIcon, MediaView adMedia,
        RatingBar adStars, UnifiedNativeAdView adView, ConstraintLayout capturePrivew,
        ImageView closeBtn, ImageView deleteActivity, ImageView playBtn,
        ImageView previewImage, ImageView renameBtn, ImageView shareActivity, TextView title,
        LinearLayout viewAd, View viewBlurImage) {
        super(_bindingComponent, _root, _localFieldCount);
        this.adAdvertiser = adAdvertiser;
        this.adBody = adBody;
        this.adCallToAction = adCallToAction;
        this.adHeadline = adHeadline;
        this.adIcon = adIcon;
        this.adMedia = adMedia;
        this.adStars = adStars;
        this.adView = adView;
        this.capturePrivew = capturePrivew;
        this.closeBtn = closeBtn;
        this.deleteActivity = deleteActivity;
        this.playBtn = playBtn;
        this.previewImage = previewImage;
        this.renameBtn = renameBtn;
        this.shareActivity = shareActivity;
        this.title = title;
        this.viewAd = viewAd;
        this.viewBlurImage = viewBlurImage;
    }
    @NonNull
    public static ActivityPreviewVideoLayoutBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActivityPreviewVideoLayoutBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Inflates activity_preview_video_layout; root, when given, supplies layout parameters,
        // and attachToRoot decides whether the view is also added to it.
        return ViewDataBinding.<ActivityPreviewVideoLayoutBinding>inflateInternal(inflater, R.layout.activity_preview_video_layout, root, attachToRoot, component);
    }
    @NonNull
    public static ActivityPreviewVideoLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActivityPreviewVideoLayoutBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object component) {
        // Inflates with no parent and no attaching, leaving the caller to add the returned root
        // view.
        return ViewDataBinding.<ActivityPreviewVideoLayoutBinding>inflateInternal(inflater, R.layout.activity_preview_video_layout, null, false, component);
    }
    public static ActivityPreviewVideoLayoutBinding bind(@NonNull View view) {
        // Forwards with the default component, as the inflate factories without a component
        // argument do.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ActivityPreviewVideoLayoutBinding bind(@NonNull View view,
        @Nullable Object component) {
        // Casts the base bind result for activity_preview_video_layout to this type.
        return (ActivityPreviewVideoLayoutBinding)bind(component, view, R.layout.activity_preview_video_layout);
    }
}
