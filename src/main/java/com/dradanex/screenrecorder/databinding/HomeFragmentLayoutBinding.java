package com.dradanex.screenrecorder.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.dradanex.screenrecorder.R;

/**
 * Views of Home that HomeFragment drives: the two toolbars, the recording timer, the tab pager
 * and the bottom bar. The ad containers are looked up by id instead, so they have no field.
 */
public abstract class HomeFragmentLayoutBinding extends ViewDataBinding {
    /**
     * In the layout the bottom bar runs video, photo, record, edit, setting (slots 6, 9, 12, 13,
     * 16 in the Impl map).
     */
    @NonNull
    public final LinearLayout btnEdit;
    @NonNull
    public final LinearLayout btnPhoto;
    /**
     * An ImageView, unlike the other bar buttons, so it has no icon or text fields of its own.
     */
    @NonNull
    public final ImageView btnRecord;
    @NonNull
    public final LinearLayout btnSetting;
    @NonNull
    public final LinearLayout btnVideo;
    /**
     * iconCamera and textCamera belong to btnPhoto. Their ids are icon_camera and text_camera, not
     * photo.
     */
    @NonNull
    public final ImageView iconCamera;
    @NonNull
    public final ImageView iconEdit;
    @NonNull
    public final ImageView iconSetting;
    @NonNull
    public final ImageView iconVideo;
    @NonNull
    public final TextView textCamera;
    @NonNull
    public final TextView textEdit;
    @NonNull
    public final TextView textSetting;
    @NonNull
    public final TextView textVideo;
    @NonNull
    public final Toolbar toolbar;
    /**
     * Shown instead of toolbar while files are selected; it starts hidden in code, not in
     * the layout.
     */
    @NonNull
    public final Toolbar toolbarEdit;
    /**
     * The timer text, nested inside viewTimeRecord: slot 4 sits right after slot 3.
     */
    @NonNull
    public final TextView tvTimeRecord;
    /**
     * Holds the timer text. Its visibility is also read as "recording is on screen"
     * when the record button is tapped.
     */
    @NonNull
    public final LinearLayout viewTimeRecord;
    /**
     * The androidx.viewpager ViewPager. Changing the widget in the layout changes this field's
     * type and breaks the casts in the Impl.
     */
    @NonNull
    public final ViewPager viewpager;
    /**
     * Arguments follow the alphabetical field order; the subclass passes bindings[] slots in
     * the same order.
     */
    protected HomeFragmentLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
        LinearLayout btnEdit, LinearLayout btnPhoto, ImageView btnRecord, LinearLayout btnSetting,
        LinearLayout btnVideo, ImageView iconCamera, ImageView iconEdit, ImageView iconSetting,
        ImageView iconVideo, TextView textCamera, TextView textEdit, TextView textSetting,
        TextView textVideo, Toolbar toolbar, Toolbar toolbarEdit, TextView tvTimeRecord,
        LinearLayout viewTimeRecord, ViewPager viewpager) {
        // The Impl passes 0 here, so this binding observes no fields.
        super(_bindingComponent, _root, _localFieldCount);
        this.btnEdit = btnEdit;
        this.btnPhoto = btnPhoto;
        this.btnRecord = btnRecord;
        this.btnSetting = btnSetting;
        this.btnVideo = btnVideo;
        this.iconCamera = iconCamera;
        this.iconEdit = iconEdit;
        this.iconSetting = iconSetting;
        this.iconVideo = iconVideo;
        this.textCamera = textCamera;
        this.textEdit = textEdit;
        this.textSetting = textSetting;
        this.textVideo = textVideo;
        this.toolbar = toolbar;
        this.toolbarEdit = toolbarEdit;
        this.tvTimeRecord = tvTimeRecord;
        this.viewTimeRecord = viewTimeRecord;
        this.viewpager = viewpager;
    }
    /**
     * Uses the default binding component. attachToRoot follows the usual LayoutInflater rules.
     */
    @NonNull
    public static HomeFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Every inflate overload ends here, on the one layout id home_fragment_layout.
     */
    @NonNull
    @Deprecated
    public static HomeFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<HomeFragmentLayoutBinding>inflateInternal(inflater, R.layout.home_fragment_layout, root, attachToRoot, component);
    }
    @NonNull
    public static HomeFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent and not attached. The caller adds the root wherever it belongs.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates without a parent, so the root's layout params wait until it is attached.
     */
    @NonNull
    @Deprecated
    public static HomeFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object component) {
        return ViewDataBinding.<HomeFragmentLayoutBinding>inflateInternal(inflater, R.layout.home_fragment_layout, null, false, component);
    }
    /**
     * Binds an already inflated root, such as a fragment's view, through the default component.
     */
    public static HomeFragmentLayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    /**
     * The cast holds only for a view inflated from home_fragment_layout.
     */
    @Deprecated
    public static HomeFragmentLayoutBinding bind(@NonNull View view, @Nullable Object component) {
        return (HomeFragmentLayoutBinding)bind(component, view, R.layout.home_fragment_layout);
    }
}
