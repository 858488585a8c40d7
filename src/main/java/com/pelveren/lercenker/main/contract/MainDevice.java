/*
 * Main device contract: the presenter checks and attempts the SDK connection, and the view
 * supplies a UI context, receives the connection result and shows or hides loading.
 */
package com.pelveren.lercenker.main.contract;

import android.content.Context;

public interface MainDevice {

    interface View {

        Context getUIContext();

        void onSDKConnectResult(boolean isConnect, boolean needSDKInit);


        /**
         * @param isNeedLoading true->load  false->hide
         */
        void toggleLoadingViewState(boolean isNeedLoading);
    }

    interface Presenter {

        boolean isSDKConnected();

        void trySDKConnect();

    }

}
