/*
 * Declares the two sides the connectors talk to. One is a presenter that, beyond the shared
 * Connection presenter, receives wifi scan results with their generation time. The other is an
 * activity view the connectors call back for step changes, device lists, errors and wifi events.
 */
package com.pelveren.lercenker.main.model.connect;

import androidx.fragment.app.FragmentActivity;

import com.pelveren.lercenker.main.contract.Connection;
import com.pelveren.open.android.assistlink.entity.BleInfo;
import com.pelveren.open.android.assistlink.entity.TimelinessData;
import com.pelveren.open.android.assistlink.entity.WifiConfig;

import java.util.List;

public interface IConnectModelContract {

    interface IPresenter extends Connection.Presenter {
        void onWifiList(TimelinessData<List<WifiConfig>> wifiList);
    }

    interface IActivity {
        void cancelLoading();

        /**
         * Supplies the Android activity used for UI-thread posting, permission requests, strings
         * and system services.
         */
        FragmentActivity getActivity();


        IPresenter getPresenter();

        void jumpSysWifi();

        void onAutoConnect();

        void onBleError(Integer code);

        void onBleList(List<BleInfo> bleInfoList);

        void onBleUnsupport();

        void onStep(@ConnectStep Integer step);

        void onWifiConnect(String wifiName);

        void onWifiConnectFailure(WifiConfig wifiConfig);

        void onWifiDisconnect(String wifiName);

        void onWifiError(Integer code);

    }

}
