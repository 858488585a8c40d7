package com.pelveren.open.android.gpsparser;

import java.io.Serializable;

/**
 * One point of a car outline in the frame, as an integer (x, y) pair.
 */
public class ADSEGpsARCarPoint implements Serializable {

    private int x;

    private int y;

    /**
     * Mutable through the setters, so a point shared between holders changes for every holder.
     */
    public ADSEGpsARCarPoint(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }
}
