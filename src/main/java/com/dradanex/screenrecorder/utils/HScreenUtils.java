package com.dradanex.screenrecorder.utils;

import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * Screen size for the overlays, which are laid out in the window manager's own coordinates.
 */
public class HScreenUtils {

    /**
     * Width in pixels of the area windows are placed in, so the floating ball can snap to the
     * right edge.
     */
    public static int getWidthScreen(WindowManager windowManager) {
        DisplayMetrics metrics = new DisplayMetrics();
        // The width follows the current rotation, so read it again after the screen turns.
        windowManager.getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }
}
