package com.dradanex.screenrecorder.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.dradanex.screenrecorder.R;

/**
 * Views of the Videos tab: the storage line, the list, its empty text and the loading spinner.
 */
public abstract class FragmentVideosBinding extends ViewDataBinding {
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final TextView tvSpace;
    /**
     * As a RecyclerView, it shows no items until code sets an adapter on it.
     */
    @NonNull
    public final RecyclerView videosRv;
    /**
     * Shown only when the loaded list is empty, so it starts hidden.
     */
    @NonNull
    public final TextView viewNoFile;
    /**
     * Arguments follow the alphabetical field order, as the subclass passes them.
     */
    protected FragmentVideosBinding(Object _bindingComponent, View _root, int _localFieldCount,
        ProgressBar progressBar, TextView tvSpace, RecyclerView videosRv, TextView viewNoFile) {
        // Each view is stored as given; none is checked for null here.
        super(_bindingComponent, _root, _localFieldCount);
        this.progressBar = progressBar;
        this.tvSpace = tvSpace;
        this.videosRv = videosRv;
        this.viewNoFile = viewNoFile;
    }
    /**
     * Uses the default binding component. attachToRoot follows the usual LayoutInflater rules.
     */
    @NonNull
    public static FragmentVideosBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Every inflate overload ends here, on the one layout id fragment_videos.
     */
    @NonNull
    @Deprecated
    public static FragmentVideosBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<FragmentVideosBinding>inflateInternal(inflater, R.layout.fragment_videos, root, attachToRoot, component);
    }
    /**
     * Parentless inflate using the default binding component.
     */
    @NonNull
    public static FragmentVideosBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates without a parent, so the root's layout params wait until it is attached.
     */
    @NonNull
    @Deprecated
    public static FragmentVideosBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object component) {
        return ViewDataBinding.<FragmentVideosBinding>inflateInternal(inflater, R.layout.fragment_videos, null, false, component);
    }
    /**
     * Two-argument bind using the default binding component.
     */
    public static FragmentVideosBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    /**
     * The cast holds only for a view inflated from fragment_videos.
     */
    @Deprecated
    public static FragmentVideosBinding bind(@NonNull View view, @Nullable Object component) {
        return (FragmentVideosBinding)bind(component, view, R.layout.fragment_videos);
    }
}
