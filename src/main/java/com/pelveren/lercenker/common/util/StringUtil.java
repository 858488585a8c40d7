package com.pelveren.lercenker.common.util;

import android.text.TextUtils;

/**
 * String helpers: version comparison, numbers in option names, SSID checks and the stored update
 * notes.
 */
public class StringUtil {

    /**
     * All digits of the text in order, e.g. "3 min" gives "3"; "" when it has none.
     */
    public static String getNumFromStr(String str) {
        if (str == null) {
            return "";
        }
        StringBuilder digits = new StringBuilder();
        for (char c : str.toCharArray()) {
            // Only ASCII digits count, so "1.5 s" gives "15", not "1.5".
            if (c >= '0' && c <= '9') {
                digits.append(c);
            }
        }
        return digits.toString();
    }

    /**
     * True when newVersion is later than oldVersion, compared part by part as numbers ("1.7.10" is
     * later than "1.7.9"); a missing part counts as 0 and a part that is no number as -1.
     */
    public static boolean compareVersion(String newVersion, String oldVersion) {
        if (TextUtils.isEmpty(newVersion)) {
            return false;
        }
        if (TextUtils.isEmpty(oldVersion)) {
            // Any non-empty new version counts as later than an empty old one.
            return true;
        }
        // split drops trailing empty parts, so "1.2." compares equal to "1.2"; an empty inner part
        // such as the one in "1..2" reads as -1.
        String[] newParts = newVersion.trim().split("\\.");
        String[] oldParts = oldVersion.trim().split("\\.");
        for (int i = 0; i < Math.max(newParts.length, oldParts.length); i++) {
            int n = i < newParts.length ? toInt(newParts[i]) : 0;
            int o = i < oldParts.length ? toInt(oldParts[i]) : 0;
            if (n != o) {
                // The first part that differs decides: "1.10" against "1.9" compares 10 with 9, so
                // it is later.
                return n > o;
            }
        }
        // Equal versions, and "2.0" against "2", are not later.
        return false;
    }

    private static int toInt(String part) {
        try {
            return Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            // -1 puts a part that is no number below 0, so "1.a" is earlier than "1.0".
            return -1;
        }
    }

    /**
     * An SSID as Android reports a known one: quoted, with a name inside.
     */
    public static boolean isQuotedSSID(String ssid) {
        // Longer than 2 so that a bare pair of quotes, with no name inside, is rejected.
        return ssid != null && ssid.length() > 2 && ssid.startsWith("\"") && ssid.endsWith("\"");
    }

    /**
     * The stored notes of the newest version in the app's language: Simplified or Traditional
     * Chinese, else English.
     */
    public static String getUpdateDetail() {
        int language = MultiLanguageUtil.getInstance().getLanguageSetting();
        if (language == MultiLanguageUtil.Language.SIMPLIFIED_CHINESE) {
            return SPUtil.getInstance().getString("detail_ZH");
        } else if (language == MultiLanguageUtil.Language.TRADITIONAL_CHINESE) {
            return SPUtil.getInstance().getString("detail_ZHTW");
        }
        return SPUtil.getInstance().getString("detail_EN");
    }
}
