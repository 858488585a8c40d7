/*
 * Wraps a Baidu MapView created in code and converts each incoming GPS coordinate to Baidu's
 * system before placing markers, drawing polylines or moving the camera. The constructor builds
 * the view, the map, a zoom-18 status builder and a GPS-source coordinate converter, and fires the
 * ready callback synchronously along the way. Each drawing or camera method first checks that
 * onDestroy has not freed the map; if it has, the method logs and returns null or nothing. Only
 * resume and pause are forwarded to the MapView, and onDestroy tears the view down and clears the
 * map.
 */
package com.pelveren.map;

import android.content.Context;
import android.view.View;

import com.pelveren.android.base.logger.Logger;
import com.pelveren.map.base.IXMap;
import com.pelveren.map.base.IXMarker;
import com.pelveren.map.base.IXOverlay;
import com.pelveren.map.base.Tag;
import com.pelveren.map.base.XMap;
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

import unnamed.XBaiduOverlay;

class XBaiduMap extends XMap {

    private MapView mapView;
    private BaiduMap baiduMap;
    private MapStatus.Builder mapStatusBuilder;
    /**
     * The converter is shared: each conversion sets the source point with coord() and reads
     * convert() right after, so the two calls must stay paired.
     */
    private CoordinateConverter coordinateConverter;

    public XBaiduMap(Context context, IXMap.OnMapReadyCallback mapReadyCallback) {
        super(mapReadyCallback);
        initMap(context);
    }

    @Override
    public IXMarker addMarker(double Latitude, double Longitude, int iconResId) {
        if (baiduMap == null) {
            Logger.t(Tag.TAG).e("Baidu map may have freed");
            return null;
        }

        // The position is converted before the marker is built, and addOverlay's result is cast
        // because marker options produce a Marker.
        LatLng baiduSourceCoordianter = new LatLng(Latitude, Longitude);
        coordinateConverter.coord(baiduSourceCoordianter);
        LatLng convertLatLng = coordinateConverter.convert();

        MarkerOptions markerOption = new MarkerOptions()
                .position(convertLatLng)
                .icon(BitmapDescriptorFactory.fromResource(iconResId));
        return new XBaiduMarker((Marker) baiduMap.addOverlay(markerOption));
    }

    @Override
    public IXOverlay drawPolyline(List<Double> latitudeList, List<Double> latitudeLangitude, int width, int color) {
        if (baiduMap == null) {
            Logger.t(Tag.TAG).e("Baidu map may have freed");
            return null;
        }

        if (latitudeList == null || latitudeLangitude == null) {
            Logger.t(Tag.TAG).e("check your gps data list");
            return null;
        }

        List<LatLng> gpsSrcList = new ArrayList<>();
        // Extra entries in the longer list are dropped, so 5 latitudes and 3 longitudes yield 3
        // points, each converted in turn.
        int size = Math.min(latitudeList.size(), latitudeLangitude.size());
        for (int i = 0; i < size; i++) {
            LatLng gps = new LatLng(latitudeList.get(i), latitudeLangitude.get(i));
            gpsSrcList.add(gps);
        }

        List<LatLng> gpsList = new ArrayList<>();
        for (LatLng latLng : gpsSrcList) {
            coordinateConverter.coord(latLng);
            LatLng desLatLng = coordinateConverter.convert();
            gpsList.add(desLatLng);
        }

        PolylineOptions mPolyline = new PolylineOptions().points(gpsList).width(width)
                .color(color);
        Overlay overlay = baiduMap.addOverlay(mPolyline);
        return new XBaiduOverlay(overlay);
    }

    @Override
    public View getMapView() {
        // Returns the view even after the map is freed; only a log marks that case.
        if (baiduMap == null) {
            Logger.t(Tag.TAG).e("Baidu map may have freed");
        }
        return mapView;
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {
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
        super.onDestroy();
        // The view is destroyed before the map is cleared. The fields nulled here make later
        // marker, polyline and status calls return early.
        if (mapView != null) {
            mapView.onDestroy();
            mapView = null;
        }

        if (baiduMap != null) {
            baiduMap.clear();
            baiduMap = null;
        }

        mapStatusBuilder = null;
    }

    @Override
    public void setMapInvisible(boolean visible) {
        if (mapView == null) return;

        if (visible) {
            mapView.setVisibility(View.VISIBLE);
        } else {
            mapView.setVisibility(View.INVISIBLE);
        }
    }


    @Override
    public void setMapStatus(double Latitude, double Longitude) {
        if (baiduMap == null || mapStatusBuilder == null) {
            Logger.t(Tag.TAG).e("Baidu map may have freed");
            return;
        }

        LatLng baiduSourceCoordianter = new LatLng(Latitude, Longitude);    //要转换的坐标点
        coordinateConverter.coord(baiduSourceCoordianter);
        LatLng convertLatLng = coordinateConverter.convert();

        // The builder keeps the zoom of 18 from initMap, so the status jumps to the target at that
        // zoom, and an animated move to the same point follows.
        mapStatusBuilder.target(convertLatLng);
        baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatusBuilder.build()));
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(convertLatLng));
    }

    private void initMap(Context context) {
        mapView = new MapView(context);
        baiduMap = mapView.getMap();
        baiduMap.setMapType(1);
        mapView.showZoomControls(false);
        mapStatusBuilder = new MapStatus.Builder();
        mapStatusBuilder.zoom(18.0F);
        // The ready callback runs synchronously here, still inside the constructor.
        if (mapReadyCallback != null) {
            mapReadyCallback.onMapReady();
        }


        coordinateConverter = new CoordinateConverter();
        // The converter's source is GPS, so every input is treated as a WGS84 coordinate.
        coordinateConverter.from(CoordinateConverter.CoordType.GPS);
    }


}
