/*
 * Stand-in for com.pelveren.open.android.lpr.LPRUtil, the maker's licence-plate recognizer (a
 * YOLOv5 ncnn model loaded from the app's assets by a native library, not in the repo). Plain: it
 * keeps the asset manager it is given and finds no plates in any frame.
 */
package com.pelveren.open.android.lpr;

import android.content.res.AssetManager;

import com.tencent.yolov5ncnn.YoloV5Ncnn;

public class LPRUtil {

    private static final LPRUtil INSTANCE = new LPRUtil();

    private AssetManager mAssetManager;

    private LPRUtil() {
    }

    public static LPRUtil getInstance() {
        return INSTANCE;
    }

    /**
     * The real recognizer loads its model from these assets here.
     */
    public void init(AssetManager assetManager) {
        mAssetManager = assetManager;
    }

    /**
     * Detects plates in one NV12 frame of width x height pixels; with no model behind it, the
     * result is always empty.
     *
     * @param useGpu whether the detector may run on the GPU
     */
    public YoloV5Ncnn.Obj[] detect_yuv(byte[] nv12, int width, int height, boolean useGpu) {
        return new YoloV5Ncnn.Obj[0];
    }
}
