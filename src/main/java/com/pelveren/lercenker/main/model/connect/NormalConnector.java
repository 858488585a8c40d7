/*
 * Drives a Wi-Fi connection attempt that needs no runtime permission. tryConnect and resumeConnect
 * check that Wi-Fi is on and that the current network is the expected one, then either connect
 * directly or, when cellular data is enabled, open the net bridge first. retryConnect instead
 * checks Wi-Fi and, on Android M or later, GPS, reporting code -8 or -7 to the activity, or sends
 * the user to the system Wi-Fi screen. The bridge callback clears vpnOpening and connects
 * whichever way the bridge turned out.
 */
package com.pelveren.lercenker.main.model.connect;

import android.content.Context;
import android.location.LocationManager;
import android.os.Build;

import com.pelveren.android.base.logger.Logger;
import com.pelveren.lercenker.application.LercenkerApplication;
import com.pelveren.lercenker.common.util.NetUtil;
import com.pelveren.lercenker.main.model.NetBridgeLoader;
import com.pelveren.lercenker.main.model.netbridge.NetBridgeStateChangedCallback;

/**
 * 用来连接无需权限的WiFi
 */

public class NormalConnector extends BaseConnector {

    /**
     * Set just before NetBridgeLoader.open and cleared only by netBridgeStateChangedCallback;
     * while it is true, further openNetBridgeOrConnect calls return without opening a second
     * bridge.
     */
    private boolean vpnOpening = false;

    public NormalConnector(final IConnectModelContract.IActivity activity) {
        super(activity);
    }

    /**
     * Returns 0 when both checks pass, -8 when Wi-Fi is disabled, and -7 when, on Android M or
     * later, no LocationManager is available or the GPS provider is off.
     */
    private int funCheck() {
        if (!mWfiManager.isWifiEnabled()) {
            return -8;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            LocationManager locationManager = (LocationManager) LercenkerApplication.getApplication().getSystemService(Context.LOCATION_SERVICE);
            if (locationManager == null || !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                return -7;
            }
        }
        return 0;
    }

    /**
     * With cellular data enabled, connect waits until the bridge is open; without cellular data,
     * it runs at once.
     */
    protected void openNetBridgeOrConnect() {
        if (NetUtil.isCellularEnabled(mActivity.getActivity())) {
            if (NetBridgeLoader.DEFAULT().isNetBridgeOpened()) {
                connect();
            } else {
                if (vpnOpening) return;
                vpnOpening = true;
                // The callback is registered before open, so the bridge's outcome leads to
                // connect().
                NetBridgeLoader.DEFAULT().setStateChangedCallback(netBridgeStateChangedCallback);
                NetBridgeLoader.DEFAULT().open(mActivity.getActivity());
            }
        } else {
            connect();
        }
    }

    @Override
    public void prepare() {
        super.prepare();
    }

    @Override
    public void requestPermission() {
    }

    @Override
    public boolean passPermission() {
        return true;
    }

    @Override
    public void resumeConnect() {
        tryConnect();
    }

    @Override
    public void retryConnect() {
        if (!NetUtil.isWifiEnabled(mActivity.getActivity())) {
            activityCall(activity -> activity.onWifiError(-8));
            return;
        }

        // The checks run in order, so a disabled Wi-Fi reports -8 even when GPS is also off.
        int e = funCheck();
        if (e == 0) {
            wifiOperation();
        } else {
            activityCall(activity -> activity.onWifiError(e));
        }
    }

    @Override
    public void tryConnect() {
        if (!NetUtil.isWifiEnabled(mActivity.getActivity())) {
            activityCall(activity -> activity.onWifiError(-8));
            return;
        }

        // On an unexpected network, only the loading state is cancelled; no error code reaches the
        // activity.
        if (NetUtil.isSpecificWiFi(mActivity.getActivity())) {
            if (!NetBridgeLoader.DEFAULT().isNetBridgeOpened()) {
                openNetBridgeOrConnect();
            } else {
                connect();
            }
        } else {
            Logger.t(TAG).w("connection activity: wifi net was not enabled or not expected wifi");
            activityCall(IConnectModelContract.IActivity::cancelLoading);
        }
    }

    protected void wifiOperation() {
        activityCall(IConnectModelContract.IActivity::jumpSysWifi);
    }

    private final NetBridgeStateChangedCallback netBridgeStateChangedCallback = new NetBridgeStateChangedCallback() {
        @Override
        public void onAvailable() {
            vpnOpening = false;
            connect();
        }

        @Override
        public void onUnavailable() {
            // A bridge that failed still leads to connect, so the attempt does not stall.
            vpnOpening = false;
            connect();
        }

    };
}
