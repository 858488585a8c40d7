/*
 * Date and duration helpers: format a second count as hh:mm:ss, format and parse times with a
 * caller's pattern, and name the weekday of a millisecond time from string resources.
 */
package com.pelveren.lercenker.common.util;

import android.content.Context;

import com.pelveren.lercenker.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtil {

    /**
     * 把时间转换成时分秒
     */
    public static String convertTime(long time) {
        String strTime;

        // Time is taken as seconds; zero or negative shows as 00:00:00.
        if (time <= 0) {
            strTime = "00:00:00";
        } else {
            int iTime = (int) time;

            int i_hour;
            int i_minute;
            int i_second;

            int i_min_duration = iTime / 60;

            // Under an hour the hour field is fixed at 00.
            if (i_min_duration < 60) {
                i_minute = i_min_duration;
                i_second = iTime % 60;

                strTime = "00" + ":" + format(i_minute) + ":" + format(i_second);
            } else {
                int i_hour_duration = i_min_duration / 60;

                // 100 hours or more is capped at 99:59:59, so the hour field stays two digits.
                if (i_hour_duration > 99) {
                    strTime = "99:59:59";
                } else {
                    i_hour = i_hour_duration;
                    i_minute = i_min_duration % 60;
                    // Example: 3725 gives 62 minutes, so 1 hour, 2 minutes and 3725 - 3600 - 120 =
                    // 5 seconds, shown as 01:02:05.
                    i_second = (int) (time - i_hour * 3600 - i_minute * 60);

                    strTime = format(i_hour) + ":" + format(i_minute) + ":" + format(i_second);
                }
            }
        }

        return strTime;
    }

    private static String format(int v) {
        String result;
        // Pads 0 to 9 with a leading zero; negatives and values from 10 up are written as they
        // are.
        if (v >= 0 && v < 10) {
            result = "0" + Integer.toString(v);
        } else {
            result = "" + v;
        }
        return result;
    }

    public static String formatTime(long time, String strFormat) {
        DateFormat sdf = new SimpleDateFormat(strFormat, Locale.getDefault());

        TimeZone local = TimeZone.getDefault();
        // getRawOffset leaves out daylight saving, so formatting in UTC after adding it shows
        // local standard time with no daylight-saving shift.
        int timezones = local.getRawOffset();

        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        String result = sdf.format(new Date(time + timezones));

        return result;
    }

    /**
     * 时间转换
     */
    public static long getStringToDate(String time, String strFormat) {
        // Parses with the default locale and default time zone.
        DateFormat sdf = new SimpleDateFormat(strFormat);
        Date date = new Date();

        // On a parse failure the stack trace is printed and the current time, set just above, is
        // returned instead.
        try {
            date = sdf.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date.getTime();
    }

    /**
     * 转化日期为星期
     */
    public static String getWeek(long datetime, Context context) {
        String weekOfDay = "";
        Calendar calendar = Calendar.getInstance();

        Date date = new Date(datetime);
        calendar.setTime(date);

        // Calendar numbers Sunday 1 through Saturday 7 in the default time zone, so the default
        // branch handles 7.
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);

        switch (dayOfWeek) {
            case 1:
                weekOfDay = context.getString(R.string.sr_date_week_sunday);
                break;
            case 2:
                weekOfDay = context.getString(R.string.sr_date_week_monday);
                break;
            case 3:
                weekOfDay = context.getString(R.string.sr_date_week_tuesday);
                break;
            case 4:
                weekOfDay = context.getString(R.string.sr_date_week_wednesday);
                break;
            case 5:
                weekOfDay = context.getString(R.string.sr_date_week_thursday);
                break;
            case 6:
                weekOfDay = context.getString(R.string.sr_date_week_friday);
                break;
            default:
                weekOfDay = context.getString(R.string.sr_date_week_saturday);
                break;
        }

        return weekOfDay;
    }
}
