/*
 * Mutable, serializable value holder for three ranking figures, whose equality and hash code are
 * based on all three fields.
 */
package com.pelveren.android.base.gpsparser;

import java.io.Serializable;
import java.util.Objects;

public class HFKAcRank implements Serializable {
    private byte acRankType;
    private int acDist;
    private int acCurSec;

    public HFKAcRank(byte acRankType, int acDist, int acCurSec) {
        this.acRankType = acRankType;
        this.acDist = acDist;
        this.acCurSec = acCurSec;
    }

    /**
     * Uses instanceof, so an instance of a subclass holding the same three values also compares
     * equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof HFKAcRank)) return false;
        HFKAcRank hfkAcRank = (HFKAcRank) o;
        return acRankType == hfkAcRank.acRankType && acDist == hfkAcRank.acDist && acCurSec == hfkAcRank.acCurSec;
    }

    public int getAcCurSec() {
        return acCurSec;
    }

    public int getAcDist() {
        return acDist;
    }

    public byte getAcRankType() {
        return acRankType;
    }

    /**
     * Calling a setter changes this hash, so an instance must not be modified while it is a key in
     * a hash-based set or map.
     */
    @Override
    public int hashCode() {
        return Objects.hash(acRankType, acDist, acCurSec);
    }

    public void setAcCurSec(int acCurSec) {
        this.acCurSec = acCurSec;
    }

    public void setAcDist(int acDist) {
        this.acDist = acDist;
    }

    public void setAcRankType(byte acRankType) {
        this.acRankType = acRankType;
    }

    @Override
    public String toString() {
        return "HFKAcrank{" +
                "acRankType=" + acRankType +
                ", acDist=" + acDist +
                ", acCurSec=" + acCurSec +
                '}';
    }
}
