package com.pelveren.standin;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Stand-in for the air around the phone's Bluetooth LE scanner: while the stand-in dashcam is on,
 * a scan finds its advertisement, its BLE MAC with its BLE name as the complete local name.
 */
@Implements(BluetoothLeScanner.class)
public class ShadowBleScanner extends ShadowBluetoothLeScanner {

    @Override
    @Implementation
    protected void startScan(List<ScanFilter> filters, ScanSettings settings, ScanCallback callback) {
        super.startScan(filters, settings, callback);
        if (!Dashcam.get().isPowered()) {
            return;
        }
        byte[] name = Dashcam.get().bleName().getBytes(StandardCharsets.UTF_8);
        byte[] advertisement = new byte[name.length + 2];
        advertisement[0] = (byte) (name.length + 1);
        advertisement[1] = 0x09; // complete local name
        System.arraycopy(name, 0, advertisement, 2, name.length);
        // There is one result, delivered inside startScan and regardless of the filters, whereas
        // Android reports only matching results, and later.
        callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, new ScanResult(
                BluetoothAdapter.getDefaultAdapter().getRemoteDevice(Dashcam.get().bleMac()),
                ScanRecord.parseFromBytes(advertisement), -50, SystemClock.elapsedRealtimeNanos()));
    }
}
