/*
 * Callback with one method that receives a name string when a selection is applied.
 */
package com.dradanex.screenrecorder.helper;

public interface IInputNameFile {
    void onApplySelect(String name);
}
