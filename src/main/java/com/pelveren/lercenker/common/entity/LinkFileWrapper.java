/*
 * Wraps a payload of any class together with an int type code and two flags, download and
 * fromLocal. The nested Type interface gives HEAD (0) and DATA (1) for the code. Because data is
 * typed Object, a reader must cast it to whatever class the producer stored. Equality, hashing and
 * toString all cover the same four fields.
 */
package com.pelveren.lercenker.common.entity;

import java.util.Objects;

public class LinkFileWrapper {
    private int type;
    private Object data;
    private boolean download;
    private boolean fromLocal;

    /**
     * Leaves type at 0, which equals Type.HEAD, data at null and both flags at false.
     */
    public LinkFileWrapper() {
    }

    /**
     * Stores the payload reference as given, without copying it.
     */
    public LinkFileWrapper(int type, Object data, boolean download, boolean fromLocal) {
        this.type = type;
        this.data = data;
        this.download = download;
        this.fromLocal= fromLocal;
    }

    public Object getData() {
        return data;
    }

    public int getType() {
        return type;
    }

    public boolean isDownload() {
        return download;
    }

    public boolean isFromLocal() {
        return fromLocal;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setDownload(boolean download) {
        this.download = download;
    }

    public void setFromLocal(boolean fromLocal) {
        this.fromLocal = fromLocal;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Output is labelled FileListItem, and data prints through its own toString, or as null.
        return "FileListItem{" +
                "type=" + type +
                ", data=" + data +
                ", download=" + download +
                ", fromLocal=" + fromLocal +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        LinkFileWrapper that = (LinkFileWrapper) o;
        // Objects.equals hands the comparison of data to the payload's own equals, so how wrappers
        // compare depends on the payload's class. A null payload equals only another null payload.
        return type == that.type && download == that.download && fromLocal == that.fromLocal && Objects.equals(data, that.data);
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields as equals, so the payload's hashCode takes part as well.
        return Objects.hash(type, data, download, fromLocal);
    }

    public interface Type {
        /**
         * 标题
         */
        int HEAD = 0;
        /**
         * 内容数据
         */
        int DATA = 1;
    }
}
