// Stand-in for the Baidu location SDK's com.baidu.location.LocationClient (its locator is native
// and online): reports the position the run gives through setStandInLocation, a WGS-84 point, to
// the registered listeners on the main thread after start() - once, or every scan span when that
// is 1000 ms or more - converted to BD-09 when the option asks for "bd09ll" (else reported as
// "wgs84"). With no position given, or before the privacy consent, nothing is reported.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {

    private static volatile boolean agreePrivacy = false;

    /** The run's position, WGS-84 {latitude, longitude}; null until set. */
    private static volatile double[] standInLocation = null;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private final List<BDAbstractLocationListener> listeners = new CopyOnWriteArrayList<>();

    private LocationClientOption option = new LocationClientOption();

    private boolean started = false;

    private final Runnable report = this::report;

    public LocationClient(Context context) {
    }

    public static void setAgreePrivacy(boolean agree) {
        agreePrivacy = agree;
    }

    /** Sets the position that every started client reports from now on. */
    public static void setStandInLocation(double latitude, double longitude) {
        standInLocation = new double[]{latitude, longitude};
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        handler.post(report);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(report);
    }

    private void report() {
        if (!started) {
            return;
        }
        double[] position = standInLocation;
        if (agreePrivacy && position != null) {
            BDLocation location;
            if ("bd09ll".equalsIgnoreCase(option.coorType)) {
                LatLng bd = new CoordinateConverter().from(CoordinateConverter.CoordType.GPS)
                        .coord(new LatLng(position[0], position[1])).convert();
                location = new BDLocation(BDLocation.TypeGpsLocation, bd.latitude, bd.longitude, "bd09ll");
            } else {
                location = new BDLocation(BDLocation.TypeGpsLocation, position[0], position[1], "wgs84");
            }
            for (BDAbstractLocationListener listener : listeners) {
                listener.onReceiveLocation(location);
            }
        }
        if (option.scanSpan >= 1000) {
            handler.postDelayed(report, option.scanSpan);
        } else {
            started = false;
        }
    }
}
