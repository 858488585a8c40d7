package com.pelveren.open.android.netbridge;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.VpnService;

import androidx.core.content.ContextCompat;

import com.pelveren.netbridge.NetBridgeService;

public class NetBridgeHelper {

    public static final int REQUEST_CODE_START_NETBRIDGE = 1;

    /**
     * The bridge state as last broadcast by NetBridgeService, which runs in its own process.
     */
    private static volatile boolean running = false;
    private static BroadcastReceiver stateReceiver = null;

    /**
     * Starts following the bridge state in this process: every state broadcast of the service
     * updates it, and a service that is already up is asked to report its state now. Later calls
     * do nothing.
     */
    public static synchronized void init(Context context) {
        if (context == null || stateReceiver != null) {
            return;
        }

        Context appContext = context.getApplicationContext();
        stateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                running = intent.getBooleanExtra(NetBridgeService.EXTRA_NETBRIDGE_STATE, false);
            }
        };
        ContextCompat.registerReceiver(appContext, stateReceiver,
                new IntentFilter(NetBridgeService.ACTION_NETBRIDGE_STATE_CHANGED), ContextCompat.RECEIVER_NOT_EXPORTED);
        Intent request = new Intent(NetBridgeService.ACTION_REQUEST_NETBRIDGE_STATE);
        request.setPackage(appContext.getPackageName());
        appContext.sendBroadcast(request);
    }

    /**
     * Whether the bridge is running, as the service last reported. The first call in a process
     * without init starts following the state, so it answers false until the service's report
     * arrives.
     */
    public static boolean isRunning(Context context) {
        init(context);
        return running;
    }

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
