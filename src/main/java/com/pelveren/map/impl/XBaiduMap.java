/*
 * Wraps a Baidu MapView and BaiduMap behind IMap. The constructor builds the view, sets map type
 * 1, hides zoom controls, prepares a status builder at zoom 18 and a converter from GPS input,
 * then calls onReady synchronously. Every coordinate passes through that converter before drawing,
 * so callers pass raw GPS latitude and longitude. Resume and pause are forwarded to the MapView;
 * after onDestroy frees the view and map, the operations log an error and return nothing or null.
 */
package com.pelveren.map.impl;

import android.content.Context;
import android.view.View;

import com.pelveren.android.base.logger.Logger;
import com.pelveren.map.XMap;
import com.pelveren.map.abs.IMarker;
import com.pelveren.map.abs.IOverlay;
import com.pelveren.map.callback.XMapCallback;
import com.pelveren.map.util.Tag;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;

import java.util.ArrayList;
import java.util.List;

import unnamed.XBaiduMarker;
import unnamed.XBaiduOverlay;

final class XBaiduMap extends XMap {

    public MapView mapView;

    public BaiduMap baiduMap;

    public MapStatus.Builder statusBuilder;

    public CoordinateConverter converter;

    public XBaiduMap(Context context, XMapCallback callback) {
        super(callback);
        initMap(context);
    }

    /**
     * Runs from the constructor, so onReady receives this object before the creator gets the
     * return value; the callback should use its argument.
     */
    public final void initMap(Context context) {
        mapView = new MapView(context);
        baiduMap = mapView.getMap();
        baiduMap.setMapType(1);
        mapView.showZoomControls(false);
        statusBuilder = new MapStatus.Builder();
        // Zoom 18 stays in the builder, and each setMapStatus call only replaces the target.
        statusBuilder.zoom(18f);
        converter = new CoordinateConverter();
        // One converter is shared by all methods, set once here to read input as GPS coordinates.
        converter.from(CoordinateConverter.CoordType.GPS);
        if (callback != null) {
            callback.onReady(this);
        }
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {
        // mapView is null after onDestroy, so late lifecycle calls are ignored.
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    public void onPause() {
        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {
        // The callback is dropped first; then the view is destroyed, the map cleared, and the
        // fields nulled so the other methods detect the freed state.
        super.onDestroy();
        if (mapView != null) {
            mapView.onDestroy();
            mapView = null;
        }
        if (baiduMap != null) {
            baiduMap.clear();
            baiduMap = null;
        }
        statusBuilder = null;
    }

    @Override
    public View getMapView() {
        // Only logs; it still returns mapView, which is null after onDestroy.
        if (baiduMap == null) {
            Logger.t(Tag.TAG).e("Baidu map may have freed");
        }
        return mapView;
    }

    @Override
    public void setMapStatus(double latitude, double longitude) {
        if (baiduMap == null || statusBuilder == null) {
            Logger.t(Tag.TAG).e("Baidu map may have freed");
            return;
        }
        LatLng latLng = new LatLng(latitude, longitude);
        // The map is centred on the converted point, not on the raw input.
        converter.coord(latLng);
        LatLng target = converter.convert();
        statusBuilder.target(target);
        // Applying the built status sets zoom 18 and the target together; the following animation
        // moves to the same target.
        baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(statusBuilder.build()));
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(target));
    }

    @Override
    public IMarker addMarker(double latitude, double longitude, int iconResId) {
        if (baiduMap == null) {
            Logger.t(Tag.TAG).e("Baidu map may have freed");
            return null;
        }
        LatLng latLng = new LatLng(latitude, longitude);
        converter.coord(latLng);
        latLng = converter.convert();
        MarkerOptions options = new MarkerOptions()
                .position(latLng)
                .icon(BitmapDescriptorFactory.fromResource(iconResId));
        // The cast relies on addOverlay returning a Marker for MarkerOptions; wrapping it exposes
        // only IMarker to callers.
        return new XBaiduMarker((Marker) baiduMap.addOverlay(options));
    }

    @Override
    public IOverlay drawPolyline(List<Double> lats, List<Double> lons, int width, int color) {
        if (baiduMap == null) {
            Logger.t(Tag.TAG).e("Baidu map may have freed");
            return null;
        }
        // Null lists are rejected before their sizes are read.
        if (lats == null || lons == null) {
            Logger.t(Tag.TAG).e("check your gps data list");
            return null;
        }
        List<LatLng> points = new ArrayList<>();
        // Pairs stop at the shorter list: with 5 latitudes and 3 longitudes, 3 points are drawn,
        // and an empty list gives no points.
        int count = Math.min(lats.size(), lons.size());
        for (int i = 0; i < count; i++)
            points.add(new LatLng(lats.get(i), lons.get(i)));
        List<LatLng> latLngs = new ArrayList<>();
        for (LatLng point : points) {
            // Each point is set on the shared converter and converted in turn, since the converter
            // holds one input point at a time.
            converter.coord(point);
            latLngs.add(converter.convert());
        }
        PolylineOptions options = new PolylineOptions().points(latLngs).width(width).color(color);
        Overlay overlay = baiduMap.addOverlay(options);
        return new XBaiduOverlay(overlay);
    }
}
