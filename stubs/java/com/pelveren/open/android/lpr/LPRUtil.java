/*
 * Stand-in for com.pelveren.open.android.lpr.LPRUtil, the maker's licence-plate recognizer (a
 * YOLOv5 ncnn model loaded from the app's assets by a native library, not in the repo). Plain: it
 * keeps the asset manager it is given, and in each frame it finds the plain plates the stand-in
 * dashcam's pictures show (a box of luma 16, at least twice as wide as high, whose bottom row
 * holds the plate text's UTF-8 bytes, one a pixel from its left edge) and reads their text.
 */
package com.pelveren.open.android.lpr;

import android.content.res.AssetManager;

import com.tencent.yolov5ncnn.YoloV5Ncnn;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class LPRUtil {

    /** The luma of a plate. */
    private static final byte PLATE_Y = 16;
    /** The smallest plate height found, in pixels. */
    private static final int MIN_HEIGHT = 4;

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
     * Detects plates in one NV12 frame of width x height pixels (its luma plane is read): each
     * plate's box in frame pixels and its text, found with confidence 1.
     *
     * @param useGpu whether the detector may run on the GPU
     */
    public YoloV5Ncnn.Obj[] detect_yuv(byte[] nv12, int width, int height, boolean useGpu) {
        List<YoloV5Ncnn.Obj> found = new ArrayList<>();
        boolean[] taken = new boolean[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (taken[y * width + x] || nv12[y * width + x] != PLATE_Y) {
                    continue;
                }
                int w = 0;
                while (x + w < width && nv12[y * width + x + w] == PLATE_Y) {
                    w++;
                }
                // The plate's rows go down while they are plate luma all across; the row after
                // them is its printing.
                int rows = 1;
                while (y + rows < height && isPlateRow(nv12, width, x, y + rows, w)) {
                    rows++;
                }
                int h = Math.min(rows + 1, height - y);
                for (int r = y; r < y + h; r++) {
                    for (int c = x; c < x + w; c++) {
                        taken[r * width + c] = true;
                    }
                }
                if (h < MIN_HEIGHT || w < 2 * h) {
                    continue;
                }
                int end = x;
                int printRow = (y + h - 1) * width;
                while (end < x + w && nv12[printRow + end] != PLATE_Y) {
                    end++;
                }
                YoloV5Ncnn.Obj plate = new YoloV5Ncnn.Obj();
                plate.x = x;
                plate.y = y;
                plate.w = w;
                plate.h = h;
                plate.label = new String(nv12, printRow + x, end - x, StandardCharsets.UTF_8);
                plate.prob = 1f;
                found.add(plate);
            }
        }
        return found.toArray(new YoloV5Ncnn.Obj[0]);
    }

    private static boolean isPlateRow(byte[] nv12, int width, int x, int y, int w) {
        for (int c = x; c < x + w; c++) {
            if (nv12[y * width + c] != PLATE_Y) {
                return false;
            }
        }
        return true;
    }
}
