/*
 * Connects the Link SDK and tells the view whether the connect succeeded and whether a device file
 * copy is running. An existing connection is reported at once, while one still in progress is
 * dropped and restarted. The process's network binding depends on whether the net bridge runs. A
 * reactive chain then runs connect, time sync and the copy-state query in order, and each step
 * must return code 0 to continue. The subscription is added to the base presenter's bag. Errors
 * report (false, false), and completion reports (true, isFileCopying).
 */
package com.pelveren.lercenker.main.presenter;

import android.content.Context;

import com.pelveren.android.base.logger.Logger;
import com.pelveren.lercenker.base.DisposablePresenter;
import com.pelveren.lercenker.common.util.NetUtil;
import com.pelveren.lercenker.common.util.RxHelper;
import com.pelveren.lercenker.main.contract.Connection;
import com.pelveren.lercenker.main.model.connect.NetBridgeLoader;
import com.pelveren.lercenker.model.RxLinkSDK;
import com.pelveren.open.link.Link;
import com.pelveren.open.link.LinkCode;

import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

public class ConnectionPresenter extends DisposablePresenter<Connection.View>
        implements Connection.Presenter {

    /**
     * This flag is written inside the chain on the IO thread and read in the completion callback
     * on the main thread.
     */
    private boolean isFileCopying = false;


    public ConnectionPresenter(Connection.View view) {
        super(view);
    }

    @Override
    public void trySDKConnect() {
        // Reading the current state first lets an already-connected SDK skip the network rebinding
        // and the whole chain.
        int i = Link.getInstance().getConnectionState().getData();
        if (i == LinkCode.ConnectionState.LINK_CONNECTION_STATE_CONNECTED) {
            //网络已经连接
            getView().onSDKConnectResult(true, false);
            return;
        }
        if (i == LinkCode.ConnectionState.LINK_CONNECTION_STATE_CONNECTING) {
            // A connect that is still in progress is dropped so that the chain below starts from a
            // clean state.
            Link.getInstance().disconnect();
        }

        int delayTime = 0;
        // With the net bridge running the process's network binding is cleared and connect waits
        // 200 ms; otherwise it binds to wifi and starts at once.
        if(NetBridgeLoader.DEFAULT().isNetBridgeRunning((Context) getView())){
            // getView() must be a Context, because it is cast here and again below.
            NetUtil.bindProcessToNetwork((Context) getView(), NetUtil.BindType.NULL);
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
                        // A non-zero code ends the chain with an error. For example, code 5
                        // produces "link connect error code5", with no space before the number.
                        return Observable.error(new IllegalStateException("link connect "+(linkResult== null?"null response":"error code" + linkResult.getCode())));
                    }
                }).flatMap(linkResult -> {
                    if (linkResult != null && linkResult.getCode() == 0) {
                        return RxLinkSDK.getFileCopyState();
                    } else {
                        // This is the same check after time sync, so the copy state is queried
                        // only when both earlier steps returned 0.
                        return Observable.error(new IllegalStateException("link time sync "+(linkResult == null?"null response":"error code" + linkResult.getCode())));
                    }
                }).flatMap(integerLinkResult -> {
                    isFileCopying = false;
                    if (integerLinkResult != null && integerLinkResult.getCode() == 0) {
                        if (integerLinkResult.getData() == LinkCode.FileCopyState.LINK_FILE_COPY_EXECUTING) {
                            isFileCopying = true;
                            // Every branch returns an empty Observable, so onNext never fires.
                            // Only the error and completion callbacks matter.
                            return Observable.empty();
                        }
                    }
                    return Observable.empty();
                }).compose(RxHelper.<Object>schedulersIO2Main())
                .subscribe(o -> {
                        }, e -> {
                            Logger.e("connect failed: " + e);
                            // Any failure, including a thrown exception in the chain, is reported
                            // as not connected and not copying.
                            getView().onSDKConnectResult(false, false);
                        }
                        , () -> {
                            // isFileCopying is reset on each copy-state query, so it reflects
                            // only the state reported by this connect.
                            getView().onSDKConnectResult(true, isFileCopying);
                        }
                ));
    }
}
