/*
 * Describes one file across the places it can be found: a remote path with a device flag, a local
 * path with a local flag, an existsInEVideo flag, and name, url, thumbUrl, size, time and a
 * dataSource code. The single constructor fills all eleven fields. Its argument order does not
 * follow the field order, so callers must match positions carefully. Equality and hashing share
 * the same nine fields.
 */
package com.pelveren.lercenker.common.entity;

import java.io.Serializable;
import java.util.Objects;

public class FileDetail implements Serializable {
    private String name;
    private String url;
    private String size;
    private String thumbUrl;
    private String remotePath;
    private String localPath;
    private String time;
    /**
     * These three flags are independent, and any combination, including all false, can be stored.
     */
    private boolean existsInDevice;
    private boolean existsInLocal;
    private boolean existsInEVideo;
    /**
     * This int is stored as given, and nothing in this class limits its values.
     */
    private int dataSource;

    /**
     * Arguments arrive as name, existsInDevice, remotePath, existsInLocal, localPath, url,
     * thumbUrl, existsInEVideo, size, dataSource, time. Many strings and three booleans sit side
     * by side, so two swapped strings or flags still compile.
     */
    public FileDetail(String name, boolean existsInDevice, String remotePath, boolean existsInLocal, String localPath, String url,String thumbUrl, boolean existsInEVideo, String size, int dataSource,String time) {
        this.name = name;
        this.existsInDevice = existsInDevice;
        this.remotePath = remotePath;
        this.existsInLocal = existsInLocal;
        this.localPath = localPath;
        this.url = url;
        this.existsInEVideo = existsInEVideo;
        this.size = size;
        this.dataSource = dataSource;
        this.thumbUrl = thumbUrl;
        this.time = time;
    }

    public int getDataSource() {
        return dataSource;
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getName() {
        return name;
    }

    public String getRemotePath() {
        return remotePath;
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

    public String getUrl() {
        return url;
    }

    public boolean isExistsInDevice() {
        return existsInDevice;
    }

    public boolean isExistsInEVideo() {
        return existsInEVideo;
    }

    public boolean isExistsInLocal() {
        return existsInLocal;
    }

    public void setDataSource(int dataSource) {
        this.dataSource = dataSource;
    }

    public void setExistsInDevice(boolean existsInDevice) {
        this.existsInDevice = existsInDevice;
    }

    public void setExistsInEVideo(boolean existsInEVideo) {
        this.existsInEVideo = existsInEVideo;
    }

    public void setExistsInLocal(boolean existsInLocal) {
        this.existsInLocal = existsInLocal;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRemotePath(String remotePath) {
        this.remotePath = remotePath;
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

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        // The time and thumbUrl fields are not printed.
        return "FileDetail{" +
                "name='" + name + '\'' +
                ", url='" + url + '\'' +
                ", size='" + size + '\'' +
                ", remotePath='" + remotePath + '\'' +
                ", localPath='" + localPath + '\'' +
                ", existsInDevice=" + existsInDevice +
                ", existsInLocal=" + existsInLocal +
                ", existsInEVideo=" + existsInEVideo +
                ", dataSource=" + dataSource +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing with getClass() means a subclass instance never equals a plain FileDetail. A
        // null o is rejected before the cast.
        if (o == null || getClass() != o.getClass()) return false;
        FileDetail that = (FileDetail) o;
        // The booleans and dataSource are compared first, then the five strings through
        // Objects.equals. thumbUrl and time are not compared, so two details that differ only in
        // those fields are equal.
        return existsInDevice == that.existsInDevice && existsInLocal == that.existsInLocal && existsInEVideo == that.existsInEVideo && dataSource == that.dataSource && Objects.equals(name, that.name) && Objects.equals(url, that.url) && Objects.equals(size, that.size) && Objects.equals(remotePath, that.remotePath) && Objects.equals(localPath, that.localPath);
    }

    @Override
    public int hashCode() {
        // Hashes the same nine fields that equals compares, so equal details hash alike.
        return Objects.hash(name, url, size, remotePath, localPath, existsInDevice, existsInLocal, existsInEVideo, dataSource);
    }
}
