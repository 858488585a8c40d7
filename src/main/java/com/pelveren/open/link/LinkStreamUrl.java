/*
 * Pairs a streaming mode number with a stream address in a mutable bean. equals and hashCode use
 * both fields, so the same URL under two modes counts as two distinct entries.
 */
package com.pelveren.open.link;

import java.io.Serializable;
import java.util.Objects;

/**
 * The urls of stream
 */
@SuppressWarnings({"unused"})
public class LinkStreamUrl implements Serializable {
    /**
     * Streaming mode
     */
    private int mode;

    /**
     * Streaming media address
     */
    private String url;

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        LinkStreamUrl that = (LinkStreamUrl) o;
        // Compares the int mode directly and the url through Objects.equals, so two null URLs
        // count as equal.
        return mode == that.mode &&
                Objects.equals(url, that.url);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mode, url);
    }

    @Override
    public String toString() {
        return "LinkStreamUrl{" +
                "mode=" + mode +
                ", url='" + url + '\'' +
                '}';
    }
}
