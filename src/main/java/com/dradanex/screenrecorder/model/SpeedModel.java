/*
 * Mutable settings for one speed segment: start and end times, an initial start time kept apart
 * from startTime, a selection flag, a silent flag and a speed index.
 */
package com.dradanex.screenrecorder.model;

public class SpeedModel {

    /**
     * Kept separate from startTime; setStartTime never changes it.
     */
    public long initStartTime = 0;
    public long startTime = 0;
    public long endTime = 0;
    public boolean isSelected = false;
    public boolean isSilent = false; // speed sound remove
    public static final int DEFAULT_INDEX_SPEED = 8;
    /**
     * Each new segment starts at index 8. getIndex and setIndex read and write this field.
     */
    public int indexSpeed = DEFAULT_INDEX_SPEED;

    public void setInitStartTime(long initStartTime) {
        this.initStartTime = initStartTime;
    }

    public long getInitStartTime() {
        return initStartTime;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getIndex() {
        return indexSpeed;
    }

    public void setIndex(int index) {
        this.indexSpeed = index;
    }
}
