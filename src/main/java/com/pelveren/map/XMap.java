/*
 * Base for map wrappers, holding the XMapCallback that an implementation notifies when its map is
 * ready. Static helpers start the Baidu map SDK in BD09LL coordinates and pass privacy consent to
 * both the map SDK and the location client. onDestroy drops the callback, so subclasses that
 * override it call super to keep that.
 */
package com.pelveren.map;

import android.content.Context;

import com.pelveren.android.base.logger.Logger;
import com.pelveren.map.abs.IMap;
import com.pelveren.map.abs.IMapLifecycle;
import com.pelveren.map.callback.XMapCallback;
import com.pelveren.map.util.Tag;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public abstract class XMap implements IMap, IMapLifecycle {

    public XMapCallback callback;

    public XMap(XMapCallback callback) {
        this.callback = callback;
    }

    /**
     * SDK failures are logged rather than thrown, so callers continue even if initialisation
     * failed.
     */
    public static void initialize(Context context) {
        try {
            SDKInitializer.initialize(context);
            SDKInitializer.setCoordType(CoordType.BD09LL);
        } catch (Exception e) {
            Logger.t(Tag.TAG).e("baidu map init failed: " + e.getLocalizedMessage());
        }
    }

    /**
     * The same flag goes to both the map SDK and LocationClient so the two agree on consent.
     */
    public static void setAgreePrivacy(Context context, boolean offline) {
        SDKInitializer.setAgreePrivacy(context, offline);
        LocationClient.setAgreePrivacy(offline);
    }

    @Override
    public void onDestroy() {
        callback = null;
    }

    @Retention(RetentionPolicy.CLASS)
    public @interface MapType {
        int BAIDU = 0;
        int GOOGLE = 1;
    }

    /**
     * Codes passed to XLocationCallback.onResult and used in coordinate conversion to name the
     * system a point is in.
     */
    @Retention(RetentionPolicy.CLASS)
    public @interface CoordinateType {
        int WGS84 = 1;
        int GCJ02 = 2;
        int BD09LL = 3;
    }
}
