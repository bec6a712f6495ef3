/*
 * Fills the view fields of HomeFragmentLayoutBinding for home_fragment_layout. A static map gives
 * each view id a slot, and mapBindings walks the inflated tree and puts each found view into a
 * 19-slot array. The private constructor casts those slots into the superclass's alphabetical
 * arguments, then tags the root and schedules a first pass. The layout binds no variables or
 * observables, so a binding pass only clears the dirty flag, and hasPendingBindings reports
 * whether that pass is still due.
 */
package com.dradanex.screenrecorder.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dradanex.screenrecorder.R;

public class HomeFragmentLayoutBindingImpl extends HomeFragmentLayoutBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots follow the order of the views in the layout. Slot 0 is the root.
        sViewsWithIds = new SparseIntArray();
        // Each slot number here must match the index the constructor reads: for example, btn_edit
        // is slot 13, and bindings[13] is the first superclass argument, btnEdit.
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.toolbar_edit, 2);
        sViewsWithIds.put(R.id.view_time_record, 3);
        sViewsWithIds.put(R.id.tv_time_record, 4);
        sViewsWithIds.put(R.id.viewpager, 5);
        sViewsWithIds.put(R.id.btn_video, 6);
        sViewsWithIds.put(R.id.icon_video, 7);
        sViewsWithIds.put(R.id.text_video, 8);
        sViewsWithIds.put(R.id.btn_photo, 9);
        sViewsWithIds.put(R.id.icon_camera, 10);
        sViewsWithIds.put(R.id.text_camera, 11);
        sViewsWithIds.put(R.id.btn_record, 12);
        sViewsWithIds.put(R.id.btn_edit, 13);
        sViewsWithIds.put(R.id.icon_edit, 14);
        sViewsWithIds.put(R.id.text_edit, 15);
        sViewsWithIds.put(R.id.btn_setting, 16);
        sViewsWithIds.put(R.id.icon_setting, 17);
        sViewsWithIds.put(R.id.text_setting, 18);
    }
    /**
     * The root LinearLayout has no id, so no public field refers to it.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public HomeFragmentLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 19 slots: 18 ids plus the root. The number must grow with the map.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    private HomeFragmentLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments go in field order, not slot order, so each cast picks its slot by id: btnEdit
        // from 13, btnPhoto from 9, btnRecord from 12. If a view's type changes in the layout, its
        // cast here throws ClassCastException when the binding is built.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.ImageView) bindings[17]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[8]
            , (androidx.appcompat.widget.Toolbar) bindings[1]
            , (androidx.appcompat.widget.Toolbar) bindings[2]
            , (android.widget.TextView) bindings[4]
            , (android.widget.LinearLayout) bindings[3]
            , (androidx.viewpager.widget.ViewPager) bindings[5]
            );
        // The root carries the layout tag until here; clearing it lets setRootTag store this
        // binding on it.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);

        // Stores this binding on the root view, so a later lookup from that view finds this
        // instance.
        setRootTag(root);
        // The field starts with all bits set, and this resets it to 1, so a rebind is pending from
        // construction until the first executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // 1 asks for a full rebind; the lock keeps executeBindings from clearing it at the same
        // time.
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero flag counts as pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns true for any id even though nothing is stored, since the layout declares no
        // variables.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field count is 0, so no observable is tracked and no change can mark the
        // binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // With no expressions to evaluate, a pass only marks the binding clean.
            mDirtyFlags = 0;
        }
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
