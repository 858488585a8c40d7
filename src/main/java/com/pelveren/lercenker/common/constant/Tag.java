/*
 * Constant interface exposing one string, TAG, for use in log calls.
 */
package com.pelveren.lercenker.common.constant;

public interface Tag {

    /**
     * LOG tag
     * */
    String TAG = "Lercenker";

}
