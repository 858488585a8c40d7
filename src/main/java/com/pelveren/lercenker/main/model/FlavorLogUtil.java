package com.pelveren.lercenker.main.model;

import unnamed.Xj;

/**
 * Both methods have empty bodies, so messages passed here are never logged.
 */
public class FlavorLogUtil {

    public static void log(Xj<String> msg) {
    }

    public static void enableLog(boolean enable) {
    }
}
