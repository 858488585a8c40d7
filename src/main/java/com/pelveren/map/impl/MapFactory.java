/*
 * Builds provider-specific map and location objects behind the XMap and XLocation types. Only the
 * Baidu methods return objects; the Google methods return null.
 */
package com.pelveren.map.impl;

import android.content.Context;

import com.pelveren.map.XLocation;
import com.pelveren.map.XMap;
import com.pelveren.map.callback.XMapCallback;

import unnamed.XBaiduLocation;

public final class MapFactory {

    /**
     * onReady may fire inside this call, because XBaiduMap reports readiness from its constructor.
     */
    public static XMap createBaiduMap(Context context, XMapCallback callback) {
        return new XBaiduMap(context, callback);
    }

    public static XMap createGoogleMap(Context context, XMapCallback callback) {
        return null;
    }

    public static XLocation createBaiduLocation(Context context) {
        return new XBaiduLocation(context);
    }

    public static XLocation createGoogleLocation(Context context) {
        return null;
    }
}
