/*
 * Abstract binding for the fragment_media_permission layout, exposing its single Allow button and
 * the static ways to get an instance. The inflate overloads either fill in the default component
 * and delegate, or inflate the layout through inflateInternal. The bind overloads wrap a view that
 * is already inflated. FragmentMediaPermissionBindingImpl finds the button in slot 1 and passes it
 * to the protected constructor.
 */
package com.dradanex.screenrecorder.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dradanex.screenrecorder.R;

public abstract class FragmentMediaPermissionBinding extends ViewDataBinding {
    @NonNull
    public final Button btnAllow;

    protected FragmentMediaPermissionBinding(Object _bindingComponent, View _root,
        int _localFieldCount, Button btnAllow) {
        // The subclass passes 0 here, so this binding watches no observable fields.
        super(_bindingComponent, _root, _localFieldCount);
        this.btnAllow = btnAllow;
    }
    @NonNull
    public static FragmentMediaPermissionBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        // Supplies the process-wide default component from DataBindingUtil, so callers need not
        // pass one.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    /**
     * All overloads converge here on the fixed layout id fragment_media_permission.
     */
    @NonNull
    @Deprecated
    public static FragmentMediaPermissionBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<FragmentMediaPermissionBinding>inflateInternal(inflater, R.layout.fragment_media_permission, root, attachToRoot, component);
    }
    @NonNull
    public static FragmentMediaPermissionBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as the three-argument form, but with no parent and no attaching. See the overload
        // below.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentMediaPermissionBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object component) {
        return ViewDataBinding.<FragmentMediaPermissionBinding>inflateInternal(inflater, R.layout.fragment_media_permission, null, false, component);
    }
    public static FragmentMediaPermissionBinding bind(@NonNull View view) {
        // Wraps a view inflated earlier, using the default component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    /**
     * The cast works only on a view from fragment_media_permission.
     */
    @Deprecated
    public static FragmentMediaPermissionBinding bind(@NonNull View view, @Nullable Object component) {
        return (FragmentMediaPermissionBinding)bind(component, view, R.layout.fragment_media_permission);
    }
}
