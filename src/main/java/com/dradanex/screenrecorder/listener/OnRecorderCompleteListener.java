package com.dradanex.screenrecorder.listener;

/**
 * Interface use to update when recorder completed
 *
 */
public interface OnRecorderCompleteListener {

    /**
     * Called once a recording has finished.
     */
    void onUpdate();
}
