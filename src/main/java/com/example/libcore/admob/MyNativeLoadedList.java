/*
 * Holds native ads in one shared, lazily created list so they can be loaded once and reused
 * elsewhere. Callers add ads and read them by index or as the whole list; destroy releases every
 * ad and empties the list while the instance itself stays.
 */
package com.example.libcore.admob;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayList;
import java.util.List;

public class MyNativeLoadedList {

    private static MyNativeLoadedList sInstance;

    private List<UnifiedNativeAd> unifiedNativeAdList = new ArrayList<>();

    private MyNativeLoadedList() {

    }

    public static MyNativeLoadedList getInstance() {
        if (sInstance == null) {
            // The lock is taken only while the instance is still null, and the second check stops
            // two threads that both passed the first from creating two lists.
            synchronized (MyNativeLoadedList.class) {
                if (sInstance == null) {
                    sInstance = new MyNativeLoadedList();
                }
            }
        }
        return sInstance;
    }

    public void add(UnifiedNativeAd unifiedNativeAd) {
        unifiedNativeAdList.add(unifiedNativeAd);
    }

    public UnifiedNativeAd get(int pos) {
        // Throws IndexOutOfBoundsException for a position outside 0 to size minus one.
        return unifiedNativeAdList.get(pos);
    }

    public List<UnifiedNativeAd> getAll() {
        // Returns the live list, so changes made through it affect the shared store.
        return unifiedNativeAdList;
    }

    public void destroy() {
        for (UnifiedNativeAd nativeAd : unifiedNativeAdList) {
            nativeAd.destroy();
        }
        unifiedNativeAdList.clear();
    }
}
