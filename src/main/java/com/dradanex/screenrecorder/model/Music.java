/*
 * Parcelable audio track that is either local or remote. A local track has a path and a duration,
 * set by the long-id constructors. A remote track has a url built by the int-id constructor, with
 * hasUrl set. The Parcel constructor and writeToParcel copy all ten fields in the same order, and
 * CREATOR rebuilds tracks through that constructor.
 */
package com.dradanex.screenrecorder.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Music extends BaseDownload implements Parcelable {

    public long    id;
    public String  title;
    public String  path;
    public String  artist;
    public String  url;
    public String  imagePath;
    public long    duration;
    public long    albumId;
    public boolean hasUrl         = false;
    public boolean isDownloading  = false;

    /**
     * Builds a remote track. Its url is the storage base plus fileName, hasUrl is set and path
     * stays null. The "music.download.base" system property, when set, names another base.
     */
    public Music(int id, String title, String fileName) {
        super();
        // The int id widens to the long field.
        this.id = id;
        this.title = title;
        this.url = System.getProperty("music.download.base", "https://storage.googleapis.com/birthday_video_maker/music/") + fileName;
        hasUrl = true;
    }

    /**
     * Local track: url stays null and hasUrl stays false. The same holds for the next constructor,
     * which also sets artist and albumId.
     */
    public Music(long id, String title, String path, long duration) {
        super();
        this.id = id;
        this.title = title;
        this.path = path;
        this.duration = duration;
    }

    public Music(long id, String title, String path, String artist, long duration, long album) {
        super();
        this.id = id;
        this.title = title;
        this.path = path;
        this.artist = artist;
        this.duration = duration;
        this.albumId = album;
    }

    /**
     * Field order here must match writeToParcel, or every later value is read into the wrong
     * field.
     */
    protected Music(Parcel in) {
        id = in.readLong();
        title = in.readString();
        path = in.readString();
        artist = in.readString();
        url = in.readString();
        imagePath = in.readString();
        duration = in.readLong();
        albumId = in.readLong();
        // Each boolean travels as one byte, 1 or 0, and any nonzero byte reads back as true.
        hasUrl = in.readByte() != 0;
        isDownloading = in.readByte() != 0;
    }

    public static final Creator<Music> CREATOR = new Creator<Music>() {
        @Override
        public Music createFromParcel(Parcel in) {
            return new Music(in);
        }

        @Override
        public Music[] newArray(int size) {
            return new Music[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero, so no special contents are flagged.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(id);
        parcel.writeString(title);
        parcel.writeString(path);
        parcel.writeString(artist);
        parcel.writeString(url);
        parcel.writeString(imagePath);
        parcel.writeLong(duration);
        parcel.writeLong(albumId);
        parcel.writeByte((byte) (hasUrl ? 1 : 0));
        parcel.writeByte((byte) (isDownloading ? 1 : 0));
    }
}
