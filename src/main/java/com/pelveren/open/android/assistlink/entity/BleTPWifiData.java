/*
 * Carries three strings, ssid, psd and mac, as a mutable serializable value. It can be built empty
 * and filled in by setters, or built whole by the three-argument constructor. Equality, hashing
 * and toString all use every field.
 */
package com.pelveren.open.android.assistlink.entity;

import java.io.Serializable;
import java.util.Objects;

public class BleTPWifiData implements Serializable {

    /**
     * wifi data
     */
    private String ssid;
    private String psd;
    private String mac;

    /**
     * Each field is compared with Objects.equals, so null matches only null; the first field that
     * differs ends the check.
     */
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof BleTPWifiData)) {
            return false;
        }
        final BleTPWifiData that = (BleTPWifiData) o;
        if (!Objects.equals(ssid, that.ssid)) {
            return false;
        }
        if (!Objects.equals(psd, that.psd)) {
            return false;
        }
        return Objects.equals(mac, that.mac);
    }

    public String getMac() {
        return mac;
    }

    public String getPsd() {
        return psd;
    }

    public String getSsid() {
        return ssid;
    }

    public int hashCode() {
        int result = ssid != null ? ssid.hashCode() : 0;
        result = 31 * result + (psd != null ? psd.hashCode() : 0);
        // The 31-multiplier chain runs in field order ssid, psd, mac, and all three null hashes to
        // 0. Because the fields can change, an instance must not be modified while it is a HashMap
        // key.
        result = 31 * result + (mac != null ? mac.hashCode() : 0);
        return result;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setPsd(String psd) {
        this.psd = psd;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    /**
     * Wraps each value in single quotes, so a null field prints as 'null'.
     */
    public String toString() {
        return "BleTPWifiData{" +
                "ssid='" + ssid + '\'' +
                ", psd='" + psd + '\'' +
                ", mac='" + mac + '\'' +
                '}';
    }

    public BleTPWifiData(String ssid, String psd, String mac) {
        this.ssid = ssid;
        this.psd = psd;
        this.mac = mac;
    }

    /**
     * Leaves all three fields null until the setters run.
     */
    public BleTPWifiData() {
    }
}
