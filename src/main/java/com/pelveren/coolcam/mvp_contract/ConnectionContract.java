package com.pelveren.coolcam.mvp_contract;

/**
 * in this interface define all things about connecting to the device
 */
public interface ConnectionContract {

    /**
     * Result of a connection attempt to the device's WiFi.
     */
    interface View {

        /**
         * success to connect the WiFi
         *
         * @param wifiSecurity wifi security
         */
        void connectSuccess(int wifiSecurity);

        /**
         * fail to connect the WiFi
         */
        void connectFailed();

    }

    /**
     * Starts the connection to the device's WiFi network.
     */
    interface Presenter {


        /**
         * connect Device's WiFi
         *
         * @param deviceWifiBSSID device wifi
         * @param wifiBSSID       wifi bssid
         */

        void connectDevice(String deviceWifiBSSID, String wifiBSSID);

    }
}
