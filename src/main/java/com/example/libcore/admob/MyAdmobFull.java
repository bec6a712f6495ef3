/*
 * Keeps one process-wide MyAdmobFullHelper behind static methods so any screen can show the same
 * interstitial. The first init creates it and starts loading; later init calls, including their
 * listeners, are ignored until destroy clears it. Every other method does nothing before init.
 */
package com.example.libcore.admob;

import android.content.Context;

public class MyAdmobFull {

    private static MyAdmobFullHelper myAdmobFullHelper;

    public static synchronized void init(Context context, String adUnitId) {
        if (myAdmobFullHelper == null) {
            myAdmobFullHelper = new MyAdmobFullHelper(context, adUnitId);
            myAdmobFullHelper.load();
        }

    }

    /**
     * A listener passed here only takes effect if this is the first init.
     */
    public static synchronized void init(Context context, String adUnitId, MyAdmobFullHelper.AdFullListener adListener) {
        if (myAdmobFullHelper == null) {
            myAdmobFullHelper = new MyAdmobFullHelper(context, adUnitId).setAdListener(adListener);
            myAdmobFullHelper.load();
        }
    }

    public static void setDistanceTime(int second) {
        if (myAdmobFullHelper != null) {
            myAdmobFullHelper.setDistanceTime(second);
        }
    }

    public static void show() {
        if (myAdmobFullHelper != null) {
            myAdmobFullHelper.show();
        }
    }

    /**
     * The gap in seconds given here applies to this call instead of the value from
     * setDistanceTime.
     */
    public static void show(int second) {
        if (myAdmobFullHelper != null) {
            myAdmobFullHelper.show(second);
        }
    }

    /**
     * true shows with a zero gap, so only a loaded ad is needed; false does nothing.
     */
    public static void show(boolean showAd) {
        if (myAdmobFullHelper != null) {
            if (showAd) {
                myAdmobFullHelper.show(0);
            }

        }
    }

    /**
     * Only drops the reference, so the next init builds and loads a new helper.
     */
    public static void destroy() {
        if (myAdmobFullHelper != null) {
            myAdmobFullHelper = null;
        }
    }


}
