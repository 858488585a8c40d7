package com.pelveren.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.pelveren.android.base.logger.Logger;
import com.pelveren.map.base.IXMap;
import com.pelveren.map.base.IXMapLifecycle;
import com.pelveren.map.base.IXMarker;
import com.pelveren.map.base.IXOverlay;
import com.pelveren.map.base.Tag;
import com.pelveren.map.base.XMap;

import java.util.List;

/**
 * Wraps one concrete map chosen by init and forwards lifecycle and drawing calls to it; every
 * forwarder is a no-op or returns null until init has run.
 */
public class XMapView extends RelativeLayout
        implements IXMap, IXMapLifecycle {
    private XMap map = null;
    private IXMap.OnMapReadyCallback readyCallback;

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

    /**
     * Logging does not stop the call: without a prior init this still throws a
     * NullPointerException.
     */
    @Override
    public View getMapView() {
        if (map == null) {
            Logger.t(Tag.TAG).e("initialize first");
        }
        return map.getMapView();
    }

    /**
     * Type 1 builds XBaiduMap and type 2 XGoogleMap; any other value leaves map unchanged, so a
     * first call with it fails at addView. Calling init twice adds a second child view.
     */
    public void init(int mapType) {
        if (mapType == 1) {
            // The callback is read here, so setOnMapReadyCallback must be called before init to
            // take effect.
            map = new XBaiduMap(getContext(), readyCallback);
        } else if (mapType == 2) {
            map = new XGoogleMap(getContext(), readyCallback);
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
    public void setOnMapReadyCallback(IXMap.OnMapReadyCallback callback) {
        readyCallback = callback;
    }

    @Override
    public void setMapInvisible(boolean invisible) {
        if (invisible) {
            this.setVisibility(View.GONE);
        } else {
            this.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public IXOverlay drawPolyline(List<Double> lat, List<Double> lng, int color, int width) {
        return map == null ? null : map.drawPolyline(lat, lng, color, width);
    }

    @Override
    public IXMarker addMarker(double latitude, double longitude, int dra) {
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
