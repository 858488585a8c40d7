/*
 * Int codes for recording state: 0 unknown, 1 recording, 2 not recording.
 */
package com.pelveren.lercenker.common.constant;

public @interface RecordState {
    int UNKNOWN = 0;
    int RECORDING = 1;
    int NOT_RECORDING = 2;
}
