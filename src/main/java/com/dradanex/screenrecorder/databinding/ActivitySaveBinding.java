/*
 * Declares the typed view holder for the activity_save layout, with final fields for the toolbar,
 * scroll view, text views, image views and containers that carry ids. A subclass constructor fills
 * the fields once. The static inflate and bind factories build the layout or attach to an existing
 * view and return the holder. Each factory without a component argument forwards with the default
 * data binding component.
 */
package com.dradanex.screenrecorder.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dradanex.screenrecorder.R;

public abstract class ActivitySaveBinding extends ViewDataBinding {
    @NonNull
    public final ConstraintLayout bottomView;
    @NonNull
    public final ImageView ivFacebook;
    @NonNull
    public final ImageView ivInstagram;
    @NonNull
    public final ImageView ivMore;
    @NonNull
    public final ImageView ivPlay;
    @NonNull
    public final ImageView ivPreview;
    @NonNull
    public final ImageView ivTwitter;
    @NonNull
    public final ImageView ivWhatapps;
    @NonNull
    public final FrameLayout layoutAdNative;
    @NonNull
    public final ConstraintLayout mainLayout;
    @NonNull
    public final ScrollView scrollView;
    /**
     * This Toolbar is the AndroidX AppCompat widget, not the platform android.widget.Toolbar.
     */
    @NonNull
    public final Toolbar toolbar;
    @NonNull
    public final TextView tvExportPath;
    @NonNull
    public final TextView tvExporting;
    @NonNull
    public final TextView tvProgress;
    @NonNull
    public final TextView tvShare;
    @Nullable
    public final ImageView viewBlurImage;
    @Nullable
    public final ImageView viewBlurProgress;
    @NonNull
    public final ConstraintLayout viewFirstImage;
    @Nullable
    public final LinearLayout viewShare;
    @Nullable
    public final LinearLayout viewTextComplete;
    /**
     * Takes twenty-one views in field order. The subclass must pass them in this exact sequence,
     * because most share ImageView, TextView or ConstraintLayout and a swap would still compile.
     */
    protected ActivitySaveBinding(Object _bindingComponent, View _root, int _localFieldCount,
        ConstraintLayout bottomView, ImageView ivFacebook, ImageView ivInstagram,
        ImageView ivMore, ImageView ivPlay, ImageView ivPreview, ImageView ivTwitter,
        ImageView ivWhatapps, FrameLayout layoutAdNative, ConstraintLayout mainLayout,
        ScrollView scrollView, Toolbar toolbar, TextView tvExportPath, TextView tvExporting,
        TextView tvProgress, TextView tvShare, ImageView viewBlurImage,
        ImageView viewBlurProgress, ConstraintLayout viewFirstImage, LinearLayout viewShare,
        LinearLayout viewTextComplete) {
        super(_bindingComponent, _root, _localFieldCount);
        this.bottomView = bottomView;
        this.ivFacebook = ivFacebook;
        this.ivInstagram = ivInstagram;
        this.ivMore = ivMore;
        this.ivPlay = ivPlay;
        this.ivPreview = ivPreview;
        this.ivTwitter = ivTwitter;
        this.ivWhatapps = ivWhatapps;
        this.layoutAdNative = layoutAdNative;
        this.mainLayout = mainLayout;
        this.scrollView = scrollView;
        this.toolbar = toolbar;
        this.tvExportPath = tvExportPath;
        this.tvExporting = tvExporting;
        this.tvProgress = tvProgress;
        this.tvShare = tvShare;
        this.viewBlurImage = viewBlurImage;
        this.viewBlurProgress = viewBlurProgress;
        this.viewFirstImage = viewFirstImage;
        this.viewShare = viewShare;
        this.viewTextComplete = viewTextComplete;
    }
    @NonNull
    public static ActivitySaveBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActivitySaveBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Inflates activity_save into root when one is given; attachToRoot decides whether the new
        // view is added to it or root only supplies layout parameters.
        return ViewDataBinding.<ActivitySaveBinding>inflateInternal(inflater, R.layout.activity_save, root, attachToRoot, component);
    }
    @NonNull
    public static ActivitySaveBinding inflate(@NonNull LayoutInflater inflater) {
        // Forwards with the default component to the overload below.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActivitySaveBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object component) {
        // Inflates with no parent, so the caller must add the returned root view to a container.
        return ViewDataBinding.<ActivitySaveBinding>inflateInternal(inflater, R.layout.activity_save, null, false, component);
    }
    public static ActivitySaveBinding bind(@NonNull View view) {
        // Forwards with the default component, like the inflate factories without a component
        // argument.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ActivitySaveBinding bind(@NonNull View view, @Nullable Object component) {
        // Casts the base bind result for activity_save to this type.
        return (ActivitySaveBinding)bind(component, view, R.layout.activity_save);
    }
}
