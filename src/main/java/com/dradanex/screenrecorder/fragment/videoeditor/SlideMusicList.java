/*
 * Keeps a single, lazily created list of SlideMusic clips shared by all callers, and gives each
 * clip added through add an increasing id. getSlideStartTimeAt places a clip on a timeline by
 * summing the durations of the clips before it.
 */
package com.dradanex.screenrecorder.fragment.videoeditor;

import java.util.ArrayList;
import java.util.List;

public class SlideMusicList {
    private static volatile SlideMusicList mInstance;
    private List<SlideMusic> mSlideMusicList;
    private int id = 0;

    public static SlideMusicList getInstance() {
        if (mInstance == null) {
            synchronized (SlideMusicList.class) {
                if (mInstance == null) {
                    mInstance = new SlideMusicList();
                }
            }
        }
        return mInstance;
    }

    private SlideMusicList() {
        mSlideMusicList = new ArrayList<>();
    }
    /**
     * The counter is not reset by clear or remove, so ids keep growing and are not reused.
     */
    public void add(SlideMusic musicSlide) {
        musicSlide.id = id;
        mSlideMusicList.add(musicSlide);
        id++;
    }

    public SlideMusic get(int index) {
        return mSlideMusicList.get(index);
    }

    public SlideMusic remove(int index) {
        if (mSlideMusicList.size() == 0 || index > mSlideMusicList.size() - 1) return null;
        return mSlideMusicList.remove(index);
    }

    public void clear() {
        mSlideMusicList.clear();
    }

    public int size() {
        return mSlideMusicList.size();
    }

    public boolean isEmpty() {
        return mSlideMusicList.isEmpty();
    }

    /**
     * For durations 3000, 5000 and 2000, index 2 gives 3000 + 5000 = 8000, and index 0 gives 0.
     */
    public long getSlideStartTimeAt(int index) {
        long startCurrent = 0;
        for (int i = 0; i < index; i++) {
            startCurrent += mSlideMusicList.get(i).duration;
        }
        return startCurrent;
    }

    /**
     * Replaces the whole contents; clips passed in here keep their own ids and do not advance the
     * counter.
     */
    public void addAll(List<SlideMusic> slideMusicList) {
        mSlideMusicList.clear();
        mSlideMusicList.addAll(slideMusicList);
    }

    public List<SlideMusic> getSlideMusicList() {
        return mSlideMusicList;
    }
}
