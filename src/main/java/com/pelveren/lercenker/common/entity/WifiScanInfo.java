/*
 * Wraps a WifiConfig with three mutable flags: password recorded, connecting, and current network.
 * All three are false until a setter is called.
 */
package com.pelveren.lercenker.common.entity;

import android.os.Build;

import com.pelveren.open.android.assistlink.entity.WifiConfig;

public class WifiScanInfo {
    /**
     * The fields are package-private, so other classes in this package can change them without
     * going through the setters.
     */
    WifiConfig wifiConfig;
    boolean pwdRecode;
    boolean connectIng;
    boolean currentWifi;


    public WifiScanInfo(WifiConfig wifiConfig) {
        this.wifiConfig = wifiConfig;
    }

    /**
     * 获取Wifi 配置信息
     * @return wifi 配置信息
     */
    public WifiConfig getWifiConfig() {
        return wifiConfig;
    }

    /**
     * 是否正在链接中
     * @return 链接中为 true 反之 false
     */
    public boolean isConnectIng() {
        return connectIng;
    }

    /**
     * 是否是当前使用的Wifi
     */
    public boolean isCurrentWifi() {
        return currentWifi;
    }

    /**
     * 是否被记录过密码
     */
    public boolean isPwdRecode() {
        return pwdRecode;
    }

    public void setPwdRecode(boolean pwdRecode) {
        this.pwdRecode = pwdRecode;
    }

    public void setConnectIng(boolean connectIng) {
        this.connectIng = connectIng;
    }

    public void setCurrentWifi(boolean currentWifi) {
        this.currentWifi = currentWifi;
    }

    /**
     * 这个Wifi是否被链接过
     */
    public boolean isWifiRecode() {
        // From Android 10 (API level 29, VERSION_CODES.Q) on, answers with the pwdRecode flag that
        // callers set. On older versions it asks the wrapped config's isSaved, which throws
        // NullPointerException if the config was null.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? pwdRecode : wifiConfig.isSaved();
    }
}
