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
 * Views of the Screenshots tab. The grid keeps the id videos_rv of the Videos tab, so both
 * tabs read the same field name.
 */
public abstract class ScreenFragmentBinding extends ViewDataBinding {
    @NonNull
    public final ProgressBar progressBar;
    /**
     * The two layouts have separate bindings, so sharing the id with the Videos tab gives each tab
     * its own view.
     */
    @NonNull
    public final RecyclerView videosRv;
    /**
     * A TextView, so the empty state is shown or hidden as a single view.
     */
    @NonNull
    public final TextView viewNoFile;
    /**
     * Arguments follow the alphabetical field order, as the subclass passes them.
     */
    protected ScreenFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
        ProgressBar progressBar, RecyclerView videosRv, TextView viewNoFile) {
        // The Impl passes 0 here, so this binding observes no fields.
        super(_bindingComponent, _root, _localFieldCount);
        this.progressBar = progressBar;
        this.videosRv = videosRv;
        this.viewNoFile = viewNoFile;
    }
    /**
     * Uses the default binding component. attachToRoot follows the usual LayoutInflater rules.
     */
    @NonNull
    public static ScreenFragmentBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Every inflate overload ends here, on the one layout id screen_fragment.
     */
    @NonNull
    @Deprecated
    public static ScreenFragmentBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ScreenFragmentBinding>inflateInternal(inflater, R.layout.screen_fragment, root, attachToRoot, component);
    }
    @NonNull
    public static ScreenFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent and not attached. The caller adds the root itself.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates without a parent, so the root's layout params wait until it is attached.
     */
    @NonNull
    @Deprecated
    public static ScreenFragmentBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object component) {
        return ViewDataBinding.<ScreenFragmentBinding>inflateInternal(inflater, R.layout.screen_fragment, null, false, component);
    }
    /**
     * Binds an already inflated root through the default component.
     */
    public static ScreenFragmentBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    /**
     * The cast holds only for a view inflated from screen_fragment.
     */
    @Deprecated
    public static ScreenFragmentBinding bind(@NonNull View view, @Nullable Object component) {
        return (ScreenFragmentBinding)bind(component, view, R.layout.screen_fragment);
    }
}
