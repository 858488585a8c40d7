/*
 * start() begins a low-latency scan and posts finish() to run durationMillis later. Scan results
 * go through add() into the MAC-keyed map while running is true. The running flag ties the paths
 * together: stop() clears it and drops the pending finish, so nothing is reported after it. Each
 * start() leads to at most one call of onResult or onError.
 */
package com.pelveren.open.android.assistlink;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.clj.fastble.data.BleDevice;
import com.pelveren.open.android.assistlink.constant.Error;
import com.pelveren.open.android.assistlink.entity.BleInfo;
import com.pelveren.open.android.assistlink.util.Consumer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import unnamed.AssistLinkLogger;
import unnamed.LogTag;

/**
 * A Bluetooth LE scan of a fixed length, on the main thread. Devices with a name are kept once
 * each, by MAC; at the end they are handed on, or NO_AVAILABLE_BLE when there are none.
 */
final class BleScanTask {
    private final BluetoothAdapter adapter;
    private final int durationMillis;
    private final Consumer<List<BleInfo>> onResult;
    private final Consumer<Integer> onError;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Insertion order is kept, so the list handed to onResult is in first-seen order.
     */
    private final Map<String, BleInfo> found = new LinkedHashMap<>();

    private BluetoothLeScanner scanner = null;
    private boolean running = false;

    BleScanTask(BluetoothAdapter adapter, int durationMillis, Consumer<List<BleInfo>> onResult, Consumer<Integer> onError) {
        this.adapter = adapter;
        this.durationMillis = durationMillis;
        this.onResult = onResult;
        this.onError = onError;
    }

    void start() {
        scanner = adapter.getBluetoothLeScanner();
        if (scanner == null) {
            // no scanner while Bluetooth is off
            onError.accept(Error.BLE_DISABLED);
            return;
        }
        running = true;
        ScanSettings settings = new ScanSettings.Builder()
                .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                .build();
        // A null filter list reports every advertising device, and add() does the filtering.
        scanner.startScan(null, settings, scanCallback);
        // This is the only timed end: with durationMillis 10000, results arrive 10 s after start()
        // unless stop() or a scan failure comes first.
        handler.postDelayed(this::finish, durationMillis);
    }

    void stop() {
        if (!running) {
            return;
        }
        running = false;
        // A null token removes all of this handler's messages, including the pending finish.
        handler.removeCallbacksAndMessages(null);
        // A throwing stopScan is only logged, so running still ends false and the finish stays
        // removed.
        try {
            scanner.stopScan(scanCallback);
        } catch (Exception e) {
            AssistLinkLogger.warn(LogTag.TAG, "stop ble scan failed: " + e);
        }
    }

    private void finish() {
        // A false running flag here means the scan was already stopped or failed, so nothing is
        // reported twice.
        if (!running) {
            return;
        }
        // stop() comes first, so no add() can change the map while the copy is made.
        stop();
        if (found.isEmpty()) {
            onError.accept(Error.NO_AVAILABLE_BLE);
        } else {
            // The caller gets a copy, so the caller's list and the map stay separate.
            onResult.accept(new ArrayList<>(found.values()));
        }
    }

    private void add(ScanResult result) {
        if (!running || result == null || result.getDevice() == null) {
            return;
        }
        BluetoothDevice device = result.getDevice();
        String mac = device.getAddress();
        // Only the first result per MAC counts; later advertisements of the same device are
        // ignored, even with another name.
        if (TextUtils.isEmpty(mac) || found.containsKey(mac)) {
            return;
        }
        ScanRecord record = result.getScanRecord();
        // The advertised name is preferred, and BluetoothDevice.getName() is the fallback.
        String name = record == null ? null : record.getDeviceName();
        if (TextUtils.isEmpty(name)) {
            // getName() throws SecurityException without the Bluetooth connect permission, and
            // that case counts as no name.
            try {
                name = device.getName();
            } catch (SecurityException e) {
                name = null;
            }
        }
        if (TextUtils.isEmpty(name)) {
            return;
        }
        AssistLinkLogger.debug(LogTag.TAG, "ble device: " + name + " " + mac);
        found.put(mac, new BleInfo(new BleDevice(name, mac), false));
    }

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            add(result);
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            for (ScanResult result : results) {
                add(result);
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            AssistLinkLogger.error(LogTag.TAG, "ble scan failed: " + errorCode);
            // The failure is always logged but reported only while the scan runs.
            if (!running) {
                return;
            }
            // stop() also cancels the timed finish, so the caller gets INTERNAL_ERR and no result.
            stop();
            onError.accept(Error.INTERNAL_ERR);
        }
    };
}
