/*
 * Holds a device's Bluetooth and Wi-Fi identity, credentials, firmware version, timestamps and
 * verification flags, and can be serialized or cloned. Equality is loose: two records are equal
 * when any one of bleName, bleMac, wifiMac or wifiSSID is non-empty here and equal on the other
 * record. These fields are checked in that order. hashCode is a constant so that this loose equals
 * still works in hash collections. clone copies every field through a private all-argument
 * constructor.
 */
package com.pelveren.lercenker.common.entity;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.Serializable;

public class DeviceInfo implements Serializable, Cloneable{

    private String bleName;
    /**
     * Together with fwVersion and verified, these defaults are what the public no-argument
     * constructor leaves in place.
     */
    private boolean bleWakeUpOnly = false;
    private long createTime;
    private String fwVersion = "unknown";
    private String name;
    private long updateTime;
    private String wifiMac;
    private String wifiPwd;
    private String wifiSSID;
    private boolean verified = false;
    private String bleMac;

    /**
     * final, so subclasses keep this matching rule. instanceof lets a subclass instance compare
     * equal to a base instance. If all four identity fields are null or empty here, the result is
     * false whatever obj holds.
     */
    @Override
    public final boolean equals(Object obj) {

        if (!(obj instanceof DeviceInfo)) {
            return false;
        }

        DeviceInfo deviceInfo = (DeviceInfo) obj;

        // TextUtils.isEmpty treats null and "" alike, so empty values never count as a match. For
        // example, two records with bleName "X" are equal even when their MAC addresses differ.
        if ((!TextUtils.isEmpty(bleName)) && bleName.equals(deviceInfo.bleName)) {
            return true;
        }

        if ((!TextUtils.isEmpty(bleMac)) && bleMac.equals(deviceInfo.bleMac)) {
            return true;
        }

        if ((!TextUtils.isEmpty(wifiMac)) && wifiMac.equals(deviceInfo.wifiMac)) {
            return true;
        }

        // The SSID is checked last and decides the result only when none of the three earlier
        // fields matched.
        return (!TextUtils.isEmpty(wifiSSID)) && wifiSSID.equals(deviceInfo.wifiSSID);
    }

    public String getBleMac() {
        return bleMac;
    }

    public String getBleName() {
        return bleName;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getFwVersion() {
        return fwVersion;
    }

    public String getName() {
        return name;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getWifiMac() {
        return wifiMac;
    }

    public String getWifiPwd() {
        return wifiPwd;
    }

    public String getWifiSSID() {
        return wifiSSID;
    }

    /**
     * The hash is the same for every device: equals needs only one identity field to match, so no
     * field can feed the hash without giving two equal devices different hashes.
     */
    @Override
    public int hashCode() {
        return DeviceInfo.class.getName().hashCode();
    }

    public boolean isBleWakeUpOnly() {
        return bleWakeUpOnly;
    }

    public boolean isVerified() {
        return verified;
    }

    public void setBleMac(String bleMac) {
        this.bleMac = bleMac;
    }

    public void setBleName(String bleName) {
        this.bleName = bleName;
    }

    public void setBleWakeUpOnly(boolean bleWakeUpOnly) {
        this.bleWakeUpOnly = bleWakeUpOnly;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setFwVersion(String fwVersion) {
        this.fwVersion = fwVersion;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public void setWifiMac(String wifiMac) {
        this.wifiMac = wifiMac;
    }

    public void setWifiPwd(String wifiPwd) {
        this.wifiPwd = wifiPwd;
    }

    public void setWifiSSID(String wifiSSID) {
        this.wifiSSID = wifiSSID;
    }

    @Override
    public String toString() {
        return "DeviceInfo{" +
                "bleMac='" + bleMac + '\'' +
                ", name='" + name + '\'' +
                ", bleName='" + bleName + '\'' +
                ", bleWakeUpOnly=" + bleWakeUpOnly +
                ", wifiSSID='" + wifiSSID + '\'' +
                ", wifiPwd='" + wifiPwd + '\'' +
                ", wifiMac='" + wifiMac + '\'' +
                ", fwVersion='" + fwVersion + '\'' +
                ", verified=" + verified +
                ", updateTime=" + updateTime +
                ", createTime=" + createTime +
                '}';
    }

    @NonNull
    @Override
    public DeviceInfo clone() {
        DeviceInfo info = new DeviceInfo(bleMac, bleName, bleWakeUpOnly, createTime, fwVersion, name, updateTime, verified,wifiMac,wifiPwd,wifiSSID);
        return info;
    }

    /**
     * The parameter order differs from the field declaration order. Here verified comes before the
     * Wi-Fi fields, so callers must follow this order.
     */
    private DeviceInfo(String bleMac, String bleName, boolean bleWakeUpOnly, long createTime, String fwVersion, String name, long updateTime, boolean verified, String wifiMac, String wifiPwd, String wifiSSID) {
        this.bleMac = bleMac;
        this.bleName = bleName;
        this.bleWakeUpOnly = bleWakeUpOnly;
        this.createTime = createTime;
        this.fwVersion = fwVersion;
        this.name = name;
        this.updateTime = updateTime;
        this.verified = verified;
        this.wifiMac = wifiMac;
        this.wifiPwd = wifiPwd;
        this.wifiSSID = wifiSSID;
    }

    /**
     * Leaves every field at its declared default, so fwVersion starts as "unknown" and both flags
     * start false.
     */
    public DeviceInfo() {

    }
}
