/*
 * Bluetooth-assisted connection flow built on AbsConnector. startByDefault scans for BLE devices
 * and hands them to callback.onBleList, and resumeFromBleConnect exchanges data with the chosen
 * device. The device's reply leads either to a Wi-Fi scan run through the device or straight to
 * connecting with the Wi-Fi config it returned. Each AssistLink step is wrapped in envCheck, and
 * errors return through onTaskExecuteError, which turns them into a permission request, a cached
 * Wi-Fi list or onProcessError. processPendingData holds the argument of the step in progress, so
 * that taskSelection can repeat the step for the current taskId when Bluetooth, Wi-Fi or location
 * turns on, or when a Bluetooth permission result arrives.
 */
package com.pelveren.lercenker.main.model.connect;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.pelveren.android.base.logger.Logger;
import com.pelveren.lercenker.common.util.PermissionUtil;
import com.pelveren.lercenker.common.util.WifiCacheUtil;
import com.pelveren.lercenker.main.model.FlavorLogUtil;
import com.pelveren.open.android.assistlink.AssistLink;
import com.pelveren.open.android.assistlink.entity.BleData;
import com.pelveren.open.android.assistlink.entity.BleInfo;
import com.pelveren.open.android.assistlink.entity.TimelinessData;
import com.pelveren.open.android.assistlink.entity.WifiConfig;
import com.pelveren.open.android.assistlink.util.Consumer;

import java.util.List;

public final class BleAssistConnector extends AbsConnector {

    /**
     * Written by scanBle and cleared by abort.
     */
    private TimelinessData<List<BleInfo>> bleInfoListCache = null;
    /**
     * Holds the BleInfo or WifiConfig of the step in progress, or null during scans; taskSelection
     * casts it back according to the task number.
     */
    private Object processPendingData = null;
    /**
     * Wi-Fi config last returned by the device, used by resumeWifiPendingConnect and
     * hasWifiPendingConfig.
     */
    private WifiConfig wifiPendingConfig = null;

    public BleAssistConnector(Context context, Callback callback) {
        super(context, callback);
    }

    private void bleIO(BleInfo bleInfo) {
        processPendingData = bleInfo;
        // A wakeup-only reply means the device's Wi-Fi list should be fetched. Any other reply
        // carries Wi-Fi info, which is kept as pending and used to connect.
        AssistLink.bleIO(bleInfo, (BleData data) -> {
            if (data.isWakeupOnly()) {
                // prepare scan wifi list from device
                scanWifi();
            } else {
                wifiPendingConfig = data.getWifiInfo();
                resumeFromWifiConnect(data.getWifiInfo());
            }
        }, this::onTaskExecuteError);
    }

    private void envCheck(Consumer<Object[]> doOnNext, Object[] extra) {
        // extra is handed to doOnNext unchanged; it may be null when the next step ignores it.
        AssistLink.envCheck(() -> doOnNext.accept(extra), this::onTaskExecuteError);
    }

