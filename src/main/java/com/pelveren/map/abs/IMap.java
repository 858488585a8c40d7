/*
 * Provider-neutral map operations: expose the view, centre on a point, add a marker and draw a
 * polyline, returning removable handles.
 */
package com.pelveren.map.abs;

import android.view.View;

import java.util.List;

public interface IMap {
    View getMapView();

    void setMapStatus(double latitude, double longitude);

    IMarker addMarker(double latitude, double longitude, int iconResId);

    IOverlay drawPolyline(List<Double> lats, List<Double> lons, int width, int color);

}
