/*
 * Models an update response made of an integer status plus an optional nested DataBean. The
 * DataBean describes one app version with ids, names, localized detail texts and a creation time
 * held as a string. Both levels are plain mutable beans whose equals and hashCode cover every
 * field, so two instances built from the same data compare equal. The outer equality reaches
 * DataBean equality through Objects.equals, which allows data to be null on either side.
 */
package com.pelveren.lercenker.common.entity;

import java.util.Objects;

public class UpdateInfo {
    /**
     * Starts at 1 rather than 0, so an instance whose status is never set still reports 1.
     */
    private int status = 1;

    /**
     * Stays null until setData is called, so getData can return null and callers must check for
     * it.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Static nested class, so it can be created without an outer UpdateInfo; its ints start at 0
     * and its strings at null.
     */
    public static class DataBean {
        private int versionId;
        private String appName;
        private int statusId;
        private String versionName;
        private String detailZH;
        private String detailEN;
        private String detailZHTW;
        private String createTime;

        public String getAppName() {
            return appName;
        }

        public void setAppName(String appName) {
            this.appName = appName;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getDetailEN() {
            return detailEN;
        }

        public void setDetailEN(String detailEN) {
            this.detailEN = detailEN;
        }

        public String getDetailZH() {
            return detailZH;
        }

        public void setDetailZH(String detailZH) {
            this.detailZH = detailZH;
        }

        public String getDetailZHTW() {
            return detailZHTW;
        }

        public void setDetailZHTW(String detailZHTW) {
            this.detailZHTW = detailZHTW;
        }

        public int getStatusId() {
            return statusId;
        }

        public void setStatusId(int statusId) {
            this.statusId = statusId;
        }

        public int getVersionId() {
            return versionId;
        }

        public void setVersionId(int versionId) {
            this.versionId = versionId;
        }

        public String getVersionName() {
            return versionName;
        }

        public void setVersionName(String versionName) {
            this.versionName = versionName;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            if (obj == null || getClass() != obj.getClass()) return false;
            // Ints are compared directly. Each string goes through Objects.equals, which treats
            // two nulls as equal and a null against a non-null as unequal.
            DataBean dataBean = (DataBean) obj;
            if (versionId != dataBean.versionId) return false;
            if (statusId != dataBean.statusId) return false;
            if (!Objects.equals(appName, dataBean.appName)) return false;
            if (!Objects.equals(versionName, dataBean.versionName))
                return false;
            if (!Objects.equals(detailZH, dataBean.detailZH)) return false;
            if (!Objects.equals(detailEN, dataBean.detailEN)) return false;
            if (!Objects.equals(detailZHTW, dataBean.detailZHTW))
                return false;
            return Objects.equals(createTime, dataBean.createTime);
        }

        @Override
        public int hashCode() {
            // Hashes exactly the eight fields that equals compares, which keeps equal beans on
            // equal hash codes. Adding a field to only one of the two methods breaks hash-based
            // lookups.
            return Objects.hash(versionId, appName, statusId, versionName, detailZH, detailEN, detailZHTW, createTime);
        }

        @Override
        public String toString() {
            return "DataBean{" +
                    "versionId=" + versionId +
                    ", appName='" + appName + '\'' +
                    ", statusId=" + statusId +
                    ", versionName='" + versionName + '\'' +
                    ", detailZH='" + detailZH + '\'' +
                    ", detailEN='" + detailEN + '\'' +
                    ", detailZHTW='" + detailZHTW + '\'' +
                    ", createTime='" + createTime + '\'' +
                    '}';
        }

    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        UpdateInfo that = (UpdateInfo) obj;
        if (status != that.status) return false;
        // Objects.equals calls DataBean.equals when both sides are non-null and yields true when
        // both are null.
        return Objects.equals(data, that.data);
    }

    @Override
    public int hashCode() {
        // Combines status with the DataBean hash, where a null data contributes 0, matching the
        // fields that equals uses.
        return Objects.hash(status, data);
    }

    @Override
    public String toString() {
        // The output is labelled UpdateEntity rather than the class name, so log searches must use
        // that label.
        return "UpdateEntity{" +
                "status=" + status +
                ", data=" + data +
                '}';
    }
}
