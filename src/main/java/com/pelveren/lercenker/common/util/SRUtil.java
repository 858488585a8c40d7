/*
 * Helpers for lists of GPS samples: slicing by time, deriving normalized speed changes and filling
 * zero gaps in float series, plus list and file housekeeping.
 */
package com.pelveren.lercenker.common.util;

import android.text.TextUtils;

import com.pelveren.open.android.gpsparser.ADSEGPSDataModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SRUtil {

    public static List<ADSEGPSDataModel> cutInfo(List<ADSEGPSDataModel> infos, int from, int to) {

        // Millisecond bounds are divided by 1000 to get indices; from 3500 and to 9000 give
        // subList(3, 9), which is indices 3 to 8.
        int startIndex = from / 1000;
        int endIndex = to / 1000;
        List<ADSEGPSDataModel> cutGPSInfos = new ArrayList<>();
        // The end is clamped to the list size, and a negative start returns an empty list.
        endIndex = endIndex > infos.size() ? infos.size() : endIndex;
        if (startIndex >= 0) {
            // subList returns a view backed by infos, so changes to either show in the other; a
            // start past the end throws.
            cutGPSInfos = infos.subList(startIndex, endIndex);
        }
        return cutGPSInfos;
    }

    public static <T>boolean isCanMark(List<T> list){
        return list != null && !list.isEmpty();

    }

    public static void clearInfos(List<ADSEGPSDataModel> infos) {
        if (infos != null) infos.clear();
    }

    public static void deleteFile(String localPath) {
        if (TextUtils.isEmpty(localPath)) {
            return;
        }
        File mFlie = new File(localPath);
        if (mFlie.exists()) {
            mFlie.delete();
        }
    }

    /**
     * get the accelerated speed params
     *
     * @param mInfos
     * @return
     */
    public static List<Float> getAcceleratedList(List<ADSEGPSDataModel> mInfos) {
        // Each value is the speed change from the previous sample, starting from 0, times
        // 1.852/36.0 and divided by the largest absolute change, so results lie in -1..1. Speeds
        // 0, 36, 18 give 0, 1, -0.5, and if no speed changes, every value is 0.
        List<Float> mAcceleratedSpeed = new ArrayList<>();
        if (mInfos == null || mInfos.size() <= 0) return mAcceleratedSpeed;
        double max = getMaxAccelerated(mInfos);
        float legend = 0;
        if (max > 0) legend = (float) (1 / max);
        else if (max < 0) legend = (float) (-1 / max);
        float max_speed = 0;
        for (int i = 0; i < mInfos.size(); i++) {
            float speed = mInfos.get(i).getSpeed();
            mAcceleratedSpeed.add((float) ((speed - max_speed) * 1.852 / 36.0 * legend));
            max_speed = speed;
        }
        return mAcceleratedSpeed;
    }


    /**
     * correcte the data that had bug
     *
     * @param data
     * @return
     */
    public static List<Float> correcteData(List<Float> data) {

        //What index of the error
        int errorStartIndex = -1;
        // Fills zero gaps in place. A zero after a non-zero copies that value forward, and a
        // non-zero after a zero is copied back to the previous slot. Once two zeros in a row have
        // been seen, it is instead copied to every slot up to the last such zero, so 0, 0, 3, 0
        // becomes 3, 3, 3, 3.
        for (int i = 1; i < data.size(); i++) {
            if (data.get(i) == 0 && data.get(i - 1) != 0) {
                data.set(i, data.get(i - 1));
                continue;
            }
            //如果一段后面有错误数据，保持错误开始的索引
            if (data.get(i) != 0 && data.get(i - 1) == 0) {
                //前一个数据索引i - 1
                if (errorStartIndex != -1) {
                    for (int j = 0; j <= errorStartIndex; j++)
                        data.set(j, data.get(i));
                } else {
                    data.set(i - 1, data.get(i));
                }
                continue;
            }
            //数据错误的表征，如果当前索引为0，前一个索引为0，那么是错误数据索引的开始
            if (data.get(i) == 0 && data.get(i - 1) == 0)
                errorStartIndex = i;
        }
        return data;
    }


    /**
     * Returns the largest absolute speed change between neighbours, counting the first sample
     * against 0, so the result is never negative.
     */
    private static double getMaxAccelerated(List<ADSEGPSDataModel> mInfos) {
        double max = 0;
        float max_speed = 0;
        for (int i = 0; i < mInfos.size(); i++) {
            float speed = mInfos.get(i).getSpeed();
            double Accelerated = ((speed - max_speed) * 1.852 / 36.0);
            max_speed = speed;
            if (Math.abs(Accelerated) > max)
                max = Math.abs(Accelerated);
        }
        return max;
    }
}
