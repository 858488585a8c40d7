/*
 * Pairs a float named line with two Coord references, minCoord and maxCoord, all of which can be
 * changed through setters.
 */
package com.pelveren.lercenker.common.entity;

public class LineCoord {

    private float line;
    private Coord minCoord;
    private Coord maxCoord;

    /**
     * Stores both Coord references as given. Nothing checks that they are non-null or ordered.
     */
    public LineCoord(float line, Coord minCoord, Coord maxCoord) {
        this.line = line;
        this.minCoord = minCoord;
        this.maxCoord = maxCoord;
    }

    public float getLine() {
        return line;
    }

    public Coord getMaxCoord() {
        return maxCoord;
    }

    public Coord getMinCoord() {
        return minCoord;
    }

    public void setLine(float line) {
        this.line = line;
    }

    public void setMaxCoord(Coord maxCoord) {
        this.maxCoord = maxCoord;
    }

    public void setMinCoord(Coord minCoord) {
        this.minCoord = minCoord;
    }

    @Override
    public String toString() {
        // Log output uses the labels LineCood, minCood and maxCood rather than the Java names, and
        // each Coord prints through its own toString.
        return "LineCood{" +
                "line=" + line +
                ", minCood=" + minCoord +
                ", maxCood=" + maxCoord +
                '}';
    }
}
