/*
 * Pairs a download Task with a size string. Equality and the hash are based on both.
 */
package com.pelveren.lercenker.common.entity;

import com.pelveren.android.corebase.download.Task;

import java.util.Objects;

public class DownloadTask {
    private Task mTask;
    private String size;

    public DownloadTask(Task task, String size) {
        mTask = task;
        this.size = size;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DownloadTask that = (DownloadTask) o;
        // Calls equals on mTask directly, so the task must be non-null when equals is used.
        // toString has the same requirement.
        return Objects.equals(size, that.size) && mTask.equals(that.mTask);
    }

    public String getSize() {
        return size;
    }

    public Task getTask() {
        return mTask;
    }

    @Override
    public int hashCode() {
        // Objects.hash delegates to Task's own hashCode, so equal tasks with equal sizes hash
        // alike only if Task keeps equals and hashCode consistent.
        return Objects.hash(mTask, size);
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setTask(Task task) {
        mTask = task;
    }

    @Override
    public String toString() {
        return "DownloadTask{" +
                "Task=" + mTask.toString() +
                ", size=" + size +
                '}';
    }
}
