/*
 * Connects to a device over Bluetooth first and wifi second. After a permission check it tries a
 * direct connection. Each failed attempt with retry enabled comes back through retryConnect, which
 * rescans Bluetooth devices up to three times and then falls back to a wifi scan. Where a net
 * bridge is needed, it is opened first and a one-shot callback starts the connection. The step
 * field, shared with the base class, decides where a retry resumes.
 */
package com.pelveren.lercenker.main.model.connect;

import com.pelveren.lercenker.R;
import com.pelveren.lercenker.common.util.NetUtil;
import com.pelveren.lercenker.common.util.PermissionUtil;
import com.pelveren.lercenker.common.util.SPUtil;
import com.pelveren.lercenker.main.model.NetBridgeLoader;
import com.pelveren.lercenker.main.model.netbridge.NetBridgeStateChangedCallback;
import com.pelveren.open.android.assistlink.AssistLink;
import com.pelveren.open.android.assistlink.entity.BleInfo;

import java.util.List;

import unnamed.PermissionChecker;
import unnamed.ToastUtil;

/**
 * 先扫描并连接蓝牙设备，再连接设备wifi
 */
public class AutoBleConnector extends BaseConnector {
    /**
     * Compared with retryCount in retryConnect: once three Bluetooth scans have started, retries
     * go straight to a wifi scan.
     */
    static final int MAX_RETRY_COUNT = 3;

    /**
     * One-shot: both outcomes unregister it before connecting, so a later bridge state change
     * cannot start a second attempt. Unlike the base class's callback, it connects with retry on
     * failure.
     */
    private final NetBridgeStateChangedCallback netBridgeStateChangedCallback = new NetBridgeStateChangedCallback() {
        @Override
        public void onAvailable() {
            NetBridgeLoader.DEFAULT().setStateChangedCallback(null);
            connectOnce(true);
        }

        @Override
        public void onUnavailable() {
            NetBridgeLoader.DEFAULT().setStateChangedCallback(null);
            connectOnce(true);
        }
    };

    private int retryCount = 0;

    public AutoBleConnector(IConnectModelContract.IActivity activity) {
        super(activity);
    }

    /**
     * Only WIFI (2) is above BLE, so TEST_CONNECT (0), which tryConnect sets, and BLE (1) both
     * lead to a fresh Bluetooth scan.
     */
    private void restoreStatus() {
        if (step > ConnectStep.BLE) {//上次已经处于step2,那么只需要重试连接wifi
            scanWifi();
        } else {
            scanBle();
        }
    }

    /**
     * Step is set before the environment check, so a retry after a failed check still resumes at
     * Bluetooth. The counter rises only once the check passes and the scan starts.
     */
    private void scanBle() {
        step = ConnectStep.BLE;
        AssistLink.envCheck(() -> {
            activityCall(activity -> activity.onStep(step));
            retryCount++;
            AssistLink.scanBleList(data -> {
                List<BleInfo> bleInfos = data.getData();
                activityCall(activity -> activity.onBleList(bleInfos));
            }, this::bleError);
        }, this::bleError);

    }

    @Override
    public void cancel() {
        super.cancel();
        AssistLink.cancel();
        NetBridgeLoader.DEFAULT().cancel();
    }

    /**
     * A device that can only be woken sends the flow to a wifi scan. Otherwise its wifi details
     * are joined with isSavePasswordWhileFailed true, so a saved password survives a failed
     * attempt. Any transfer failure is reported as -100.
     */
    @Override
    public void connectBle(BleInfo bleInfo) {
        AssistLink.bleIO(bleInfo, data -> {
            // 仅唤醒设备时改为扫描wifi
            if (data.isWakeupOnly()) {
                scanWifi();
                activityCall(activity -> activity.onBleUnsupport());
            } else {
                connectWifi(data.getWifiInfo(), true);
            }
        }, code -> bleError(-100));
    }

    @Override
    public boolean passPermission() {
        return PermissionUtil.hasBluetoothPermission(mActivity.getActivity());
    }

