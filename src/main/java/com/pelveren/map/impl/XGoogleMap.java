/*
 * IMap implementation whose map and lifecycle methods do nothing and return null. Its one working
 * method, convertCoordinate, turns a WGS84 point into GCJ02 when ConvertUtil reports it lies
 * within China, and otherwise returns the point unchanged.
 */
package com.pelveren.map.impl;

import android.content.Context;
import android.view.View;

import com.pelveren.map.XMap;
import com.pelveren.map.abs.IMarker;
import com.pelveren.map.abs.IOverlay;
import com.pelveren.map.callback.XMapCallback;
import com.pelveren.map.util.ConvertUtil;
import com.pelveren.map.util.Coordinate;

import java.util.List;

class XGoogleMap extends XMap {

    public XGoogleMap(Context context, XMapCallback callback) {
        super(callback);
    }

    private void initMap(Context context) {

    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public View getMapView() {
        return null;
    }

    @Override
    public void setMapStatus(double latitude, double longitude) {

    }

    @Override
    public IMarker addMarker(double latitude, double longitude, int iconResId) {
        return null;
    }

    @Override
    public IOverlay drawPolyline(List<Double> lats, List<Double> lons, int width, int color) {
        return null;
    }

    public final Coordinate convertCoordinate(double lat, double lon) {
        Coordinate coordinate;
        // The within-China test picks the case: inside, the WGS84 to GCJ02 transform applies;
        // outside, a new Coordinate wraps the input as is.
        boolean inChina = ConvertUtil.withInChina(lat, lon);
        if (inChina) {
            coordinate = ConvertUtil.transform(CoordinateType.WGS84, CoordinateType.GCJ02, lat, lon);
        } else {
            coordinate = new Coordinate(lat, lon);
        }
        return coordinate;
    }

}
