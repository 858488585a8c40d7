/*
 * Coordinates are converted between the three datums by chaining private pairwise conversions:
 * WGS-84 and BD-09 always pass through GCJ-02, and transform picks the chain from the two type
 * codes. The WGS-84 to GCJ-02 step adds offsets computed by transformLat and transformLon, scaled
 * from length to degrees at the given latitude. Going from GCJ-02 back to WGS-84 only approximates
 * the inverse, by applying that forward offset once. The class keeps no state beyond its constant
 * fields.
 */
package com.pelveren.map.util;

import static java.lang.Math.abs;
import static java.lang.Math.atan2;
import static java.lang.Math.cos;
import static java.lang.Math.sin;
import static java.lang.Math.sqrt;

import com.pelveren.android.base.logger.Logger;

import java.util.Locale;

public class ConvertUtil {
    private static double PI = 3.14159265358979324;
    /**
     * This scale feeds the small sine and cosine corrections in both BD-09 conversions.
     */
    private static double X_PI = Math.PI * 3000.0 / 180.0;
    private static double SEMI_MAJOR_AXIS = 6378245.0;  // 长半轴
    private static double ECCENTRICITY_SQUARED = 0.00669342162296594323;  // 偏心率平方

    /**
     * Fixed offsets are removed first, then the radial and angular corrections are taken out in
     * polar form before converting back to latitude and longitude.
     */
    private static Coordinate bd09ToGcj02(double bdLat, double bdLng) {
        double x = bdLng - 0.0065, y = bdLat - 0.006;
        double z = sqrt(x * x + y * y) - 0.00002 * sin(y * X_PI);
        double theta = atan2(y, x) - 0.000003 * cos(x * X_PI);
        double gcjLng = z * cos(theta);
        double gcjLat = z * sin(theta);
        return new Coordinate(gcjLat, gcjLng);
    }

    private static Coordinate bd09ToWgs84(double bdlatitude, double bdlongitude) {
        Coordinate p = bd09ToGcj02(bdlatitude, bdlongitude);
        p = gcj02ToWgs84(p.getLatitude(), p.getLongitude());
        // Only this path rounds its result to six decimals; the others return full precision.
        double latitude = ConvertUtil.roundToSixDecimals(p.getLatitude());
        double longitude = ConvertUtil.roundToSixDecimals(p.getLongitude());
        return new Coordinate(latitude, longitude);
    }

    /**
     * This mirrors bd09ToGcj02: the corrections are added in polar form, and the fixed offsets are
     * added afterwards.
     */
    private static Coordinate gcj02ToBd09(double gcjLat, double gcjLng) {
        double z = sqrt(gcjLng * gcjLng + gcjLat * gcjLat) + 0.00002 * sin(gcjLat * X_PI);
        double theta = atan2(gcjLat, gcjLng) + 0.000003 * cos(gcjLng * X_PI);
        double bdLng = z * cos(theta) + 0.0065;
        double bdLat = z * sin(theta) + 0.006;
        return new Coordinate(bdLat, bdLng);
    }

    private static Coordinate gcj02ToWgs84(double gcjLat, double gcjLng) {
        Coordinate p = wgs84ToGcj02(gcjLat, gcjLng);
        // The forward offset at the GCJ point stands in for the offset at the unknown WGS point.
        // So wgs = gcj - (p - gcj) = 2 * gcj - p, which is accurate only as far as the offset
        // changes little between the two points.
        double wgsLat = gcjLat * 2 - p.getLatitude();
        double wgsLng = gcjLng * 2 - p.getLongitude();
        return new Coordinate(wgsLat, wgsLng);
    }

    private static Coordinate wgs84ToBd09(double wgsLat, double wgsLng) {
        Coordinate p = wgs84ToGcj02(wgsLat, wgsLng);
        Coordinate t = gcj02ToBd09(p.getLatitude(), p.getLongitude());
        return t;
    }

