/*
 * Turns GPS degrees into planar metre coordinates and fits a track into a size-by-size square.
 * coordinateMapRefInit must succeed on a TrackGpsEntity first, storing the metres-per-radian
 * factors that both projections multiply by; until then they return -1. fitToSquare projects every
 * point, shifts and scales them, finds the longest span between extreme points along x or y, then
 * rescales and translates so that span is size long and its midpoint sits at the square's centre.
 * The same Coord objects are changed at every stage and finally appended to newPos.
 */
package com.pelveren.lercenker.common.util;

import com.pelveren.android.base.logger.Logger;
import com.pelveren.lercenker.common.entity.Coord;
import com.pelveren.lercenker.common.entity.LineCoord;
import com.pelveren.lercenker.common.entity.TrackGpsEntity;
import com.pelveren.open.android.gpsparser.ADSEGPSDataModel;

import java.util.ArrayList;
import java.util.List;

public class CoordinateUtil {

    /**
     * Float pi and ellipsoid radii in metres; (E_a - E_b) / E_a below gives the flattening.
     */
    static float M_PI_F = 3.1415925F;
    static float E_a = 6378137.0f;
    static float E_b = 6356755.0f;

    /**
     * 将经纬度转换成弧度
     *
     * @param lon 经度
     * @param lat 纬度
     */
    public static void coordinateMapRefInit(TrackGpsEntity gpsEntity, double lon, double lat, double coord_H) {
        // Inputs are narrowed to float before conversion, so the radians carry only float
        // precision.
        double longitude = d2r((float) lon);
        double latitude = d2r((float) lat);
        // On an out-of-range latitude only a log line is written; the entity keeps its previous
        // state, including inited.
        if (latitude > M_PI_F / 2 || latitude < -M_PI_F / 2) {
            Logger.t("Lercenker").i("初始化 失败");
        } else {
            double e = (E_a - E_b) / E_a;
            double square = 1 - (2.0 - e) * e * Math.sin(latitude);
            // dx_mue scales latitude radians to north-south metres and dy_lambda, shrunk by
            // cos(latitude), scales longitude radians to east-west metres; coord_H adds the height
            // to both.
            double dx_mue = E_a / Math.sqrt(square) * (1 - (2.0 - e) * e) / square + coord_H;
            double dy_lambda = (E_a / Math.sqrt(square) + coord_H) * Math.cos(latitude);

            gpsEntity.h_lat = latitude;
            gpsEntity.h_lon = longitude;

            gpsEntity.dx_mue = dx_mue;
            gpsEntity.dy_lambda = dy_lambda;
            // Both projections check this flag before using dx_mue and dy_lambda.
            gpsEntity.inited = 1;
        }
    }

    /// <summary>
    /// 根据经度值计算平面投影坐标x轴值
    /// lon_rad为弧度值,坐标系为西东方向
    /// </summary>
    public static float coordinateMapProjectX(TrackGpsEntity gpsEntity, double dLon) {
        // Returns -1 until coordinateMapRefInit has succeeded on this entity.
        double lon_rad = d2r((float) dLon);
        if (gpsEntity.inited == 0) {
            return -1.0f;
        }
        // x is taken from longitude times dy_lambda, with no offset from the reference point h_lon.
        return (float) (gpsEntity.dy_lambda * (lon_rad));
    }


    /// <summary>
    /// 根据纬度计算平面投影坐标y轴值
    /// lat_rad为弧度值，坐标系为南北方向.
    /// </summary>
    public static float coordinateMapProjectY(TrackGpsEntity gpsEntity, double dLat) {
        double lat_rad = d2r((float) dLat);
        if (gpsEntity.inited == 0) {
            return -1.0f;
        }
        // Like x, y is absolute: latitude radians times dx_mue, with no offset from h_lat.
        return (float) (gpsEntity.dx_mue * (lat_rad));
    }


