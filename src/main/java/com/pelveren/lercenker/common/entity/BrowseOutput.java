/*
 * A mutable holder for a list position plus two flags marking a download or delete event. equals
 * and hashCode cover all three fields.
 */
package com.pelveren.lercenker.common.entity;

import java.util.Objects;

public class BrowseOutput {

    private boolean downloadEvent;
    private boolean deleteEvent;
    private int position;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        BrowseOutput that = (BrowseOutput) o;
        // Two outputs are equal only when both flags and the position all match.
        return downloadEvent == that.downloadEvent && deleteEvent == that.deleteEvent && position == that.position;
    }

    public int getPosition() {
        return position;
    }

    @Override
    public int hashCode() {
        // Built from the same three fields as equals. Changing a field while the object is a key
        // in a hash collection moves it to a different bucket.
        return Objects.hash(downloadEvent, deleteEvent, position);
    }

    public boolean isDeleteEvent() {
        return deleteEvent;
    }

    public boolean isDownloadEvent() {
        return downloadEvent;
    }

    public void setDeleteEvent(boolean deleteEvent) {
        this.deleteEvent = deleteEvent;
    }

    public void setDownloadEvent(boolean downloadEvent) {
        this.downloadEvent = downloadEvent;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public String toString() {
        return "BrowseOutput{" +
                "downloadEvent=" + downloadEvent +
                ", deleteEvent=" + deleteEvent +
                ", position=" + position +
                '}';
    }
}
