/*
 * Serializable holder of two lines, left and right, each given by two integer end points, x1,y1
 * and x2,y2. The constructor sets all eight coordinates, and the setters change each one with no
 * checks, so any int value, negatives included, is kept. toString prints all eight as name=value
 * pairs.
 */
package com.pelveren.open.android.gpsparser;

import java.io.Serializable;

public class ADSEGpsARLaneModel implements Serializable {
    /**
     * The left line's first end point is leftLinex1, leftLiney1, and its second is leftLinex2,
     * leftLiney2.
     */
    private int leftLinex1;

    private int leftLiney1;

    private int leftLinex2;

    private int leftLiney2;

    /**
     * The right line uses the same layout as the left.
     */
    private int rightLinex1;

    private int rightLiney1;

    private int rightLinex2;

    private int rightLiney2;

    /**
     * The argument order is left x1, y1, x2, y2, then right x1, y1, x2, y2; swapping an x and a y
     * still compiles but stores the wrong point.
     */
    public ADSEGpsARLaneModel(int leftLinex1, int leftLiney1, int leftLinex2, int leftLiney2,
                              int rightLinex1, int rightLiney1, int rightLinex2, int rightLiney2) {
        this.leftLinex1 = leftLinex1;
        this.leftLiney1 = leftLiney1;
        this.leftLinex2 = leftLinex2;
        this.leftLiney2 = leftLiney2;
        this.rightLinex1 = rightLinex1;
        this.rightLiney1 = rightLiney1;
        this.rightLinex2 = rightLinex2;
        this.rightLiney2 = rightLiney2;
    }

    public int getLeftLinex1() {
        return leftLinex1;
    }

    public void setLeftLinex1(int leftLinex1) {
        this.leftLinex1 = leftLinex1;
    }

    public int getLeftLiney1() {
        return leftLiney1;
    }

    public void setLeftLiney1(int leftLiney1) {
        this.leftLiney1 = leftLiney1;
    }

    public int getLeftLinex2() {
        return leftLinex2;
    }

    public void setLeftLinex2(int leftLinex2) {
        this.leftLinex2 = leftLinex2;
    }

    public int getLeftLiney2() {
        return leftLiney2;
    }

    public void setLeftLiney2(int leftLiney2) {
        this.leftLiney2 = leftLiney2;
    }

    public int getRightLinex1() {
        return rightLinex1;
    }

    public void setRightLinex1(int rightLinex1) {
        this.rightLinex1 = rightLinex1;
    }

    public int getRightLiney1() {
        return rightLiney1;
    }

    public void setRightLiney1(int rightLiney1) {
        this.rightLiney1 = rightLiney1;
    }

    public int getRightLinex2() {
        return rightLinex2;
    }

    public void setRightLinex2(int rightLinex2) {
        this.rightLinex2 = rightLinex2;
    }

    public int getRightLiney2() {
        return rightLiney2;
    }

    public void setRightLiney2(int rightLiney2) {
        this.rightLiney2 = rightLiney2;
    }

    @Override
    public String toString() {
        // No equals or hashCode is defined here, so two lane models with the same coordinates are
        // equal only if they are the same object.
        return "ADSEGpsARLaneModel{" +
                "leftLinex1=" + leftLinex1 +
                ", leftLiney1=" + leftLiney1 +
                ", leftLinex2=" + leftLinex2 +
                ", leftLiney2=" + leftLiney2 +
                ", rightLinex1=" + rightLinex1 +
                ", rightLiney1=" + rightLiney1 +
                ", rightLinex2=" + rightLinex2 +
                ", rightLiney2=" + rightLiney2 +
                '}';
    }
}
