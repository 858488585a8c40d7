/*
 * Serializable record pairing a list of PlateObj results with a position and an index. The values
 * are set once in the constructor and exposed only through getters; YoloCache keeps these records
 * in its detectList.
 */
package com.pelveren.lercenker.model.plate;

import java.io.Serializable;
import java.util.List;

public class  YoloDetect implements Serializable {
    private List<PlateObj> detect;
    long position;

    public List<PlateObj> getDetect() {
        return detect;
    }

    public long getPosition() {
        return position;
    }

    int index;

    public YoloDetect(List<PlateObj> detect, long position, int index) {
        this.detect = detect;
        this.position = position;
        this.index = index;
    }


    public int getIndex() {
        return index;
    }

    @Override
    public String toString() {
        return "YoloDetect{" +
                "detect=" + detect +
                ", position=" + position +
                ", index=" + index +
                '}';
    }
}
