package com.dradanex.screenrecorder.custom;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradanex.screenrecorder.utils.Klog;

/**
 * LinearLayoutManager for lists whose data is filled from a background task. A layout pass that
 * meets the list mid-change throws "Inconsistency detected"; that pass is skipped, and the
 * adapter's next notify lays the list out again.
 */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    public WrapContentLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            // Only IndexOutOfBoundsException is caught, so any other layout error still
            // propagates. The skipped pass is recorded only as a Klog debug line.
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Klog.d("WrapContentLinearLayoutManager", "layout skipped: " + e.getMessage());
        }
    }
}
