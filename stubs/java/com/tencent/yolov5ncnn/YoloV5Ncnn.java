/*
 * Stand-in for com.tencent.yolov5ncnn.YoloV5Ncnn, the ncnn YOLOv5 detector (a native library, not
 * served): only its result type Obj, with the fields the app reads and writes. The detection
 * itself stands behind com.pelveren.open.android.lpr.LPRUtil.
 */
package com.tencent.yolov5ncnn;

import java.io.Serializable;

public class YoloV5Ncnn {

    /**
     * One detected object: its box in frame pixels (left, top, width, height), its label (for
     * the plate model, the plate text) and the confidence from 0 to 1.
     */
    public static class Obj implements Serializable {
        public float x;
        public float y;
        public float w;
        public float h;
        public String label;
        public float prob;
    }
}
