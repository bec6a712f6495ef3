package com.dradanex.screenrecorder.listener;

/**
 * Interface for menu background edit
 *
 */
public interface OnMenuBackgroundListener {

    /**
     * Just used to change background color
     *
     * @param color : color of background
     */
    void onMenuColorBackgroundClickListener(int color);

    /**
     * Used to set pattern for view need to change background
     *
     * @param patternName : name of pattern
     */
    void onMenuPatternClickListener(String patternName);
}
