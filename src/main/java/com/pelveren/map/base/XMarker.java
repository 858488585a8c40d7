/*
 * Derives a heading in degrees from one coordinate pair to another via their slope.
 */
package com.pelveren.map.base;

import com.pelveren.map.abs.IMarker;

public abstract class XMarker implements IMarker {

    /**
     * 计算斜率
     * @param start 经纬度
     * @param end 经纬度
     * @return 斜率
     */
    private double slope(double[] start, double[] end) {
        // Equal second components would divide by zero, so Double.MAX_VALUE flags that case.
        return (end[1] == start[1]) ? Double.MAX_VALUE : ((end[0] - start[0]) / (end[1] - start[1]));
    }

    /**
     * 根据两点的斜率及相对位置，计算从起点指向终点的方向角（度）
     * @param start 起点经纬度
     * @param end 终点经纬度
     */
    public double bearing(double[] start, double[] end) {
        double slope = slope(start, end);
        if (slope == Double.MAX_VALUE) {
            if (end[0] > start[0]) {
                return 0;
            }

            // Identical points also fall through to here and yield 180.
            return 180;
        }

        float ax = 0;
        // Opposite signs shift the atan result into the other half: (0,0) to (1,1) gives
        // 45-90=-45, while (0,0) to (-1,-1) gives 45+180-90=135.
        if ((end[0] - start[0]) * slope < 0) {
            ax = 180;
        }

        return Math.atan(slope) / Math.PI * 180 + ax - 90;
    }
}
