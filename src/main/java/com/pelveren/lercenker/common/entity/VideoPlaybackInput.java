/*
 * Bundles an int position, a FileDetail and a needAR flag. Position and fileDetail can be replaced
 * through setters, while needAR is set only by the constructor.
 */
package com.pelveren.lercenker.common.entity;

import java.util.Objects;

public class VideoPlaybackInput {
    private int position;
    private FileDetail fileDetail;
    private boolean needAR;

    public boolean isNeedAR() {return needAR;}

    public VideoPlaybackInput(int position, FileDetail file, boolean needAR) {
        this.position = position;
        this.fileDetail = file;
        this.needAR = needAR;
    }

    public FileDetail getFileDetail() {
        return fileDetail;
    }

    public void setFileDetail(FileDetail fileDetail) {
        this.fileDetail = fileDetail;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        VideoPlaybackInput that = (VideoPlaybackInput) obj;
        if (position != that.position) return false;
        // Equality and hashCode use position and fileDetail only, so two inputs that differ just
        // in needAR compare equal. Comparing fileDetail relies on FileDetail's own equals.
        return Objects.equals(fileDetail, that.fileDetail);
    }

    @Override
    public int hashCode() {
        return Objects.hash(position, fileDetail);
    }

    @Override
    public String toString() {
        // needAR is left out of the printed form as well.
        return "VideoPlaybackInput{" +
                "position=" + position +
                ", fileDetail=" + fileDetail +
                '}';
    }
}
