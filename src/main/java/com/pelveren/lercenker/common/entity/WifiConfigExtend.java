/*
 * Extends WifiConfig with a serializable cached flag. Each instance is built by copying SSID,
 * BSSID, password, saved state and network id out of an existing config through the inherited
 * setters.
 */
package com.pelveren.lercenker.common.entity;

import com.pelveren.open.android.assistlink.entity.WifiConfig;

import java.io.Serializable;

public class WifiConfigExtend extends WifiConfig implements Serializable {
    private boolean cached = false;

    /**
     * Private, so every instance created elsewhere must come from a source config; cached stays
     * false unless the two-argument constructor sets it.
     */
    private WifiConfigExtend() {}

    public boolean isCached() {
        return cached;
    }

    public void setCached(boolean cached) {
        this.cached = cached;
    }

    @Override
    public boolean equals(Object obj) {
        // Delegates to WifiConfig, so cached plays no part in equality or hashing, and two copies
        // that differ only in that flag are equal.
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public String toString() {
        return "WifiInfo{" +
                "cached=" + cached +
                "} " + super.toString();
    }

    /**
     * Reads config directly, so a null argument throws NullPointerException.
     */
    public WifiConfigExtend(WifiConfig config) {
        setSSID(config.getSSID());
        setBSSID(config.getBSSID());
        setPassword(config.getPassword());
        setSaved(config.isSaved());
        setNetworkId(config.getNetworkId());
    }

    public WifiConfigExtend(WifiConfig config, boolean cached) {
        setSSID(config.getSSID());
        setBSSID(config.getBSSID());
        setPassword(config.getPassword());
        setSaved(config.isSaved());
        setNetworkId(config.getNetworkId());
        this.cached = cached;
    }
}
