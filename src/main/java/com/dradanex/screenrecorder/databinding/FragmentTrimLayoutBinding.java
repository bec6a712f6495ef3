package com.dradanex.screenrecorder.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dradanex.screenrecorder.R;

/**
 * Binding of fragment_trim_layout. The layout has no view with an id, so there are no view fields; it exists
 * because DataBinderMapperImpl lists the layout.
 */
public abstract class FragmentTrimLayoutBinding extends ViewDataBinding {
    /**
     * Takes no views because none has an id. The subclass passes 0 for _localFieldCount.
     */
    protected FragmentTrimLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }
    /**
     * Uses the default binding component. attachToRoot follows the usual LayoutInflater rules.
     */
    @NonNull
    public static FragmentTrimLayoutBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    /**
     * All overloads converge here on the fixed layout id fragment_trim_layout.
     */
    @NonNull
    @Deprecated
    public static FragmentTrimLayoutBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<FragmentTrimLayoutBinding>inflateInternal(inflater, R.layout.fragment_trim_layout, root, attachToRoot, component);
    }
    /**
     * Parentless inflate using the default binding component.
     */
    @NonNull
    public static FragmentTrimLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates without a parent, so the root's layout params are ignored until attached.
     */
    @NonNull
    @Deprecated
    public static FragmentTrimLayoutBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object component) {
        return ViewDataBinding.<FragmentTrimLayoutBinding>inflateInternal(inflater, R.layout.fragment_trim_layout, null, false, component);
    }
    /**
     * Two-argument bind using the default binding component.
     */
    public static FragmentTrimLayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    /**
     * The cast works only on a view from fragment_trim_layout.
     */
    @Deprecated
    public static FragmentTrimLayoutBinding bind(@NonNull View view, @Nullable Object component) {
        return (FragmentTrimLayoutBinding)bind(component, view, R.layout.fragment_trim_layout);
    }
}
