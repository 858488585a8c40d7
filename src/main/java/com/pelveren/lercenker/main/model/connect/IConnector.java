/*
 * Contract between the pairing screen and a connector. The screen calls setup, starts or resumes
 * steps, forwards activity and permission results, and ends with abort or clean. The connector
 * reports device and Wi-Fi lists, completion, errors and permission needs back through Callback.
 */
package com.pelveren.lercenker.main.model.connect;

import android.content.Intent;

import androidx.core.util.Consumer;

import com.pelveren.open.android.assistlink.entity.BleInfo;
import com.pelveren.open.android.assistlink.entity.WifiConfig;

import java.util.List;

public interface IConnector {

    /**
     * Request codes shared by onPermissionNeed and setPermissionRequestResult to match results to
     * the step that asked.
     */
    @interface RequestCode {
        int VPN = 1;
        int BLE_GROUP = 2;
        int LOCATION = 3;
    }

    interface Callback {
        void onProcessError(int errorCode);

        void onProcessComplete(String ip, boolean needOpenedBridge);

        void onPermissionNeed(int requestCode, String[] permissions);

        void onSystemWifiSettingNeed();

        void onWifiList(List<WifiConfig> wifiInfo);

        void onBleList(List<BleInfo> bleInfo);

        boolean shouldOpenNetBridge();
    }

    void abort();

    void clean();

    void resumeFromBleConnect(BleInfo bleInfo);

    void resumeFromWifiConnect(WifiConfig wifiConfig);

    void resumeFromWifiScan();

    boolean hasWifiPendingConfig();

    void resumeWifiPendingConnect();

    void setPermissionRequestResult(int requestCode, int resultCode, Intent data);

    void setTaskExecuteCallback(Consumer<Integer> taskExecuteCallback);

    void setup();

    void startByDefault();

}
