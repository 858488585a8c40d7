/*
 * Runs a wifi scan or a wifi connect through AssistLink and reports the outcome through the
 * callback; there is no automatic retry. Every public entry point first runs the AssistLink wifi
 * environment check, and any failure of that check or of the task goes to onTaskExecuteError.
 * processPendingData holds the WifiConfig of the connect in progress. When wifi or location is
 * switched on, or the location permission result arrives, taskSelection replays the step chosen by
 * the inherited taskId. After a successful connect the net bridge may be opened, and its state
 * change ends the process.
 */
package com.pelveren.lercenker.main.model.connect;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelveren.android.base.logger.Logger;
import com.pelveren.lercenker.common.util.PermissionUtil;
import com.pelveren.lercenker.common.util.WifiCacheUtil;
import com.pelveren.open.android.assistlink.AssistLink;
import com.pelveren.open.android.assistlink.entity.WifiConfig;
import com.pelveren.open.android.assistlink.util.Consumer;

/**
 * Simply performs wifi search and connection, no automatic retry is performed.
 */
public final class SimpleConnector extends AbsConnector {

    /**
     * wifi info storage for connection
     */
    private Object processPendingData = null;

    public SimpleConnector(@NonNull Context context, @Nullable IConnector.Callback callback) {
        super(context, callback);
    }

    @Override
    public void setup() {
        // Dropping the pending config here stops a fresh setup from replaying an earlier connect
        // when wifi or location is later switched on.
        processPendingData = null;
        super.setup();
    }

    @Override
    public void abort() {
        super.abort();
        // Clearing the pending config and the scan list means a later session can neither replay
        // this connect nor fall back to this scan's results.
        processPendingData = null;
        wifiInfoListCache = null;
    }

    @Override
    public void startByDefault() {
        super.startByDefault();
        // The scan starts only after the environment check passes. The null extra reaches the
        // consumer as a null array, which the scan lambda ignores.
        envCheck(objects -> scanWifi(), null);
    }

    @Override
    public void resumeFromWifiScan() {
        super.resumeFromWifiScan();
        envCheck(objects -> scanWifi(), null);
    }

    @Override
    public void resumeFromWifiConnect(@NonNull WifiConfig wifiConfig) {
        super.resumeFromWifiConnect(wifiConfig);
        // The config is stored before the check runs. If the check fails, for example because wifi
        // is off, the later state-change or permission callbacks can then replay the connect with
        // it.
        processPendingData = wifiConfig;
        envCheck(objects -> wifiConnect((WifiConfig) objects[0]), wifiConfig);
    }

    @Override
    protected void onWifiStateChanged(boolean opened) {
        super.onWifiStateChanged(opened);
        if (!shouldAutoContinueOnFunctionStateChanged()) return;
        // processPendingData becomes the only element of the extras array. taskSelection reads it
        // only for task 7.
        if (opened) envCheck(objects -> taskSelection(objects), processPendingData);
    }

    @Override
    protected void onLocationStateChanged(boolean opened) {
        super.onLocationStateChanged(opened);
        if (!shouldAutoContinueOnFunctionStateChanged()) return;
        if (opened) envCheck(objects -> taskSelection(objects), processPendingData);
    }

    @Override
    protected void onNetBridgeStateChanged(boolean open) {
        super.onNetBridgeStateChanged(open);
        // The listener is removed first, so the net bridge completes the process only once.
        NetBridgeLoader.DEFAULT().setStateListener(null);
        if (open) {
            callback.onProcessComplete(null, true);
        } else {
            callback.onProcessComplete(null, false);
        }
    }

    @Override
    protected synchronized void onTaskExecuteError(int errorCode) {
        super.onTaskExecuteError(errorCode);
        // Code -4 asks for the location permissions under request code 3.
        // setPermissionRequestResult matches that code and resumes the flow.
        if (errorCode == -4) {
            callback.onPermissionNeed(3, PermissionUtil.getLocationPermissions());
        } else if (errorCode == -13 ||
                errorCode == -12
        ) {
            // for these errors fall back to the cached wifi list when allowed
            if (shouldUseWifiListCache()) {
                Logger.w("used cached wifi list");
                // The list comes from the last successful scan, which scanWifi stored in
                // wifiInfoListCache.
                callback.onWifiList(wifiInfoListCache.getData());
            } else {
                callback.onProcessError(errorCode);
            }
        } else {
            callback.onProcessError(errorCode);
        }
    }

    @Override
    public void setPermissionRequestResult(int requestCode, int resultCode, Intent data) {
        super.setPermissionRequestResult(requestCode, resultCode, data);
        if (requestCode == 3) {
            // Only the location-permission request (code 3) resumes the flow. Any other request
            // code is ignored here.
            envCheck(objects -> taskSelection(objects), processPendingData);
        }
    }

    /**
     * Task ids 0, 1, 2 and 6 rescan; 7 connects with objects[0]; any other id does nothing. For
     * example, resumeFromWifiConnect stores config C, wifi is then turned on with taskId 7, and
     * wifiConnect(C) runs.
     */
    private void taskSelection(Object[] objects) {
        switch (taskId) {
            case 0:
            case 1:
            case 2:
            case 6:
                scanWifi();
                break;
            case 7:
                wifiConnect((WifiConfig) objects[0]);
                break;
            default:
                break;
        }
    }

    /**
     * A single Object argument is wrapped into a one-element array. The consumer runs only if
     * envCheckForWifi succeeds; otherwise its error code goes to onTaskExecuteError.
     */
    private void envCheck(@Nullable Consumer<Object[]> consumer, @Nullable Object... extras) {
        AssistLink.envCheckForWifi(
                () -> consumer.accept(extras),
                this::onTaskExecuteError
        );
    }

    private void scanWifi() {
        // A scan replaces any pending connect, so a later replay has no stale config.
        processPendingData = null;
        AssistLink.scanWifiList(
                data -> {
                    // The full result is kept so that a later -12 or -13 error can fall back to
                    // its data.
                    wifiInfoListCache = data;
                    callback.onWifiList(data.getData());
                },
                this::onTaskExecuteError
        );
    }

    private void wifiConnect(@NonNull WifiConfig wifiConfig) {
        processPendingData = wifiConfig;
        AssistLink.connectToWifi(wifiConfig,
                () -> {
                    if (shouldOpenNetBridge()) {
                        if (!NetBridgeLoader.DEFAULT().isNetBridgeRunning(context)) {
                            NetBridgeLoader.DEFAULT().setStateListener(this::onNetBridgeStateChanged);
                            // The context must be an Activity here, because it is cast in order to
                            // open the bridge.
                            NetBridgeLoader.DEFAULT().tryOpen((Activity) context);
                        } else {
                            // An already-running bridge completes at once with true, and no
                            // listener is registered.
                            callback.onProcessComplete(null, true);
                        }
                    } else {
                        callback.onProcessComplete(null, false);
                    }
                },
                integer -> {
                    // On a failed connect, the SSID is removed from WifiCacheUtil before the error
                    // is reported.
                    WifiCacheUtil.getInstance().remove(wifiConfig.getSSID());
                    onTaskExecuteError(integer);
                });
    }
}
