/*
 * Mutable serializable record of one Wi-Fi network: SSID, BSSID, password, a saved flag and a
 * network id. Every field takes part in equals and hashCode, and toString prints them all,
 * password included. saved starts false and networkId starts null, and each is changed only
 * through its setter.
 */
package com.pelveren.open.android.assistlink.entity;

import java.io.Serializable;
import java.util.Objects;

public class WifiConfig implements Serializable {

    /**
     * service set id
     */
    private String SSID;

    /**
     * basic service set id
     */
    private String BSSID;

    /**
     * wifi password
     */
    private String password;

    /**
     * flag indicating saved into system
     */
    private boolean saved = false;

    /**
     * saved network id
     */
    private Integer networkId = null;

    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof WifiConfig)) {
            return false;
        }
        final WifiConfig that = (WifiConfig) o;
        // The boolean check runs first. The strings and networkId then go through Objects.equals,
        // which treats two nulls as equal and compares the Integer values rather than the
        // references.
        if (saved != that.saved) {
            return false;
        }
        if (!Objects.equals(SSID, that.SSID)) {
            return false;
        }
        if (!Objects.equals(BSSID, that.BSSID)) {
            return false;
        }
        if (!Objects.equals(password, that.password)) {
            return false;
        }
        return Objects.equals(networkId, that.networkId);
    }

    public String getBSSID() {
        return BSSID;
    }

    public Integer getNetworkId() {
        return networkId;
    }

    public String getPassword() {
        return password;
    }

    public String getSSID() {
        return SSID;
    }

    public int hashCode() {
        int result = SSID != null ? SSID.hashCode() : 0;
        result = 31 * result + (BSSID != null ? BSSID.hashCode() : 0);
        result = 31 * result + (password != null ? password.hashCode() : 0);
        result = 31 * result + (saved ? 1 : 0);
        // The chain runs SSID, BSSID, password, saved, networkId. With only saved true the result
        // is ((0*31+0)*31+0)*31+1 = 1, then 31*1+0 = 31. Changing any field changes the hash.
        result = 31 * result + (networkId != null ? networkId.hashCode() : 0);
        return result;
    }

    public boolean isSaved() {
        return saved;
    }

    public void setBSSID(String BSSID) {
        this.BSSID = BSSID;
    }

    public void setNetworkId(Integer networkId) {
        this.networkId = networkId;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setSSID(String SSID) {
        this.SSID = SSID;
    }

    public void setSaved(boolean saved) {
        this.saved = saved;
    }

    public String toString() {
        return "WifiConfig{" +
                "SSID='" + SSID + '\'' +
                ", BSSID='" + BSSID + '\'' +
                ", password='" + password + '\'' +
                ", saved=" + saved +
                ", networkId=" + networkId +
                '}';
    }
}
