/*
 * Process-wide singleton that watches Wi-Fi network-state broadcasts and tells a single listener
 * when Wi-Fi connects, with the SSID, or disconnects. init must run before close and before
 * broadcasts matter, since it sets wifiManager and the context the receiver is registered with.
 * Through setAppInnerConnect, the app can mark a connection it made itself: the next connected
 * broadcast then only clears that flag and skips both sysWifiConnect and the listener.
 */
package com.pelveren.lercenker.main.model.connect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.pelveren.android.base.logger.Logger;

public class WifiListenerHelper {

    public interface  WificonnectListener{
        public void onWifiConnect(String SSID);
        public void onWifiDisConnect();
    }


    private WifiManager wifiManager;

    private Context context;

    private String TAG = getClass().getSimpleName();

    /**
     * Consumed by the first connected broadcast after it is set; that broadcast resets it to
     * false.
     */
    private boolean appInnerConnect = false;

    public boolean isSysWifiConnect() {
        return sysWifiConnect;
    }

    public void setSysWifiConnect(boolean sysWifiConnect) {
        this.sysWifiConnect = sysWifiConnect;
    }

    /**
     * True after an unflagged connect and false after any broadcast that is not connected;
     * setSysWifiConnect can override it.
     */
    private boolean sysWifiConnect = false;

    /**
     * Only one listener is held; setListener replaces it, and with null, broadcasts just update
     * sysWifiConnect.
     */
    WificonnectListener listener;

    public static WifiListenerHelper getInstance(){
        return helper;
    }

    private static WifiListenerHelper helper = new WifiListenerHelper();

    private WifiListenerHelper() {
    }

    private final BroadcastReceiver wifiStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                NetworkInfo netInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                // A missing NetworkInfo counts as a disconnect, as does any state that is not
                // connected.
                if (netInfo != null && netInfo.isConnected()) {
                    Logger.t(TAG).e("WIFI_STATE_CHANGED1  :" + netInfo);
                    if (appInnerConnect){
                        appInnerConnect = false;
                        return;
                    }
                    sysWifiConnect = true;
                    if (listener != null) {
                        try {
                            // Blocks the thread handling the broadcast for 300 ms before WifiInfo
                            // is read; an interrupt is rethrown as a RuntimeException.
                            Thread.sleep(300);
                        } catch (InterruptedException e) {
                            throw new RuntimeException(e);
                        }
                        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                        Logger.t(TAG).e("WIFI_STATE_CHANGED2 NetworkInfo:" + netInfo + "  \n WifiInfo:" + wifiInfo+" \n ");

                        // Passes the SSID exactly as WifiManager returns it, which may include
                        // surrounding double quotes.
                        listener.onWifiConnect(wifiInfo.getSSID());
                    }
                } else {
                    sysWifiConnect = false;
                    Logger.t(TAG).e("WIFI_DISCONNECT  :" + netInfo);
                    if (listener != null) {
                        listener.onWifiDisConnect();
                    }
                }


            }

        }
    };


    public void init(Context context){
        this.context = context.getApplicationContext();
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        // Registers with the stored application context, the same one close unregisters with.
        this.context.registerReceiver(wifiStatusReceiver, filter);
    }


    /**
     * Requires an earlier init, because context is set only there.
     */
    public void close(){
        context.unregisterReceiver(wifiStatusReceiver);
    }

    public void setListener(WificonnectListener listener) {
        this.listener = listener;
    }

    public void setAppInnerConnect(boolean isconnect){
        this.appInnerConnect = isconnect;
    }

}
