/*
 * Holds the state and steps shared by the connectors: wifi scanning with a 30-second result cache,
 * wifi joining, the final connection through the presenter, net bridge opening and permission
 * dispatch. Library results arrive on callbacks and reach the activity through activityCall.
 * activityCall runs them on the UI thread and drops them once cancel has cleared the activity.
 * Wifi scan and join each run under a 15-second timer that their result callbacks remove.
 * Subclasses supply permission handling, retryConnect and resumeConnect.
 */
package com.pelveren.lercenker.main.model.connect;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;

import androidx.annotation.Nullable;

import com.pelveren.lercenker.BuildConfig;
import com.pelveren.lercenker.R;
import com.pelveren.lercenker.main.model.Action;
import com.pelveren.lercenker.main.model.Consumer;
import com.pelveren.lercenker.main.model.NetBridgeLoader;
import com.pelveren.lercenker.main.model.netbridge.NetBridgeStateChangedCallback;
import com.pelveren.open.android.assistlink.AssistLink;
import com.pelveren.open.android.assistlink.entity.BleInfo;
import com.pelveren.open.android.assistlink.entity.TimelinessData;
import com.pelveren.open.android.assistlink.entity.WifiConfig;

import java.util.List;

import unnamed.ToastUtil;

/**
 * 包含wifi或者ble基础数据的扫描和连接
 */
public abstract class BaseConnector implements IConnector {
    WifiManager mWfiManager;
    //==========data===================
    String TAG = this.getClass().getSimpleName();
    int step;//当前在第几步 1，蓝牙 2，wifi 0 为测试
    /**
     * Last wifi scan result with its generation time; scanWifi reuses it while it is younger than
     * CACHE_DATA_INVALID_INTERVAL.
     */
    TimelinessData<List<WifiConfig>> wifiResultCache;
    /**
     * Set by the subclasses' wifi listeners when the system joins a network and cleared on
     * disconnect.
     */
    boolean sysWifiChange = false;
    IConnectModelContract.IActivity mActivity;
    IConnectModelContract.IPresenter mPresenter;
    /**
     * Used only by checkNetBridgeConnect. It removes itself on either outcome, then connects once
     * without retry.
     */
    private final NetBridgeStateChangedCallback netBridgeStateChangedCallback = new NetBridgeStateChangedCallback() {
        @Override
        public void onAvailable() {
            NetBridgeLoader.DEFAULT().setStateChangedCallback(null);
            connectOnce(false);
        }

        @Override
        public void onUnavailable() {
            NetBridgeLoader.DEFAULT().setStateChangedCallback(null);
            connectOnce(false);
        }
    };
    long WIFI_SCAN_TIME = 1000 * 15;
    long WIFI_CONNECT_TIME = 1000 * 15;
    long CACHE_DATA_INVALID_INTERVAL = 1000 * 30;
    /**
     * Built with the no-argument constructor, so both post to the looper of the thread that
     * creates the connector.
     */
    Handler wifiScanTimeHandler = new Handler();
    Handler wifiConnectTimeHandler = new Handler();


