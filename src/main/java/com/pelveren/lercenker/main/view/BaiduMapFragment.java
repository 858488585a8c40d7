/*
 * Hosts a Baidu-backed map view inside a fragment and exposes it through the map and location
 * interfaces. Map calls for markers, polylines, camera and visibility go to the XMapView found in
 * onCreateView. They return null or do nothing before that view exists and after onDestroy.
 * Location calls go to an XBaiduLocation that only the three-argument constructor creates. The
 * expected order is configure, start, stop, then release, which onDestroy also runs.
 */
package com.pelveren.lercenker.main.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.pelveren.android.base.logger.Logger;
import com.pelveren.lercenker.R;
import com.pelveren.map.XBaiduLocation;
import com.pelveren.map.XMapView;
import com.pelveren.map.base.IXLocation;
import com.pelveren.map.base.IXMap;
import com.pelveren.map.base.IXMarker;
import com.pelveren.map.base.IXOverlay;
import com.pelveren.map.base.Tag;
import com.pelveren.map.base.XLocation;

import java.util.List;

public class BaiduMapFragment extends Fragment implements IXMap, IXLocation {

    private Context mContext;
    private OnMapReadyCallback mMapReadyCallback;
    private XMapView mMapView;
    private XLocation mLocation;
    private XLocationCallback mLocationCallback;


    /**
     * Only this constructor builds the location source, so configure, start, stop and release do
     * something only for fragments made here.
     */
    public BaiduMapFragment(Context context, OnMapReadyCallback mapReadyCallback, XLocationCallback locationCallback) {
        mContext = context;
        mMapReadyCallback = mapReadyCallback;
        mLocationCallback = locationCallback;
        mLocation = new XBaiduLocation(context);
    }

    /**
     * Leaves the location source and its callback null, so all four location methods become
     * no-ops.
     */
    public BaiduMapFragment(OnMapReadyCallback mapReadyCallback) {
        mMapReadyCallback = mapReadyCallback;
    }

    public BaiduMapFragment() {

    }


    @Override
    public IXOverlay drawPolyline(List<Double> latitudeList, List<Double> latitudeLangitude, int width, int color) {
        // Both lists must be non-null, and fewer than two entries in either list returns null. For
        // example, sizes 1 and 5 give null, while sizes 2 and 5 are passed on to the map view.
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
        if (mMapView == null) return;
        mMapView.setMapInvisible(visible);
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
        // Sets priority 0 and installs the callback before the location object's own configure
        // runs, because that configure reads the priority.
        if (mLocation != null) {
            Logger.t(Tag.TAG).d("BaiduMapLocation configure");
            mLocation.setPriority(0)
                    .setLocationCallback(mLocationCallback);
            mLocation.configure();
        }
    }

    @Override
    public void start() {
        if (mLocation != null) {
            Logger.t(Tag.TAG).d("BaiduMapLocation start");
            mLocation.start();
        }
    }

    @Override
    public void stop() {
        if (mLocation != null) {
            Logger.t(Tag.TAG).d("BaiduMapLocation stop");
            mLocation.stop();
        }
    }

    @Override
    public void release() {
        if (mLocation != null) {
            Logger.t(Tag.TAG).d("BaiduMapLocation release");
            mLocation.release();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view must be found here before any map method works, and it joins the fragment's
        // lifecycle as an observer so lifecycle events reach it.
        View v = inflater.inflate(R.layout.fragment_baidu_map, container, false);
        mMapView = v.findViewById(R.id.xmapview_baidu);
        mMapView.setOnMapReadyCallback(mMapReadyCallback);
        mMapView.init(1);
        getLifecycle().addObserver(mMapView);
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The observer is removed before mMapView is nulled, because the removal needs the
        // reference; release() then frees the location source.
        getLifecycle().removeObserver(mMapView);
        mMapReadyCallback = null;
        mMapView = null;
        release();
    }
}
