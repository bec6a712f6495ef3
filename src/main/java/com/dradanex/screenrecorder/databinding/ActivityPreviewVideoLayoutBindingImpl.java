/*
 * Concrete binding for activity_preview_video_layout that maps seventeen ids to array slots once
 * and casts each slot into the base class fields. It then keeps only a pending-rebind flag, since
 * no variables or observed fields exist and executing bindings merely clears that flag.
 */
package com.dradanex.screenrecorder.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dradanex.screenrecorder.R;

public class ActivityPreviewVideoLayoutBindingImpl extends ActivityPreviewVideoLayoutBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // No included layouts are declared, so only the id table is needed.
        sIncludes = null;
        // Slot numbers run from 1 to 17; slot 0 is left for the root, which the constructor casts
        // to ConstraintLayout for capturePrivew.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.title, 1);
        sViewsWithIds.put(R.id.close_btn, 2);
        sViewsWithIds.put(R.id.ad_view, 3);
        sViewsWithIds.put(R.id.ad_media, 4);
        sViewsWithIds.put(R.id.view_ad, 5);
        sViewsWithIds.put(R.id.ad_icon, 6);
        sViewsWithIds.put(R.id.ad_headline, 7);
        sViewsWithIds.put(R.id.ad_advertiser, 8);
        sViewsWithIds.put(R.id.ad_stars, 9);
        sViewsWithIds.put(R.id.ad_call_to_action, 10);
        sViewsWithIds.put(R.id.ad_body, 11);
        sViewsWithIds.put(R.id.preview_image, 12);
        sViewsWithIds.put(R.id.play_btn, 13);
        sViewsWithIds.put(R.id.view_blur_image, 14);
        sViewsWithIds.put(R.id.share_activity, 15);
        sViewsWithIds.put(R.id.delete_activity, 16);
        sViewsWithIds.put(R.id.rename_btn, 17);
    }

    public ActivityPreviewVideoLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 18 is the array size: the root plus seventeen mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }
    private ActivityPreviewVideoLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts follow the base constructor order, not slot order: adAdvertiser comes first but
        // reads bindings[8], where ad_advertiser was registered.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[11]
            , (androidx.appcompat.widget.AppCompatButton) bindings[10]
            , (android.widget.TextView) bindings[7]
            , (android.widget.ImageView) bindings[6]
            , (com.google.android.gms.ads.formats.MediaView) bindings[4]
            , (android.widget.RatingBar) bindings[9]
            , (com.google.android.gms.ads.formats.UnifiedNativeAdView) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[16]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.ImageView) bindings[17]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.TextView) bindings[1]
            , (android.widget.LinearLayout) bindings[5]
            , (android.view.View) bindings[14]
            );
        this.capturePrivew.setTag(null);

        setRootTag(root);
        // Starts with a pending rebind, which schedules one pass of executeBindings.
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
                // True from the time invalidateAll runs until executeBindings clears the flag.
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Accepts any variable id and stores nothing.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so changes never trigger a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // There is nothing to bind, so clearing the flag is the whole pass.
            mDirtyFlags = 0;
        }
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
