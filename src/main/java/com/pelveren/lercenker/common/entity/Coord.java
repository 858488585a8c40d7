package com.pelveren.lercenker.common.entity;

/**
 * One track point on the plane: x and y are changed in place while CoordinateUtil fits the
 * track into a square; time is the GPS sample's timestamp it came from.
 */
public class Coord {

    /**
     * Public and mutable, so anything holding the same Coord sees the changes made while the track
     * is fitted.
     */
    public float x;
    public float y;
    public String time;

    public Coord(float x, float y, String time) {
        this.x = x;
        this.y = y;
        this.time = time;
    }

    @Override
    public String toString() {
        return "Coord{" +
                "x=" + x +
                ", y=" + y +
                ", time='" + time + '\'' +
                '}';
    }
}
