package com.pelveren.netbridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.VpnService;

public class NetBridgeHelper {

    public static final int REQUEST_CODE_START_NETBRIDGE = 1;

    /**
     * Returns true only when VPN consent already exists and the service was started. Otherwise it
     * asks for consent when given an Activity and returns false; the caller must start again once
     * the result for REQUEST_CODE_START_NETBRIDGE comes back.
     */
    public static boolean start(Context context) {
        if (context == null) {
            return false;
        }

        Intent intent = VpnService.prepare(context);
        if (intent == null) {
            // Already prepared, start directly
            NetBridgeService.startVpnService(context);
            return true;
        }

        // Otherwise, we need to prepare Vpn
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, REQUEST_CODE_START_NETBRIDGE);
        }
        return false;
    }

    public static void stop(Context context) {
        if (context == null) {
            return;
        }

        NetBridgeService.stopVpnService(context);
    }
}
