package com.dradanex.screenrecorder.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dradanex.screenrecorder.R;

/**
 * Views of the Settings tab: one clickable row per setting, the text that shows its current
 * value, and the check icons of the two floating tools.
 */
public abstract class FragmentSettingBinding extends ViewDataBinding {
    /**
     * The last three rows have no value to show, so each row is its title text alone.
     */
    @NonNull
    public final TextView btnFeedback;
    /**
     * Row for the floating ball. Its check icon, ivCheckFloatBall, is the next view in the layout.
     */
    @NonNull
    public final LinearLayout btnFloatingBall;
    /**
     * Row whose value is held in fpsSubtext, the next view in the layout. Unlike the other value
     * fields, that one has no tvCurrent prefix.
     */
    @NonNull
    public final LinearLayout btnFps;
    /**
     * Row paired with tvCurrentAudio, the next view in the layout.
     */
    @NonNull
    public final LinearLayout btnMic;
    /**
     * Row paired with tvCurrentOrient.
     */
    @NonNull
    public final LinearLayout btnOrientation;
    /**
     * Row paired with tvCurrentQuality.
     */
    @NonNull
    public final LinearLayout btnQuality;
    /**
     * First row in the layout. Its value is shown in tvCurrentResolution.
     */
    @NonNull
    public final LinearLayout btnResolution;
    /**
     * Row whose check icon is ivCheckFloatScreenshot.
     */
    @NonNull
    public final LinearLayout btnScreenshot;
    @NonNull
    public final TextView btnShare;
    @NonNull
    public final TextView btnVersion;
    /**
     * Has no btn prefix but is a row like the others, paired with tvCurrentCountTime.
     */
    @NonNull
    public final LinearLayout countDownBtn;
    /**
     * Current frame-rate label. It is restored from the stored text, not from the array.
     */
    @NonNull
    public final TextView fpsSubtext;
    @NonNull
    public final ImageView ivCheckFloatBall;
    @NonNull
    public final ImageView ivCheckFloatScreenshot;
    /**
     * The tvCurrent fields only show values; the rows above them take the clicks.
     */
    @NonNull
    public final TextView tvCurrentAudio;
    @NonNull
    public final TextView tvCurrentCountTime;
    @NonNull
    public final TextView tvCurrentLocation;
    @NonNull
    public final TextView tvCurrentOrient;
    @NonNull
    public final TextView tvCurrentQuality;
    @NonNull
    public final TextView tvCurrentResolution;
    /**
     * Row paired with tvCurrentLocation. Like countDownBtn, it puts Btn last.
     */
    @NonNull
    public final LinearLayout videoLocationBtn;
    /**
     * Arguments follow the alphabetical field order, as the subclass passes them.
     */
    protected FragmentSettingBinding(Object _bindingComponent, View _root, int _localFieldCount,
        TextView btnFeedback, LinearLayout btnFloatingBall, LinearLayout btnFps,
        LinearLayout btnMic, LinearLayout btnOrientation, LinearLayout btnQuality,
        LinearLayout btnResolution, LinearLayout btnScreenshot, TextView btnShare,
        TextView btnVersion, LinearLayout countDownBtn, TextView fpsSubtext,
        ImageView ivCheckFloatBall, ImageView ivCheckFloatScreenshot, TextView tvCurrentAudio,
        TextView tvCurrentCountTime, TextView tvCurrentLocation, TextView tvCurrentOrient,
        TextView tvCurrentQuality, TextView tvCurrentResolution, LinearLayout videoLocationBtn) {
        // FragmentSettingBindingImpl passes 0 for _localFieldCount because no field is observed.
        super(_bindingComponent, _root, _localFieldCount);
        this.btnFeedback = btnFeedback;
        this.btnFloatingBall = btnFloatingBall;
        this.btnFps = btnFps;
        this.btnMic = btnMic;
        this.btnOrientation = btnOrientation;
        this.btnQuality = btnQuality;
        this.btnResolution = btnResolution;
        this.btnScreenshot = btnScreenshot;
        this.btnShare = btnShare;
        this.btnVersion = btnVersion;
        this.countDownBtn = countDownBtn;
        this.fpsSubtext = fpsSubtext;
        this.ivCheckFloatBall = ivCheckFloatBall;
        this.ivCheckFloatScreenshot = ivCheckFloatScreenshot;
        this.tvCurrentAudio = tvCurrentAudio;
        this.tvCurrentCountTime = tvCurrentCountTime;
        this.tvCurrentLocation = tvCurrentLocation;
        this.tvCurrentOrient = tvCurrentOrient;
        this.tvCurrentQuality = tvCurrentQuality;
        this.tvCurrentResolution = tvCurrentResolution;
        this.videoLocationBtn = videoLocationBtn;
    }
    /**
     * Uses the default binding component. attachToRoot follows the usual LayoutInflater rules.
     */
    @NonNull
    public static FragmentSettingBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Every inflate overload ends here, on the one layout id fragment_setting.
     */
    @NonNull
    @Deprecated
    public static FragmentSettingBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<FragmentSettingBinding>inflateInternal(inflater, R.layout.fragment_setting, root, attachToRoot, component);
    }
    /**
     * Parentless inflate using the default binding component.
     */
    @NonNull
    public static FragmentSettingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates without a parent, so the root's layout params wait until it is attached.
     */
    @NonNull
    @Deprecated
    public static FragmentSettingBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object component) {
        return ViewDataBinding.<FragmentSettingBinding>inflateInternal(inflater, R.layout.fragment_setting, null, false, component);
    }
    /**
     * Two-argument bind using the default binding component.
     */
    public static FragmentSettingBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    /**
     * The cast holds only for a view inflated from fragment_setting.
     */
    @Deprecated
    public static FragmentSettingBinding bind(@NonNull View view, @Nullable Object component) {
        return (FragmentSettingBinding)bind(component, view, R.layout.fragment_setting);
    }
}
