/*
 * Completion callback kept in DeleteDoneCallback's single listener slot.
 */
package com.dradanex.screenrecorder.listener.callback;

public interface OnDeleteVideoListener {

    void deleteComplete();
}
