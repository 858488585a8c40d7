/*
 * Mutable serializable holder pairing a wake-up-only flag with an optional WifiConfig; equality
 * and hashing cover both, so two instances match only when the flag and the WifiConfig values
 * agree.
 */
package com.pelveren.open.android.assistlink.entity;

import java.io.Serializable;
import java.util.Objects;

public class BleData implements Serializable {

    /**
     * flag indicating wakeup device only
     */
    private boolean wakeupOnly = false;

    /**
     * associated wifi info
     */
    private WifiConfig wifiConfig = null;

    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof BleData)) {
            return false;
        }
        final BleData bleData = (BleData) o;
        if (wakeupOnly != bleData.wakeupOnly) {
            return false;
        }

        return Objects.equals(wifiConfig, bleData.wifiConfig);
    }

    /**
     * Returns the wifiConfig field under this accessor name; it stays null until setWifiInfo
     * stores a value.
     */
    public WifiConfig getWifiInfo() {
        return wifiConfig;
    }

    public int hashCode() {
        int result = wakeupOnly ? 1 : 0;
        // The flag counts as 1 or 0 and is multiplied by 31 before the WifiConfig hash is added:
        // flag true with no WifiConfig gives 31*1+0 = 31.
        result = 31 * result + (wifiConfig != null ? wifiConfig.hashCode() : 0);
        return result;
    }

    public boolean isWakeupOnly() {
        return wakeupOnly;
    }

    public void setWakeupOnly(boolean wakeupOnly) {
        this.wakeupOnly = wakeupOnly;
    }

    public void setWifiInfo(WifiConfig wifiConfig) {
        this.wifiConfig = wifiConfig;
    }
}
