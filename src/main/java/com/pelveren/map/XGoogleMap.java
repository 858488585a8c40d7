/*
 * Wraps a Google MapView created in code and loads the GoogleMap asynchronously. WGS84 coordinates
 * are converted to the map's system when they fall inside China. Until onMapReady stores the map,
 * and after onDestroy frees it, marker, polyline and camera calls log and return null or nothing.
 * Each lifecycle step from create to destroy is forwarded to the MapView, as the Google view
 * requires, and the ready callback fires only once the map has arrived.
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
import com.pelveren.map.util.ConvertUtil;
import com.pelveren.map.util.Coordinate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

import unnamed.XGoogleOverlay;

class XGoogleMap extends XMap implements OnMapReadyCallback {
    private MapView mapView;
    /**
     * Null until onMapReady and again after onDestroy; the drawing and camera methods check it
     * first.
     */
    private GoogleMap googleMap;

    public XGoogleMap(Context context, IXMap.OnMapReadyCallback mapReadyCallback) {
        super(mapReadyCallback);
        initMap(context);
    }

    @Override
    public IXMarker addMarker(double Latitude, double Longitude, int iconResId) {
        if (googleMap == null) {
            Logger.t(Tag.TAG).e("Google map may have freed");
            return null;
        }
        // Marker positions go through the same China check as polylines and camera targets.
        Coordinate googleMapGPSCoordinate = convertCoordinate(Latitude, Longitude);

        MarkerOptions options = new MarkerOptions()
                .position(new LatLng(googleMapGPSCoordinate.getLatitude(), googleMapGPSCoordinate.getLongitude()))
                .icon(BitmapDescriptorFactory.fromResource(iconResId));
        return new XGoogleMarker(googleMap.addMarker(options));

    }

    @Override
    public IXOverlay drawPolyline(List<Double> latitudeList, List<Double> longitudeList, int width, int color) {
        if (googleMap == null) {
            Logger.t(Tag.TAG).e("Google map may have freed");
            return null;
        }

        if (latitudeList == null || longitudeList == null) {
            Logger.t(Tag.TAG).e("check your gps data list");
            return null;
        }

        List<LatLng> googleMapGPSList = new ArrayList<>();
        // Pairs entries up to the shorter list, so 4 latitudes and 6 longitudes give 4 points,
        // each converted separately.
        int size = Math.min(latitudeList.size(), longitudeList.size());
        for (int i = 0; i < size; i++) {
            Coordinate googleMapGPSCoordinate = convertCoordinate(latitudeList.get(i), longitudeList.get(i));
            googleMapGPSList.add(new LatLng(googleMapGPSCoordinate.getLatitude(), googleMapGPSCoordinate.getLongitude()));
        }

        PolylineOptions options = new PolylineOptions().addAll(googleMapGPSList).width(width).color(color);
        return new XGoogleOverlay(googleMap.addPolyline(options));
    }

    @Override
    public View getMapView() {
        // The view is returned even while the map is still loading or already freed; only a log
        // notes it.
        if (googleMap == null) {
            Logger.t(Tag.TAG).e("Google map may have freed");
        }
        return mapView;
    }

    @Override
    public void onCreate() {
        if (mapView != null) {
            // No saved state is passed, so the MapView always starts fresh.
            mapView.onCreate(null);
        }
    }

    @Override
    public void onStart() {
        if (mapView != null) {
            mapView.onStart();
        }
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
        if (mapView != null) {
            mapView.onStop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The map reference is dropped before the view is destroyed, so later calls hit the null
        // check and return early.
        if (googleMap != null) {
            googleMap.j();
            googleMap = null;
        }

        if (mapView != null) {
            mapView.onDestroy();
            mapView = null;
        }
    }

    @Override
    public void setMapInvisible(boolean visible) {

    }

    @Override
    public void setMapStatus(double Latitude, double Longitude) {
        if (googleMap == null) {
            Logger.t(Tag.TAG).e("Google map may have freed");
            return;
        }
        Coordinate googleMapGPSCoordinate = convertCoordinate(Latitude, Longitude);
        // The camera moves to the converted point; a setMapStatus call made before the map loads
        // is dropped, not queued.
        googleMap.g(CameraUpdateFactory.newLatLng(new LatLng(googleMapGPSCoordinate.getLatitude(), googleMapGPSCoordinate.getLongitude())));
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Stored first so the ready callback can already use the drawing methods.
        this.googleMap = googleMap;
        googleMap.w(CameraUpdateFactory.zoomTo(16.0F));
        if (mapReadyCallback != null) {
            mapReadyCallback.onMapReady();
        }
    }

    private void initMap(Context context) {
        mapView = new MapView(context);
        // Registers this object as the Google ready callback; onMapReady runs later, outside the
        // constructor.
        mapView.getMapAsync(this);
    }

    // Inside China the WGS84 input is shifted to the map's coordinate system.
    private Coordinate convertCoordinate(double latitude, double longitude) {
        Coordinate coordinate = null;
        boolean withInChina = ConvertUtil.withInChina(latitude, longitude);

        if (withInChina) {
            coordinate = ConvertUtil.transform(1, 3, latitude, longitude);
        } else {
            coordinate = new Coordinate(latitude, longitude);
        }
        return coordinate;
    }
}
