/*
 * Listens for Wi-Fi state, Wi-Fi network state and connectivity broadcasts, but only the
 * connectivity broadcast produces output. When that broadcast's network info reports a Wi-Fi or
 * mobile network, the receiver wraps the connected flag in a NetStateChangedEvent and posts it on
 * the default EventBus for subscribers elsewhere in the app.
 */
package com.pelveren.coolcam.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.pelveren.coolcam.entity.event.Event;
import com.pelveren.coolcam.entity.event.NetStateChangedEvent;

import org.greenrobot.eventbus.EventBus;

public class NetStateReceiver extends BroadcastReceiver {

    private final String TAG = NetStateReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {

            // If the extra is missing, this yields 0, which is then compared against the
            // WifiManager state constants.
            int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);

            switch (wifiState) {
                case WifiManager.WIFI_STATE_DISABLED:
                    break;
                case WifiManager.WIFI_STATE_DISABLING:
                    break;
            }
        } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
            NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            // Broadcasts that carry no network info are dropped before getState() is called on it.
            if (null == info) return;

            NetworkInfo.State state = info.getState();
            switch (state) {
                case CONNECTED:
                    break;
                case DISCONNECTED:
                    break;
                case CONNECTING:
                    break;
                case DISCONNECTING:
                    break;
            }
        } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            NetworkInfo networkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
            if(null == networkInfo) return;

            NetStateChangedEvent eventData = null;

            // Type names are compared exactly and case-sensitively. Any other network type leaves
            // eventData null, so nothing is logged or posted.
            if("WIFI".equals(networkInfo.getTypeName())){
                //Wifi
                eventData = new NetStateChangedEvent(0, networkInfo.isConnected());
            }else if("MOBILE".equals(networkInfo.getTypeName())){
                //mobile
                eventData = new NetStateChangedEvent(0, networkInfo.isConnected());
            }

            if(null != eventData){
                Log.e(TAG, "networkInfo typename : " + networkInfo.getTypeName());
                Log.e(TAG, "networkInfo isConnected : " + networkInfo.isConnected());
                // The outer Event carries 0 as its first argument, while DeviceNotificationService
                // posts its notifications with 1.
                EventBus.getDefault().post(new Event<NetStateChangedEvent>(0, eventData));
            }
        }
    }
}