    /**
     * Ends like the base prepare, with delayTryConnect, but only once Bluetooth permission is
     * present. The listener's sysWifiChange mark, later read by retryConnect, is set on the UI
     * thread and only while an activity is attached.
     */
    @Override
    public void prepare() {
        AssistLink.prepare();
        WifiListenerHelper.getInstance().setListener(new WifiListenerHelper.WificonnectListener() {
            @Override
            public void onWifiConnect(String ssid) {
                activityCall(activity -> {
                    sysWifiChange = true;
                    activity.onWifiConnect(ssid);
                });

            }

            @Override
            public void onWifiDisConnect() {
                sysWifiChange = false;
            }
        });
        checkPermission(this::delayTryConnect,
                this::requestBlePermission);
    }

    /**
     * The flag is written on the rationale dialog, the settings redirect or a denial. isDomestic
     * returns true, so after any of those a later call only shows the toast and never asks again.
     * A full grant continues with delayTryConnect.
     */
    protected void requestBlePermission() {
        //只有第一次且对方没干预的情况下，直接弹dialog
        boolean isFirstApply = SPUtil.getInstance().getBoolean("first_apply_location_permission");
        if (isDomestic() && isFirstApply) {
            ToastUtil.show(mActivity.getActivity().getString(R.string.connect_permission_unfinished));
            return;
        }
        PermissionChecker.with(mActivity.getActivity()).permissions(PermissionUtil.getBluetoothNeedPermissions())
                .onExplainReason((rationale, permissions) -> {
                    SPUtil.getInstance().putBoolean("first_apply_location_permission", true);
                    rationale.showReasonDialog(permissions, mActivity.getActivity().getString(R.string.connect_need_permission),
                            mActivity.getActivity().getString(R.string.grant_permission),
                            mActivity.getActivity().getString(R.string.get_permission_know)
                    );
                })
                .onForwardToSettings((denied, permissions) -> {
                    SPUtil.getInstance().putBoolean("first_apply_location_permission", true);
                    ToastUtil.show(mActivity.getActivity().getString(R.string.connect_permission_unfinished));
                })
                .request((allGranted, grantedList, deniedList) -> {
                    if (allGranted) {
                        delayTryConnect();
                    } else {
                        SPUtil.getInstance().putBoolean("first_apply_location_permission", true);
                        ToastUtil.show(mActivity.getActivity().getString(R.string.connect_permission_unfinished));
                    }
                });
    }

    @Override
    public void requestPermission() {
        requestBlePermission();
    }

    @Override
    public void resumeConnect() {
        if (needOpenNetBridge()) {
            checkNetBridgeConnect();
        } else {
            connectOnce(false);
        }
    }

    /**
     * If the system wifi was switched onto the expected network, the flag is consumed and the
     * connection resumed without rescanning. Otherwise, for example with retryCount at 3, a passed
     * environment check leads to a wifi scan instead of a fourth Bluetooth scan.
     */
    @Override
    public void retryConnect() {
        if (sysWifiChange && mActivity != null && NetUtil.isSpecificWiFi(mActivity.getActivity())) {
            sysWifiChange = false;
            resumeConnect();
            return;
        }

        AssistLink.envCheck(() -> {
            if (retryCount < MAX_RETRY_COUNT) {
                restoreStatus();
            } else {
                scanWifi();
            }
        }, (code) -> activityCall(activity -> activity.onWifiError(code)));
    }

    @Override
    public void tryConnect() {
        // step重置为0(test)
        step = ConnectStep.TEST_CONNECT;

        if (!needOpenNetBridge() || (NetBridgeLoader.DEFAULT().isNetBridgeOpened()) ||
                mActivity == null) {
            connectOnce(true);
        } else {
            AssistLink.envCheck(() -> {
                NetBridgeLoader.DEFAULT().setStateChangedCallback(netBridgeStateChangedCallback);
                NetBridgeLoader.DEFAULT().open(mActivity.getActivity());
            }, this::bleError);
        }
    }

    public boolean isDomestic() {
        return true;
    }
}
