/*
 * Source-only int constants for the connection stage; their order matters because AutoBleConnector
 * treats step > BLE as the wifi stage.
 */
package com.pelveren.lercenker.main.model.connect;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef({ConnectStep.TEST_CONNECT, ConnectStep.BLE, ConnectStep.WIFI})
@Retention(RetentionPolicy.SOURCE)
public @interface ConnectStep {
    int TEST_CONNECT = 0;
    int BLE = 1;
    int WIFI = 2;
}
