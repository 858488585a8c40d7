/*
 * Pairs a presenter that tries the SDK connection with a view given the result.
 */
package com.pelveren.lercenker.main.contract;

public interface Connection {

    interface View {

        void onSDKConnectResult(boolean isConnect, boolean needSDKInit);

    }

    interface Presenter {

        void trySDKConnect();
    }

}
