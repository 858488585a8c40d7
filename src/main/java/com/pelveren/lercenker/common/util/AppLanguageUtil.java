/*
 * Switches the string locale of the given context's resources in place, building a Locale from the
 * language code and writing the updated configuration back.
 */
package com.pelveren.lercenker.common.util;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * 多语言切换工具类
 */
public class AppLanguageUtil {

    public static void updateLocale(Context mContext, String language) {
        Configuration config = mContext.getResources().getConfiguration();
        config.setLocale(new Locale(language));
        mContext.getResources().updateConfiguration(config, mContext.getResources().getDisplayMetrics());
    }
}
