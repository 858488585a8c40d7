package com.pelveren.lercenker.common.util;

import android.content.Context;
import android.net.wifi.WifiManager;

/**
 * Wi-Fi radio helpers.
 */
public class WifiUtil {

    /**
     * True when the phone's Wi-Fi radio is on.
     */
    public static boolean isWifiEnable(Context context) {
        WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // A missing Wi-Fi service counts as off.
        return manager != null && manager.isWifiEnabled();
    }
}
