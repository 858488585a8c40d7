/*
 * Int codes for app connection state, 0 through 5, covering Wi-Fi and device cases.
 */
package com.pelveren.lercenker.common.constant;

public @interface AppConnectState {

    int WIFI_DISABLED = 0;
    int WIFI_DISCONNECTED = 1;
    int WIFI_UNKNOWN_SSID = 2;
    int DEVICE_CONNECTED = 3;
    int DEVICE_CACHED = 4;
    int DEVICE_MAYBE_NEW = 5;

}
