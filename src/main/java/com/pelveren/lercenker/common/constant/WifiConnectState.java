/*
 * Int codes for Wi-Fi connection state; the values skip 1.
 */
package com.pelveren.lercenker.common.constant;

public @interface WifiConnectState {
    int NONE = 0;
    int CONNECTING = 2;
    int CONNECTED = 3;
}
