/*
 * Shows the phone's saved devices on a home screen and, when there are any, a connection panel for
 * the most recently updated one. Resume, unhide, privacy agreement, Wi-Fi events and location
 * toggles all lead to checkState or checkConnectionState. These read the current Wi-Fi SSID, sort
 * it into one of six connection states kept in mConnectState, and repaint the panel. The connect
 * button and the presenter's onSDKConnectResult callback then branch on that stored state: try an
 * SDK connection, open Wi-Fi settings, launch ConnectionActivity, or, after a successful
 * connection, offer to register a new device or open the preview page for a saved one. Until the
 * privacy policy is agreed, refreshes and clicks only show the policy again.
 */
package com.pelveren.lercenker.main.view;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelveren.lercenker.R;
import com.pelveren.lercenker.base.BaseLinkFragment;
import com.pelveren.lercenker.common.dialog.CopyDialog;
import com.pelveren.lercenker.common.dialog.LoadingDialog;
import com.pelveren.lercenker.common.dialog.TipDialog;
import com.pelveren.lercenker.common.entity.CopyFileInfo;
import com.pelveren.lercenker.common.entity.DeviceInfo;
import com.pelveren.lercenker.common.util.ClickUtil;
import com.pelveren.lercenker.common.util.IPrivacyPolicy;
import com.pelveren.lercenker.common.util.LocationUtil;
import com.pelveren.lercenker.common.util.NetUtil;
import com.pelveren.lercenker.common.util.ObjUtil;
import com.pelveren.lercenker.common.util.Scheduler;
import com.pelveren.lercenker.main.contract.MainDevice;
import com.pelveren.lercenker.main.model.DeviceManager;
import com.pelveren.lercenker.main.model.FlavorLogUtil;
import com.pelveren.lercenker.main.model.LocationStateManager;
import com.pelveren.lercenker.main.presenter.MainDevicePresenter;
import com.pelveren.lercenker.viewModel.ContextViewModel;
import com.pelveren.open.link.Link;
import com.pelveren.open.link.LinkCode;
import com.pelveren.open.link.LinkResult;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import unnamed.ToastUtil;

