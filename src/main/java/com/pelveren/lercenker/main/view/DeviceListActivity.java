/*
 * Shows the saved devices, newest first, marks the row for the Wi-Fi the phone is on, and decides
 * what a tap on a device does. A tap computes a state code from the Wi-Fi state, the SDK link and
 * the saved list. The code either shows a toast, opens the connection screen, or starts an SDK
 * connect. The tapped device and its state code are kept in fields, because onSDKConnectResult and
 * the dialog listeners read them later to choose preview, the add-device prompt or a fallback.
 * Deleting a device goes through the detail dialog and then a confirm prompt. One TipDialog
 * instance serves every confirm prompt.
 */
package com.pelveren.lercenker.main.view;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.pelveren.lercenker.R;
import com.pelveren.lercenker.adapter.DeviceListAdapter;
import com.pelveren.lercenker.base.BaseLinkActivity;
import com.pelveren.lercenker.common.dialog.CopyDialog;
import com.pelveren.lercenker.common.dialog.DeviceDetailDialog;
import com.pelveren.lercenker.common.dialog.LoadingDialog;
import com.pelveren.lercenker.common.dialog.TipDialog;
import com.pelveren.lercenker.common.entity.CopyFileInfo;
import com.pelveren.lercenker.common.entity.DeviceInfo;
import com.pelveren.lercenker.common.util.NetUtil;
import com.pelveren.lercenker.common.util.OnListItemClickListener;
import com.pelveren.lercenker.common.util.WifiCacheUtil;
import com.pelveren.lercenker.main.contract.DeviceList;
import com.pelveren.lercenker.main.model.DeviceManager;
import com.pelveren.lercenker.main.presenter.DeviceListPresenter;
import com.pelveren.open.link.Link;
import com.pelveren.open.link.LinkCode;
import com.pelveren.open.link.LinkResult;

import java.util.ArrayList;
import java.util.List;

import unnamed.ToastUtil;

public class DeviceListActivity extends BaseLinkActivity<DeviceList.View, DeviceListPresenter> implements DeviceList.View {

    private RecyclerView mRvDeviceList = null;
    private DeviceListAdapter mDeviceListAdapter = null;

    private List<DeviceInfo> mDeviceList = null;

    /**
     * Device from the last tap. onSDKConnectResult and the danger-operation listener read it after
     * the asynchronous connect finishes, so it must stay set until then.
     */
    private DeviceInfo mPendingDeviceInfo = null;
    private String mCurrentWifiSSID = null;

    private TipDialog mTipDialog = null;

    private boolean mIsFirstShow = true;
    /**
     * State code from setupConnectionState for the last tap, 0 to 5. onSDKConnectResult branches
     * on it, so a late result is handled by the situation at tap time.
     */
    private int mConnectState = 0;

    private boolean mIsCurrentWifiCached = false;

    /**
     * Device whose detail dialog was opened. The delete confirm listener removes it and resets
     * this to null, so a repeated confirm does nothing.
     */
    private DeviceInfo mPendingDeleteDeviceInfo = null;

    private DeviceDetailDialog mDeviceDetailDialog = null;

    private CopyDialog mFileCopyDialog = null;

    /**
     * Confirm is shown only while an SDK session is open, so the session is disconnected before
     * the connection screen opens for the tapped device.
     */
    private final TipDialog.OnConfirmListener onDangerOperationConfirmListener = () -> {
        mTipDialog.dismiss();
        mPresenter.sdkDisconnect();
        ConnectionActivity.go(DeviceListActivity.this, isDeviceSupportBle(mPendingDeviceInfo), mPendingDeviceInfo);
    };

    /**
     * Saves the joined network as a new device, with the SSID as both name and Wi-Fi SSID, then
     * opens preview and closes the list.
     */
    private final TipDialog.OnConfirmListener onNewDeviceConfirmListener = () -> {
        mTipDialog.dismiss();
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setName(mCurrentWifiSSID);
        deviceInfo.setWifiSSID(mCurrentWifiSSID);
        DeviceManager.addNewDevice(deviceInfo);
        goPreview(deviceInfo);
    };

