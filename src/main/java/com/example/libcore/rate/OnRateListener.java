/*
 * Callbacks a caller gives the rate dialog; DialogRateManager calls onRateClicked after each
 * choice.
 */
package com.example.libcore.rate;

public interface OnRateListener {
    void onRateClicked();
    void onBackPress();
}
