/*
 * Turns a GPS track's altitudes into vertical pixel positions for an elevation line and supplies
 * its horizontal layout. toPixelHeights makes each altitude relative to the first point, then
 * squeezes rises above and falls below the centre line into a band of 5% of size on each side.
 * getX and getInnerStart describe a centred band 60% of the width wide.
 */
package com.pelveren.lercenker.common.util;

import com.pelveren.open.android.gpsparser.ADSEGPSDataModel;

import java.util.ArrayList;
import java.util.List;

public class AltitudeGpsUtil {


    public static List<Float> toPixelHeights(List<ADSEGPSDataModel> list, int size) {

        List<Float> value = new ArrayList<>();
        List<Float> v2 = new ArrayList<>();

        // Heights are relative to the first point, so that point sits on the centre line; an empty
        // list throws here.
        float start = list.get(0).getAltitude();
        for (int i = 0; i < list.size(); i++) {
            float v = list.get(i).getAltitude() - start;
            value.add(v);
        }

        float min = value.get(0);
        for (int i = 0; i < value.size(); i++) {
            float v = value.get(i);
            if (v < min) min = v;
        }

        float max = value.get(0);
        for (int i = 0; i < value.size(); i++) {
            float v = value.get(i);
            if (v > max) max = v;
        }



        float half = size / 2.0f;

        List<Float> v3 = new ArrayList<>();
        for (int i = 0; i < value.size(); i++) {
            float v = value.get(i);
            float v5 = 0;
            if (v<0){
                if (min==0){
                    v5 = 0;
                }else {
                    // Both v and min are negative here, so v5 is positive; e.g. size 200, min -20
                    // and v -20 give 10, drawn at 110, below the centre 100.
                    v5 = (float) (v*0.05*size/min);
                }
            }else {
                if (max==0){
                    v5 = 0;
                }else {
                    v5 = (float) (v*0.05*size/max);
                }
            }

            v3.add(v5);
        }

        for (int i = 0; i < v3.size(); i++) {
            float v = value.get(i);
            float v1 = v3.get(i);

            float v2_1 = 0;
            // Rises move up from the centre; e.g. size 200, max 50 and v 25 give v1 5, drawn at
            // 95.
            if (v>=0)v2_1 =(half - v1);
            else v2_1 = Math.abs(v1 + half);
            v2.add(v2_1);
        }


        return v2;
    }


    /**
     * 获取坐标
     *
     * @param index 位置
     * @param size  数量
     */
    public static float getX(int size, int index) {

        float v = (float) (index * 0.6 / (size - 1));
        return v;
    }

    /**
     * 内部开始X
     */
    public static float getInnerStart(int size) {

        float v = (float) (size - size * 0.6) / 2;

        return v;
    }


}
