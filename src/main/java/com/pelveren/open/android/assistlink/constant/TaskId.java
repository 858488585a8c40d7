/*
 * Names task stages as int constants from 0x00 to 0x07, with IDLE as zero.
 */
package com.pelveren.open.android.assistlink.constant;

public @interface TaskId {
    int IDLE = 0x00;

    int PERMIT_CHECK = 0x01;
    int FUNCTION_CHECK = 0x02;

    int BLE_SCAN = 0x03;
    int BLE_CONNECT = 0x04;
    int BLE_IO = 0x05;

    int WIFI_SCAN = 0x06;
    int WIFI_CONNECT = 0x07;
}
