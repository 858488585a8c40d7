/*
 * Maps a rotation angle in degrees to one of four orientation codes, or to -1 in the gaps between
 * them.
 */
package com.pelveren.lercenker.common.util;

public class OrientionUtil {

    public static int checkOrientation(int orientation) {
        // 接近0度（竖直放正）返回0；在90度、180度、270度附近分别返回3、2、1；其余角度返回-1
        int horizontalLimit = 35;// 水平临界角度值
        int horizontalAngle = 65;// 水平触发旋转角度值
        int horizontalMaxAngle = 135;// 水平触发角度最大值
        int orientationNow;
        // Traced with these limits: below 35 or above 325 gives 0, 66 to 134 gives 3, 146 to 214
        // gives 2 and 236 to 304 gives 1; for example, 65 and 140 both give -1.
        if (orientation >= horizontalLimit && orientation <= (360 - horizontalLimit)) {
            if (orientation > horizontalAngle && orientation < horizontalMaxAngle) {
                orientationNow = 3;
            } else if (orientation > (180 - horizontalLimit) && orientation < (180 + horizontalLimit)) {
                orientationNow = 2;
            } else if (orientation > (270 - horizontalLimit) && orientation < 270 + horizontalLimit) {
                orientationNow = 1;
            } else {
                orientationNow = -1;
            }
        } else orientationNow = 0;
        return orientationNow;
    }
}
