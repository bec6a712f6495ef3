package com.dradanex.screenrecorder.listener;

/**
 * Interface to check all file was selected or not in video adapter
 *
 */
public interface IMultiSelectionAdapterListener {

    /**
     * Lets a video adapter query and change its select-all and multi-selection state.
     */
    void setSelectAll();
    boolean isSelectAll();

    boolean isMultiSelection();
    void setMultiSelection(boolean multiSelection);
}
