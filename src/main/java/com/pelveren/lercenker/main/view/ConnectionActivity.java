package com.pelveren.lercenker.main.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.pelveren.lercenker.BuildConfig;
import com.pelveren.lercenker.R;
import com.pelveren.lercenker.base.BaseLinkActivity;
import com.pelveren.lercenker.common.constant.PreferenceConstant;
import com.pelveren.lercenker.common.dialog.BleListDialog;
import com.pelveren.lercenker.common.dialog.CopyDialog;
import com.pelveren.lercenker.common.dialog.InputDialog;
import com.pelveren.lercenker.common.dialog.TipDialog;
import com.pelveren.lercenker.common.dialog.WifiListDialog;
import com.pelveren.lercenker.common.entity.CopyFileInfo;
import com.pelveren.lercenker.common.entity.DeviceInfo;
import com.pelveren.lercenker.common.entity.WifiConfigExtend;
import com.pelveren.lercenker.common.util.NetUtil;
import com.pelveren.lercenker.common.util.SPUtil;
import com.pelveren.lercenker.common.util.WifiCacheUtil;
import com.pelveren.lercenker.main.contract.Connection;
import com.pelveren.lercenker.main.model.DeviceManager;
import com.pelveren.lercenker.main.model.connect.BleAssistConnector;
import com.pelveren.lercenker.main.model.connect.IConnector;
import com.pelveren.lercenker.main.model.connect.SimpleConnector;
import com.pelveren.lercenker.main.presenter.ConnectionPresenter;
import com.pelveren.open.android.assistlink.constant.Error;
import com.pelveren.open.android.assistlink.constant.TaskId;
import com.pelveren.open.android.assistlink.entity.BleInfo;
import com.pelveren.open.android.assistlink.entity.WifiConfig;

import java.util.ArrayList;
import java.util.List;

import unnamed.ToastUtil;

/**
 * Connects the phone to a dashcam and opens its live view. Wi-Fi only: the dashcam's Wi-Fi is
 * picked from a scan and joined (SimpleConnector). Bluetooth-assisted: the dashcam is picked from
 * a BLE scan, woken, and its Wi-Fi joined with the credentials it sends, or picked from a Wi-Fi
 * scan when it only wakes (BleAssistConnector). A known device (the one passed in) is picked
 * without asking when the scan finds it. Once on the Wi-Fi the SDK connects through
 * ConnectionPresenter; the device is then saved or updated in DeviceManager and PreviewActivity
 * opens.
 */