public class MainDeviceFragment extends BaseLinkFragment<MainDevice.View, MainDevicePresenter>
        implements MainDevice.View, IPrivacyPolicy.Observer {
    /**
     * Request code passed with the Wi-Fi settings intent; the panel is refreshed afterwards by the
     * Wi-Fi state callbacks, not by a result.
     */
    private static final int ACTION_REQUEST_OPEN_WIFI = 0;
    /**
     * Supplied through the constructor and used for the application context, so it is set even
     * before the fragment is attached.
     */
    private final ContextViewModel mContextViewModel;

    private TextView mTvNoneDeviceTitle;
    private TextView mTvNoneDeviceTip;
    private Button mBtnAddDevice;

    private TextView mTvDeviceListTitle;
    private ImageView mIvAddNewDevice;
    private RelativeLayout mRlConnectionState;

    private TextView mTvWifiSSID;
    private ImageView mIvConnectionState;
    private TextView mTvConnectionState;
    private TextView mTvConnect;

    /**
     * Reloaded by every checkState; it stays null until the first refresh, which
     * checkConnectionState guards against.
     */
    private List<DeviceInfo> mDeviceList = null;
    /**
     * The entry with the largest update time after sorting; it is the device shown in the panel
     * and the one handed to ConnectionActivity.
     */
    private DeviceInfo mLastDeviceInfo = null;
    /**
     * SSID read by the last checkConnectionState; later lookups in onSDKConnectResult and the
     * new-device dialog rely on this snapshot rather than re-reading Wi-Fi.
     */
    private String mCurrentWifiSSID = null;

    // 0 wifi disabled, 1 wifi disconnected, 2 unknown wifi, 3 sdk connected,
    // 4 sdk disconnected (device cached), 5 sdk disconnected (device new)
    private int mConnectState = 0;

    /**
     * True when the snapshot SSID exactly matches a saved device; the tip dialog's confirm handler
     * does nothing when it is set.
     */
    private boolean mIsWifiCached = false;
    /**
     * One dialog shared by the danger-operation and new-device prompts; each caller swaps its
     * listeners before showing it.
     */
    private TipDialog mTipDialog = null;

    private CopyDialog mFileCopyDialog = null;
    /**
     * When set and the user has not agreed, refreshes and clicks show the policy instead of doing
     * their work.
     */
    private IPrivacyPolicy.Provider mPrivacyPolicyProvider = null;

    /**
     * Created in onViewCreated, so onStart, onPause and checkConnectionState need the view to have
     * been created first.
     */
    private LocationStateManager mLocationStateManager;

    public MainDeviceFragment(@NonNull ContextViewModel contextViewModel) {
        super();
        mContextViewModel = contextViewModel;
    }

    private void checkConnectionState() {
        // Without a device list or a last device, the panel is hidden, so Wi-Fi and location
        // events arriving before the first checkState change nothing.
        if (mDeviceList == null || mDeviceList.isEmpty() || mLastDeviceInfo == null) {
            return;
        }
        // 核心逻辑 连接状态改变
        // App界面已经显示 WIFI和链接设备SDK的状态改变 动态切换UI
        String currentWifiSSID = "";
        // from Q  check systemWifi need open gps
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P && !mLocationStateManager.isLocationOpen()) {
            currentWifiSSID = "";
        } else {
            currentWifiSSID = NetUtil.getWifiSSID(getContext());
        }
        mCurrentWifiSSID = currentWifiSSID;
        mIsWifiCached = isWifiSaved(mCurrentWifiSSID);
        FlavorLogUtil.log(() -> "mCurrentWifiSSID:" + mCurrentWifiSSID);
        // State and SSID are stored in fields because click handling and onSDKConnectResult branch
        // on them later, not on fresh readings.
        mConnectState = setupConnectionState(mCurrentWifiSSID, mIsWifiCached);
        setupUIStateByConnectionState(mConnectState);
    }

    private void checkState() {
        mDeviceList = DeviceManager.loadDeviceList();
        if (mDeviceList.isEmpty()) { // 没有设备
            showNoneDeviceUI();
        } else {
            showDeviceAvailableUI();
            // Sorts newest first; update times 100, 300, 200 become 300, 200, 100, so the device
            // updated at 300 becomes mLastDeviceInfo.
            mDeviceList.sort((info1, info2) -> Long.compare(info2.getUpdateTime(), info1.getUpdateTime()));
            mLastDeviceInfo = mDeviceList.get(0);
            // A saved device without an SSID still shows the panel, with the literal text unknown.
            if (TextUtils.isEmpty(mLastDeviceInfo.getWifiSSID())) {
                mTvWifiSSID.setText("unknown");
            } else {
                mTvWifiSSID.setText(mLastDeviceInfo.getWifiSSID());
            }
            checkConnectionState();
        }
    }

    private void createTipDialogIfNeed() {
        // The dialog is built only while a context is attached and only once until onDestroy
        // clears it; callers use mTipDialog right after this, so they must run while the fragment
        // is attached.
        ObjUtil.notNull(getContext(), context -> {
            if (mTipDialog == null) {
                mTipDialog = new TipDialog(context);
                mTipDialog.setOnConfirmListener(onTipDialogConfirmListener);
            }
        });
    }

    private DeviceInfo getDeviceBySSID(String wifiSSID) {
        // Returns the first saved device whose SSID equals the argument exactly; entries with a
        // null SSID are skipped and no match gives null.
        for (DeviceInfo item : mDeviceList) {
            if (item.getWifiSSID() != null && item.getWifiSSID().equals(wifiSSID)) {
                return item;
            }
        }
        return null;
    }

    private void goPreviewPage(DeviceInfo info) {
        ObjUtil.notNull(getActivity(), context -> {
            // The fixed arguments after the device are passed through unchanged to
            // PreviewActivity.
            PreviewActivity.go(context, info, true
                    , 1, 0);
        });
    }

    private boolean isDeviceSupportBle(DeviceInfo info) {
        // BLE counts as supported only when both the BLE name and the MAC are non-empty; a null
        // device gives false.
        if (info == null || TextUtils.isEmpty(info.getBleName()) || TextUtils.isEmpty(info.getBleMac())) {
            return false;
        }
        return true;
    }

    /**
     * 判断是否是已经保存的wifi
     *
     * @param ssid ssid
     * @return boolean
     */
    private boolean isWifiSaved(String ssid) {
        // Same exact, null-skipping match as getDeviceBySSID, reduced to a yes/no answer.
        for (DeviceInfo item : mDeviceList) {
            if (item.getWifiSSID() != null && item.getWifiSSID().equals(ssid)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The checks run in a fixed order and the first match wins; with Wi-Fi on, SSID X saved and
     * the SDK connected the result is 3, not 4, because the SDK check comes first. The parameter
     * hides the field of the same name.
     */
    private int setupConnectionState(String mCurrentWifiSSID, boolean isWifiCached) {
        // 1.判断wifi是否开启
        if (!NetUtil.isWifiEnabled(getContext())) {
            return 0; // wifi disabled
        }

        // 2.判断是否连接wifi
        if (TextUtils.isEmpty(mCurrentWifiSSID)) {
            return 1; // wifi has not connected
        }

        // 3.判断数据通道是否已经连接
        LinkResult<Integer> state = Link.getInstance().getConnectionState();
        // Only a result code of 0 together with the connected value counts as connected; any other
        // code falls through to the SSID checks.
        if (state.getCode() == 0 && state.getData() == LinkCode.ConnectionState.LINK_CONNECTION_STATE_CONNECTED) {
            return 3; // device connected
        }

        // 4.判断当前wifi是否是已经缓存过得wifi
        if (isWifiCached) {
            return 4; // device should cached in phone
        }

        // 5.判断wifi是否不属于设备wifi(格式异常)
        if (!NetUtil.isSpecificWiFi(getContext())) {
            return 2; // unknown wifi
        }

        return 5; // device should new
    }

    private void setupUIStateByConnectionState(int state) {
        // Each state sets the dot drawable, the status text and the action label; any other value
        // leaves the panel as it was.
        switch (state) {
            case 0: // wifi disabled
                mIvConnectionState.setImageResource(R.drawable.shape_gray_circle);
                mTvConnectionState.setText(getString(R.string.connection_state_wifi_disabled));
                mTvConnect.setText(getString(R.string.connection_operation_enable_wifi));
                break;

            case 1: // wifi disconnected
                mIvConnectionState.setImageResource(R.drawable.shape_gray_circle);
                mTvConnectionState.setText(getString(R.string.connection_state_wifi_disconnected));
                mTvConnect.setText(getString(R.string.connection_operation_connect_wifi));
                break;

            case 3: // sdk connected
                mIvConnectionState.setImageResource(R.drawable.shape_blue_circle);
                mTvConnectionState.setText(getString(R.string.connection_state_device_connected));
                mTvConnect.setText(getString(R.string.connection_operation_enter_device));
                break;

            case 4: // device cached
                mIvConnectionState.setImageResource(R.drawable.shape_blue_circle);
                mTvConnectionState.setText(getString(R.string.connection_state_device_cached));
                mTvConnect.setText(getString(R.string.connection_operation_connect_device));
                break;

            case 2: // unknown wifi
                mIvConnectionState.setImageResource(R.drawable.shape_yellow_circle);
                mTvConnectionState.setText(getString(R.string.connection_state_unknown_wifi));
                mTvConnect.setText(getString(R.string.connection_operation_try_connect));
                break;

            case 5: // device maybe new
                mIvConnectionState.setImageResource(R.drawable.shape_blue_circle);
                mTvConnectionState.setText(getString(R.string.connection_state_device_maybe_new));
                mTvConnect.setText(getString(R.string.connection_operation_connect_device));
                break;
            default:
                break;
        }
    }

    private void showDangerOperationConfirmDialog() {
        createTipDialogIfNeed();
        // The cancel listener is cleared so that a handler left by showNewDeviceTip cannot
        // disconnect the SDK when this prompt is dismissed.
        mTipDialog.setOnConfirmListener(onDangerOperationConfirmListener);
        mTipDialog.setOnCancelListener(null);
        mTipDialog.show();
        // Content is set after show, on the same dialog instance the other prompt reuses.
        mTipDialog.setContent(getString(R.string.connection_tip_danger_operation));
        mTipDialog.showCancelButton();
    }

    private void showDeviceAvailableUI() {
        mTvDeviceListTitle.setVisibility(View.VISIBLE);
        mIvAddNewDevice.setVisibility(View.VISIBLE);
        mRlConnectionState.setVisibility(View.VISIBLE);
        mTvNoneDeviceTitle.setVisibility(View.GONE);
        mTvNoneDeviceTip.setVisibility(View.GONE);
        mBtnAddDevice.setVisibility(View.GONE);
    }

    private void showNewDeviceTip() {
        createTipDialogIfNeed();
        mTipDialog.setOnConfirmListener(onTipDialogConfirmListener);
        // Cancelling the new-device prompt asks the SDK for its state and disconnects when the
        // reported value is non-zero.
        mTipDialog.setOnCancelListener(dialog -> {
            LinkResult<Integer> result = Link.getInstance().getConnectionState();
            if (result.getData() != 0) {
                Link.getInstance().disconnect();
            }
        });
        mTipDialog.show();
        mTipDialog.setContent(getString(R.string.connection_tip_new_device_found));
        mTipDialog.showCancelButton();
    }

    private void showNoneDeviceUI() {
        mTvDeviceListTitle.setVisibility(View.GONE);
        mIvAddNewDevice.setVisibility(View.GONE);
        mRlConnectionState.setVisibility(View.GONE);
        mTvNoneDeviceTitle.setVisibility(View.VISIBLE);
        mTvNoneDeviceTip.setVisibility(View.VISIBLE);
        mBtnAddDevice.setVisibility(View.VISIBLE);
    }

    @Override
    public Context getUIContext() {
        // Returns the application context, so the presenter gets a context that outlives this
        // fragment's attachment.
        return mContextViewModel.getApplication();
    }

    public void jumpSettingOpenWifi() {
        Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
        startActivityForResult(intent, ACTION_REQUEST_OPEN_WIFI);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The layout is inflated without attaching to the container, as onCreateView requires; the
        // four clickable views all route to onViewClick.
        View rootView = LayoutInflater.from(getContext())
                .inflate(R.layout.fragmen_main_device, container, false);

        mTvNoneDeviceTitle = rootView.findViewById(R.id.tv_none_device_title);
        mTvNoneDeviceTip = rootView.findViewById(R.id.tv_none_device_tip);
        mBtnAddDevice = rootView.findViewById(R.id.btn_add_device);

        mTvDeviceListTitle = rootView.findViewById(R.id.tv_device_list_title);
        mIvAddNewDevice = rootView.findViewById(R.id.iv_add_device);
        mRlConnectionState = rootView.findViewById(R.id.rl_connection_state);

        mTvWifiSSID = rootView.findViewById(R.id.tv_wifi_ssid);
        mIvConnectionState = rootView.findViewById(R.id.iv_connection_state);
        mTvConnectionState = rootView.findViewById(R.id.tv_connection_state);
        mTvConnect = rootView.findViewById(R.id.tv_connect);

        mBtnAddDevice.setOnClickListener(this::onViewClick);
        mTvConnect.setOnClickListener(this::onViewClick);
        mTvDeviceListTitle.setOnClickListener(this::onViewClick);
        mIvAddNewDevice.setOnClickListener(this::onViewClick);

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The copy dialog is dismissed before release and the field cleared, so a later connection
        // builds a fresh one.
        if (mFileCopyDialog != null) {
            if (mFileCopyDialog.isShowing()) {
                mFileCopyDialog.dismiss();
            }
            mFileCopyDialog.release();
            mFileCopyDialog = null;
        }
        if (mTipDialog != null) {
            // The cancel listener is removed before cancel so that closing the dialog here does
            // not run the SDK disconnect from showNewDeviceTip.
            mTipDialog.setOnCancelListener(null);
            mTipDialog.cancel();
            mTipDialog = null;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Refreshes only when the fragment becomes visible, using the same privacy check as
        // onResume.
        if (!hidden) {
            if (mPrivacyPolicyProvider != null && !mPrivacyPolicyProvider.isUserAgreed()) {
                mPrivacyPolicyProvider.showPrivacyPolicy();
            } else {
                checkState();
            }
        }
    }

    @Override
    protected void onLinkSDKConnectionStateChanged(int state) {
        // Only defers to the base class; SDK state changes do not repaint this panel directly.
        super.onLinkSDKConnectionStateChanged(state);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the location listener started in onStart, so location toggles while paused do not
        // refresh the panel.
        mLocationStateManager.stopListener();
    }

    @Override
    public void onPrivacyPolicyRequestResult(boolean isAgreePrivacy) {
        // A refusal leaves the screen untouched; the policy is shown again on the next refresh or
        // click.
        if (!isAgreePrivacy) {
            return;
        }
        checkState();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A hidden fragment skips the refresh; onHiddenChanged handles it when it is shown.
        if (!isHidden()) {
            if (mPrivacyPolicyProvider != null && !mPrivacyPolicyProvider.isUserAgreed()) {
                mPrivacyPolicyProvider.showPrivacyPolicy();
            } else {
                checkState();
            }
        }
    }

    @Override
    public void onSDKConnectResult(boolean isSuccess, boolean isCacheFileList) {
        if (!isSuccess) {
            // On failure the stored state chooses the reaction: nothing for state 1, a toast for 3
            // and 4, and the connection screen for 2 and 5.
            switch (mConnectState) {
                case 1: // wifi disconnected
                    // do nothing
                    break;

                case 3: // sdk connected
                case 4: // device cached
                    ToastUtil.show(getString(R.string.connect_fail));
                    break;

                case 2: // unknown wifi
                case 5: // device new
                    ObjUtil.notNull(getContext(), context -> {
                        ConnectionActivity.go(context,
                                isDeviceSupportBle(mLastDeviceInfo), mLastDeviceInfo);
                    });
                    break;

                default:
                    break;
            }
            return;
        }

        // The copy dialog is built once, with a single placeholder entry, and when it completes it
        // calls back with (true, false) so the normal success path below runs after the copy.
        if (isCacheFileList) {
            ObjUtil.notNull(getContext(), context -> {
                if (null == mFileCopyDialog) {
                    ArrayList<CopyFileInfo> list = new ArrayList<>();
                    list.add(new CopyFileInfo("", "", 0));
                    mFileCopyDialog = new CopyDialog(context);
                    mFileCopyDialog.setCompleteCallback(() -> onSDKConnectResult(true, false));
                    mFileCopyDialog.setData(list);
                }
            });

            // Checked separately because the dialog is not created when no context is attached.
            ObjUtil.notNull(mFileCopyDialog, dialog -> {
                dialog.show();
            });
        } else {
            // Without location enabled and permission granted, the user is sent to
            // ConnectionActivity instead of the SSID-based handling below.
            if (!LocationUtil.isLocationEnableAndPermissionPass(getContext())) {
                ObjUtil.notNull(getContext(), context -> {
                    ConnectionActivity.go(context,
                            isDeviceSupportBle(mLastDeviceInfo), mLastDeviceInfo);
                });
            } else {
                // Looks up the saved device by the SSID snapshot from the last
                // checkConnectionState, not by the current network.
                DeviceInfo mCurrentDeviceInfo = getDeviceBySSID(mCurrentWifiSSID);

                FlavorLogUtil.log(() -> "onSDKConnectResult:" + isSuccess +
                        "  copy:"+ isCacheFileList + " info:" + new Gson().toJson(mCurrentDeviceInfo));

                switch (mConnectState) {
                    case 5: // device new
                    case 2: // unknown wifi
                        showNewDeviceTip();
                        break;

                    case 4: // device cached
                    case 3: // sdk connected
                        // State 3 can occur on an SSID that is not saved; in that case nothing
                        // happens after the connection.
                        if (null == mCurrentDeviceInfo) {
                            return;
                        }
                        // update device info
                        DeviceManager.updateDevice(mCurrentDeviceInfo, mCurrentDeviceInfo);
                        mTvWifiSSID.setText(mCurrentDeviceInfo.getWifiSSID()); // update UI
                        // Opens the preview page 500 ms later on the main thread, after the SSID
                        // label has been updated.
                        Scheduler.mainDelay(() -> {
                            goPreviewPage(mCurrentDeviceInfo);
                        }, 500);
                        break;

                    case 1: // wifi disconnected
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        mLocationStateManager.startListener();
    }

    public void onViewClick(View v) {
        // The privacy check comes before the repeat-click filter, so a blocked click still shows
        // the policy.
        if (mPrivacyPolicyProvider != null && !mPrivacyPolicyProvider.isUserAgreed()) {
            mPrivacyPolicyProvider.showPrivacyPolicy();
            return;
        }

        FlavorLogUtil.log(() -> "tv_connect: onViewClick:  isHidden():" + isHidden());
        // ClickUtil drops clicks that come too soon after a previous one on the same view.
        if (!ClickUtil.isClickAllowedDefault(v)) {
            FlavorLogUtil.log(() -> "tv_connect: : Repeated clicks");
            return;
        }

        switch (v.getId()) {
            case R.id.tv_device_list_title:
                ObjUtil.notNull(getContext(), context -> {
                    FlavorLogUtil.log(() -> "jump to DeviceListActivity");
                    startActivity(new Intent(context, DeviceListActivity.class));
                });
                break;

            case R.id.iv_add_device:
            case R.id.btn_add_device:
                // 已经连接设备wifi且已经连接SDK 且通过要跳转到绑定设备页面 应该弹出确定是否要操作的弹窗
                if (NetUtil.isSpecificWiFi(mContextViewModel.getApplication())
                        && mPresenter.isSDKConnected()) {
                    showDangerOperationConfirmDialog();
                } else {
                    ObjUtil.notNull(getContext(), context -> {
                        startActivity(new Intent(context, DeviceTypeActivity.class));
                    });
                }
                break;

            case R.id.tv_connect:
                FlavorLogUtil.log(() -> "tv_connect: mConnectState:" + mConnectState);
                switch (mConnectState) {
                    case 0: // wifi disabled
                        ToastUtil.show(getString(R.string.connection_state_wifi_disabled));
                        break;

                    case 1: // wifi disconnected
                        // The third argument, jumpSettingOpenWifi, is the Wi-Fi settings path; the
                        // first launches ConnectionActivity with the last device and its BLE
                        // support.
                        ObjUtil.checkNull(mLastDeviceInfo, info -> {
                            ConnectionActivity.go(getContext(),
                                    isDeviceSupportBle(mLastDeviceInfo), mLastDeviceInfo);
                        }, this::jumpSettingOpenWifi); // wifi open it
                        break;

                    // States 5, 3, 4 and 2 all start an SDK connection; what follows is decided in
                    // onSDKConnectResult from the same stored state.
                    case 5: // device new
                        mPresenter.trySDKConnect();
                        break;

                    case 3: // sdk connected
                    case 4: // device cached
                    case 2: // unknown wifi
                        mPresenter.trySDKConnect();
                        break;

                    default:
                        break;
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Any location on/off change re-runs checkConnectionState, because on newer API levels the
        // readable SSID depends on location being on.
        mLocationStateManager = new LocationStateManager(requireContext());
        mLocationStateManager.setListener(gpsOpen -> checkConnectionState());
    }

    @Override
    protected void onWifiConnectionStateChanged(boolean connect) {
        super.onWifiConnectionStateChanged(connect);
        // Connecting to or leaving a network re-classifies the state and repaints the panel.
        checkConnectionState(); // core handle it
    }

    @Override
    protected void onWifiStateChanged(boolean enabled) {
        super.onWifiStateChanged(enabled);
        // Turning Wi-Fi on or off moves the panel into or out of state 0.
        checkConnectionState(); // core handle it
    }

    void setPrivacyPolicyProvider(IPrivacyPolicy.Provider provider) {
        mPrivacyPolicyProvider = provider;
    }


    @Override
    public void toggleLoadingViewState(boolean isShow) {
        // LoadingDialog is a single shared instance, shown and cancelled against the hosting
        // activity.
        if (isShow) {
            LoadingDialog.getInstance().show(getActivity());
        } else {
            LoadingDialog.getInstance().cancel(getActivity());
        }
    }

    @NonNull
    @Override
    protected MainDevicePresenter createPresenter() {
        return new MainDevicePresenter(this);
    }

    private final TipDialog.OnConfirmListener onDangerOperationConfirmListener = () -> {
        // The shared dialog is dismissed before navigation so it is not left showing behind
        // DeviceTypeActivity.
        mTipDialog.dismiss();
        ObjUtil.notNull(getContext(), context -> {
            startActivity(new Intent(context, DeviceTypeActivity.class));
        });
    };

    /**
     * Used by the new-device prompt; it acts only when the snapshot SSID is not saved and the
     * state is 5 or 2.
     */
    private final TipDialog.OnConfirmListener onTipDialogConfirmListener = () -> {
        mTipDialog.dismiss();

        // determine the state
        if (mIsWifiCached) {
            // do nothing
            return;
        }

        // connect the new device (device new or unknown wifi)
        if(mConnectState == 5
                || mConnectState == 2) {
            // connected the hotspot that can not detect the deviceName
            // create a new device named after the ssid
            DeviceInfo deviceInfo = new DeviceInfo();
            // The new device is named after its SSID, so it later matches isWifiSaved and
            // getDeviceBySSID.
            deviceInfo.setName(mCurrentWifiSSID);
            deviceInfo.setWifiSSID(mCurrentWifiSSID);

            // Create and update times share one timestamp; as the newest update time, it sorts
            // first in the next checkState and becomes the panel's device.
            long currentTime = System.currentTimeMillis();
            deviceInfo.setUpdateTime(currentTime);
            deviceInfo.setCreateTime(currentTime);

            DeviceManager.addNewDevice(deviceInfo);
            goPreviewPage(deviceInfo);
        }
    };
}
