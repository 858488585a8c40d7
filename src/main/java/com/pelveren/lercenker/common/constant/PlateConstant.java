/*
 * Holds one float threshold, 0.5, named PLATE_THERESHOLD, for shared use.
 */
package com.pelveren.lercenker.common.constant;

public interface PlateConstant {
    float PLATE_THERESHOLD = 0.5f;
}
