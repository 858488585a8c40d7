/*
 * Holds one detected plate box: the detector's Obj, its center point, the video time it was seen
 * and the track index assigned by PlateHandle. The constructors chain so that each one derives
 * center from the Obj's box, and MPoint is a plain serializable x,y pair.
 */
package com.pelveren.lercenker.model.plate;

import com.tencent.yolov5ncnn.YoloV5Ncnn.Obj;

import java.io.Serializable;

public class PlateObj implements Serializable {
    /**
     * The detector result is kept by reference, so changes to its label or probability show
     * through every PlateObj sharing it.
     */
    Obj obj;
    int frameIndex = 0;//车牌框对应帧索引
    long time = 0;//视频当前时间
    boolean cacheData = false;//避免车牌框缓存重复利用 缓存修复中使用
    MPoint center;//车牌中心位置
    int index = -1;//车牌序号
    /**
     * Only read and written through isReserve and setReserve.
     */
    boolean reserve = false;

    public PlateObj(Obj obj) {
        this.obj = obj;
        // Center is the box midpoint truncated to int; for example x 10 and w 25 give 22.
        center = new MPoint((int) (obj.x + obj.w / 2), (int) (obj.y + obj.h / 2));
    }

    public PlateObj(Obj findPlate, long currentTime) {
        this(findPlate);
        time = currentTime;
    }

    public PlateObj(Obj findPlate, int index, long currentTime) {
        this(findPlate, currentTime);
        this.index = index;
    }

    public MPoint getCenter() {
        return center;
    }

    public int getFrameIndex() {
        return frameIndex;
    }

    public int getIndex() {
        return index;
    }

    public Obj getObj() {
        return obj;
    }

    public long getTime() {
        return time;
    }

    public boolean isCacheData() {
        return cacheData;
    }

    public boolean isReserve() {
        return reserve;
    }

    public void setReserve(boolean reserve) {
        this.reserve = reserve;
    }

    @Override
    public String toString() {
        return "PlateObj{" +
                ", frameIndex=" + frameIndex +
                ", time=" + time +
                ", cacheData=" + cacheData +
                ", center=" + center +
                ", index=" + index +
                ", reserve=" + reserve +
                '}';
    }

    /**
     * Call this after the Obj's box changes, since center is not kept in step automatically.
     */
    public void updateCenter() {
        center = new MPoint((int) (obj.x + obj.w / 2), (int) (obj.y + obj.h / 2));
    }

    public static class MPoint implements Serializable {
        public MPoint() {

        }

        public MPoint(int dx, int dy) {
            x = dx;
            y = dy;
        }

        public int x;
        public int y;

        @Override
        public String toString() {
            return "MPoint{" +
                    "x=" + x +
                    ", y=" + y +
                    '}';
        }
    }
}
