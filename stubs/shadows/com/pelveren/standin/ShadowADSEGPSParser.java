package com.pelveren.standin;

import com.pelveren.open.android.gpsparser.ADSEGPSDataModel;
import com.pelveren.open.android.gpsparser.ADSEGPSParser;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * Stand-in for the native GPS parser library libgpsparser: it answers from the file it is handed.
 * The stand-in dashcam's recordings (Dashcam.addVideo) carry their track as NMEA RMC sentences,
 * one a second, so every valid ("A") $GPRMC/$GNRMC sentence found in the file becomes one
 * ADSEGPSDataModel, in file order; a file with none (or one that cannot be read) gives an empty
 * list. The container type (mp4 0, mov 2, ts 4) does not change where the sentences are.
 */
@Implements(ADSEGPSParser.class)
public class ShadowADSEGPSParser {

    @Implementation
    protected static List<ADSEGPSDataModel> n_parse(String filePath, int type) {
        List<ADSEGPSDataModel> models = new ArrayList<>();
        if (filePath == null) {
            return models;
        }
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                new FileInputStream(filePath), StandardCharsets.ISO_8859_1))) {
            String line;
            while ((line = reader.readLine()) != null) {
                int start = line.indexOf("$G");
                if (start < 0 || !line.startsWith("RMC,", start + 3)) {
                    continue;
                }
                ADSEGPSDataModel model = parseRmc(line.substring(start).trim());
                if (model != null) {
                    models.add(model);
                }
            }
        } catch (IOException ignored) {
            // no track
        }
        return models;
    }

    /**
     * One RMC sentence: $GPRMC,hhmmss.ss,A,ddmm.mmmm,N,dddmm.mmmm,E,knots,course,ddmmyy,...[*cs].
     * Speed stays in knots and the angle is the course over ground, as the app reads them; RMC has
     * no altitude, so it is 0. The timestamp is the fix time in epoch milliseconds (UTC). A void
     * fix or a sentence without a position gives null.
     */
    private static ADSEGPSDataModel parseRmc(String sentence) {
        int star = sentence.indexOf('*');
        if (star >= 0) {
            sentence = sentence.substring(0, star);
        }
        String[] f = sentence.split(",", -1);
        if (f.length < 10 || !"A".equals(f[2]) || f[3].isEmpty() || f[5].isEmpty()) {
            return null;
        }
        try {
            float latitude = degrees(f[3], 2) * ("S".equals(f[4]) ? -1 : 1);
            float longitude = degrees(f[5], 3) * ("W".equals(f[6]) ? -1 : 1);
            float speed = f[7].isEmpty() ? 0 : Float.parseFloat(f[7]);
            float angle = f[8].isEmpty() ? 0 : Float.parseFloat(f[8]);
            return new ADSEGPSDataModel(timestamp(f[1], f[9]), latitude, longitude, speed, angle,
                    0f, 0, 0, 0);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** NMEA (d)ddmm.mmmm to decimal degrees; width is the number of degree digits. */
    private static float degrees(String value, int width) {
        int d = Integer.parseInt(value.substring(0, width));
        double minutes = Double.parseDouble(value.substring(width));
        return (float) (d + minutes / 60.0);
    }

    /** hhmmss.ss and ddmmyy (UTC) to epoch milliseconds; a missing date gives the time of day. */
    private static long timestamp(String time, String date) {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        c.clear();
        if (date.length() == 6) {
            c.set(2000 + Integer.parseInt(date.substring(4, 6)),
                    Integer.parseInt(date.substring(2, 4)) - 1,
                    Integer.parseInt(date.substring(0, 2)));
        }
        if (time.length() >= 6) {
            c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time.substring(0, 2)));
            c.set(Calendar.MINUTE, Integer.parseInt(time.substring(2, 4)));
            c.set(Calendar.SECOND, Integer.parseInt(time.substring(4, 6)));
            if (time.length() > 7) {
                c.set(Calendar.MILLISECOND, Math.round(Float.parseFloat(time.substring(6)) * 1000));
            }
        }
        return c.getTimeInMillis();
    }
}
