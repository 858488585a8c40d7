/*
 * Connects over wifi only, gated on location permission. prepare registers a system-wifi listener
 * before deferring to the parent class. tryConnect requires wifi to be on and the expected network
 * to be joined. wifiOperation scans wifi once permission is present or asks for it, and missing
 * permission is reported as wifi error -4.
 */
package com.pelveren.lercenker.main.model.connect;

import com.pelveren.android.base.logger.Logger;
import com.pelveren.lercenker.R;
import com.pelveren.lercenker.common.util.NetUtil;
import com.pelveren.lercenker.common.util.PermissionUtil;
import com.pelveren.lercenker.common.util.SPUtil;
import com.pelveren.open.android.assistlink.AssistLink;

import unnamed.PermissionChecker;

public class NoneVpnConnector extends NormalConnector {

    public NoneVpnConnector(IConnectModelContract.IActivity activity) {
        super(activity);
    }

    @Override
    public boolean passPermission() {
        // Without an activity the check fails, so checkPermission takes the request path.
        if (mActivity == null) {
            return false;
        }

        return  PermissionUtil.hasLocationPermission(mActivity.getActivity());
    }

    /**
     * The listener sets sysWifiChange when the system joins a network and clears it on disconnect.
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
        super.prepare();
    }

    @Override
    public void requestPermission() {
        requestWifiPermission();
    }


    /**
     * The saved flag is written on rationale, settings redirect or denial, and isDomestic returns
     * true. Later calls therefore report -4 at once without asking, while a full grant goes
     * straight to a wifi scan.
     */
    public void requestWifiPermission() {
        boolean isFirstApply = SPUtil.getInstance().getBoolean("first_apply_location_permission");
        //只有第一次且对方没干预的情况下，直接弹dialog
        if (isDomestic() && isFirstApply) {
            activityCall(activity -> activity.onWifiError(-4));
            return;
        }

        PermissionChecker.with(mActivity.getActivity()).permissions(PermissionUtil.getLocationPermissions())
                .onExplainReason((rationale, permissions) -> {
                    SPUtil.getInstance().putBoolean("first_apply_location_permission", true);
                    rationale.showReasonDialog(permissions,
                            mActivity.getActivity().getString(R.string.connect_need_permission),
                            mActivity.getActivity().getString(R.string.grant_permission),
                            mActivity.getActivity().getString(R.string.get_permission_know)
                    );
                })
                .onForwardToSettings((denied, permissions) -> {
                    SPUtil.getInstance().putBoolean("first_apply_location_permission", true);
                    activityCall(activity -> {
                        activity.onWifiError(-4);
                    });
                })
                .request((allGranted, grantedList, deniedList) -> {
                    if (allGranted) {
                        scanWifi();
                    } else {
                        SPUtil.getInstance().putBoolean("first_apply_location_permission", true);
                        activityCall(activity -> activity.onWifiError(-4));
                    }
                });
    }

    /**
     * Wifi switched off gives error -8. On the expected network the presenter connection starts;
     * on any other network only the loading indicator is dismissed.
     */
    @Override
    public void tryConnect() {
        // wifi未开启
        if (!NetUtil.isWifiEnabled(mActivity.getActivity())) {
            activityCall(activity -> activity.onWifiError(-8));
            return;
        }
        if (NetUtil.isSpecificWiFi(mActivity.getActivity())) {
            connect();
        } else {
            Logger.t(TAG).w("connection activity: wifi net was not enabled or not expected wifi");
            activityCall(IConnectModelContract.IActivity::cancelLoading);
        }
    }

    /**
     * Scans wifi directly when location permission is held, otherwise starts the permission
     * request.
     */
    @Override
    protected void wifiOperation() {
        checkPermission(this::scanWifi,this::requestPermission);
    }

    public boolean isDomestic() {
        return true;
    }
}
