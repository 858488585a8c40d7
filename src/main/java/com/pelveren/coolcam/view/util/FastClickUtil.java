/*
 * Global click throttle: isNotFastClick returns true at most once per DELAY milliseconds, shared
 * across all callers.
 */
package com.pelveren.coolcam.view.util;

public class FastClickUtil {
    public static final int DELAY = 1000;
    private static long lastClickTime;

    public static boolean isNotFastClick() {
        long current = System.currentTimeMillis();
        if (current - lastClickTime > DELAY) {
            lastClickTime = current;
            return true;
        }
        return false;
    }

}
