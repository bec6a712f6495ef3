package com.dradanex.screenrecorder.helper;

/**
 * Implemented by view holders so the touch callback can tell them when a drag or swipe starts and
 * ends.
 */
public interface ItemTouchHelperViewHolder {

    /**
     * Implementations should update the item view to indicate it's active state.
     */
    void onItemSelected();


    /**
     * Implementations should update the item view to indicate it's inactive state.
     */
    void onItemClear();
}
