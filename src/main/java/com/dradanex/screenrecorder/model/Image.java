/*
 * Record for one image file, also used as a section row or an ad placeholder row through its
 * isSection and isAds flags. The constructors fill different subsets of fields and leave the rest
 * null or zero. compareTo orders images by creation time at whole-thousand granularity.
 */
package com.dradanex.screenrecorder.model;

public class Image implements Comparable<Image> {

    public int     id;
    public String  path;
    public String  title;
    public String  resolution;
    public String  uri;
    public long    createdAt;
    public long    size;
    public boolean isSection = false;
    public boolean   isSelected = false;
    public boolean   isAds      = false;

    public Image() {
    }

    /**
     * Ad placeholder: only isAds is set, so path, title and uri stay null.
     */
    public Image(boolean isAdView) {
        isAds = isAdView;
    }

    public Image(int id, String path, String title, long size, long createdAt, String imageUri) {
        this.id = id;
        this.path = path;
        this.title = title;
        this.size = size;
        this.createdAt = createdAt;
        this.uri = imageUri;
    }

    /**
     * This constructor and the next two leave id at 0 and uri null. The last of them also leaves
     * createdAt at 0.
     */
    public Image(String title, long size, String path, long createdAt) {
        this.title = title;
        this.size = size;
        this.path = path;
        this.createdAt = createdAt;
    }

    public Image(String title, String resolution, long size, String path, long createdAt) {
        this.title = title;
        this.resolution = resolution;
        this.size = size;
        this.path = path;
        this.createdAt = createdAt;
    }

    public Image(String title, String resolution, long size, String path) {
        this.title = title;
        this.resolution = resolution;
        this.size = size;
        this.path = path;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String mUri) {
        this.uri = mUri;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Returns createdAt, since there is no separate date-added field.
     */
    public long getDateAdded() {
        return createdAt;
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

    @Override
    public int compareTo(Image o) {
        // Both timestamps are divided by 1000 before subtracting, so values within the same
        // thousand compare equal. For example, 1,200 and 1,900 both give 1, so the result is 0.
        // Comparing 5,500 with 3,200 gives 5 - 3 = 2, which puts this image after o in ascending
        // order.
        return (int) ((this.createdAt / 1000L) - (o.createdAt / 1000L));
    }

    public boolean isSection() {
        return isSection;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    @Override
    public String toString() {
        return "Image{" +
                "id=" + id +
                ", path='" + path + '\'' +
                ", title='" + title + '\'' +
                ", resolution='" + resolution + '\'' +
                ", uri='" + uri + '\'' +
                ", createdAt=" + createdAt +
                ", size=" + size +
                ", isSection=" + isSection +
                ", isSelected=" + isSelected +
                ", isAds=" + isAds +
                '}';
    }
}
