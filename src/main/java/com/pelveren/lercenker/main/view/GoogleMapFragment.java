/*
 * Hosts a Google-backed map view inside a fragment behind the same map and location interfaces.
 * Map calls go to the XMapView created in onCreateView, and they return null or do nothing before
 * it exists or after onDestroy. Location work goes to an XGoogleLocation that only the
 * three-argument constructor builds. That object is driven by configure, start, stop and release.
 */
package com.pelveren.lercenker.main.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.pelveren.lercenker.R;
import com.pelveren.map.XGoogleLocation;
import com.pelveren.map.XMapView;
import com.pelveren.map.base.IXLocation;
import com.pelveren.map.base.IXMap;
import com.pelveren.map.base.IXMarker;
import com.pelveren.map.base.IXOverlay;
import com.pelveren.map.base.XLocation;

import java.util.List;

public class GoogleMapFragment extends Fragment implements IXMap, IXLocation {

    private Context mContext;
    private OnMapReadyCallback mMapReadyCallback;
    private XMapView mMapView;
    private XLocation mLocation;
    private XLocationCallback mLocationCallback;

    /**
     * This is the only constructor that creates the location source; the other two leave it null,
     * so location calls do nothing.
     */
    public GoogleMapFragment(Context context, OnMapReadyCallback mapReadyCallback, XLocationCallback locationCallback) {
        mContext = context;
        mMapReadyCallback = mapReadyCallback;
        mLocationCallback = locationCallback;
        mLocation = new XGoogleLocation(context);
    }

    public GoogleMapFragment(OnMapReadyCallback mapReadyCallback) {
        mMapReadyCallback = mapReadyCallback;
    }

    public GoogleMapFragment() {

    }


    @Override
    public IXOverlay drawPolyline(List<Double> latitudeList, List<Double> latitudeLangitude, int width, int color) {
        // Requires non-null lists with at least two entries each; a single-point list returns null
        // before the map view is reached.
        if (latitudeList.isEmpty() || latitudeLangitude.isEmpty() || latitudeList.size() <= 1 || latitudeLangitude.size() <= 1) {
            return null;
        }
        return mMapView == null ? null : mMapView.drawPolyline(latitudeList, latitudeLangitude, width, color);
    }

    @Override
    public IXMarker addMarker(double Latitude, double Longitude, int iconResId) {
        return mMapView == null ? null : mMapView.addMarker(Latitude, Longitude, iconResId);
    }

    @Override
    public View getMapView() {
        if (mMapView == null) {
            return null;
        }
        return mMapView.getMapView();
    }

    @Override
    public void setMapInvisible(boolean visible) {

    }

    @Override
    public void setMapStatus(double Latitude, double Longitude) {
        if (mMapView == null) {
            return;
        }
        mMapView.setMapStatus(Latitude, Longitude);
    }

    @Override
    public void configure() {
        // Unlike the Baidu fragment, configuration here also needs a callback. Without one the
        // location object is left unconfigured, though start still starts it.
        if (mLocation != null && mLocationCallback != null) {
            mLocation.setPriority(0)
                    .setLocationCallback(mLocationCallback);
            mLocation.configure();
        }
    }

    @Override
    public void start() {
        if (mLocation != null) {
            mLocation.start();
        }
    }

    @Override
    public void stop() {
        if (mLocation != null) {
            mLocation.stop();
        }
    }

    @Override
    public void release() {
        if (mLocation != null) {
            mLocation.release();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Same setup as the Baidu fragment but with its own layout, view id and init argument; the
        // view is added as an observer of the fragment lifecycle.
        View v = inflater.inflate(R.layout.fragment_google_map, container, false);
        mMapView = v.findViewById(R.id.xmapview_google);
        mMapView.setOnMapReadyCallback(mMapReadyCallback);
        mMapView.init(2);
        getLifecycle().addObserver(mMapView);
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removal must come before clearing mMapView, and release() stops and frees location
        // updates last.
        getLifecycle().removeObserver(mMapView);
        mMapReadyCallback = null;
        mMapView = null;
        release();
    }
}
