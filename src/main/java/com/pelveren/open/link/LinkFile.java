/*
 * Carries one device file's name, size, timestamp, three access URLs and an extra string as a
 * mutable bean. Getters and setters do no checking, so any string may be null and the numbers may
 * be 0. equals and hashCode use every field, so two entries with the same name but a different URL
 * are unequal. Changing a field after the object has gone into a HashSet, or become a HashMap key,
 * makes it unfindable there.
 */
package com.pelveren.open.link;

import java.io.Serializable;
import java.util.Objects;

/**
 * Data object of the device file
 */
@SuppressWarnings({"unused"})
public class LinkFile implements Serializable {
    /**
     * File name
     */
    private String name;

    /**
     * File size
     */
    private long size;

    /**
     * File creation time or modification time
     */
    private long timestamp;

    /**
     * Thumbnail access address
     */
    private String thumbUrl;

    /**
     * Access Address of previews
     */
    private String showUrl;

    /**
     * File download address
     */
    private String downloadUrl;

    /**
     * Additional information
     */
    private String extra;

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getShowUrl() {
        return showUrl;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public long getSize() {
        return size;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setShowUrl(String showUrl) {
        this.showUrl = showUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass rather than using instanceof means a subclass instance never equals a
        // LinkFile, which keeps equals symmetric.
        if (o == null || getClass() != o.getClass()) return false;
        LinkFile file = (LinkFile) o;
        return size == file.size &&
                timestamp == file.timestamp &&
                Objects.equals(name, file.name) &&
                Objects.equals(thumbUrl, file.thumbUrl) &&
                Objects.equals(showUrl, file.showUrl) &&
                Objects.equals(downloadUrl, file.downloadUrl) &&
                Objects.equals(extra, file.extra);
    }

    @Override
    public int hashCode() {
        // Hashes the same seven fields that equals compares, so equal files always share a hash.
        return Objects.hash(name, size, timestamp, thumbUrl, showUrl, downloadUrl, extra);
    }

    @Override
    public String toString() {
        // The extra field is printed under the label opaque, so search logs for opaque=, not
        // extra=.
        return "LinkFile{" +
                "name='" + name + '\'' +
                "size='" + size + '\'' +
                ", timestamp=" + timestamp +
                ", thumbUrl='" + thumbUrl + '\'' +
                ", showUrl='" + showUrl + '\'' +
                ", downloadUrl='" + downloadUrl + '\'' +
                ", opaque='" + extra + '\'' +
                '}';
    }
}
