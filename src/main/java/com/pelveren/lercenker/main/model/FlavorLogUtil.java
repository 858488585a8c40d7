/*
 * Both methods have empty bodies, so calls have no effect and the Supplier passed to log is never
 * invoked.
 */
package com.pelveren.lercenker.main.model;

import androidx.core.util.Supplier;

public class FlavorLogUtil {

    public static void log(Supplier<String> msg) {
    }

    public static void enableLog(boolean enable) {
    }
}
