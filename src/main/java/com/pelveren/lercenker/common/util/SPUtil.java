/*
 * Wraps one SharedPreferences file in a lazily created singleton: getInstance builds it, init
 * opens the file, and the getters and putters then read and write through it. init must run first,
 * because every other method uses mPreferences, which is null until then.
 */
package com.pelveren.lercenker.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's key-value settings (consent, permission refusals, saved devices, update info), kept in
 * one SharedPreferences file that every process of the app opens after init.
 */
public class SPUtil {
    private static final String FILE_NAME = "lercenker_settings";
    /**
     * volatile so the double-checked lock in getInstance never lets another thread see a
     * half-built instance.
     */
    private static volatile SPUtil instance;
    private SharedPreferences mPreferences;

    public static SPUtil getInstance() {
        if (instance == null) {
            synchronized (SPUtil.class) {
                if (instance == null) {
                    instance = new SPUtil();
                }
            }
        }
        return instance;
    }

    /**
     * Takes the application context, so the preferences never keep an activity alive.
     */
    public void init(Context context) {
        mPreferences = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mPreferences.getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return mPreferences.getInt(key, defValue);
    }

    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defValue) {
        return mPreferences.getString(key, defValue);
    }

    /**
     * apply updates memory at once and saves to disk in the background, reporting no failure.
     */
    public void putBoolean(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).apply();
    }

    public void putString(String key, String value) {
        mPreferences.edit().putString(key, value).apply();
    }

    public void putInt(String key, int value) {
        mPreferences.edit().putInt(key, value).apply();
    }
}