    /**
     * Removes the device from the Wi-Fi cache, the stored list and the adapter's list. If the list
     * is then empty, the screen closes because nothing is left to show.
     */
    private final TipDialog.OnConfirmListener onDeleteDeviceConfirmListener = () -> {
        mTipDialog.dismiss();
        if (mPendingDeleteDeviceInfo != null) {
            WifiCacheUtil.getInstance().remove(mPendingDeleteDeviceInfo.getWifiSSID());
            DeviceManager.deleteDevice(mPendingDeleteDeviceInfo);
            mDeviceList.remove(mPendingDeleteDeviceInfo);
            mPendingDeleteDeviceInfo = null;
            mDeviceListAdapter.notifyDataSetChanged();
            if (mDeviceList.isEmpty()) {
                finish();
            }
        }
    };

    private final DeviceDetailDialog.OnConfirmListener onDetailDialogDeleteClickListener = () -> {
        mDeviceDetailDialog.cancel();
        DeviceListActivity.this.showDeleteConfirmDialog();
    };

    /**
     * SSID, cache flag and state are recomputed on every tap, because Wi-Fi may have changed since
     * the list loaded. Cases 3 and 5 only start a connect attempt, and the follow-up happens in
     * onSDKConnectResult.
     */
    private final OnListItemClickListener<DeviceInfo> mOnDeviceListItemClickListener = (position, item) -> {
        mPendingDeviceInfo = item;
        mCurrentWifiSSID = NetUtil.getWifiSSID(this);
        mIsCurrentWifiCached = isWifiSaved(mCurrentWifiSSID);
        mConnectState = setupConnectionState(mPendingDeviceInfo, mCurrentWifiSSID, mIsCurrentWifiCached);
        switch (mConnectState) {
            case 0: {
                ToastUtil.showToast(getString(R.string.connection_state_wifi_disabled));
                break;
            }
            case 1:
            case 2: {
                ConnectionActivity.go(DeviceListActivity.this, isDeviceSupportBle(mPendingDeviceInfo), mPendingDeviceInfo);
                break;
            }
            case 3: {
                mPresenter.trySDKConnect();
                break;
            }
            case 4: {
                // A saved network with an open SDK session needs confirmation, since going to the
                // connection screen ends that session.
                if (mPresenter.isSDKConnected()) {
                    showDangerOperationConfirmDialog();
                } else {
                    ConnectionActivity.go(DeviceListActivity.this, isDeviceSupportBle(mPendingDeviceInfo), mPendingDeviceInfo);
                }
                break;
            }
            case 5: {
                mPresenter.trySDKConnect();
                break;
            }
        }
    };

