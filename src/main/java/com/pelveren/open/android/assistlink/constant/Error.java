/*
 * Groups negative int codes, one per named failure condition; as members of an annotation type
 * they are implicitly public static final, so callers read them as Error.NAME.
 */
package com.pelveren.open.android.assistlink.constant;

public @interface Error {

    /**
     * INTERNAL_ERR holds -17, out of sequence with the others, which run from -1 to -16.
     */
    int INTERNAL_ERR = -17;

    int NOT_INITIALIZED = -1;
    int NOT_PREPARED = -2;
    int ILLEGAL_PARAM = -3;

    int NO_PERMISSION = -4;
    int BLE_NOT_SUPPORT = -5;
    int BLE_DISABLED = -6;
    int LOCATION_DISABLED = -7;
    int WIFI_DISABLED = -8;

    int NO_AVAILABLE_BLE = -9;
    int BLE_CONNECT_FAILED = -10;
    int BLE_IO_FAILED = -11;
    int NO_AVAILABLE_WIFI = -12;
    int WIFI_SCAN_TIMEOUT = -13;
    int WIFI_CONNECT_FAILED = -14;
    int WIFI_CONNECT_TIMEOUT = -15;

    int OPERATION_CANCELED = -16;

}
