package com.pelveren.coolcam.interfaces;

/**
 * Listener for changes in mobile data and WiFi connectivity.
 */
public interface INetStateChanged {
    /**
     * called when mobile connected
     */
    void onMobileConnect();

    /**
     * called when mobile disconnected
     */
    void onMobileDisconnect();

    /**
     * called when wifi connected
     */
    void onWifiConnect();

    /**
     * called when wifi disconnected
     */
    void onWifiDisconnect();
}
