/*
 * Manages the Link SDK connection for the device list. It exposes a connection check and a
 * disconnect, and trySDKConnect runs the connect sequence behind a loading view. An existing
 * connection is reported at once without showing the loading view. Otherwise the loading view is
 * shown, and a connect still in progress is dropped. The process is then bound to no network when
 * the net bridge runs, or to wifi when it does not. Connect, time sync and the file-copy-state
 * query follow in order, each requiring code 0. Both terminal callbacks hide the loading view
 * before reporting the result and the copy flag.
 */
package com.pelveren.lercenker.main.presenter;

import android.content.Context;

import com.pelveren.android.base.logger.Logger;
import com.pelveren.lercenker.base.DisposablePresenter;
import com.pelveren.lercenker.common.util.NetUtil;
import com.pelveren.lercenker.common.util.RxHelper;
import com.pelveren.lercenker.main.contract.DeviceList;
import com.pelveren.lercenker.main.model.connect.NetBridgeLoader;
import com.pelveren.lercenker.model.RxLinkSDK;
import com.pelveren.open.link.Link;
import com.pelveren.open.link.LinkCode;

import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

public class DeviceListPresenter extends DisposablePresenter<DeviceList.View>
        implements DeviceList.Presenter {

    private boolean isFileCopying = false;

    public DeviceListPresenter(DeviceList.View view) {
        super(view);
    }

    @Override
    public boolean isSDKConnected() {
        // True only for the connected state; a connecting state counts as not connected.
        return Link.getInstance().getConnectionState().getData() == LinkCode.ConnectionState.LINK_CONNECTION_STATE_CONNECTED;
    }

    @Override
    public void sdkDisconnect() {
        // The disconnect is requested from the Link SDK singleton; it does not cancel any chain
        // held in this presenter's bag.
        Link.getInstance().disconnect();
    }

    @Override
    public void trySDKConnect() {
        int i = Link.getInstance().getConnectionState().getData();
        if (i == LinkCode.ConnectionState.LINK_CONNECTION_STATE_CONNECTED) {
            //网络已经连接
            getView().onSDKConnectResult(true, false);
            return;
        }
        // The loading view appears only once a real connect attempt starts, because the connected
        // case returned above.
        getView().toggleLoadingViewState(true);
        if (i == LinkCode.ConnectionState.LINK_CONNECTION_STATE_CONNECTING) {
            Link.getInstance().disconnect();
        }
        int delayTime = 0;
        // Clears the process's network binding with a 200 ms delay when the net bridge runs,
        // otherwise binds to wifi with no delay.
        if(NetBridgeLoader.DEFAULT().isNetBridgeRunning((Context) getView())){
            NetUtil.bindProcessToNetwork((Context) getView(), NetUtil.BindType.NULL);
            // The 200 ms delay applies only on the net-bridge path; the wifi path starts the chain
            // with no delay.
            delayTime = 200;
        }else {
            NetUtil.bindProcessToNetwork((Context) getView(), NetUtil.BindType.WIFI);
        }
        addToBag(Observable.just(0)
                .delay(delayTime, TimeUnit.MILLISECONDS)
                .flatMap(integer -> RxLinkSDK.connect())
                .flatMap(linkResult -> {
                    if (linkResult!=null && linkResult.getCode() == 0) {
                        return RxLinkSDK.timeSync();
                    } else {
                        // A missing response and a non-zero code both end the chain with an error
                        // whose message names the failure, such as "link connect null response".
                        return Observable.error(new IllegalStateException("link connect "+(linkResult== null?"null response":"error code" + linkResult.getCode())));
                    }
                }).flatMap(linkResult -> {
                    if (linkResult != null && linkResult.getCode() == 0) {
                        return RxLinkSDK.getFileCopyState();
                    } else {
                        // For example, a time-sync code of 3 fails with "link time sync error
                        // code3", and the copy state is never queried.
                        return Observable.error(new IllegalStateException("link time sync "+(linkResult == null?"null response":"error code" + linkResult.getCode())));
                    }
                }).flatMap(integerLinkResult -> {
                    // The flag is reset before each query, so an earlier attempt's copy state
                    // never carries over.
                    isFileCopying = false;
                    if (integerLinkResult != null && integerLinkResult.getCode() == 0) {
                        // Copy state 2 sets isFileCopying; any other result leaves it cleared.
                        if (integerLinkResult.getData() == LinkCode.FileCopyState.LINK_FILE_COPY_EXECUTING) {
                            isFileCopying = true;
                            return Observable.empty();
                        }
                    }
                    // A failed query or any other copy state still completes normally, with the
                    // flag left false.
                    return Observable.empty();
                }).compose(RxHelper.<Object>schedulersIO2Main())
                .subscribe(o -> {
                        }, e -> {
                            // The loading view is hidden in both the error and the completion
                            // path, so it never stays visible after either outcome.
                            getView().toggleLoadingViewState(false);
                            Logger.e("connect failed: " + e);
                            getView().onSDKConnectResult(false, false);
                        }
                        , () -> {
                            getView().toggleLoadingViewState(false);
                            // This reports a successful connect together with whether the device
                            // reported a file copy in progress.
                            getView().onSDKConnectResult(true, isFileCopying);
                        }
                ));
    }
}
