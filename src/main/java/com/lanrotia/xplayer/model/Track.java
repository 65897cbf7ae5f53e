/*
 * Carries one video's details as non-null strings and lets them cross between screens as a
 * Parcelable, for example in the list that starts the player. Every setter passes its value
 * through text(), so a null argument is stored as an empty string. The Parcel constructor and
 * writeToParcel handle the same eight fields in the same fixed order, and CREATOR uses that order
 * to rebuild a copy on the receiving side.
 */
package com.lanrotia.xplayer.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One video: its MediaStore id (or a folder name, for CategoryActivity), title, folder name and
 * file path. Text fields are never null, so they can be logged as they are.
 */
public class Track implements Parcelable {

    public static final String TYPE_VIDEO = "video";

    private String id = "";
    private String title = "";
    private String name = "";
    private String path = "";
    /**
     * The type starts as TYPE_VIDEO, so a new Track counts as a video until setType stores
     * something else.
     */
    private String type = TYPE_VIDEO;
    private String thumbnailURL = "";
    private String duration = "";
    private String publishedAt = "";

    public Track() {
    }

    /**
     * The reads must match writeToParcel one for one: a field added to one method but not the
     * other shifts every later field into the wrong slot.
     */
    protected Track(Parcel in) {
        id = in.readString();
        title = in.readString();
        name = in.readString();
        path = in.readString();
        type = in.readString();
        thumbnailURL = in.readString();
        duration = in.readString();
        publishedAt = in.readString();
    }

    public static final Creator<Track> CREATOR = new Creator<Track>() {
        @Override
        public Track createFromParcel(Parcel in) {
            return new Track(in);
        }

        @Override
        public Track[] newArray(int size) {
            return new Track[size];
        }
    };

    /**
     * Turns null into "", so setTitle(null) leaves title as "" and getters return empty text
     * rather than null.
     */
    private static String text(String value) {
        return value == null ? "" : value;
    }

    public boolean isVideo() {
        // The constant comes first, so this cannot throw; setType(null) stores "", and then
        // isVideo is false.
        return TYPE_VIDEO.equals(type);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = text(id);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = text(title);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = text(name);
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = text(path);
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = text(type);
    }

    public String getThumbnailURL() {
        return thumbnailURL;
    }

    public void setThumbnailURL(String thumbnailURL) {
        this.thumbnailURL = text(thumbnailURL);
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = text(duration);
    }

    public String getPublishedAt() {
        return publishedAt;
    }

    public void setPublisgedAt(String publishedAt) {
        this.publishedAt = text(publishedAt);
    }

    @Override
    public int describeContents() {
        // Zero because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(name);
        dest.writeString(path);
        dest.writeString(type);
        dest.writeString(thumbnailURL);
        dest.writeString(duration);
        dest.writeString(publishedAt);
    }
}
