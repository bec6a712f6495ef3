/*
 * Single no-argument callback, stored in ConvertDoneCallback's shared listener slot.
 */
package com.dradanex.screenrecorder.listener;

public interface OnConvertDoneListener {

    void onUpdate();
}
