/*
 * Supplies positions from the Baidu location client to the callback inherited from XLocation,
 * labelled with the coordinate type the client reports. configure maps the inherited priority and
 * interval onto a client option that requests BD09LL coordinates, then applies it. start registers
 * the listener and starts the client, and stop reverses both. release stops and drops the client
 * so later calls return early, and results with an unaccepted type code are only logged.
 */
package unnamed;

import android.content.Context;

import com.pelveren.android.base.logger.Logger;
import com.pelveren.map.XLocation;
import com.pelveren.map.XMap;
import com.pelveren.map.util.Coordinate;
import com.pelveren.map.util.Tag;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class XBaiduLocation extends XLocation {

    private LocationClient locationClient = null;
    private LocationClientOption locationOption = null;
    private final BDAbstractLocationListener locationListener = new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation baiduLocation) {
            // Only results with one of the four accepted type codes reach the callback; any other
            // code is logged with its value.
            final int errorCode = baiduLocation.getLocType();
            final double latitude = baiduLocation.getLatitude();
            final double langitude = baiduLocation.getLongitude();
            if (errorCode == BDLocation.TypeGpsLocation
                    || errorCode == BDLocation.TypeOffLineLocation
                    || errorCode == BDLocation.TypeNetWorkLocation
                    || errorCode == 65) {
                if (locationCallback != null) {
                    // The type comes from the result itself, and with the option set to bd09ll
                    // below, results map to BD09LL.
                    locationCallback.onResult(coordinateType(baiduLocation.getCoorType()), new Coordinate(latitude, langitude));
                }
            } else {
                Logger.t(Tag.TAG).w("baidu location fail: %d", errorCode);
            }
        }
    };

    /**
     * Turns the client's coordinate type name into an XMap.CoordinateType value; unknown names count
     * as WGS84.
     */
    private static int coordinateType(String coorType) {
        if ("bd09ll".equalsIgnoreCase(coorType)) {
            return XMap.CoordinateType.BD09LL;
        } else if ("gcj02".equalsIgnoreCase(coorType)) {
            return XMap.CoordinateType.GCJ02;
        }
        return XMap.CoordinateType.WGS84;
    }

    public XBaiduLocation(Context context) {
        // The application context keeps the client from holding a shorter-lived context.
        locationClient = new LocationClient(context.getApplicationContext());
        locationOption = new LocationClientOption();
    }

    @Override
    public void configure() {
        if (locationClient == null || locationOption == null) {
            return;
        }

        // Priority 0 gives high accuracy, 1 battery saving and 2 device sensors; other values keep
        // the option's current mode.
        switch (priority) {
            case 0:
                locationOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
                break;
            case 1:
                locationOption.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
                break;
            case 2:
                locationOption.setLocationMode(LocationClientOption.LocationMode.Device_Sensors);
                break;
            default:
                break;
        }
        locationOption.setCoorType("bd09ll");
        // The scan span equals the inherited interval, which sets how often the client reports.
        locationOption.setScanSpan(interval);
        locationOption.setIsNeedAddress(false); //设置是否需要地址信息
        locationOption.setIsNeedLocationDescribe(false); //设置是否需要地址描述
        locationOption.setNeedDeviceDirect(false); //设置是否需要设备方向结果
        locationOption.setLocationNotify(true); //设置是否当GPS有效时输出GPS结果
        locationOption.setIgnoreKillProcess(true);
        locationOption.setIsNeedLocationDescribe(false); //设置是否需要位置语义化
        locationOption.setIsNeedLocationPoiList(false); //设置是否需要POI结果
        locationOption.SetIgnoreCacheException(false);
        locationOption.setOpenGps(true); //设置是否使用gps
        locationOption.setIsNeedAltitude(false); //设置定位结果是否包含海拔信息
        // Every setting above reaches the client only through this call, which is why it comes
        // last.
        locationClient.setLocOption(locationOption);
    }

    @Override
    public void start() {
        if (locationClient == null) {
            return;
        }
        // The listener is registered before starting so the first result is not missed.
        locationClient.registerLocationListener(locationListener);
        locationClient.start();
    }

    @Override
    public void stop() {
        if (locationClient == null) {
            return;
        }
        // The client stops before the listener is removed, reversing the order used in start.
        locationClient.stop();
        locationClient.unRegisterLocationListener(locationListener);
    }

    @Override
    public void release() {
        super.release();
        // stop needs the client, so it runs before the fields are nulled.
        stop();
        locationClient = null;
        locationOption = null;
    }
}
