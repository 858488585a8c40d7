/*
 * Sends prefixed debug messages to the logger's error level while the package-visible log flag
 * stays true.
 */
package com.pelveren.lercenker;

import com.pelveren.android.base.logger.Logger;

public class DebugLog {
    static boolean log = true;

    public static void l(final String message) {
        if (!log) {
            return;
        }
        Logger.e("LercenkerDebugLog: " + message);

    }

    public static void main(String[] args) {

    }

}
