package com.dradanex.screenrecorder.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dradanex.screenrecorder.R;

/**
 * Views of the screenshot details screen: title bar, the image with its spinner, and the four
 * actions.
 */
public abstract class FragmentDetailsImageBinding extends ViewDataBinding {
    /**
     * Each field is final and set once in the constructor. It holds the view with the matching id
     * in fragment_details_image.
     */
    @NonNull
    public final ImageView backBtn;
    @NonNull
    public final TextView detailsBtn;
    @NonNull
    public final ImageView image;
    @NonNull
    public final ProgressBar progressCircular;
    @NonNull
    public final TextView renameBtn;
    /**
     * The ids shareBtn and viewDel are camel case in the layout, so the field names keep
     * them as they are.
     */
    @NonNull
    public final TextView shareBtn;
    @NonNull
    public final TextView textTitle;
    @NonNull
    public final TextView viewDel;
    /**
     * Arguments follow the alphabetical field order, as the subclass passes them.
     */
    protected FragmentDetailsImageBinding(Object _bindingComponent, View _root,
        int _localFieldCount, ImageView backBtn, TextView detailsBtn, ImageView image,
        ProgressBar progressCircular, TextView renameBtn, TextView shareBtn, TextView textTitle,
        TextView viewDel) {
        // _localFieldCount is the number of observable fields the subclass watches.
        super(_bindingComponent, _root, _localFieldCount);
        this.backBtn = backBtn;
        this.detailsBtn = detailsBtn;
        this.image = image;
        this.progressCircular = progressCircular;
        this.renameBtn = renameBtn;
        this.shareBtn = shareBtn;
        this.textTitle = textTitle;
        this.viewDel = viewDel;
    }
    /**
     * Uses the default binding component. attachToRoot follows the usual LayoutInflater rules.
     */
    @NonNull
    public static FragmentDetailsImageBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Every inflate overload ends here, on the one layout id fragment_details_image.
     */
    @NonNull
    @Deprecated
    public static FragmentDetailsImageBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<FragmentDetailsImageBinding>inflateInternal(inflater, R.layout.fragment_details_image, root, attachToRoot, component);
    }
    @NonNull
    public static FragmentDetailsImageBinding inflate(@NonNull LayoutInflater inflater) {
        // Uses the default binding component and no parent.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates without a parent, so the root's layout params wait until it is attached.
     */
    @NonNull
    @Deprecated
    public static FragmentDetailsImageBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object component) {
        return ViewDataBinding.<FragmentDetailsImageBinding>inflateInternal(inflater, R.layout.fragment_details_image, null, false, component);
    }
    public static FragmentDetailsImageBinding bind(@NonNull View view) {
        // Uses the default binding component. The view must be the root of fragment_details_image.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    /**
     * The cast holds only for a view inflated from fragment_details_image.
     */
    @Deprecated
    public static FragmentDetailsImageBinding bind(@NonNull View view, @Nullable Object component) {
        return (FragmentDetailsImageBinding)bind(component, view, R.layout.fragment_details_image);
    }
}
