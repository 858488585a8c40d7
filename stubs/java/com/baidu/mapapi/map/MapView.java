// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.MapView (its renderer is native): a plain
// view that fills itself with one colour, writes "Map" in the middle and draws the map's polylines
// as lines and its markers as dots, projected (web Mercator) around the status target.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public final class MapView extends View {

    private final BaiduMap map = new BaiduMap(this);

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context) {
        super(context);
    }

    public BaiduMap getMap() {
        return map;
    }

    /** The stand-in draws no zoom controls, shown or not. */
    public void showZoomControls(boolean show) {
    }

    public void onResume() {
        invalidate();
    }

    /** Nothing to pause: there is no render thread. */
    public void onPause() {
    }

    public void onDestroy() {
        map.clear();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.rgb(0xE8, 0xEC, 0xE1));
        float density = getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.GRAY);
        paint.setTextSize(24 * density);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText("Map", getWidth() / 2f, getHeight() / 2f, paint);

        MapStatus status = map.status();
        if (status.target == null) {
            return;
        }
        double scale = 256 * Math.pow(2, status.zoom) * density;
        double cx = projectX(status.target.longitude) * scale;
        double cy = projectY(status.target.latitude) * scale;
        for (Overlay overlay : map.overlays()) {
            if (overlay instanceof Polyline) {
                Polyline line = (Polyline) overlay;
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(line.width);
                paint.setColor(line.color);
                List<LatLng> points = line.points;
                for (int i = 1; i < points.size(); i++) {
                    canvas.drawLine(x(points.get(i - 1), scale, cx), y(points.get(i - 1), scale, cy),
                            x(points.get(i), scale, cx), y(points.get(i), scale, cy), paint);
                }
            } else if (overlay instanceof Marker && ((Marker) overlay).position != null) {
                LatLng p = ((Marker) overlay).position;
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.RED);
                canvas.drawCircle(x(p, scale, cx), y(p, scale, cy), 6 * density, paint);
            }
        }
    }

    private float x(LatLng p, double scale, double cx) {
        return (float) (projectX(p.longitude) * scale - cx + getWidth() / 2.0);
    }

    private float y(LatLng p, double scale, double cy) {
        return (float) (projectY(p.latitude) * scale - cy + getHeight() / 2.0);
    }

    private static double projectX(double longitude) {
        return (longitude + 180) / 360;
    }

    private static double projectY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }
}
