package com.pelveren.map.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.pelveren.android.base.logger.Logger;
import com.pelveren.map.XMap;
import com.pelveren.map.abs.IMap;
import com.pelveren.map.abs.IMapLifecycle;
import com.pelveren.map.abs.IMarker;
import com.pelveren.map.abs.IOverlay;
import com.pelveren.map.callback.XMapCallback;
import com.pelveren.map.impl.MapFactory;
import com.pelveren.map.util.Tag;

import java.util.List;

/**
 * Wraps one concrete map chosen by init and forwards lifecycle and drawing calls to it; every
 * forwarder is a no-op or returns null until init has run. As a lifecycle observer it follows the
 * activity or fragment that adds it.
 */
public class XMapView extends RelativeLayout
        implements IMap, IMapLifecycle, DefaultLifecycleObserver {
    private XMap map = null;
    private XMapCallback readyCallback;

    @Override
    public void onCreate() {
        if (map != null) {
            map.onCreate();
        }
    }

    @Override
    public void onResume() {
        if (map != null) {
            map.onResume();
        }
    }

    @Override
    public void onPause() {
        if (map != null) {
            map.onPause();
        }
    }

    @Override
    public void onStart() {
        if (map != null) {
            map.onStart();
        }
    }

    @Override
    public void onStop() {
        if (map != null) {
            map.onStop();
        }
    }

    /**
     * Drops the map and the ready callback so a later init starts clean; the child view added by
     * init stays attached.
     */
    @Override
    public void onDestroy() {
        if (map != null) {
            map.onDestroy();
            map = null;
        }
        readyCallback = null;
    }

    @Override
    public void onCreate(@NonNull LifecycleOwner owner) {
        onCreate();
    }

    @Override
    public void onStart(@NonNull LifecycleOwner owner) {
        onStart();
    }

    @Override
    public void onResume(@NonNull LifecycleOwner owner) {
        onResume();
    }

    @Override
    public void onPause(@NonNull LifecycleOwner owner) {
        onPause();
    }

    @Override
    public void onStop(@NonNull LifecycleOwner owner) {
        onStop();
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        onDestroy();
    }

    /**
     * Without a prior init this logs an error and returns null.
     */
    @Override
    public View getMapView() {
        if (map == null) {
            Logger.t(Tag.TAG).e("initialize first");
            return null;
        }
        return map.getMapView();
    }

    /**
     * Type XMap.MapType.BAIDU builds the Baidu map and XMap.MapType.GOOGLE the Google one (which
     * MapFactory does not make yet, so nothing is shown); any other value leaves map unchanged.
     * Calling init twice adds a second child view.
     */
    public void init(@XMap.MapType int mapType) {
        if (mapType == XMap.MapType.BAIDU) {
            // The callback is read here, so setMapCallback must be called before init to take
            // effect.
            map = MapFactory.createBaiduMap(getContext(), readyCallback);
        } else if (mapType == XMap.MapType.GOOGLE) {
            map = MapFactory.createGoogleMap(getContext(), readyCallback);
        }

        if (map == null) {
            Logger.t(Tag.TAG).e("no map for type %d", mapType);
            return;
        }
        // -1, -1 is MATCH_PARENT in both directions, so the map fills this layout.
        addView(map.getMapView(),
                new RelativeLayout.LayoutParams(-1, -1));
    }

    @Override
    public void setMapStatus(double lat, double lng) {
        if (map != null) {
            map.setMapStatus(lat, lng);
        }
    }

    /**
     * Only stores the callback; a map built by an earlier init does not see it.
     */
    public void setMapCallback(XMapCallback callback) {
        readyCallback = callback;
    }

    public void setMapInvisible(boolean invisible) {
        if (invisible) {
            this.setVisibility(View.GONE);
        } else {
            this.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public IOverlay drawPolyline(List<Double> lats, List<Double> lons, int width, int color) {
        return map == null ? null : map.drawPolyline(lats, lons, width, color);
    }

    @Override
    public IMarker addMarker(double latitude, double longitude, int dra) {
        return map == null ? null : map.addMarker(latitude, longitude, dra);
    }

    public XMapView(Context context) {
        super(context);
    }

    public XMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
