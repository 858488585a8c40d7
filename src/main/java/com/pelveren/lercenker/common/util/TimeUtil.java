package com.pelveren.lercenker.common.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Time helpers for the menu's time pickers and the device list.
 */
public class TimeUtil {

    /**
     * Pattern of {@link #formatTime(long)}.
     */
    private static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * 按时间规则取格式，例如 "HH:mm" 或 "mm:ss"
     *
     * @param pattern a SimpleDateFormat pattern, as a menu rule gives it
     * @return a formatter with ASCII digits, whatever the phone's language
     */
    public static SimpleDateFormat getTimeFormat(String pattern) {
        // A new formatter on every call, since a SimpleDateFormat must not be shared between
        // threads.
        return new SimpleDateFormat(pattern, Locale.ENGLISH);
    }

    /**
     * The given number of seconds after 1970-01-01 00:00:00 local time, the day on which
     * getTimeFormat(..).parse places a bare time of day. For example "86399" gives 23:59:59.
     *
     * @param seconds a whole number of seconds, as text
     */
    public static Calendar getCalendar(String seconds) {
        Calendar calendar = Calendar.getInstance();
        // clear sets the epoch; without it the seconds would be added to the current time.
        calendar.clear();
        // E.g. "3600" gives 01:00:00. Text that is no whole number, "" included, throws
        // NumberFormatException.
        calendar.add(Calendar.SECOND, Integer.parseInt(seconds));
        return calendar;
    }

    /**
     * Which picker columns a pattern shows, in the order year, month, day, hours, minutes,
     * seconds. For example "mm:ss" gives only minutes and seconds.
     */
    public static boolean[] getTimeType(String pattern) {
        // Case matters: "M" is month, "m" minute. Letters inside quoted literals count as well.
        return new boolean[]{
                pattern.contains("y"),
                pattern.contains("M"),
                pattern.contains("d"),
                pattern.contains("H") || pattern.contains("h") || pattern.contains("k") || pattern.contains("K"),
                pattern.contains("m"),
                pattern.contains("s")};
    }

    /**
     * 格式化时间戳
     *
     * @param millis milliseconds since the epoch
     * @return local date and time, for example "2024-03-05 14:07:09"
     */
    public static String formatTime(long millis) {
        // Default locale, unlike getTimeFormat, so digits follow the phone's language.
        return new SimpleDateFormat(DATE_TIME_PATTERN, Locale.getDefault()).format(new Date(millis));
    }
}
