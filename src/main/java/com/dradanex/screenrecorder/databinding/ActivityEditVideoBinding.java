/*
 * Declares the typed view holder for the activity_edit_video layout. It has one final field per
 * view that has an id, and a subclass constructor fills these fields once. Static factories either
 * inflate that layout or bind to an already inflated view, and return the holder. Every factory
 * that takes no component fills in the default data binding component and forwards to the variant
 * that does.
 */
package com.dradanex.screenrecorder.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dradanex.screenrecorder.R;
import com.dradanex.screenrecorder.exoplayer.ExoPlayerView;

public abstract class ActivityEditVideoBinding extends ViewDataBinding {
    @NonNull
    public final FrameLayout adView;
    @Nullable
    public final ConstraintLayout bottom;
    @Nullable
    public final View controlView;
    @Nullable
    public final ImageView icBack;
    @Nullable
    public final ImageView icPlayBtn;
    @Nullable
    public final ImageView musicBtn;
    @NonNull
    public final ConstraintLayout rootVideo;
    @Nullable
    public final TextView saveBtn;
    @Nullable
    public final SeekBar seekbar;
    @Nullable
    public final ImageView speedBtn;
    @Nullable
    public final TextView textLeft;
    @Nullable
    public final TextView textRight;
    @Nullable
    public final LinearLayout toolbar;
    @Nullable
    public final ImageView trimBtn;
    @Nullable
    public final ExoPlayerView videoView;
    @Nullable
    public final LinearLayout viewSeekBa;
    /**
     * Takes the views in a fixed order that the subclass constructor must match argument by
     * argument, because several share a type and a swapped pair would still compile.
     */
    protected ActivityEditVideoBinding(Object _bindingComponent, View _root, int _localFieldCount,
        FrameLayout adView, ConstraintLayout bottom, View controlView, ImageView icBack,
        ImageView icPlayBtn, ImageView musicBtn, ConstraintLayout rootVideo, TextView saveBtn,
        SeekBar seekbar, ImageView speedBtn, TextView textLeft, TextView textRight,
        LinearLayout toolbar, ImageView trimBtn, ExoPlayerView videoView,
        LinearLayout viewSeekBa) {
        super(_bindingComponent, _root, _localFieldCount);
        this.adView = adView;
        this.bottom = bottom;
        this.controlView = controlView;
        this.icBack = icBack;
        this.icPlayBtn = icPlayBtn;
        this.musicBtn = musicBtn;
        this.rootVideo = rootVideo;
        this.saveBtn = saveBtn;
        this.seekbar = seekbar;
        this.speedBtn = speedBtn;
        this.textLeft = textLeft;
        this.textRight = textRight;
        this.toolbar = toolbar;
        this.trimBtn = trimBtn;
        this.videoView = videoView;
        this.viewSeekBa = viewSeekBa;
    }
    @NonNull
    public static ActivityEditVideoBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActivityEditVideoBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Inflates activity_edit_video into root; with attachToRoot false, the parent only
        // supplies layout parameters and the caller adds the view itself.
        return ViewDataBinding.<ActivityEditVideoBinding>inflateInternal(inflater, R.layout.activity_edit_video, root, attachToRoot, component);
    }
    @NonNull
    public static ActivityEditVideoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActivityEditVideoBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object component) {
        // Passes no parent, so the inflated root gets no layout parameters from a container until
        // it is added to one.
        return ViewDataBinding.<ActivityEditVideoBinding>inflateInternal(inflater, R.layout.activity_edit_video, null, false, component);
    }
    public static ActivityEditVideoBinding bind(@NonNull View view) {
        // Uses the default component, so it behaves like the single-argument inflate factories.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ActivityEditVideoBinding bind(@NonNull View view, @Nullable Object component) {
        // Casts the result of the base bind call for activity_edit_video to this type.
        return (ActivityEditVideoBinding)bind(component, view, R.layout.activity_edit_video);
    }
}
