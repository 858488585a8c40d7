/*
 * Pairs a BleDevice from the fastble library with a wake-up-only flag fixed at construction;
 * getMac and getName read through to the device, and equality and hashing use both values.
 */
package com.pelveren.open.android.assistlink.entity;

import com.clj.fastble.data.BleDevice;

import java.io.Serializable;
import java.util.Objects;

public class BleInfo implements Serializable {

    /**
     * ble sdk device info
     */
    private BleDevice device;

    /**
     * wake up only flag
     */
    private boolean wakeupOnly;

    public BleInfo(BleDevice device, boolean wakeupOnly) {
        this.device = device;
        this.wakeupOnly = wakeupOnly;
    }

    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof BleInfo)) {
            return false;
        }
        final BleInfo bleInfo = (BleInfo) o;
        if (wakeupOnly != bleInfo.wakeupOnly) {
            return false;
        }
        return Objects.equals(device, bleInfo.device);
    }

    public BleDevice getDevice() {
        return device;
    }

    /**
     * Requires a non-null device: with a null device, both this and getName throw
     * NullPointerException.
     */
    public String getMac() {
        return device.getMac();
    }

    public String getName() {
        return device.getName();
    }

    public int hashCode() {
        int result = device != null ? device.hashCode() : 0;
        // The device hash comes first, then the flag as 1 or 0, so a null device with the flag set
        // hashes to 31*0+1 = 1.
        result = 31 * result + (wakeupOnly ? 1 : 0);
        return result;
    }

    public boolean isWakeupOnly() {
        return wakeupOnly;
    }
}
