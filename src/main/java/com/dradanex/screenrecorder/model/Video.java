/*
 * Serializable record for one video file, which can also serve as an ad placeholder row through
 * isAds. The constructors set different subsets of fields, so unset strings stay null and unset
 * numbers stay 0. type starts at -1 and error at false, and both change only through direct writes
 * to the public fields. toString prints every field.
 */
package com.dradanex.screenrecorder.model;

import java.io.Serializable;

/**
 * No field is transient, so Java serialization writes all twelve.
 */
public class Video implements Serializable {

    public int     id;
    public String  path;
    public String  title;
    public String  resolution;
    public String  uri;
    public long    duration;
    public long    createdAt;
    public long    size;
    /**
     * Not initialised explicitly, so it is false by Java default, like the flags below it.
     */
    public boolean isSelected;
    public boolean isAds  = false;
    public boolean error  = false;
    /**
     * -1 means no type has been assigned, and no constructor sets it.
     */
    public int     type   = -1;

    public Video() {
    }

    /**
     * Same as the next constructor but without id, which then stays 0. resolution stays null in
     * both.
     */
    public Video(String path, String title, long duration, long size, long createdAt, String uri) {
        this.path = path;
        this.title = title;
        this.duration = duration;
        this.size = size;
        this.createdAt = createdAt;
        this.uri = uri;
    }

    public Video(int id, String path, String title, long duration, long size, long createdAt, String uri) {
        this.id = id;
        this.path = path;
        this.title = title;
        this.duration = duration;
        this.size = size;
        this.createdAt = createdAt;
        this.uri = uri;
    }

    /**
     * Omits uri, so getUri returns null until setUri is called.
     */
    public Video(String path, String title, long duration, long size, long createdAt) {
        this.path = path;
        this.title = title;
        this.duration = duration;
        this.size = size;
        this.createdAt = createdAt;
    }

    /**
     * The only constructor that takes resolution. It leaves id at 0 and uri null.
     */
    public Video(String title, long duration, String path, String resolution, long size, long createdAt) {
        this.title = title;
        this.duration = duration;
        this.path = path;
        this.resolution = resolution;
        this.size = size;
        this.createdAt = createdAt;
    }

    /**
     * Ad placeholder: every field except isAds keeps its default.
     */
    public Video(boolean isAdView) {
        isAds = isAdView;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String mUri) {
        this.uri = mUri;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getSize() {
        return size;
    }

    public String getResolution() {
        return resolution;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public long getDuration() {
        return duration;
    }

    @Override
    public String toString() {
        return "Video{" +
                "id=" + id +
                ", path='" + path + '\'' +
                ", title='" + title + '\'' +
                ", resolution='" + resolution + '\'' +
                ", uri='" + uri + '\'' +
                ", createdAt=" + createdAt +
                ", duration=" + duration +
                ", size=" + size +
                ", isSelected=" + isSelected +
                ", isAds=" + isAds +
                ", error=" + error +
                ", type=" + type +
                '}';
    }
}
