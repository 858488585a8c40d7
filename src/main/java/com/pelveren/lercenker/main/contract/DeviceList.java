/*
 * Device-list contract: the presenter connects, disconnects and reports SDK connection, and the
 * view receives connection results and loading toggles.
 */
package com.pelveren.lercenker.main.contract;

public interface DeviceList {

    interface View {

        void onSDKConnectResult(boolean isConnect, boolean needSDKInit);

        void toggleLoadingViewState(boolean show);

    }

    interface Presenter {

        boolean isSDKConnected();

        void trySDKConnect();

        void sdkDisconnect();

    }

}
