package com.dradanex.screenrecorder.model;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * A folder of videos, with a list that starts empty and is filled by callers.
 */
public class VideoFolder {

    /**
     * These sort keys and orders are the values SortByTitle accepts.
     */
    public static final int SORT_BY_TITLE = 0;
    public static final int SORT_BY_CREATED_TIME = 1;

    public static final int SORT_ORDER_ASC = 0;
    public static final int SORT_ORDER_DESC = 1;

    public long id;
    public long createdTime;
    public String       path;
    public String       name;
    public List<Video> videos;

    public VideoFolder(long id, String name, String path) {
        this.id = id;
        this.name = name;
        this.path = path;
        videos = new ArrayList<>();
    }

    /**
     * Orders folders by the given key (name ignoring case, or created time) and order; by created
     * time, newest first, when none is given.
     */
    public static class SortByTitle implements Comparator<VideoFolder> {

        int sortBy    = SORT_BY_CREATED_TIME;
        int sortOrder = SORT_ORDER_DESC;

        public SortByTitle() {
        }

        public SortByTitle(int sortBy, int sortOrder) {
            this.sortBy = sortBy;
            this.sortOrder = sortOrder;
        }

        @Override
        public int compare(VideoFolder folder1, VideoFolder folder2) {
            // By name, both names must be non-null, or toLowerCase throws.
            int result = sortBy == SORT_BY_CREATED_TIME ? Long.compare(folder1.createdTime, folder2.createdTime)
                    : folder1.name.toLowerCase().compareTo(folder2.name.toLowerCase());
            return sortOrder == SORT_ORDER_DESC ? -result : result;
        }
    }
}
