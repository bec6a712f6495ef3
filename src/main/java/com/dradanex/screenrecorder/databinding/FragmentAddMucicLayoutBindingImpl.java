/*
 * Builds the binding for fragment_add_mucic_layout. mapBindings walks the view tree and fills a
 * nine-slot array from the id-to-slot map. The private constructor casts each slot to the type the
 * parent expects and passes the slots in alphabetical field order, while the root LinearLayout is
 * kept apart. With no variables or observed fields, the dirty flag is the only state:
 * invalidateAll sets it and asks for a rebind, executeBindings clears it, and hasPendingBindings
 * reports whether it is set, all under a lock on the binding.
 */
package com.dradanex.screenrecorder.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dradanex.screenrecorder.R;

/**
 * Concrete binding with no variables, so binding only clears the dirty flag. The root has no id
 * and is kept in a separate field.
 */
public class FragmentAddMucicLayoutBindingImpl extends FragmentAddMucicLayoutBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Assigns bindings[] slots 1 to 8 by view id, in layout order. Slot 0 is the root view.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.tv_save, 2);
        sViewsWithIds.put(R.id.exoplayer, 3);
        sViewsWithIds.put(R.id.iv_play, 4);
        sViewsWithIds.put(R.id.seek_bar, 5);
        sViewsWithIds.put(R.id.tv_music_title, 6);
        sViewsWithIds.put(R.id.btn_choose_music, 7);
        sViewsWithIds.put(R.id.switch_replace_sound, 8);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public FragmentAddMucicLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 9 slots: 8 ids plus the root. This count must change together with the map.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private FragmentAddMucicLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast must agree with the slot number in sViewsWithIds; for example bindings[7] is
        // btn_choose_music, a TextView, and bindings[1] is the Toolbar.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[7]
            , (com.dradanex.screenrecorder.exoplayer.ExoPlayerView) bindings[3]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.SeekBar) bindings[5]
            , (androidx.appcompat.widget.SwitchCompat) bindings[8]
            , (androidx.appcompat.widget.Toolbar) bindings[1]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[2]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clearing the tag leaves the root free for setRootTag below, which attaches this binding
        // to root.
        this.mboundView0.setTag(null);

        setRootTag(root);
        // Sets the flag so the first pending rebind runs executeBindings once.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns true for any id and stores nothing, since the layout declares no variables.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed, so nothing can report a change.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