    private void registerBleStateReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        context.registerReceiver(bleStateChangedReceiver, intentFilter);
    }

    private void scanBle() {
        processPendingData = null;
        AssistLink.scanBleList((data) -> {
            bleInfoListCache = data;
            callback.onBleList(data.getData());
        }, this::onTaskExecuteError);
    }

    private void scanWifi() {
        processPendingData = null;
        AssistLink.scanWifiList((data) -> {
            wifiInfoListCache = data;
            callback.onWifiList(data.getData());
        }, this::onTaskExecuteError);
    }

    /**
     * Task numbers 0 to 4 restart from a BLE scan and 6 rescans Wi-Fi. Number 5 repeats the BLE
     * exchange and 7 repeats the Wi-Fi connect, both using processPendingData; any other number
     * does nothing.
     */
    private void taskSelection(Object[] extra) {
        switch (taskId) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4: {
                scanBle();
                break;
            }
            case 5: {
                bleIO((BleInfo) extra[0]);
                break;
            }
            case 6: {
                scanWifi();
                break;
            }
            case 7: {
                wifiConnect((WifiConfig) extra[0]);
                break;
            }
        }
    }

    private void unregisterBleStateReceiver() {
        try {
            context.unregisterReceiver(bleStateChangedReceiver);
        } catch (Exception e) {
            Logger.e("unregister ble state receiver error: ", e);
        }
    }

    private void wifiConnect(WifiConfig wifiConfig) {
        processPendingData = wifiConfig;
        FlavorLogUtil.log(()-> "wifiConnect \uff1a" + wifiConfig);
        // On success, the net bridge is opened only if shouldOpenNetBridge allows it and the
        // bridge is not already running. In that case the result arrives later through
        // onNetBridgeStateChanged, and the cast needs context to be an Activity.
        AssistLink.connectToWifi(wifiConfig, () -> {
                    if (shouldOpenNetBridge()) {
                        if (!NetBridgeLoader.DEFAULT().isNetBridgeRunning(context)) {
                            NetBridgeLoader.DEFAULT().setStateListener(this::onNetBridgeStateChanged);
                            NetBridgeLoader.DEFAULT().tryOpen((Activity) context);
                        } else {
                            callback.onProcessComplete(null, true);
                        }
                    } else {
                        callback.onProcessComplete(null, false);
                    }
                },
                (this::onTaskExecuteError));
    }

    @Override
    public void abort() {
        super.abort();
        // The SSID is removed from the Wi-Fi cache, but wifiPendingConfig itself is kept, so
        // hasWifiPendingConfig can still be true after abort.
        if (wifiPendingConfig != null) {
            WifiCacheUtil.getInstance().remove(wifiPendingConfig.getSSID());
        }
        processPendingData = null;
        wifiInfoListCache = null;
        bleInfoListCache = null;
    }

    @Override
    public void clean() {
        // The BLE receiver belongs to this class, so it is removed before the shared teardown.
        unregisterBleStateReceiver();
        super.clean();
    }

    @Override
    public boolean hasWifiPendingConfig() {
        // Both SSID and password must be non-empty, so a config with an empty password gives
        // false.
        return wifiPendingConfig != null
                && !TextUtils.isEmpty(wifiPendingConfig.getSSID())
                && !TextUtils.isEmpty(wifiPendingConfig.getPassword());
    }

    @Override
    protected void onLocationStateChanged(boolean opened) {
        super.onLocationStateChanged(opened);
        // Acts only from task 2 on, and only when location turns on; turning location off does
        // nothing.
        if (!shouldAutoContinueOnFunctionStateChanged()) {
            return;
        }
        if (opened) {
            envCheck(this::taskSelection, new Object[]{processPendingData});
        }
    }

    @Override
    protected void onNetBridgeStateChanged(boolean opened) {
        super.onNetBridgeStateChanged(opened);
        // The listener is cleared first, so a later broadcast or timeout does not report a result
        // a second time.
        NetBridgeLoader.DEFAULT().setStateListener(null);
        if (opened) {
            callback.onProcessComplete(null, true);
        } else {
            callback.onProcessComplete(null, false);
        }
    }

    @Override
    protected synchronized void onTaskExecuteError(int errorCode) {
        super.onTaskExecuteError(errorCode);
        // -4 asks for the Bluetooth permission group under BLE_GROUP; the result of that request
        // re-runs taskSelection in setPermissionRequestResult.
        switch (errorCode) {
            case -4: {
                callback.onPermissionNeed(RequestCode.BLE_GROUP,
                        PermissionUtil.getBluetoothPermissionGroup());
                break;
            }
            case -13:
            case -12: {
                // For -12 and -13, a Wi-Fi list less than 5 s old is shown instead of reporting
                // the error.
                if (shouldUseWifiListCache()) {
                    Logger.w("used cached wifi list");
                    callback.onWifiList(wifiInfoListCache.getData());
                } else {
                    callback.onProcessError(errorCode);
                }
                break;
            }
            default: {
                callback.onProcessError(errorCode);
            }
        }
    }

    @Override
    protected void onWifiStateChanged(boolean opened) {
        super.onWifiStateChanged(opened);
        if (!shouldAutoContinueOnFunctionStateChanged()) {
            return;
        }
        if (opened) {
            envCheck(this::taskSelection, new Object[]{processPendingData});
        }
    }

    @Override
    public void resumeFromBleConnect(BleInfo bleInfo) {
        super.resumeFromBleConnect(bleInfo);
        envCheck(extra -> bleIO((BleInfo) extra[0]), new Object[]{bleInfo});
    }

    @Override
    public void resumeFromWifiConnect(WifiConfig wifiConfig) {
        super.resumeFromWifiConnect(wifiConfig);
        processPendingData = wifiConfig;
        envCheck(extra -> wifiConnect((WifiConfig) extra[0]), new Object[]{wifiConfig});
    }

    @Override
    public void resumeFromWifiScan() {
        super.resumeFromWifiScan();
        envCheck(extra -> scanWifi(), null);
    }

    @Override
    public void resumeWifiPendingConnect() {
        if (wifiPendingConfig == null) {
            // Without a pending config, error 7 takes the default branch of onTaskExecuteError and
            // is reported through onProcessError.
            onTaskExecuteError(7);
            return;
        }
        resumeFromWifiConnect(wifiPendingConfig);
    }

    private final BroadcastReceiver bleStateChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            if (!BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
                return;
            }

            // A missing extra reads as STATE_OFF, so it never triggers a retry.
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);
            switch (state) {
                case BluetoothAdapter.STATE_ON: {
                    if (!shouldAutoContinueOnFunctionStateChanged()) {
                        return;
                    }
                    envCheck(BleAssistConnector.this::taskSelection, new Object[]{processPendingData});
                    break;
                }
                case BluetoothAdapter.STATE_OFF:
                default:
                    break;
            }
        }
    };

    @Override
    public void setPermissionRequestResult(int requestCode, int resultCode, Intent data) {
        // super routes a VPN result to the net bridge. A BLE_GROUP result retries the current task
        // without checking resultCode.
        super.setPermissionRequestResult(requestCode, resultCode, data);
        switch (requestCode) {
            case RequestCode.BLE_GROUP: {
                envCheck(this::taskSelection, new Object[]{processPendingData});
                break;
            }
        }
    }

    @Override
    public void setup() {
        // Pending data is cleared and the BLE receiver registered before super.setup resets taskId
        // and hooks up AssistLink.
        processPendingData = null;
        registerBleStateReceiver();
        super.setup();
    }

    @Override
    public void startByDefault() {
        super.startByDefault();
        envCheck(extra -> scanBle(), null);
    }
}