public class ConnectionActivity extends BaseLinkActivity<Connection.View, ConnectionPresenter>
        implements Connection.View, IConnector.Callback {

    private static final String EXTRA_USE_BLE = "extra_use_ble";
    private static final String EXTRA_DEVICE_INFO = "extra_device_info";

    private boolean mUseBle = false;
    /**
     * The device to connect again, or null when a new one is added.
     */
    private DeviceInfo mDeviceInfo = null;
    private IConnector mConnector = null;

    private TextView mTvTitle;
    private ImageView mIvConnectionWifi;
    private ImageView mIvConnectionWifiBg;
    private TextView mTvConnectState;
    private TextView mTvConnectionTip;
    private Button mBtnRetry;

    private WifiListDialog mWifiListDialog = null;
    private BleListDialog mBleListDialog = null;
    private InputDialog mPasswordDialog = null;
    private TipDialog mTipDialog = null;
    private CopyDialog mFileCopyDialog = null;

    /**
     * The Wi-Fi being joined, with the password used; saved with the device once the SDK connects.
     */
    private WifiConfig mJoiningWifi = null;
    /**
     * True when the last failure was the SDK connect after the Wi-Fi was joined, so retry only
     * connects the SDK again.
     */
    private boolean mSDKConnectFailed = false;

    /**
     * Opens the connection screen. useBle picks the Bluetooth-assisted connect; deviceInfo is the
     * saved device to connect, or null to add a new one.
     */
    public static void go(Context context, boolean useBle, DeviceInfo deviceInfo) {
        // Without a context nothing opens.
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, ConnectionActivity.class);
        intent.putExtra(EXTRA_USE_BLE, useBle);
        intent.putExtra(EXTRA_DEVICE_INFO, deviceInfo);
        // When started from a context that is not an Activity, the system requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @NonNull
    @Override
    protected ConnectionPresenter createPresenter() {
        return new ConnectionPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connection);
        mUseBle = getIntent().getBooleanExtra(EXTRA_USE_BLE, false);
        // This is null when no device was passed, which means a new device is added.
        mDeviceInfo = (DeviceInfo) getIntent().getSerializableExtra(EXTRA_DEVICE_INFO);

        mTvTitle = findViewById(R.id.tv_title);
        mIvConnectionWifi = findViewById(R.id.iv_connection_wifi);
        mIvConnectionWifiBg = findViewById(R.id.iv_connection_wifi_bg);
        mTvConnectState = findViewById(R.id.tv_connect_state);
        mTvConnectionTip = findViewById(R.id.tv_connection_tip);
        mBtnRetry = findViewById(R.id.btn_retry);

        mTvTitle.setText(mUseBle ? R.string.connection_title_ble : R.string.connection_title);
        mTvConnectionTip.setText(mUseBle ? R.string.connection_tip_no_target_ble : R.string.connection_tip_no_target_wifi);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        mBtnRetry.setOnClickListener(v -> retry());

        mConnector = mUseBle ? new BleAssistConnector(this, this) : new SimpleConnector(this, this);
        // The task callback is set before the connector starts, so the first task change already
        // updates the screen.
        mConnector.setTaskExecuteCallback(this::onTaskChanged);
        mConnector.setup();
        // The working state is shown before the start, so a callback that comes at once replaces
        // it.
        showWorking(mUseBle ? R.string.connect_search_in_bluetooth : R.string.connect_search_wifi);
        mConnector.startByDefault();
    }

    @Override
    protected void onDestroy() {
        mConnector.clean();
        dismiss(mWifiListDialog);
        dismiss(mBleListDialog);
        dismiss(mPasswordDialog);
        dismiss(mTipDialog);
        if (mFileCopyDialog != null) {
            dismiss(mFileCopyDialog);
            // The copy dialog is released after dismissal and cleared, so it is not used again.
            mFileCopyDialog.release();
            mFileCopyDialog = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // the net bridge's VPN consent
        if (requestCode == IConnector.RequestCode.VPN) {
            mConnector.setPermissionRequestResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the connector's own requests are handled here.
        if (requestCode != IConnector.RequestCode.LOCATION && requestCode != IConnector.RequestCode.BLE_GROUP) {
            return;
        }
        // An empty result, as when the request is interrupted, counts as denied.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                break;
            }
        }
        if (granted) {
            // A grant is passed on as RESULT_OK. On a denial the connector is not told; the screen
            // shows the failure and the retry button.
            mConnector.setPermissionRequestResult(requestCode, Activity.RESULT_OK, null);
        } else {
            showFailed(getString(R.string.connect_permission_unfinished));
        }
    }

    /*---------------------------- IConnector.Callback ----------------------------*/

    @Override
    public void onProcessError(int errorCode) {
        showFailed(getErrorText(errorCode));
        // a Wi-Fi that failed can be picked again from the list still open
        mJoiningWifi = null;
        if (mWifiListDialog != null) {
            mWifiListDialog.setCurrentWifi(0, null);
        }
        switch (errorCode) {
            case Error.WIFI_DISABLED:
                showTurnOnTip(R.string.connect_please_turn_on_the_wifi, this::onSystemWifiSettingNeed);
                break;
            case Error.BLE_DISABLED:
                showTurnOnTip(R.string.connect_please_turn_on_the_bluetooth,
                        () -> startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS)));
                break;
            case Error.LOCATION_DISABLED:
                showTurnOnTip(R.string.connect_please_turn_on_the_location,
                        () -> startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)));
                break;
            default:
                break;
        }
    }

    /**
     * The phone is on the dashcam's Wi-Fi (through the net bridge when it runs): the SDK connects.
     */
    @Override
    public void onProcessComplete(String ip, boolean needOpenedBridge) {
        // The ip and the bridge flag are not used here; the presenter connects the SDK.
        dismiss(mWifiListDialog);
        connectSDK();
    }

    /**
     * Explains why the permissions are needed before the system asks for them.
     */
    @Override
    public void onPermissionNeed(int requestCode, String[] permissions) {
        // The dialog cannot be cancelled, so the user picks a button. The connector's request code
        // is passed on so onRequestPermissionsResult forwards the answer.
        new AlertDialog.Builder(this)
                .setMessage(R.string.connect_need_permission)
                .setCancelable(false)
                .setPositiveButton(R.string.connect_permission_confirm,
                        (dialog, which) -> ActivityCompat.requestPermissions(this, permissions, requestCode))
                .setNegativeButton(R.string.connect_permission_reject,
                        (dialog, which) -> showFailed(getString(R.string.connect_permission_unfinished)))
                .show();
    }

    @Override
    public void onSystemWifiSettingNeed() {
        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
    }

    @Override
    public void onWifiList(List<WifiConfig> wifiInfo) {
        // A new scan clears the Wi-Fi being joined, so cancelling the new list without a pick
        // shows the failure.
        mJoiningWifi = null;
        // The known device's Wi-Fi is joined without showing the list.
        WifiConfig known = findKnownWifi(wifiInfo);
        if (known != null) {
            joinWifi(known);
            return;
        }
        List<WifiConfigExtend> list = new ArrayList<>();
        for (WifiConfig config : wifiInfo) {
            // Entries are flagged when a password is saved for their SSID.
            list.add(new WifiConfigExtend(config, !TextUtils.isEmpty(getSavedPassword(config.getSSID()))));
        }
        // The dialog and its listeners are made once and reused for later scans.
        if (mWifiListDialog == null) {
            mWifiListDialog = new WifiListDialog(this);
            mWifiListDialog.getListAdapter().setOnItemClickListener((position, entity) -> onWifiSelected(entity));
            mWifiListDialog.setOnCancelListener(dialog -> {
                // Cancelling after a Wi-Fi was picked, while it is being joined, is not a failure.
                if (mJoiningWifi == null) {
                    showFailed(getString(R.string.connect_please_select_wifi));
                }
            });
        }
        mWifiListDialog.setCurrentWifi(0, null);
        mWifiListDialog.setWifiList(list);
        showWorking(R.string.connect_please_select_wifi);
        mWifiListDialog.show();
    }

    @Override
    public void onBleList(List<BleInfo> bleInfo) {
        // The known device is woken without showing the list.
        BleInfo known = findKnownBle(bleInfo);
        if (known != null) {
            showWorking(R.string.connect_ble_connect_ing);
            mConnector.resumeFromBleConnect(known);
            return;
        }
        if (mBleListDialog == null) {
            mBleListDialog = new BleListDialog(this);
            mBleListDialog.getListAdapter().setOnItemClickListener((position, entity) -> {
                // The list is closed before the Bluetooth connect resumes.
                mBleListDialog.dismiss();
                showWorking(R.string.connect_ble_connect_ing);
                mConnector.resumeFromBleConnect(entity);
            });
            mBleListDialog.setOnCancelListener(dialog -> showFailed(getString(R.string.connect_please_select_ble)));
        }
        mBleListDialog.setBleList(bleInfo);
        showWorking(R.string.connect_please_select_ble);
        mBleListDialog.show();
    }

    /**
     * The net bridge keeps the phone's mobile internet while it is on the dashcam's Wi-Fi; it is
     * used when the build has it and the user has not turned it off.
     */
    @Override
    public boolean shouldOpenNetBridge() {
        // Without a saved choice the preference counts as on; a build without VPN never uses the
        // bridge.
        return BuildConfig.VPN && SPUtil.getInstance().getBoolean(PreferenceConstant.PERMISSION_NET_BRIDGE, true);
    }

    /*---------------------------- Connection.View ----------------------------*/

    @Override
    public void onSDKConnectResult(boolean isConnect, boolean needSDKInit) {
        if (!isConnect) {
            // The flag makes retry connect the SDK again without a new search.
            mSDKConnectFailed = true;
            showFailed(getString(R.string.connect_fail));
            ToastUtil.show(getString(R.string.connect_fail));
            return;
        }
        // the dashcam is still copying files: wait for it, then go on
        if (needSDKInit) {
            // The dialog is built once with a single placeholder entry. Its completion calls this
            // method again with needSDKInit false, so the flow goes on to save and preview.
            if (mFileCopyDialog == null) {
                ArrayList<CopyFileInfo> list = new ArrayList<>();
                list.add(new CopyFileInfo("", "", 0));
                mFileCopyDialog = new CopyDialog(this);
                mFileCopyDialog.setCompleteCallback(() -> onSDKConnectResult(true, false));
                mFileCopyDialog.setData(list);
            }
            mFileCopyDialog.show();
            return;
        }
        showDone(R.string.connect_connect_success);
        // saveDevice runs first, so the preview gets the saved or updated device. This screen then
        // closes, so Back does not return to it.
        PreviewActivity.go(this, saveDevice(), true, 1, 0);
        finish();
    }

    /*---------------------------- flow ----------------------------*/

    private void onTaskChanged(int taskId) {
        switch (taskId) {
            case TaskId.BLE_SCAN:
                showWorking(R.string.connect_ble_scaning);
                break;
            case TaskId.BLE_CONNECT:
            case TaskId.BLE_IO:
                showWorking(R.string.connect_ble_connect_ing);
                break;
            case TaskId.WIFI_SCAN:
                showWorking(R.string.connect_wifi_scaning);
                break;
            case TaskId.WIFI_CONNECT:
                showWorking(R.string.connect_wifi_connect_ing);
                break;
            default:
                break;
        }
        // The Bluetooth icon shows for the three Bluetooth steps; every other task, unknown ones
        // included, shows the Wi-Fi icon.
        boolean bleStep = taskId == TaskId.BLE_SCAN || taskId == TaskId.BLE_CONNECT || taskId == TaskId.BLE_IO;
        mIvConnectionWifi.setImageResource(bleStep ? R.mipmap.ic_device_type_bt : R.mipmap.img_connection_wifi);
    }

    /**
     * A Wi-Fi with a saved password is joined at once; otherwise the password is asked for.
     */
    private void onWifiSelected(WifiConfigExtend wifi) {
        String password = getSavedPassword(wifi.getSSID());
        if (!TextUtils.isEmpty(password)) {
            wifi.setPassword(password);
            joinWifi(wifi);
            return;
        }
        if (mPasswordDialog == null) {
            mPasswordDialog = new InputDialog(this);
            mPasswordDialog.setTitle(R.string.connect_please_input_wifi_password);
        }
        mPasswordDialog.setMessage(wifi.getSSID());
        // The field is cleared because the dialog is reused for other SSIDs.
        mPasswordDialog.setEditDefault("");
        mPasswordDialog.show();
        // set after show, so a too short password keeps the dialog open
        mPasswordDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> {
            // The listener is replaced on each call, so it always joins the Wi-Fi picked last.
            String input = mPasswordDialog.getEditContext();
            // WPA passphrases have at least 8 characters, so a shorter input is refused and the
            // dialog stays open.
            if (input.length() < 8) {
                ToastUtil.show(getString(R.string.connect_hint_password_lenth));
                return;
            }
            mPasswordDialog.dismiss();
            wifi.setPassword(input);
            joinWifi(wifi);
        });
    }

    private void joinWifi(WifiConfig wifi) {
        // The Wi-Fi is recorded before the connector resumes, so the cancel listener and
        // saveDevice see it.
        mJoiningWifi = wifi;
        if (mWifiListDialog != null) {
            mWifiListDialog.setCurrentWifi(2, wifi.getSSID());
        }
        showWorking(R.string.connect_wifi_connect_ing);
        mConnector.resumeFromWifiConnect(wifi);
    }

    private void connectSDK() {
        // The flag is cleared before each attempt; onSDKConnectResult sets it again on failure.
        mSDKConnectFailed = false;
        showWorking(R.string.connect_connect_dev_ing);
        mPresenter.trySDKConnect();
    }

    /**
     * Retries the step that failed: the SDK connect, the Wi-Fi the dashcam sent over Bluetooth,
     * or the whole search.
     */
    private void retry() {
        // The order matters: the SDK connect first, then Wi-Fi credentials the dashcam sent, and
        // only then a full new search.
        if (mSDKConnectFailed) {
            connectSDK();
            return;
        }
        if (mConnector.hasWifiPendingConfig()) {
            showWorking(R.string.connect_wifi_connect_ing);
            mConnector.resumeWifiPendingConnect();
            return;
        }
        // The running flow is aborted before a new one starts.
        mConnector.abort();
        mJoiningWifi = null;
        showWorking(mUseBle ? R.string.connect_search_in_bluetooth : R.string.connect_search_wifi);
        mConnector.startByDefault();
    }

    /**
     * Keeps the joined Wi-Fi's password and adds the device, or updates the saved one with the
     * same SSID. The Wi-Fi joined with the dashcam's own credentials (Bluetooth) is read from the
     * system, its password is read from the dashcam later by the live view. Without an SSID
     * nothing is saved and the device passed in is used.
     */
    private DeviceInfo saveDevice() {
        // Without a joined Wi-Fi (credentials from the dashcam) the SSID comes from the system and
        // the password is null.
        String ssid = mJoiningWifi != null ? mJoiningWifi.getSSID() : NetUtil.getWifiSSID(this);
        String password = mJoiningWifi != null ? mJoiningWifi.getPassword() : null;
        if (TextUtils.isEmpty(ssid)) {
            return mDeviceInfo;
        }
        // On the Bluetooth path this is called with a null password.
        WifiCacheUtil.getInstance().saveOrUpdatePassword(ssid, password);

        DeviceInfo saved = null;
        for (DeviceInfo info : DeviceManager.loadDeviceList()) {
            // The first device with the same SSID is taken; the comparison is case-sensitive.
            if (info.getWifiSSID() != null && info.getWifiSSID().equals(ssid)) {
                saved = info;
                break;
            }
        }
        if (saved != null) {
            // The loaded entry stays unchanged; a clone carries the changes, and both go to
            // updateDevice.
            DeviceInfo updated = saved.clone();
            // An empty password keeps the one already saved with the device.
            if (!TextUtils.isEmpty(password)) {
                updated.setWifiPwd(password);
            }
            DeviceManager.updateDevice(saved, updated);
            return updated;
        }
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setName(ssid);
        deviceInfo.setWifiSSID(ssid);
        deviceInfo.setWifiPwd(password);
        DeviceManager.addNewDevice(deviceInfo);
        return deviceInfo;
    }

    /**
     * The known device's Wi-Fi in the list, with its password, when a password is known.
     */
    private WifiConfig findKnownWifi(List<WifiConfig> list) {
        if (mDeviceInfo == null || TextUtils.isEmpty(mDeviceInfo.getWifiSSID())) {
            return null;
        }
        // A password cached for the SSID is preferred over the one saved with the device.
        String password = getSavedPassword(mDeviceInfo.getWifiSSID());
        if (TextUtils.isEmpty(password)) {
            password = mDeviceInfo.getWifiPwd();
        }
        // Without any password the list is shown and the user is asked.
        if (TextUtils.isEmpty(password)) {
            return null;
        }
        for (WifiConfig config : list) {
            if (mDeviceInfo.getWifiSSID().equals(config.getSSID())) {
                // The scanned entry itself gets the password.
                config.setPassword(password);
                return config;
            }
        }
        return null;
    }

    /**
     * The known device in the list, marked wake-up only as saved for it.
     */
    private BleInfo findKnownBle(List<BleInfo> list) {
        if (mDeviceInfo == null || TextUtils.isEmpty(mDeviceInfo.getBleMac())) {
            return null;
        }
        for (BleInfo info : list) {
            // MACs are compared ignoring case. A new BleInfo carries the saved wake-up-only flag
            // rather than the scanned one.
            if (mDeviceInfo.getBleMac().equalsIgnoreCase(info.getMac())) {
                return new BleInfo(info.getDevice(), mDeviceInfo.isBleWakeUpOnly());
            }
        }
        return null;
    }

    private String getSavedPassword(String ssid) {
        return WifiCacheUtil.getInstance().getPassword(ssid);
    }

    private String getErrorText(int errorCode) {
        switch (errorCode) {
            case Error.NOT_INITIALIZED:
                return getString(R.string.connect_hint_error_uninit);
            case Error.NOT_PREPARED:
                return getString(R.string.connect_hint_error_unprepare);
            case Error.ILLEGAL_PARAM:
                return getString(R.string.connect_hint_error_parame);
            case Error.NO_PERMISSION:
                return getString(R.string.connect_hint_error_insufficient_authority);
            case Error.BLE_NOT_SUPPORT:
                return getString(R.string.connect_hint_error_not_support_bluetooth);
            case Error.BLE_DISABLED:
                return getString(R.string.connect_hint_error_bluetooth_function_disabled);
            case Error.LOCATION_DISABLED:
                return getString(R.string.connect_hint_error_location_function_disabled);
            case Error.WIFI_DISABLED:
                return getString(R.string.connect_hint_error_wifi_function_disabled);
            case Error.NO_AVAILABLE_BLE:
                return getString(R.string.connect_hint_error_no_available_bluetooth_list);
            case Error.BLE_CONNECT_FAILED:
                return getString(R.string.connect_hint_error_bluetooth_connection_failed);
            case Error.BLE_IO_FAILED:
                return getString(R.string.connect_hint_error_bluetooth_communication_abnormal);
            case Error.NO_AVAILABLE_WIFI:
            // Both cases mean no Wi-Fi list, so they share one text.
            case Error.WIFI_SCAN_TIMEOUT:
                return getString(R.string.connect_hint_error_no_list_of_available_wifi);
            case Error.WIFI_CONNECT_FAILED:
                // with Bluetooth the Wi-Fi came from the dashcam, so the user is pointed to joining it by hand
                return getString(mUseBle ? R.string.connect_hint_error_automatic_wifi_connection_failed
                        : R.string.connect_wifi_connection_failed);
            case Error.WIFI_CONNECT_TIMEOUT:
                return getString(R.string.wifi_connect_time_out);
            case Error.OPERATION_CANCELED:
                return getString(R.string.connect_hint_error_task_cancelled);
            case Error.INTERNAL_ERR:
                return getString(R.string.connect_hint_error_internal_error);
            default:
                return getString(R.string.connect_fail);
        }
    }

    /**
     * Offers to open the system settings where the function is turned on; the connect goes on by
     * itself once it is on.
     */
    private void showTurnOnTip(int textId, Runnable openSettings) {
        if (mTipDialog == null) {
            mTipDialog = new TipDialog(this);
        }
        // The listener is set on every call, because one dialog serves Wi-Fi, Bluetooth and
        // location and confirm must open the latest settings screen.
        mTipDialog.setOnConfirmListener(() -> {
            mTipDialog.dismiss();
            openSettings.run();
        });
        mTipDialog.show();
        mTipDialog.setContent(getString(textId));
        mTipDialog.showCancelButton();
    }

    private void showWorking(int textId) {
        mTvConnectState.setText(textId);
        mBtnRetry.setVisibility(View.GONE);
        // The rotation starts only when none is running, so repeated status updates do not restart
        // it. showDone and showFailed clear it.
        if (mIvConnectionWifiBg.getAnimation() == null) {
            mIvConnectionWifiBg.startAnimation(AnimationUtils.loadAnimation(this, R.anim.rotation));
        }
    }

    private void showDone(int textId) {
        mTvConnectState.setText(textId);
        mBtnRetry.setVisibility(View.GONE);
        mIvConnectionWifiBg.clearAnimation();
    }

    private void showFailed(String text) {
        mTvConnectState.setText(text);
        mBtnRetry.setVisibility(View.VISIBLE);
        mIvConnectionWifiBg.clearAnimation();
    }

    private void dismiss(android.app.Dialog dialog) {
        // Dialogs never created stay null and are skipped.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
