/*
 * Holds typed references to the eight views with ids in fragment_add_mucic_layout and offers two
 * ways to get them: inflate a new view tree or bind one that already exists. The overloads without
 * a component pass DataBindingUtil's default component on to the deprecated overloads, which call
 * inflateInternal or bind with the fixed layout id. The fields are final and set once in the
 * constructor, so a subclass must supply every view when it is built.
 */
package com.dradanex.screenrecorder.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dradanex.screenrecorder.R;
import com.dradanex.screenrecorder.exoplayer.ExoPlayerView;

/**
 * Abstract, so FragmentAddMucicLayoutBindingImpl maps the views and implements the rebind methods;
 * inflate and bind return that object typed as this class.
 */
public abstract class FragmentAddMucicLayoutBinding extends ViewDataBinding {
    @NonNull
    public final TextView btnChooseMusic;
    @NonNull
    public final ExoPlayerView exoplayer;
    @NonNull
    public final ImageView ivPlay;
    @NonNull
    public final SeekBar seekBar;
    @NonNull
    public final SwitchCompat switchReplaceSound;
    @NonNull
    public final Toolbar toolbar;
    @NonNull
    public final TextView tvMusicTitle;
    @NonNull
    public final TextView tvSave;
    /**
     * The views come in alphabetical field order, and the subclass must supply bindings[] entries
     * in this same order.
     */
    protected FragmentAddMucicLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
        TextView btnChooseMusic, ExoPlayerView exoplayer, ImageView ivPlay, SeekBar seekBar,
        SwitchCompat switchReplaceSound, Toolbar toolbar, TextView tvMusicTitle, TextView tvSave) {
        // The subclass passes 0 here, as the layout observes no fields.
        super(_bindingComponent, _root, _localFieldCount);
        this.btnChooseMusic = btnChooseMusic;
        this.exoplayer = exoplayer;
        this.ivPlay = ivPlay;
        this.seekBar = seekBar;
        this.switchReplaceSound = switchReplaceSound;
        this.toolbar = toolbar;
        this.tvMusicTitle = tvMusicTitle;
        this.tvSave = tvSave;
    }
    @NonNull
    public static FragmentAddMucicLayoutBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        // root and attachToRoot keep their LayoutInflater meaning: with attachToRoot false, root
        // only supplies layout params for the new root view.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentAddMucicLayoutBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<FragmentAddMucicLayoutBinding>inflateInternal(inflater, R.layout.fragment_add_mucic_layout, root, attachToRoot, component);
    }
    @NonNull
    public static FragmentAddMucicLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentAddMucicLayoutBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object component) {
        // Null parent and false: the tree is not attached and its root gets no layout params from
        // a parent.
        return ViewDataBinding.<FragmentAddMucicLayoutBinding>inflateInternal(inflater, R.layout.fragment_add_mucic_layout, null, false, component);
    }
    public static FragmentAddMucicLayoutBinding bind(@NonNull View view) {
        // Passes the default component; the cast in the two-argument overload decides whether the
        // view fits.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    /**
     * The cast works only on a view from fragment_add_mucic_layout.
     */
    @Deprecated
    public static FragmentAddMucicLayoutBinding bind(@NonNull View view, @Nullable Object component) {
        return (FragmentAddMucicLayoutBinding)bind(component, view, R.layout.fragment_add_mucic_layout);
    }
}