    public static void fitToSquare(TrackGpsEntity gpsEntity, List<ADSEGPSDataModel> list, int size, List<Coord> newPos) {

        List<Coord> coords = new ArrayList<>();

        // An empty list makes the later coords.get(0) throw; each point keeps its timestamp as
        // text on its Coord.
        for (int i = 0; i < list.size(); i++) {
            ADSEGPSDataModel dataModel = list.get(i);
            float x = CoordinateUtil.coordinateMapProjectX(gpsEntity, dataModel.getLongitude());
            float y = CoordinateUtil.coordinateMapProjectY(gpsEntity, dataModel.getLatitude());


            Coord coord = new Coord(x, y,String.valueOf(dataModel.getTimestamp()));
            coords.add(coord);
        }


        float v_x = coords.get(0).x;
        float v_y = coords.get(0).y;
        for (int i = 0; i < coords.size(); i++) {
            Coord c = coords.get(i);
            if (c.x < v_x) {
                v_x = c.x;
            }
            if (c.y < v_y) {
                v_y = c.y;
            }
        }


        // Shifts so the smallest x and y become 0; the Coord objects are changed in place, so
        // coord1 holds the same objects as coords.
        List<Coord> coord1 = new ArrayList<>();
        for (int i = 0; i < coords.size(); i++) {
            Coord c = coords.get(i);
            c.x = c.x - v_x;
            c.y = c.y - v_y;
            coord1.add(c);
        }


        float max_x = coord1.get(0).x;
        float min_y = coord1.get(0).y;
        for (int i = 0; i < coord1.size(); i++) {
            Coord c = coord1.get(i);
            if (c.x > max_x) {
                max_x = c.x;
            }
            if (c.y < min_y) {
                min_y = c.y;
            }
        }

        // After the shift the smallest y is 0, so this keeps the x extent as the first divisor.
        max_x = max_x>min_y?max_x:min_y;



        // A zero x extent (all points on one longitude) gives scale 0 and collapses every point to
        // the origin; e.g. extent 500 and size 300 give 0.6.
        float scale = max_x == 0 ? 0 : size / max_x;


        List<Coord> coord2 = new ArrayList<>();
        for (int i = 0; i < coord1.size(); i++) {
            Coord coord = coord1.get(i);
            coord.x = coord.x * scale;
            coord.y = coord.y * scale;
            coord2.add(coord);
        }


        List<Coord> max_array_x = new ArrayList<>();
        List<Coord> max_array_y = new ArrayList<>();

        // Strict comparisons keep the first point met on ties; the next pass adds the other points
        // that share that extreme x or y but differ in the other coordinate.
        Coord c = coord2.get(0);
        Coord c1 = coord2.get(0);
        for (int i = 0; i < coord2.size(); i++) {
            Coord coord = coord2.get(i);
            if (coord.x > c.x) {
                c = coord;
            }
            if (coord.y > c1.y) {
                c1 = coord;
            }

        }
        max_array_x.add(c);
        max_array_y.add(c1);

        for (int i = 0; i < coord2.size(); i++) {
            Coord c2 = coord2.get(i);
            if (c2.x == c.x && c2.y != c.y) {

                max_array_x.add(c2);
            }
            if (c2.y == c1.y && c2.x != c1.x) {
                max_array_y.add(c2);
            }
        }


        List<Coord> min_array_x = new ArrayList<>();
        List<Coord> min_array_y = new ArrayList<>();

        Coord c2 = coord2.get(0);
        Coord c3 = coord2.get(0);
        for (int i = 0; i < coord2.size(); i++) {
            Coord coord = coord2.get(i);
            if (coord.x < c2.x) c2 = coord;
            if (coord.y < c3.y) c3 = coord;
        }

        min_array_x.add(c2);
        min_array_y.add(c3);
        for (int i = 0; i < coord2.size(); i++) {
            Coord c2_1 = coord2.get(i);
            if (c2_1.x == c2.x && c2_1.y != c2.y) min_array_x.add(c2_1);
            if (c2_1.y == c3.y && c2_1.x != c3.x) min_array_y.add(c2_1);
        }


        // Pairs every min-x candidate with every max-x candidate and records their distance, so
        // the widest x span is found even when several points share an extreme.
        List<LineCoord> v_1 = new ArrayList<>();

        for (int i = 0; i < min_array_x.size(); i++) {
            Coord c_min = min_array_x.get(i);

            for (int j = 0; j < max_array_x.size(); j++) {
                Coord c_max = max_array_x.get(j);

                double v = Math.sqrt(Math.pow(c_min.x - c_max.x, 2) + Math.pow(c_min.y - c_max.y, 2));
                v_1.add(new LineCoord((float) v, c_min, c_max));
            }
        }

        List<LineCoord> v_2 = new ArrayList<>();

        for (int i = 0; i < min_array_y.size(); i++) {
            Coord c_min = min_array_y.get(i);

            for (int j = 0; j < max_array_y.size(); j++) {
                Coord c_max = max_array_y.get(j);
                double v = Math.sqrt(Math.pow(c_min.x - c_max.x, 2) + Math.pow(c_min.y - c_max.y, 2));
                v_2.add(new LineCoord((float) v, c_min, c_max));
            }
        }


        // Starting from 0 with a strict comparison, the first pair stays chosen if every distance
        // is 0.
        LineCoord v_line_1 = v_1.get(0);
        float max_v_1 = 0f;
        for (int i = 0; i < v_1.size(); i++) {
            LineCoord lineCoord = v_1.get(i);
            if (lineCoord.getLine() > max_v_1) {
                max_v_1 = lineCoord.getLine();
                v_line_1 = lineCoord;
            }
        }


        LineCoord v_line_2 = v_2.get(0);
        float max_v_2 = 0f;
        for (int i = 0; i < v_2.size(); i++) {
            LineCoord lineCoord = v_2.get(i);
            if (lineCoord.getLine() > max_v_2) {
                max_v_2 = lineCoord.getLine();
                v_line_2 = lineCoord;
            }
        }


        float new_x = 0.0f;
        float new_y = 0.0f;
        float max_line = 0.0f;
        float ww = size / 2.0f;
        // The longer span wins and a tie picks the y span; its midpoint becomes the point placed
        // at the centre.
        if (v_line_1.getLine() > v_line_2.getLine()) {
            max_line = v_line_1.getLine();
            new_x = (v_line_1.getMinCoord().x + v_line_1.getMaxCoord().x) / 2.0f;
            new_y = (v_line_1.getMinCoord().y + v_line_1.getMaxCoord().y) / 2.0f;
        } else {
            max_line = v_line_2.getLine();
            new_x = (v_line_2.getMinCoord().x + v_line_2.getMaxCoord().x) / 2.0f;
            new_y = (v_line_2.getMinCoord().y + v_line_2.getMaxCoord().y) / 2.0f;
        }


        // This second scale makes the chosen span exactly size long.
        float scale1 = size / max_line;


        List<Coord> v_coord2 = new ArrayList<>();

        for (int i = 0; i < coord2.size(); i++) {
            Coord coord = coord2.get(i);
            coord.y = coord.y * scale1;
            coord.x = coord.x * scale1;
            v_coord2.add(coord);
        }


        // Example: size 300 and a span 600 long with midpoint (300,100) give scale1 0.5, so the
        // midpoint moves to (150,50) and offsets x 0, y 100 bring it to (150,150), the centre.
        float y = ww - new_y * scale1;
        float x = ww - new_x * scale1;

        for (int i = 0; i < v_coord2.size(); i++) {
            Coord coord = v_coord2.get(i);
            coord.x += x;
            coord.y += y;

            // Results are appended, so anything already in newPos stays ahead of them.
            newPos.add(coord);
        }
    }


    /// <summary>
    /// 将角度值转换成弧度
    /// </summary>
    public static float d2r(float fVal) {
        // Uses the float pi above, so results differ slightly from Math.toRadians.
        return (fVal) / 180.0f * M_PI_F;
    }

    /// <summary>
    /// 将弧度转换成角度
    /// </summary>
    public static float r2d(float fVal) {
        return (fVal) / M_PI_F * 180.0f;
    }


}
