/*
 * Throttles repeated clicks per view by storing the time of the last allowed click as a view tag
 * and refusing clicks that arrive within the interval.
 */
package com.pelveren.lercenker.common.util;

import android.os.SystemClock;
import android.view.View;

import com.pelveren.lercenker.R;

public class ClickUtil {

    public static int DEFAULT_MIN_INTERVAL = 1000;

    public static boolean isClickAllowedDefault(View v) {
        return isClickAllowed(v, DEFAULT_MIN_INTERVAL);
    }

    public static boolean isClickAllowed(View v, long interval) {
        if (v == null || interval < 0) {
            return false;
        }

        Long lastTime = (Long) v.getTag(R.id.view_last_click_time);
        long nowTime = SystemClock.elapsedRealtime();
        // Refused clicks leave the tag unchanged, so the window always runs from the last allowed
        // click; elapsedRealtime ignores wall-clock changes.
        if (lastTime != null && nowTime - lastTime < interval) {
            return false;
        } else {
            v.setTag(R.id.view_last_click_time, nowTime);
        }

        return true;
    }
}
