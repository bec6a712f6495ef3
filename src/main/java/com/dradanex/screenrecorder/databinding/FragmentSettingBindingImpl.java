/*
 * Concrete binding for fragment_setting that maps the layout's 21 views with ids to numbered
 * slots, finds them once when built, and hands them to the FragmentSettingBinding constructor. The
 * layout binds no variables and registers no observable fields, so the rebind cycle has nothing to
 * write. invalidateAll raises the dirty flag and schedules a pass, executeBindings only clears the
 * flag, and hasPendingBindings reports whether it is still set.
 */
package com.dradanex.screenrecorder.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dradanex.screenrecorder.R;

public class FragmentSettingBindingImpl extends FragmentSettingBinding  {

    /**
     * Null because no included layouts are bound, so mapBindings receives nothing to handle for
     * includes.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots follow the order of the views in the layout. Slot 0 is the root.
        sViewsWithIds = new SparseIntArray();
        // Example: the view with id btn_resolution lands in bindings[1], which the private
        // constructor passes as the btnResolution argument.
        sViewsWithIds.put(R.id.btn_resolution, 1);
        sViewsWithIds.put(R.id.tv_current_resolution, 2);
        sViewsWithIds.put(R.id.btn_quality, 3);
        sViewsWithIds.put(R.id.tv_current_quality, 4);
        sViewsWithIds.put(R.id.btn_fps, 5);
        sViewsWithIds.put(R.id.fps_subtext, 6);
        sViewsWithIds.put(R.id.btn_mic, 7);
        sViewsWithIds.put(R.id.tv_current_audio, 8);
        sViewsWithIds.put(R.id.btn_orientation, 9);
        sViewsWithIds.put(R.id.tv_current_orient, 10);
        sViewsWithIds.put(R.id.count_down_btn, 11);
        sViewsWithIds.put(R.id.tv_current_count_time, 12);
        sViewsWithIds.put(R.id.btn_floating_ball, 13);
        sViewsWithIds.put(R.id.iv_check_float_ball, 14);
        sViewsWithIds.put(R.id.btn_screenshot, 15);
        sViewsWithIds.put(R.id.iv_check_float_screenshot, 16);
        sViewsWithIds.put(R.id.video_location_btn, 17);
        sViewsWithIds.put(R.id.tv_current_location, 18);
        // The last three rows take slots 19 to 21 and are passed as the first, ninth and tenth
        // constructor arguments.
        sViewsWithIds.put(R.id.btn_feedback, 19);
        sViewsWithIds.put(R.id.btn_share, 20);
        sViewsWithIds.put(R.id.btn_version, 21);
    }
    /**
     * The root ScrollView has no id, so no public field refers to it.
     */
    @NonNull
    private final android.widget.ScrollView mboundView0;

    public FragmentSettingBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 22 slots: 21 ids plus the root. The number must grow with the map.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds));
    }
    private FragmentSettingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts are ordered by the superclass parameter list, not by slot number. For example,
        // bindings[19] comes first because btnFeedback is the first parameter. Pairing a slot with
        // the wrong parameter fails with ClassCastException only when the view types differ;
        // otherwise the views are silently swapped.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[19]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[15]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[21]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.TextView) bindings[6]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.ImageView) bindings[16]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[2]
            , (android.widget.LinearLayout) bindings[17]
            );
        // The root carries the layout tag until here; clearing it lets setRootTag store this
        // binding on it.
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);

        setRootTag(root);
        // Runs after all fields are assigned, so the first binding pass is scheduled only once the
        // object is complete.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // 1 asks for a full rebind; the lock keeps executeBindings from clearing it at the same
        // time.
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // Schedules executePendingBindings, which calls executeBindings while the flag is nonzero.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero value counts. The field starts as all ones, invalidateAll sets it to 1,
            // and only executeBindings sets it back to 0.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so no change ever needs a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Nothing is written to the views. Clearing the flag is the whole binding pass, after
            // which hasPendingBindings returns false.
            mDirtyFlags = 0;
        }
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