    public BaseConnector(IConnectModelContract.IActivity activity) {
        mActivity = activity;
        mPresenter = activity.getPresenter();
        mWfiManager = (WifiManager) activity.getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    private void presenterCall(Consumer<IConnectModelContract.IPresenter> callback) {
        if (mPresenter != null) {
            callback.accept(mPresenter);
        }
    }

    /**
     * After 15 s without a result, the join is cancelled and reported as -102. connectWifi's
     * success and failure callbacks remove this timer.
     */
    private void startTimeConnect() {
        wifiConnectTimeHandler.postDelayed(() -> {
            AssistLink.cancel();
            activityCall(activity -> activity.onWifiError(-102));
        }, WIFI_CONNECT_TIME);
    }

    /**
     * Any pending timeout is removed first so only one is live; after 15 s the scan reports -101
     * and is cancelled.
     */
    private void startTimeScan() {
        wifiScanTimeHandler.removeCallbacksAndMessages(null);
        wifiScanTimeHandler.postDelayed(() -> {
            wifiError(-101);
            AssistLink.cancel();
        }, WIFI_SCAN_TIME);
    }

    /**
     * The null check is repeated on the UI thread because cancel may clear mActivity between
     * posting and running.
     */
    protected void activityCall(Consumer<IConnectModelContract.IActivity> callback) {
        if (mActivity != null) {
            mActivity.getActivity().runOnUiThread(() -> {
                if (mActivity != null) {
                    callback.accept(mActivity);
                }
            });
        }
    }

    protected void bleError(Integer code) {
        activityCall(activity -> activity.onBleError(code));
    }


    @Override
    public void cancel() {
        mActivity = null;
        wifiScanTimeHandler.removeCallbacksAndMessages(null);
        WifiListenerHelper.getInstance().setListener(null);
        NetBridgeLoader.DEFAULT().cancel();
    }


    @Override
    public void connect() {
        activityCall(
                activity -> {
                    mPresenter.connect(activity.getActivity());
                }
        );
    }

    @Override
    public void connectBle(BleInfo bleInfo) {

    }

    /**
     * Success only shows a toast. On failure with retryOnFail, the activity is told an automatic
     * attempt follows and retryConnect is called; that method does nothing here unless a subclass
     * overrides it. With false, the failure is silent.
     */
    @Override
    public void connectOnce(boolean retryOnFail) {
        activityCall(activity -> {
            mPresenter.connect(activity.getActivity(),
                    () -> ToastUtil.show(activity.getActivity().getString(R.string.connect_connect_success)),
                    code -> {
                        if (retryOnFail) {
                            activityCall(activityCallback -> activityCallback.onAutoConnect());
                            retryConnect();
                        }
                    });
        });

    }

    @Override
    public void connectWifi(WifiConfig wifiConfig) {
        connectWifi(wifiConfig, false);
    }

    @Override
    public void disconnect() {

    }

    /**
     * Runs tryConnect 200 ms later on the calling thread's looper.
     */
    protected void delayTryConnect(){
        new Handler().postDelayed(this::tryConnect,200);
    }

    /**
     * True only for VPN builds below Android Q (API 29): API 28 with VPN set gives true, API 29
     * gives false.
     */
    public boolean needOpenNetBridge() {
        boolean isLowVersion = Build.VERSION.SDK_INT < Build.VERSION_CODES.Q;
        return BuildConfig.VPN && isLowVersion;
    }

    //======process request========


    public abstract boolean passPermission();

    public abstract void requestPermission();


    @Override
    public void retryConnect() {

    }


    public void checkNetBridgeConnect() {
        if (needOpenNetBridge() && !NetBridgeLoader.DEFAULT().isNetBridgeOpened()) {
            activityCall(activity -> {
                NetBridgeLoader.DEFAULT().setStateChangedCallback(netBridgeStateChangedCallback);
                NetBridgeLoader.DEFAULT().open(activity.getActivity());
            });
        } else {
            connectOnce(false);
        }
    }

    public void checkPermission(@Nullable Action success, @Nullable Action fail) {
        boolean hasPermission = passPermission();
        if (hasPermission) {
            if (success != null) {
                success.run();
            }
        } else {
            if (fail != null) {
                fail.run();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        NetBridgeLoader.DEFAULT().onContinueOpen(mActivity.getActivity(), requestCode, resultCode, data);
    }


    @Override
    public void prepare() {
        delayTryConnect();
    }


    @Override
    public void resumeConnect() {

    }

    /**
     * Example: a cache made 20 s ago goes to the presenter without scanning. At 30 s or more, a
     * new scan starts under the 15 s timeout, and its result replaces the cache before reaching
     * the presenter.
     */
    protected void scanWifi() {
        step = ConnectStep.WIFI;
        activityCall(activity -> activity.onStep(step));
        //是否使用缓存
        if (wifiResultCache != null && System.currentTimeMillis() - wifiResultCache.getGenTime() < CACHE_DATA_INVALID_INTERVAL) {
            presenterCall(presenter -> {
                presenter.onWifiList(wifiResultCache);
            });
        } else {
            startTimeScan();
            //重新扫描
            AssistLink.scanWifiList(wifiData -> {
                //缓存
                wifiResultCache = wifiData;
                presenterCall(presenter -> {
                    wifiScanTimeHandler.removeCallbacksAndMessages(null);
                    presenter.onWifiList(wifiData);
                });
            }, code -> {
                wifiScanTimeHandler.removeCallbacksAndMessages(null);
                wifiError(code);
            });
        }

    }

    protected void wifiError(Integer code) {

        activityCall(activity -> activity.onWifiError(code));
    }


    /**
     * Marks the join as app-started before connecting. On success the password is saved and the
     * connection continues through checkNetBridgeConnect. On failure other than -14, the mark is
     * cleared and, unless isSavePasswordWhileFailed, that SSID's saved password is removed before
     * the activity hears of it.
     */
    public void connectWifi(WifiConfig wifiConfig, boolean isSavePasswordWhileFailed) {
        WifiListenerHelper.getInstance().setAppInnerConnect(true);
        startTimeConnect();
        AssistLink.connectToWifi(wifiConfig, () -> {
            WifiPasswordUtil.savePassword(wifiConfig.getSSID(), wifiConfig.getPassword());
            wifiConnectTimeHandler.removeCallbacksAndMessages(null);
            checkNetBridgeConnect();
        }, code -> {
            wifiConnectTimeHandler.removeCallbacksAndMessages(null);
            if (code == -14) {
                //取消了连接不提示错误
                return;
            }
            WifiListenerHelper.getInstance().setAppInnerConnect(false);
            activityCall(activity -> {
                // 失败时不保留密码
                if (!isSavePasswordWhileFailed) {
                    WifiPasswordUtil.removePassword(wifiConfig.getSSID());
                }
                activity.onWifiConnectFailure(wifiConfig);
            });

        });
    }
}
