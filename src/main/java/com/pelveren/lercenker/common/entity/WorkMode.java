/*
 * Holds a mode number with an optional parent, both mutable and both used by equals and hashCode.
 * Parent is -1 unless it is given to the two-argument constructor or set later.
 */
package com.pelveren.lercenker.common.entity;

import java.util.Objects;

public class WorkMode {
    private int parent = -1;
    private int mode;

    /**
     * Leaves mode at 0 and parent at -1.
     */
    public WorkMode() {
    }

    public WorkMode(int mode) {
        this.mode = mode;
    }
    public WorkMode(int parent , int mode) {
        this.parent = parent;
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    public int getParent() {
        return parent;
    }

    public void setParent(int parent) {
        this.parent = parent;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // Uses instanceof rather than getClass, so a subclass instance with the same parent and
        // mode compares equal to a WorkMode.
        if (!(obj instanceof WorkMode)) return false;
        WorkMode workMode = (WorkMode) obj;
        if (parent != workMode.parent) return false;
        return mode == workMode.mode;
    }

    @Override
    public int hashCode() {
        return Objects.hash(parent, mode);
    }

    @Override
    public String toString() {
        return "WorkMode{" +
                ", parent=" + parent +
                ", mode=" + mode +
                '}';
    }
}
