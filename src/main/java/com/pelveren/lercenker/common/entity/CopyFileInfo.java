/*
 * A mutable record of a file's name, URL and an int schedule value, compared on all three fields.
 */
package com.pelveren.lercenker.common.entity;

import java.util.Objects;

public class CopyFileInfo {
    private String name;
    private String url;
    private int schedule;

    public CopyFileInfo(String name, String url, int schedule) {
        this.name = name;
        this.url = url;
        this.schedule = schedule;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CopyFileInfo that = (CopyFileInfo) o;
        // Objects.equals lets a null name or URL match another null without throwing.
        return schedule == that.schedule && Objects.equals(name, that.name) && Objects.equals(url, that.url);
    }

    public String getName() {
        return name;
    }

    public int getSchedule() {
        return schedule;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public int hashCode() {
        // Built from the same fields as equals, so equal infos hash alike. Changing a field
        // changes the hash.
        return Objects.hash(name, url, schedule);
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSchedule(int schedule) {
        this.schedule = schedule;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "CopyFileInfo{" +
                "name='" + name + '\'' +
                ", url='" + url + '\'' +
                ", schedule=" + schedule +
                '}';
    }
}
