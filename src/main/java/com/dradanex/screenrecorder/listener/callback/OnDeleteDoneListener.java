package com.dradanex.screenrecorder.listener.callback;

/**
 * Interface to update after delete item completed
 *
 */
public interface OnDeleteDoneListener {

    /**
     * Called after an image delete completes so the image list can refresh.
     */
    void updateImage();
}
