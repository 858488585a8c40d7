/*
 * Holds one file entry as a set of descriptive strings plus three int codes (fileType, dataSource
 * and displayType) whose values come from the nested constant classes. The three constructors
 * build three shapes of entry: one from file attributes, one from a display type and a date, and
 * one from a source and display type alone. Every field a constructor does not touch stays at its
 * default until a setter runs. Equality and hashing use the same eleven fields, so equal entities
 * always hash alike.
 */
package com.pelveren.lercenker.common.entity;

import java.io.Serializable;
import java.util.Objects;

public class FileBusinessEntity implements Serializable {

    /**
     * Starts at -1, which matches none of the FileType constants (0 to 3), so an entity whose type
     * was never set can be told apart from a PHOTO entry (0).
     */
    private int fileType = -1;
    /**
     * Unless a constructor or setter overrides them, new entities start as LOCAL_NORMAL (0) and
     * DATA (1).
     */
    private int dataSource = DataSource.LOCAL_NORMAL;
    private int displayType = DisplayType.DATA;
    private String date;
    private String name;
    private String fPath;
    private String size;
    private String timeCode;
    private String time;
    private String attr;
    private String url;
    private String thumbUrl;
    private String extra;

    public FileBusinessEntity() {
    }

    /**
     * Leaves fileType at -1, dataSource at LOCAL_NORMAL and displayType at DATA, while date, url,
     * thumbUrl and extra stay null.
     */
    public FileBusinessEntity(String name, String fPath, String size, String timeCode, String time, String attr) {
        this.name = name;
        this.fPath = fPath;
        this.size = size;
        this.timeCode = timeCode;
        this.time = time;
        this.attr = attr;
    }

    /**
     * Keeps the default dataSource of LOCAL_NORMAL and fileType of -1, and every file-describing
     * string stays null.
     */
    public FileBusinessEntity(int displayType, String date) {
        this.displayType = displayType;
        this.date = date;
    }

    /**
     * Only the two codes are set, so fileType stays -1 and all strings stay null.
     */
    public FileBusinessEntity(int dataSource, int displayType) {
        this.dataSource = dataSource;
        this.displayType = displayType;
    }

    public String getAttr() {
        return attr;
    }

    public int getDataSource() {
        return dataSource;
    }

    public String getDate() {
        return date;
    }

    public int getDisplayType() {
        return displayType;
    }

    public String getExtra() {
        return extra;
    }

    public String getFPath() {
        return fPath;
    }

    public int getFileType() {
        return fileType;
    }

    public String getName() {
        return name;
    }

    public String getSize() {
        return size;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getTime() {
        return time;
    }

    public String getTimeCode() {
        return timeCode;
    }

    public String getUrl() {
        return url;
    }

    public void setAttr(String attr) {
        this.attr = attr;
    }

    public void setDataSource(int dataSource) {
        this.dataSource = dataSource;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setFPath(String fPath) {
        this.fPath = fPath;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTimeCode(String timeCode) {
        this.timeCode = timeCode;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        // Prints every field except thumbUrl and extra.
        return "FileBusinessEntity{" +
                "fileType=" + fileType +
                ", dataSource=" + dataSource +
                ", displayType=" + displayType +
                ", date='" + date + '\'' +
                ", name='" + name + '\'' +
                ", fPath='" + fPath + '\'' +
                ", size='" + size + '\'' +
                ", timeCode='" + timeCode + '\'' +
                ", time='" + time + '\'' +
                ", attr='" + attr + '\'' +
                ", url='" + url + '\'' +
                '}';
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Because this uses instanceof, a subclass instance can compare equal to a plain one when
        // all compared fields match. A null o fails the test and returns false.
        if (!(o instanceof FileBusinessEntity)) return false;
        FileBusinessEntity that = (FileBusinessEntity) o;
        // Ints are compared by value and strings with Objects.equals, which treats two nulls as
        // equal. thumbUrl and extra take no part, so two entries that differ only in those fields
        // count as equal.
        return fileType == that.fileType && dataSource == that.dataSource && displayType == that.displayType && Objects.equals(date, that.date) && Objects.equals(name, that.name) && Objects.equals(fPath, that.fPath) && Objects.equals(size, that.size) && Objects.equals(timeCode, that.timeCode) && Objects.equals(time, that.time) && Objects.equals(attr, that.attr) && Objects.equals(url, that.url);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields that equals compares, keeping equal entities in the same hash
        // bucket.
        return Objects.hash(fileType, dataSource, displayType, date, name, fPath, size, timeCode, time, attr, url);
    }

    /**
     * Values for dataSource are plain int constants rather than an enum, so an int outside 0 to 2
     * can still be stored.
     */
    public static final class DataSource {
        public static final int LOCAL_NORMAL = 0;
        public static final int LOCAL_PROCESSED = 1;
        public static final int DEVICE = 2;
    }

    /**
     * Values for fileType run from 0 to 3, and the -1 default lies outside this set.
     */
    public static final class FileType {
        public static final int PHOTO = 0;
        public static final int VIDEO = 1;
        public static final int EVIDEO = 2;
        public static final int CUT = 3;
    }

    /**
     * Values for displayType, 0 to 3, chosen by the constructors taking a displayType or by
     * setDisplayType.
     */
    public static final class DisplayType {
        public static final int HEADER = 0;
        public static final int DATA = 1;
        public static final int EMPTY = 2;
        public static final int LOADING = 3;
    }
}
