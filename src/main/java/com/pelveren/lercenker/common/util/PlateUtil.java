package com.pelveren.lercenker.common.util;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Licence-plate text check for the labels the plate detector gives.
 */
public class PlateUtil {

    /**
     * A mainland plate: the province abbreviation, the letter of the issuing city, then five
     * characters (six on new-energy plates) from the digits and the letters other than I and O;
     * the last one may also be 挂, 学, 警, 港 or 澳. For example "粤B12345" and "粤BD12345" pass,
     * "B12345" and "粤BO1234" do not.
     */
    private static final Pattern PLATE_PATTERN = Pattern.compile(
            "^[京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼]"
                    + "[A-Z][A-HJ-NP-Z0-9]{4,5}[A-HJ-NP-Z0-9挂学警港澳]$");

    /**
     * 是否为有效车牌号
     */
    public static boolean isValid(String plate) {
        // Null and "" are false before the pattern runs. The whole text must match, so spaces or
        // lower-case letters fail; a valid plate is 7 or 8 characters.
        return !TextUtils.isEmpty(plate) && PLATE_PATTERN.matcher(plate).matches();
    }
}
