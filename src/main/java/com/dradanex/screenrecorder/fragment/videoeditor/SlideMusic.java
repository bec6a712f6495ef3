/*
 * Holds one music clip for a slideshow: its title, file path, timing, an id and a draft id. When
 * start and end times are given, the duration is derived as end minus start; otherwise the
 * duration is passed in directly and start and end stay 0.
 */
package com.dradanex.screenrecorder.fragment.videoeditor;

public class SlideMusic {
    public String title;
    public String path;
    public long duration;
    public long startTime;
    public long endTime;
    public int draftId;
    public int id;

    public SlideMusic(String title, String path, long duration) {
        this.title = title;
        this.path = path;
        this.duration = duration;
    }

    public SlideMusic(String title, String path, long startTime, long endTime) {
        this.title = title;
        this.path = path;
        this.startTime = startTime;
        this.endTime = endTime;
        this.duration = endTime - startTime;
    }

    public SlideMusic(int id, String title, String path, long startTime, long endTime, int draftId) {
        this.id = id;
        this.title = title;
        this.path = path;
        this.startTime = startTime;
        this.endTime = endTime;
        this.duration = endTime - startTime;
        this.draftId = draftId;
    }
}
