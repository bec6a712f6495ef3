package com.dradanex.screenrecorder.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dradanex.screenrecorder.R;

/**
 * Views of the overlay-permission screen: grant, skip, and the never-ask-again toggle.
 */
public abstract class PermissionOnTopFragmentLayoutBinding extends ViewDataBinding {
    /**
     * A plain Button, while btnAskAgain is a LinearLayout, so its click target is the whole row.
     */
    @NonNull
    public final Button allow;
    @NonNull
    public final LinearLayout btnAskAgain;
    /**
     * Starts unchecked; the fragment swaps the checked and unchecked icons on each tap.
     */
    @NonNull
    public final ImageView ivCheckNoAskAgain;
    /**
     * Slot 2 in the layout, between allow and btnAskAgain.
     */
    @NonNull
    public final TextView tvUseNotification;
    /**
     * Arguments follow the alphabetical field order, as the subclass passes them.
     */
    protected PermissionOnTopFragmentLayoutBinding(Object _bindingComponent, View _root,
        int _localFieldCount, Button allow, LinearLayout btnAskAgain, ImageView ivCheckNoAskAgain,
        TextView tvUseNotification) {
        // The Impl passes 0 here, so this binding observes no fields.
        super(_bindingComponent, _root, _localFieldCount);
        this.allow = allow;
        this.btnAskAgain = btnAskAgain;
        this.ivCheckNoAskAgain = ivCheckNoAskAgain;
        this.tvUseNotification = tvUseNotification;
    }
    /**
     * Uses the default binding component. attachToRoot follows the usual LayoutInflater rules.
     */
    @NonNull
    public static PermissionOnTopFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        // Same as the four-argument overload, with the default component filled in.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Every inflate overload ends here, on the one layout id permission_on_top_fragment_layout.
     */
    @NonNull
    @Deprecated
    public static PermissionOnTopFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<PermissionOnTopFragmentLayoutBinding>inflateInternal(inflater, R.layout.permission_on_top_fragment_layout, root, attachToRoot, component);
    }
    @NonNull
    public static PermissionOnTopFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent and not attached. The caller adds the root itself.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates without a parent, so the root's layout params wait until it is attached.
     */
    @NonNull
    @Deprecated
    public static PermissionOnTopFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object component) {
        return ViewDataBinding.<PermissionOnTopFragmentLayoutBinding>inflateInternal(inflater, R.layout.permission_on_top_fragment_layout, null, false, component);
    }
    /**
     * Binds an already inflated root through the default component.
     */
    public static PermissionOnTopFragmentLayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    /**
     * The cast holds only for a view inflated from permission_on_top_fragment_layout.
     */
    @Deprecated
    public static PermissionOnTopFragmentLayoutBinding bind(@NonNull View view,
        @Nullable Object component) {
        return (PermissionOnTopFragmentLayoutBinding)bind(component, view, R.layout.permission_on_top_fragment_layout);
    }
}
