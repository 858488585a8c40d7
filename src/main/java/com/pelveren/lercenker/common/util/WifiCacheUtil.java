package com.pelveren.lercenker.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * Wi-Fi passwords the app has used, keyed by SSID, in the preferences file its predecessor
 * WifiPasswordUtil wrote, so passwords saved before stay known. init must run before the other
 * calls.
 */
public class WifiCacheUtil {
    /**
     * Renaming this file loses every saved password.
     */
    private static final String FILE_NAME = "LercenkerWifiPreference";

    private static volatile WifiCacheUtil instance;
    private SharedPreferences mPreferences;

    /**
     * Private: only getInstance creates it.
     */
    private WifiCacheUtil() {
    }

    public static WifiCacheUtil getInstance() {
        if (instance == null) {
            synchronized (WifiCacheUtil.class) {
                if (instance == null) {
                    instance = new WifiCacheUtil();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        mPreferences = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The saved password of this SSID, or null when none is saved.
     */
    public String getPassword(String ssid) {
        if (TextUtils.isEmpty(ssid)) {
            return null;
        }
        // The SSID is the key exactly as given, so the quoted and unquoted forms of one name are
        // separate entries.
        return mPreferences.getString(ssid, null);
    }

    public void remove(String ssid) {
        if (TextUtils.isEmpty(ssid)) {
            return;
        }
        mPreferences.edit().remove(ssid).apply();
    }

    /**
     * An empty password saves nothing.
     */
    public void saveOrUpdatePassword(String ssid, String password) {
        // An empty password leaves any saved one in place; remove forgets it.
        if (TextUtils.isEmpty(ssid) || TextUtils.isEmpty(password)) {
            return;
        }
        mPreferences.edit().putString(ssid, password).apply();
    }
}
