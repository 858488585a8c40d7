/*
 * Connects to the device through the Link SDK and reports the outcome, plus whether a file copy is
 * running, to the MainDevice view. trySDKConnect returns at once when already connected. Otherwise
 * it shows loading, drops any pending attempt, binds the process network, and runs a chain of
 * delay, connect, time sync and copy-state query. A null or non-zero result at the connect or sync
 * step turns into an error and ends with a failure report, while completion reports success.
 * isSDKConnected reads the same connection state synchronously.
 */
package com.pelveren.lercenker.main.presenter;

import com.pelveren.android.base.logger.Logger;
import com.pelveren.lercenker.base.DisposablePresenter;
import com.pelveren.lercenker.common.util.NetUtil;
import com.pelveren.lercenker.common.util.RxHelper;
import com.pelveren.lercenker.main.contract.MainDevice;
import com.pelveren.lercenker.main.model.connect.NetBridgeLoader;
import com.pelveren.lercenker.model.RxLinkSDK;
import com.pelveren.open.link.Link;
import com.pelveren.open.link.LinkCode;

import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

public class MainDevicePresenter extends DisposablePresenter<MainDevice.View> implements MainDevice.Presenter{

    /**
     * Set only when the copy-state query reports 2. It is cleared at the start of each connect
     * attempt.
     */
    private boolean isFileCopying = false;


    public MainDevicePresenter(MainDevice.View view) {
        super(view);
    }

    @Override
    public boolean isSDKConnected() {
        // The data is assumed never to be null.
        return Link.getInstance().getConnectionState().getData() == LinkCode.ConnectionState.LINK_CONNECTION_STATE_CONNECTED;
    }

    @Override
    public void trySDKConnect() {
        int  st = (int) Link.getInstance().getConnectionState().getData();
        if(st == LinkCode.ConnectionState.LINK_CONNECTION_STATE_CONNECTED){
            // An existing connection is reported as success with copying false, without querying
            // the copy state.
            getView().onSDKConnectResult(true,false);
            return;
        }
        getView().toggleLoadingViewState(true);

        if (st == LinkCode.ConnectionState.LINK_CONNECTION_STATE_CONNECTING){
            // An attempt still in progress is disconnected so that the chain below starts its own
            // connect.
            Link.getInstance().disconnect();
        }

        int linkDelay;
        // With the net bridge running, the process binding is set to NULL and the connect is
        // delayed 200 ms. Otherwise it binds to WIFI with no delay.
        if (NetBridgeLoader.DEFAULT().isNetBridgeRunning(getView().getUIContext())){
            NetUtil.bindProcessToNetwork(getView().getUIContext(), NetUtil.BindType.NULL);
            linkDelay = 200;
        }else{
            NetUtil.bindProcessToNetwork(getView().getUIContext(), NetUtil.BindType.WIFI);
            linkDelay = 0;
        }
        // Reset before the chain so a copying flag from an earlier attempt cannot reach this
        // attempt's success report.
        isFileCopying = false;
        // RxJava's delay with a time unit runs on the computation scheduler, so connect starts off
        // the calling thread.
        addToBag(Observable.just(0)
                .delay(linkDelay, TimeUnit.MILLISECONDS)
                .flatMap(integer -> RxLinkSDK.connect())
                .flatMap(linkResult -> {
                    // Code 0 counts as success, and anything else becomes an error carrying the
                    // code so the failure branch below reports it.
                    if(linkResult != null && linkResult.getCode() == 0){
                        return RxLinkSDK.timeSync();
                    }else{
                        return Observable.error(new IllegalStateException("link connect " +
                                (linkResult == null ? "null response" : "error code" + linkResult.getCode())));
                    }
                }).flatMap(linkResult -> {
                    if(linkResult != null && (linkResult.getCode() == 0)){
                        return RxLinkSDK.getFileCopyState();
                    }else{
                        return Observable.error(new IllegalStateException("link time sync " +
                                (linkResult == null ? "null response" : "error code" + linkResult.getCode())));
                    }
                }).flatMap(linkResult -> {
                    // Both branches return empty, so the chain completes without ever emitting and
                    // the onNext lambda never runs. A non-zero copy-state code is not an error
                    // here and still ends in success with the flag false.
                    if(linkResult != null && (linkResult.getCode() == 0 && linkResult.getData() == LinkCode.FileCopyState.LINK_FILE_COPY_EXECUTING)){
                        isFileCopying = true;
                        return Observable.empty(); }else{
                        return Observable.empty(); }})
                .compose(RxHelper.schedulersIO2Main())
                .subscribe(o -> {

                }, throwable -> {
                    // Any error from the delay, connect, sync or query steps ends loading and
                    // reports failure with copying false.
                    Logger.e("connect failed: " + throwable);
                    getView().toggleLoadingViewState(false);
                    getView().onSDKConnectResult(false,false);
                }, () -> {
                    getView().toggleLoadingViewState(false);
                    // Completion is the only success path, and it reports the flag set by the
                    // copy-state step.
                    getView().onSDKConnectResult(true,isFileCopying);

                }));

    }





}
