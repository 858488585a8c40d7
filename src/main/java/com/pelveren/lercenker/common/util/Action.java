/*
 * Callback with no arguments and no result, run only for its side effects.
 */
package com.pelveren.lercenker.common.util;

public interface Action {
    void run();
}
