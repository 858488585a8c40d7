/*
 * Stores Wi-Fi passwords keyed by SSID in a dedicated shared-preferences file and falls back to a
 * fixed default for SSIDs never saved. Every static method goes through getInstance, which fetches
 * the preferences handle again on each call, so the singleton needs no separate setup. Writes use
 * commit, so they are written synchronously before the method returns.
 */
package com.pelveren.lercenker.main.model.connect;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelveren.lercenker.application.LercenkerApplication;

/**
 *  SharedPreferences使用项目专用的LercenkerWifiPreference文件。
 *  通过MODE_MULTI_PROCESS标志任意进程获取其保存的数值
 */

public class WifiPasswordUtil {
    private final String FILE_NAME = "LercenkerWifiPreference";
    private final String DEFAULT_WIFI_PASSWORD = "12345678";
    private SharedPreferences mPreferences;
    private static WifiPasswordUtil util = new WifiPasswordUtil();

    private WifiPasswordUtil() {
    }

    public static WifiPasswordUtil getInstance() {
        util.mPreferences = LercenkerApplication.getApplication().getSharedPreferences(util.FILE_NAME, Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        return util;
    }

    /**
     * Returns defaultPassword when the SSID has no saved entry.
     */
    public static String getPassword(String ssid, String defaultPassword) {
        return WifiPasswordUtil.getInstance().mPreferences.getString(ssid, defaultPassword);
    }

    public static void savePassword(String ssid, String password) {
        SharedPreferences.Editor editor = WifiPasswordUtil.getInstance().mPreferences.edit();
        editor.putString(ssid, password);
        editor.commit();
    }


    /**
     * Removing an SSID makes the one-argument getPassword return the fixed default again.
     */
    public static void removePassword(String ssid) {
        SharedPreferences.Editor editor = WifiPasswordUtil.getInstance().mPreferences.edit();
        editor.remove(ssid);
        editor.commit();
    }

    public static String getPassword(String ssid) {
        return WifiPasswordUtil.getPassword(ssid, WifiPasswordUtil.getInstance().DEFAULT_WIFI_PASSWORD);
    }
}
