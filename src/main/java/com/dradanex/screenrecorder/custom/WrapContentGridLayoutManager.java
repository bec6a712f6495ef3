package com.dradanex.screenrecorder.custom;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradanex.screenrecorder.utils.Klog;

/**
 * GridLayoutManager counterpart of WrapContentLinearLayoutManager: a layout pass that throws
 * "Inconsistency detected" while the data is being filled is skipped instead of crashing.
 */
public class WrapContentGridLayoutManager extends GridLayoutManager {

    public WrapContentGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            // Only IndexOutOfBoundsException is caught, so other layout errors still propagate.
            // The skipped pass leaves nothing but a Klog debug line.
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Klog.d("WrapContentGridLayoutManager", "layout skipped: " + e.getMessage());
        }
    }
}
