/*
 * Callbacks for a multi-selection mode: a new selection count, closing the mode, and enabling it.
 */
package com.dradanex.screenrecorder.listener;

public interface IBaseListener {

    void updateMultiFileSelected(int numberFilesSelected);
    void onCloseMultiSelection();
    void updateEnableMultiSelection();
}