    @SuppressLint("MissingSuperCall")
    @Override
    public void onBackPressed() {
        // Closes the screen without the default back handling.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_list);
        mRvDeviceList = findViewById(R.id.rv_device_list);
        mIsFirstShow = true;
        mDeviceListAdapter = new DeviceListAdapter();
        mDeviceListAdapter.setOnItemClickListener(mOnDeviceListItemClickListener);
        mDeviceListAdapter.setOnItemDetailClickListener(mOnDeviceDetailClickListener);
        ((SimpleItemAnimator) mRvDeviceList.getItemAnimator()).setSupportsChangeAnimations(false);
        mRvDeviceList.setLayoutManager(new LinearLayoutManager(this));
        mRvDeviceList.setAdapter(mDeviceListAdapter);
        loadDeviceListAndWifiState();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mFileCopyDialog != null) {
            if (mFileCopyDialog.isShowing()) {
                mFileCopyDialog.dismiss();
            }
            mFileCopyDialog.release();
            mFileCopyDialog = null;
        }
        if (mDeviceDetailDialog != null) {
            mDeviceDetailDialog.cancel();
            mDeviceDetailDialog = null;
        }
    }

    @Override
    protected void onLinkSDKConnectionStateChanged(int connectionState) {
        super.onLinkSDKConnectionStateChanged(connectionState);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // onCreate has already loaded the list, so the first resume only clears the flag. Later
        // resumes reload to pick up changes made while this screen was hidden.
        if (!mIsFirstShow) {
            loadDeviceListAndWifiState();
        } else {
            mIsFirstShow = false;
        }
    }

    @Override
    public void onSDKConnectResult(boolean isSuccess, boolean isFWCopy) {
        if (!isSuccess) {
            // On failure, states 2 and 5 fall back to the connection screen after the toast,
            // states 3 and 4 only show the toast, and other states do nothing.
            switch (mConnectState) {
                case 2:
                case 5:
                    ToastUtil.showToast(getString(R.string.connect_fail));
                    ConnectionActivity.go(DeviceListActivity.this, isDeviceSupportBle(mPendingDeviceInfo), mPendingDeviceInfo);
                    break;
                case 3:
                case 4:
                    ToastUtil.showToast(getString(R.string.connect_fail));
                    break;
            }
        } else {
            // The copy dialog is built once and reused. Its completion callback re-enters this
            // method with isFWCopy false, so after the copy the flow continues as an ordinary
            // success by mConnectState.
            if (isFWCopy) {
                if (mFileCopyDialog == null) {
                    ArrayList<CopyFileInfo> list = new ArrayList<>();
                    list.add(new CopyFileInfo("","",0));

                    mFileCopyDialog = new CopyDialog(DeviceListActivity.this);
                    mFileCopyDialog.setCompleteCallback(() -> onSDKConnectResult(true, false));
                    mFileCopyDialog.setData(list);
                }
                mFileCopyDialog.show();
            } else {
                // State 5 is a device network not yet saved, so the user is asked to add it.
                // States 3 and 4 are known devices and go straight to preview.
                switch (mConnectState) {
                    case 5: {
                        showNewDeviceConfirmDialog();
                        break;
                    }
                    case 3:
                    case 4: {
                        goPreview(mPendingDeviceInfo);
                        break;
                    }
                }
            }
        }
    }

    public void onViewClick(View view) {
        finish();
    }

    @Override
    protected void onWifiConnectionStateChanged(boolean isConnected) {
        super.onWifiConnectionStateChanged(isConnected);
        // Re-reads the SSID so the highlighted row follows the network actually joined.
        mCurrentWifiSSID = NetUtil.getWifiSSID(this);
        mDeviceListAdapter.setCurrentWifi(mCurrentWifiSSID);
        mDeviceListAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onWifiStateChanged(boolean isEnable) {
        super.onWifiStateChanged(isEnable);
        // Only disabling is handled here. Enabling gives no SSID yet, and the row is updated when
        // onWifiConnectionStateChanged fires.
        if (!isEnable) {
            mCurrentWifiSSID = null;
            mDeviceListAdapter.setCurrentWifi(null);
            mDeviceListAdapter.notifyDataSetChanged();
        }
    }

    private final OnListItemClickListener<DeviceInfo> mOnDeviceDetailClickListener = (position, item) -> {
        // Remembered here because the delete confirm comes two dialogs later.
        mPendingDeleteDeviceInfo = item;
        showDeviceDetailDialog(item);
    };

    @Override
    public void toggleLoadingViewState(boolean isVisible) {
        if (isVisible) {
            LoadingDialog.getInstance().show(this);
        } else {
            LoadingDialog.getInstance().cancel(this);
        }
    }

    private void createTipDialogIfNeed() {
        if (mTipDialog == null) {
            mTipDialog = new TipDialog(DeviceListActivity.this);
        }
    }

    @NonNull
    @Override
    protected DeviceListPresenter createPresenter() {
        return new DeviceListPresenter(this);
    }

    private void goPreview(DeviceInfo deviceInfo) {
        // Closes the list after starting preview.
        PreviewActivity.go(DeviceListActivity.this, deviceInfo, true, 1, 0);
        DeviceListActivity.this.finish();
    }

    private boolean isDeviceSupportBle(DeviceInfo deviceInfo) {
        // BLE counts as supported only when both the BLE name and the MAC are non-empty. A null
        // device gives false.
        return deviceInfo != null && !TextUtils.isEmpty(deviceInfo.getBleName()) && !TextUtils.isEmpty(deviceInfo.getBleMac());
    }

    private boolean isWifiSaved(String wifiSSID) {
        // Compares exactly against every saved SSID. A null wifiSSID gives false, as equals(null)
        // is false.
        for (DeviceInfo info : mDeviceList) {
            if (info.getWifiSSID().equals(wifiSSID)) {
                return true;
            }
        }
        return false;
    }

    private void loadDeviceListAndWifiState() {
        mDeviceList = DeviceManager.loadDeviceList();
        // The comparator puts v1 before o1, so the newest comes first: update times 100 and 200
        // are listed as 200, 100.
        mDeviceList.sort((o1, v1) -> Long.compare(v1.getUpdateTime(), o1.getUpdateTime()));
        if (!NetUtil.isWifiEnabled(this)) {
            mCurrentWifiSSID = null;
        } else {
            mCurrentWifiSSID = NetUtil.getWifiSSID(this);
        }
        mDeviceListAdapter.setDeviceList(mDeviceList);
        mDeviceListAdapter.setCurrentWifi(mCurrentWifiSSID);
        mDeviceListAdapter.notifyDataSetChanged();
    }

    /**
     * 0: wifi disabled, 1: no wifi SSID, 2: not a device wifi, 3: already connected to this device,
     * 4: wifi saved in the device list, 5: device wifi not in the list.
     */
    private int setupConnectionState(DeviceInfo info, String wifiSSID, boolean hasCache) {
        // Checks run in priority order: Wi-Fi off, no SSID, live link to this device's SSID, saved
        // SSID, non-device network, otherwise a new device network. Example: Wi-Fi on with SSID X,
        // the link connected, the tapped device's SSID Y, and X saved gives 4.
        int ret = 0;
        if (!NetUtil.isWifiEnabled(this)) {
            ret = 0;
        } else if (TextUtils.isEmpty(wifiSSID)) {
            ret = 1;
        } else {
            LinkResult<Integer> linkResult = Link.getInstance().getConnectionState();
            // State 3 needs a success code, a connected state and the tapped device's SSID equal
            // to the current one. A live link on another network falls through to the next checks.
            if (linkResult.getCode() == 0 && linkResult.getData().intValue() == LinkCode.ConnectionState.LINK_CONNECTION_STATE_CONNECTED
                    && info.getWifiSSID().equals(wifiSSID)) {
                ret = 3;
            } else if (hasCache) {
                ret = 4;
            } else if (!NetUtil.isSpecificWiFi(this)) {
                ret = 2;
            } else {
                ret = 5;
            }
        }
        return ret;
    }


    private void showDangerOperationConfirmDialog() {
        // Each show method sets both listeners again before showing, so a handler from an earlier
        // prompt on the shared dialog never runs.
        createTipDialogIfNeed();
        mTipDialog.setOnConfirmListener(onDangerOperationConfirmListener);
        mTipDialog.setOnCancelListener(null);
        mTipDialog.show();
        mTipDialog.setContent(getString(R.string.connection_tip_danger_operation));
        mTipDialog.showCancelButton();
    }

    private void showDeleteConfirmDialog() {
        createTipDialogIfNeed();
        mTipDialog.setOnConfirmListener(onDeleteDeviceConfirmListener);
        mTipDialog.setOnCancelListener(null);
        mTipDialog.show();
        mTipDialog.setContent(getString(R.string.device_list_delete_tip));
        mTipDialog.showCancelButton();
    }

    private void showDeviceDetailDialog(DeviceInfo info) {
        // Created once with its delete handler. The device info is set again on every open.
        if (mDeviceDetailDialog == null) {
            mDeviceDetailDialog = new DeviceDetailDialog(DeviceListActivity.this);
            mDeviceDetailDialog.setOnDeleteClickListener(onDetailDialogDeleteClickListener);
        }
        mDeviceDetailDialog.show();
        mDeviceDetailDialog.setDeviceInfo(info);
    }

    private void showNewDeviceConfirmDialog() {
        createTipDialogIfNeed();
        mTipDialog.setOnConfirmListener(onNewDeviceConfirmListener);
        mTipDialog.setOnCancelListener(dialogInterface -> {
            // Cancelling the add prompt ends the link started by trySDKConnect whenever the
            // reported state is nonzero.
            if (Link.getInstance().getConnectionState().getData().intValue() != 0) {
                Link.getInstance().disconnect();
            }
        });
        mTipDialog.show();
        mTipDialog.setContent(getString(R.string.connection_tip_new_device_found));
        mTipDialog.showCancelButton();
    }
}
