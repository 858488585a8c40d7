/*
 * Reports whether location can be used. isLocationEnableAndPermissionPass also requires the
 * location permissions from PermissionUtil to be granted.
 */
package com.pelveren.lercenker.common.util;

import android.content.Context;
import android.location.LocationManager;
import android.os.Build;

public class LocationUtil {

    //判断定位是否开启
    public static boolean isLocationEnable(Context context) {
        LocationManager lm = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
        boolean ret;
        // From API 28 on, the single system switch is read. Before that, either the GPS provider
        // or the network provider being enabled counts as on.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.P) {
            //28 以上手机定位服务需要另外判断
            ret=lm.isLocationEnabled();
        }else {
            ret=lm.isProviderEnabled(LocationManager.GPS_PROVIDER)||lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        }
        return ret;

    }


    /**
     * The system check runs first, so the permission check is skipped when location is off.
     */
    public static boolean isLocationEnableAndPermissionPass(Context mContext) {
        if (!LocationUtil.isLocationEnable(mContext)) {
            return false;
        }

        String[] permissions = PermissionUtil.getLocationPermissions();

        if (!PermissionUtil.hasPermissions(mContext, permissions)) {
            return false;
        }
        return true;
    }
}