    private static Coordinate wgs84ToGcj02(double wgsLat, double wgsLng) {
        // Both offsets are evaluated on the point taken relative to a fixed reference longitude
        // and latitude.
        double dlat = transformLat(wgsLng - 105.0, wgsLat - 35.0);
        double dlng = transformLon(wgsLng - 105.0, wgsLat - 35.0);

        double radLat = wgsLat / 180.0 * PI;
        double magic = sin(radLat);
        magic = 1 - ECCENTRICITY_SQUARED * magic * magic;   // 计算 1 - e² · sin²(纬度)
        double sqrtMagic = sqrt(magic);

        // 计算纬度和经度的增量
        double dLat = (dlat * 180.0) / ((SEMI_MAJOR_AXIS * (1 - ECCENTRICITY_SQUARED)) / (magic * sqrtMagic) * PI);
        double dLon = (dlng * 180.0) / (SEMI_MAJOR_AXIS / sqrtMagic * cos(radLat) * PI);

        double wgsCorrectedLat = wgsLat + dLat;     // 将计算出来的纬度和经度的增量应用于原始坐标
        double wgsCorrectedLon = wgsLng + dLon;
        return new Coordinate(wgsCorrectedLat, wgsCorrectedLon);
    }

    private static double roundToSixDecimals(double number) {
        // Locale.US forces a '.' decimal separator, which parseDouble needs; for example
        // 39.1234567 formats to "39.123457".
        return Double.parseDouble(String.format(Locale.US, "%.6f", Double.valueOf(number)));
    }

    private static double transformLat(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * sqrt(abs(x));
        ret += (20.0 * sin(6.0 * x * PI) + 20.0 * sin(2.0 * x * PI)) * 2.0 / 3.0;
        ret += (20.0 * sin(y * PI) + 40.0 * sin(y / 3.0 * PI)) * 2.0 / 3.0;
        ret += (160.0 * sin(y / 12.0 * PI) + 320 * sin(y * PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    private static double transformLon(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * sqrt(abs(x));
        ret += (20.0 * sin(6.0 * x * PI) + 20.0 * sin(2.0 * x * PI)) * 2.0 / 3.0;
        ret += (20.0 * sin(x * PI) + 40.0 * sin(x / 3.0 * PI)) * 2.0 / 3.0;
        ret += (150.0 * sin(x / 12.0 * PI) + 300.0 * sin(x / 30.0 * PI)) * 2.0 / 3.0;
        return ret;
    }

    /**
     * Types are those of XMap.CoordinateType: 1 is WGS-84, 2 is GCJ-02 and 3 is BD-09. Same-type
     * pairs and unknown codes are logged and return the input unchanged.
     */
    public static Coordinate transform(int mapFromType, int mapToType, double lat, double lng) {
        // Each supported ordered pair maps to exactly one conversion chain; any other pair falls
        // through to the else branch.
        if (mapFromType == 1 && mapToType == 3) {
            return wgs84ToBd09(lat, lng);
        } else if (mapFromType == 3 && mapToType == 1) {
            return bd09ToWgs84(lat, lng);
        } else if (mapFromType == 1 && mapToType == 2) {
            return wgs84ToGcj02(lat, lng);
        } else if (mapFromType == 2 && mapToType == 1) {
            return gcj02ToWgs84(lat, lng);
        } else if (mapFromType == 3 && mapToType == 2) {
            return bd09ToGcj02(lat, lng);
        } else if (mapFromType == 2 && mapToType == 3) {
            return gcj02ToBd09(lat, lng);
        } else {
            Logger.t(Tag.TAG).e(new IllegalStateException("Parameter not supported"), "Latitude and longitude transform");
            return new Coordinate(lat, lng);
        }
    }

    //判断是否处于中国境内
    public static boolean withInChina(double lat, double lng) {
        return ChinaRegion.contains(lat, lng);
    }
}
