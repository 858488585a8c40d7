/*
 * Stand-in for FastBle's BleDevice (com.clj.fastble, not served): a Bluetooth LE device found by a
 * scan, kept as its name and MAC address.
 */
package com.clj.fastble.data;

import java.io.Serializable;

/**
 * Serializable and holding only a name and a MAC here. FastBle's BleDevice is Parcelable and wraps
 * a BluetoothDevice.
 */
public class BleDevice implements Serializable {
    private final String name;
    private final String mac;

    public BleDevice(String name, String mac) {
        this.name = name;
        this.mac = mac;
    }

    /**
     * The device's MAC address.
     */
    public String getMac() {
        return mac;
    }

    /**
     * The device's advertised name.
     */
    public String getName() {
        return name;
    }
}
