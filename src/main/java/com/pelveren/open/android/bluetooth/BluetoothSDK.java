/*
 * Static facade over the native "bluetooth" library. The static initializer loads the library when
 * the class is first initialized, and each public method except init forwards its arguments to one
 * native function. init hands the Context to ADSEClient instead. Java does no checking of the byte
 * arrays or offsets, which pass through unchanged.
 */
package com.pelveren.open.android.bluetooth;

import android.content.Context;
import android.text.TextUtils;

import com.pelveren.open.android.client.ADSEClient;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;

/**
 * ADSE BLE SDK
 */
public class BluetoothSDK implements Serializable {

    /**
     * BLE command indicating to get wifi info
     */
    public final static int BLE_CMD_GET_SSID_PASSWORD = 0x0FAF;

    public BluetoothSDK() {
        super();
    }

    static {
        // Runs once, at class initialization. If the library cannot be loaded, it throws
        // UnsatisfiedLinkError and no native method here is usable.
        System.loadLibrary("bluetooth");
    }

    public static boolean checkBlePacketComplete(byte[] bytes, int offset) {
        return n_ble_packet_complete(bytes, offset);
    }

    public static boolean checkBlePacketError(byte[] bytes, int offset) {
        return n_ble_packet_error(bytes, offset);
    }

    public static byte[] getWifiInfo() {
        return n_ble_get_wifi_ssid_password(null);
    }

    public static byte[] getWifiInfoWithName(String prefix) {
        // TextUtils.isEmpty is true both for null and for a zero-length string, so both take the
        // same native call as getWifiInfo, with a null prefix.
        if (TextUtils.isEmpty(prefix)) {
            return n_ble_get_wifi_ssid_password(null);
        } else {
            // A non-empty prefix reaches native code as UTF-8 bytes, not as a Java String.
            byte[] stringByte = prefix.getBytes(StandardCharsets.UTF_8);
            return n_ble_get_wifi_ssid_password(stringByte);
        }
    }

    public static void init(Context context) {
        // Creates the ADSEClient singleton if needed, which loads its own native library, then
        // initializes it with this Context.
        ADSEClient.initialize(context);
    }

    public static BluetoothData parseBlePackets(byte[] bytes, int offset) {
        return n_ble_parse_packets(bytes, offset);
    }

    private static native boolean n_ble_packet_complete(byte[] bytes, int offset);

    private static native boolean n_ble_packet_error(byte[] bytes, int offset);

    private static native byte[] n_ble_get_wifi_ssid_password(byte[] prefix);

    private static native BluetoothData n_ble_parse_packets(byte[] bytes, int offset);
}
