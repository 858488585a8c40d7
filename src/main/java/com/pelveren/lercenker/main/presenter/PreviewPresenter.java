/*
 * Drives the camera preview screen for a linked device. It loads the device menu list, derives
 * local state from it (mic, picture-in-picture, loop and time-lapse intervals, resolution and FPS,
 * timed capture) and pushes each result into Preview.View. Every device call comes from RxLinkSDK
 * as an Observable whose doOnNext writes presenter fields. initMenu and reloadMenu chain these
 * calls with concatMap, so a later step reads what an earlier one wrote into mMenuList,
 * mCurrentMode, mIsRecording, mTFCardState or mLiveStreamUrlMap. observeCommandState reacts to
 * menu changes published elsewhere by re-parsing values, reloading the stream or switching mode.
 */
package com.pelveren.lercenker.main.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.LifecycleOwner;

import com.pelveren.android.base.logger.Logger;
import com.pelveren.lercenker.R;
import com.pelveren.lercenker.base.DisposablePresenter;
import com.pelveren.lercenker.base.LinkSdkResultStateObserver;
import com.pelveren.lercenker.common.entity.DeviceInfo;
import com.pelveren.lercenker.common.entity.WorkMode;
import com.pelveren.lercenker.common.util.I18NUtil;
import com.pelveren.lercenker.common.util.MenuUtil;
import com.pelveren.lercenker.common.util.RxHelper;
import com.pelveren.lercenker.common.util.SPUtil;
import com.pelveren.lercenker.common.util.StringUtil;
import com.pelveren.lercenker.common.util.WifiCacheUtil;
import com.pelveren.lercenker.common.util.WorkModeUtil;
import com.pelveren.lercenker.excption.LinkSdkException;
import com.pelveren.lercenker.main.contract.LinkMenuStateManage;
import com.pelveren.lercenker.main.contract.Preview;
import com.pelveren.lercenker.main.model.DeviceManager;
import com.pelveren.lercenker.model.RxLinkSDK;
import com.pelveren.open.link.Link;
import com.pelveren.open.link.LinkBleInfo;
import com.pelveren.open.link.LinkMenu;
import com.pelveren.open.link.LinkMenuOption;
import com.pelveren.open.link.LinkResult;
import com.pelveren.open.link.LinkSpace;
import com.pelveren.open.link.LinkStreamUrl;

import io.reactivex.Observable;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Preview presenter
 * 界面presenter层
 */
public class PreviewPresenter extends DisposablePresenter<Preview.View> implements Preview.Presenter {
    /**
     * Frame rate parsed from mResolution by filterFPS. It stays 1 until a resolution string yields
     * a number, and it keeps its last value when parsing throws.
     */
    private int mFPSParam = 1;

    /**
     * External card state as last reported by getStorageState. It starts at 1, a value that
     * canIntoDeviceFile refuses and that captureOrRec does not act on, so neither path proceeds
     * until the device has answered.
     */
    private int mTFCardState = 1;
    private boolean mForceWorkMode = true;

    /**
     * True only until the first initMenu, which on that run also fetches stream URLs; it is
     * cleared as soon as that chain is built.
     */
    private boolean mFirstLoad = true;

    /**
     * Mic flag taken from the active option of menu 1007; filterMicState sets it true only when
     * that option is named ON, case ignored.
     */
    private boolean mIsMicOpened = true;
    private boolean mIsMultipleStorageSupported = false;

    /**
     * Resolution label chosen by upgradeResolutionInternal from menu 2000 or 1002 according to the
     * mode. It is empty until a menu list is loaded, and filterFPS skips an empty label.
     */
    private String mResolution = "";

    // 设备功能列表
    private final List<LinkMenu> mMenuList = new ArrayList<>();

    // 录像状态: 正在录像
    private static final int RECORDING_STATE_RECORDING = 1;

    // 录像状态: 停止录像
    private static final int RECORDING_STATE_IDLE = 2;

    /**
     * Recording state to restore after a menu load: 0 means nothing cached, otherwise
     * RECORDING_STATE_RECORDING or RECORDING_STATE_IDLE. getVideoRecState fills it only while it
     * is 0, the last step of initMenu acts on it, and that chain's doFinally then keeps it only as
     * RECORDING_STATE_RECORDING.
     */
    private int mCachedRecState = 0;

    /**
     * Device record set through setDeviceInfo. While it is null, the version, MAC, BLE and
     * password lookups still update the menu but skip the record and DeviceManager.
     */
    private DeviceInfo mDeviceInfo = null;

    /**
     * 循环录像时长，-1代表错误,0代表关闭
     */
    private int mLoopRecordingInterval = 0;
    /**
     * 缩时录像时长
     */
    private int mTimeLapseRecordingParam = -1;
    /**
     * True when the active option of menu 2001 is neither OFF nor Single, as decided by
     * setupTimedCapture.
     */
    private boolean mHasTimedCaptureSetting = false;

    /**
     * live stream url map data
     * <工作模式, 直连地址>
     */
    private Map<Integer, String> mLiveStreamUrlMap = new HashMap<>();

    // 当前模式实例
    private WorkMode mCurrentMode = new WorkMode();
    // 是否是录像状态
    private boolean mIsRecording = false;

    /**
     * Written only by setAudioRecording; setRecordingAudio reads it to choose whether to send OFF
     * or ON.
     */
    private boolean mIsAudioRecording = false;

    // 是否正在定时拍照
    private boolean mIsTimedCapture = false;

    /**
     * Hands the view to DisposablePresenter, whose getView and getBag the methods below rely on.
     */
    public PreviewPresenter(Preview.View view) {
        super(view);
    }

    @Override
    public void release(Context context) {
    }

    /**
     * 切换工作模式
     *
     * @param targetModeCode 目标模式码
     */
    private void changeBetweenParentMode(final int targetModeCode) {
        // The spinner is shown before the request, and only the observer's cancelLoading hides it
        // again.
        getView().notifyLoadingStateChanged(true);
        LinkSdkResultStateObserver observer = new LinkSdkResultStateObserver() {
            @Override
            public void cancelLoading() {
                getView().notifyLoadingStateChanged(false);
            }

            @Override
            public void onSuccess(Integer dataCode) {
                // Only on success does the presenter adopt the target mode and switch the stream
                // to the URL stored for it.
                updateWorkMode(targetModeCode);
                reloadLiveStream();
            }

            @Override
            public void onState(Integer state) {
                // On a device state code the view gets the unchanged current mode again, so a mode
                // selector that already moved goes back.
                updateWorkMode(mCurrentMode.getMode());
                Logger.t("Lercenker").e("setParentWorkMode StateCode  = " + state);
            }

            @Override
            public void onFail(LinkSdkException e) {
                // Same revert as in onState, after which the error is passed to doOnFail.
                updateWorkMode(mCurrentMode.getMode());
                doOnFail("setParentWorkMode", e);
            }
        }.addToBag(getBag());
        // addToBag ties the observer to the presenter's bag before the request is subscribed.
        setParentWorkMode(targetModeCode).subscribe(observer);
    }

    /**
     * Builds the photo request. The thumbnail is cleared when the Observable is built, before
     * anyone subscribes, and the view updates happen for each emitted result.
     */
    private Observable<LinkResult<Integer>> doNoNextTakePicture() {
        getView().resetThumbBitmap();
        return RxLinkSDK.takePhoto()
                .compose(RxHelper.schedulersIO2Main())
                .doOnNext(result -> {
                    // Three outcomes: code 0 with data ≥ 0 is a good shot; code 0 with negative
                    // data is a device state shown through updateDeviceState; any other code is
                    // both shown and passed to doOnFail.
                    if (result.getCode() == 0) {
                        if (result.getData() >= 0) {
                            getView().takeCacheShot();
                            reloadLiveStream();
                            // In mode 2001 each successful shot flips mIsTimedCapture, so one shot
                            // starts timed capture and the next one stops it. Other modes leave
                            // the flag as it is, but the view is told its value either way.
                            if (2001 == mCurrentMode.getMode()) {
                                mIsTimedCapture = !mIsTimedCapture;
                            }
                            getView().updateTimedPictureState(mIsTimedCapture);
                        } else {
                            Logger.t("Lercenker").e("takePicture State :" + result.getData());
                            getView().updateDeviceState(result.getData(), R.string.preview_shooting_fail);
                        }
                    } else {
                        getView().updateDeviceState(result.getData(), R.string.preview_shooting_fail);
                        doOnFail("takePhoto", new LinkSdkException(result.getCode()));
                    }
                });
    }

    /**
     * Parses the frame rate from mResolution in two formats. With FPS, "1080P30FPS" splits to
     * "1080P30", and its last two characters give 30. Without FPS but with a space, "1920x1080
     * 60P" takes the text after the last space up to the last P, giving 60. Any other string
     * leaves mFPSParam unchanged.
     */
    private void filterFPS() {
        try {
            if (mResolution != null && !mResolution.isEmpty()) {
                String tmp = mResolution.toUpperCase();
                if (tmp.contains("FPS")) {
                    String prefix = tmp.split("FPS")[0];
                    mFPSParam = Integer.parseInt(prefix.substring(prefix.length() - 2));
                } else if (tmp.contains(" ")) {
                    mFPSParam = Integer.parseInt(tmp.substring(tmp.lastIndexOf(" ") + 1, tmp.endsWith("P") ? tmp.lastIndexOf("P") : tmp.length()));
                }
            }
        } catch (Exception e) {
            // Parse errors, including a prefix shorter than two characters or non-digit text, are
            // caught here and leave the previous rate.
            e.printStackTrace();
        }
    }

    /**
     * Reads the active option of menu 1007. With no such option the view shows audio off, but
     * mIsMicOpened keeps its old value.
     */
    private void filterMicState(List<LinkMenu> menuList) {
        LinkMenuOption option = MenuUtil.findActivatedOption(menuList, 1007);
        if (option == null) {
            getView().updateRecordingAudio(false);
        } else {
            mIsMicOpened = "ON".equalsIgnoreCase(option.getName());
            getView().updateRecordingAudio(mIsMicOpened);
        }
    }

    /**
     * PIP is shown as on whenever menu 1014 has an active option, whatever that option's name.
     */
    private void filterPIPState(List<LinkMenu> menuList) {
        LinkMenuOption option = MenuUtil.findActivatedOption(menuList, 1014);
        if (option == null) {
            getView().updatePIPState(false);
        } else {
            getView().updatePIPState(true);
        }
    }

    /**
     * 过滤循环录像时间
     *
     * @param menuList 设备功能列表
     */
    private void filterRecLoopInterval(List<LinkMenu> menuList) {
        // Every menu with cmd 1001 is applied in list order, so if several appear the last one
        // decides the interval.
        for (LinkMenu menu : menuList) {
            if (menu.getCmd() == 1001) {
                setupLoopRecordingInterval(menu);
            }
        }
    }

    /**
     * Returns the active option's name for the given menu code, or an empty string when no option
     * is found; the extra field does not change the result.
     */
    private String filterResolution(List<LinkMenu> menuList, int menuCode) {
        LinkMenuOption option = MenuUtil.findActivatedOption(menuList, menuCode, false);
        if (option == null) {
            return "";
        }

        if (!TextUtils.isEmpty(option.getExtra())) {
            return option.getName();
        } else {
            return option.getName();
        }
    }

    /**
     * 获取照相或录像所用的存储空间信息
     * 获取外部存储空间信息
     * 获取设备固件信息
     *
     * @param menuList 设备功能列表
     */
    private Observable<?> filterSpecialMenu(List<LinkMenu> menuList) {
        // The chain starts from a single dummy item, so each concatMap below can append one more
        // device call; with no matching menus it just emits 0.
        Observable<?> m = Observable.just(0);

        // Recording time is fetched first, and only while recording.
        if (isRecording()) {
            m = m.concatMap((s) -> getRecordingTime());
        }

        // One call is appended per matching menu in menu-list order, each waiting for the previous
        // one. Commands 4024 and 4031 ask for version types 1 and 2, 4009 and 4010 for storage
        // types 0 and 1, and 4015 for the Wi-Fi password. A command listed twice is fetched twice.
        for (LinkMenu menu : menuList) {
            switch (menu.getCmd()) {
                case 4024:
                    m = m.concatMap((s) -> getSystemVersion(4024, 1));
                    break;

                case 4031:
                    m = m.concatMap((s) -> getSystemVersion(4031, 2));
                    break;

                case 4009:
                    m = m.concatMap((s) -> getStorageSpace(0));
                    break;

                case 4010:
                    m = m.concatMap((s) -> getStorageSpace(1));
                    break;

                case 4015:
                    m = m.concatMap((s) -> getWiFiPasswordFromDevice());
                    break;

                default:
                    break;
            }
        }

        return m.compose(RxHelper.schedulersIO2Main());
    }

    /**
     * 查找命令对应参数
     *
     * @param command 命令
     * @return 命令实例
     */
    private LinkMenu findMenuByCmd(int command) {
        // Linear search of mMenuList that returns the first menu with the command, or null;
        // updateMenu relies on it.
        LinkMenu result = null;
        if (mMenuList.isEmpty()) {
            return result;
        }
        for (int i = 0; i < mMenuList.size(); i++) {
            if (mMenuList.get(i).getCmd() == command) {
                result = mMenuList.get(i);
                break;
            }
        }
        return result;
    }

    /**
     * 将空间大小数值转化为字符串
     *
     * @param space 空间变量
     * @return 格式化后的空间描述字符串
     */
    private String formatSpaceNum(long space) {
        // Scales by powers of 1024 and prints two decimals with the default locale: 1536 gives
        // 1.50KB, 3221225472 gives 3.00G and 500 gives 500.00B. The thresholds are int products,
        // and 1024 cubed is 1073741824, still within int range. The decimal separator follows the
        // locale, so the text is only for display.
        StringBuilder sb;
        if (space >= 1024 * 1024 * 1024) {
            sb = new StringBuilder(String.format(Locale.getDefault(), "%.2fG", space / 1024f / 1024f / 1024f));
        } else if (space >= 1024 * 1024) {
            sb = new StringBuilder(String.format(Locale.getDefault(), "%.2fM", space / 1024f / 1024f));
        } else if (space >= 1024) {
            sb = new StringBuilder(String.format(Locale.getDefault(), "%.2fKB", space / 1024f));
        } else {
            sb = new StringBuilder(String.format(Locale.getDefault(), "%.2fB", (float) space));
        }
        return sb.toString();
    }

    /**
     * 格式化图传返回的存储空间信息
     *
     * @param space 空间变量
     * @return 格式化后的空间描述字符串, 已排除异常情况
     */
    private String formatStorageSpace(LinkSpace space) {
        // A null space reads as 0B.
        if (space == null) {
            return "0B";
        }

        // Free space ≤ 0 is shown as 0B, with the total appended when known: free 0 and total
        // 1073741824 give 0B/1.00G. With free space, a known total gives free/total and an unknown
        // total gives the free amount alone.
        if (space.getFree() <= 0L) {

            if (space.getTotal() > 0L) {
                return String.format(Locale.getDefault(), "0B/%s", formatSpaceNum(space.getTotal()));
            } else {
                return "0B";
            }

        } else {

            if (space.getTotal() > 0L) {
                return String.format(Locale.getDefault(), "%s/%s", formatSpaceNum(space.getFree()), formatSpaceNum(space.getTotal()));
            } else {
                return String.format(Locale.getDefault(), "%s", formatSpaceNum(space.getFree()));
            }
        }
    }

    /**
     * 图传获取Ble信息
     *
     * @return result
     */
    private Observable<LinkResult<LinkBleInfo>> getDeviceBleInfo() {
        // Fetches the BLE name, MAC and function type into mDeviceInfo. A clone taken before the
        // changes lets DeviceManager.updateDevice receive both the old and the new record.
        return RxLinkSDK.getBleInfo()
                .compose(RxHelper.schedulersIO2Main())
                .doOnNext(result -> {
                    if (mDeviceInfo == null) {
                        return;
                    }
                    DeviceInfo cloneDeviceInfo = mDeviceInfo.clone();
                    if (result.getCode() == 0 && result.getData() != null) {
                        LinkBleInfo bleInfo = result.getData();
                        mDeviceInfo.setBleName(bleInfo.getName());
                        mDeviceInfo.setBleMac(bleInfo.getMacAddr());
                        int funType = bleInfo.getFunctionType();
                        // Function type 0 marks the device as BLE wake-up only; any other value
                        // clears that flag.
                        mDeviceInfo.setBleWakeUpOnly(funType == 0);
                    } else if (result.getCode() == 10802) {
                        mDeviceInfo.setBleName("");
                        mDeviceInfo.setBleMac("");
                    }
                    // The device is marked verified for any emitted result, failures included, so
                    // tryGetDeviceWifiAndBleInfo does not fetch Wi-Fi and BLE data again for it.
                    mDeviceInfo.setVerified(true);
                    DeviceManager.updateDevice(cloneDeviceInfo, mDeviceInfo);
                })
                .doOnError((e) -> Logger.t("Lercenker").e("get wifi mac addr failed: %s", e));
    }

    /**
     * 图传获取WiFi的MAC地址
     *
     * @return result
     */
    private Observable<LinkResult<String>> getDeviceWifiMacAddr() {
        // Stores the Wi-Fi MAC only for code 0 with non-empty data, but calls
        // DeviceManager.updateDevice with the old and new record in either case.
        return RxLinkSDK.getWifiMacAddr()
                .compose(RxHelper.schedulersIO2Main())
                .doOnNext(result -> {
                    if (mDeviceInfo == null) {
                        return;
                    }
                    DeviceInfo cloneDeviceInfo = mDeviceInfo.clone();
                    if (result.getCode() == 0 && !TextUtils.isEmpty(result.getData())) {
                        mDeviceInfo.setWifiMac(result.getData());
                    }
                    DeviceManager.updateDevice(cloneDeviceInfo, mDeviceInfo);
                })
                .doOnError((e) -> Logger.t("Lercenker").e("get wifi mac addr failed: %s", e));
    }

    /**
     * 获取录像时长
     *
     * @return 带录像时长数据回调的可观察对象
     */
    private Observable<LinkResult<Integer>> getRecordingTime() {
        // Pushes the elapsed recording time to the view. Negative data is logged, a non-zero code
        // is ignored here, and a stream error goes to doOnFail with the error's message.
        return RxLinkSDK.getVideoRecTime()
                .compose(RxHelper.schedulersIO2Main())
                .doOnNext(result -> {
                    if (result.getCode() == 0) {
                        if (result.getData() >= 0) {
                            getView().updateRecordingTime(result.getData());
                        } else {
                            Logger.t("Lercenker").e("getRecordingTime State  = %s", result.getData());
                        }
                    }
                })
                .doOnError((e) -> doOnFail("getRecordingTime", new LinkSdkException(e.getMessage())));
    }

    /**
     * 判断异常是否是超时异常
     *
     * @param throwable 异常
     */
    private boolean getSocketTimeoutExceptionStatus(Throwable throwable) {
        // True for SocketTimeoutException and its subclasses; false for anything else, including
        // null.
        if (throwable instanceof SocketTimeoutException) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 图传获取存储空间
     *
     * @return result
     */
    private Observable<LinkResult<LinkSpace>> getStorageSpace(int type) {
        // Type 0 writes the formatted space into menu 4009 and any other type into 4010, as a
        // single option; failure codes change nothing.
        return RxLinkSDK.getStorageSpace(type)
                .compose(RxHelper.schedulersIO2Main())
                .doOnNext(result -> {
                    if (result.getCode() != 0) {
                        return;
                    }
                    int menuCode = 0 == type ? 4009 : 4010;
                    String name = formatStorageSpace(result.getData());
                    updateMenu(menuCode, name);
                })
                .doOnError((e) -> Logger.t("Lercenker").e("get storage space failed: %s", e));
    }

    /**
     * 图传获取视频流地址
     *
     * @return result
     */
    private Observable<LinkResult<List<LinkStreamUrl>>> getStreamUrl() {
        // Fills mLiveStreamUrlMap with one URL per mode. A later entry for the same mode
        // overwrites the earlier one, and no entry is removed, so reloadLiveStream can still find
        // URLs from an earlier fetch.
        return RxLinkSDK.getStreamUrl()
                .compose(RxHelper.schedulersIO2Main())
                .doOnNext(result -> {
                    if (result.getCode() != 0) {
                        return;
                    }
                    int mode;
                    for (LinkStreamUrl linkStreamUrl : result.getData()) {
                        mode = linkStreamUrl.getMode();
                        String url = linkStreamUrl.getUrl();
                        mLiveStreamUrlMap.put(mode, url);
                    }
                })
                .doOnError((e) -> Logger.t("Lercenker").e("get stream url failed: " + e));
    }

    /**
     * 图传获取设备固件或者软件版本
     *
     * @param type 类型 type: 1固件， 2软件版本
     * @return result
     */
    private Observable<LinkResult<String>> getSystemVersion(final int menuCode, int type) {
        // Writes the version string into the given menu for any type, but stores it as the
        // firmware version on mDeviceInfo only for type 1.
        return RxLinkSDK.systemVersion(type)
                .compose(RxHelper.schedulersIO2Main())
                .doOnNext(result -> {
                    if (result.getCode() != 0) {
                        return;
                    }
                    updateMenu(menuCode, result.getData());
                    if (mDeviceInfo == null) {
                        return;
                    }
                    if (type == 1) {
                        DeviceInfo cloneDeviceInfo = mDeviceInfo.clone();
                        mDeviceInfo.setFwVersion(result.getData());
                        DeviceManager.updateDevice(cloneDeviceInfo, mDeviceInfo);
                    }
                })
                .doOnError((e) -> Logger.t("Lercenker").e("get system version failed: %s", e));
    }

    /**
     * 获取录像状态
     * = 1，正在录像
     *
     * @return 带录像状态数据回调的可观察对象
     */
    private Observable<LinkResult<Integer>> getVideoRecState() {
        // On success mIsRecording follows data 1, and mCachedRecState is seeded only if nothing is
        // cached yet, so a state already set by setCachedRecState or a recording call survives.
        // The view is refreshed even on failure, with the last known flag.
        return RxLinkSDK.getVideoRecState()
                .compose(RxHelper.schedulersIO2Main())
                .doOnNext(result -> {
                    if (result.getCode() == 0 && result.getData() >= 0) {
                        mIsRecording = result.getData() == 1;
                        if (mCachedRecState == 0) {
                            mCachedRecState = mIsRecording ? 1 : 2;
                        }
                    }
                    getView().updateRecordingState(mIsRecording, false);
                })
                .doOnError((e) -> Logger.t("Lercenker").e("get video rec state failed: " + e));
    }

    /**
     * 图传获取WiFi密码
     *
     * @return result
     */
    private Observable<LinkResult<String>> getWiFiPasswordFromDevice() {
        // Shows the password in menu 4015. When a device record exists, it is also saved in
        // WifiCacheUtil under the device's SSID and in the record itself.
        return RxLinkSDK.getWiFiPassword()
                .compose(RxHelper.schedulersIO2Main())
                .doOnNext(result -> {
                    if (result.getCode() != 0) {
                        return;
                    }
                    updateMenu(4015, result.getData());
                    if (mDeviceInfo != null) {
                        WifiCacheUtil.getInstance().saveOrUpdatePassword(mDeviceInfo.getWifiSSID(), result.getData());
                        DeviceInfo cloneDeviceInfo = mDeviceInfo.clone();
                        mDeviceInfo.setWifiPwd(result.getData());
                        DeviceManager.updateDevice(cloneDeviceInfo, mDeviceInfo);
                    }
                })
                .doOnError((e) -> Logger.t("Lercenker").e("get wifi password failed: %s", e));
    }

    /**
     * For menu 1016, a missing menu leaves the value untouched, a disabled menu sets 0, and an
     * enabled one is parsed from its active option.
     */
    private void initTimeLapseRecordingParam(List<LinkMenu> menuList) {
        LinkMenu menu = MenuUtil.findMenu(menuList, 1016);
        if (menu == null) {
            return;
        }
        if (!menu.isEnabled()) {
            mTimeLapseRecordingParam = 0;
        } else {
            LinkMenuOption option = MenuUtil.findActivatedOption(menuList, 1016);
            setupTimeLapseRecordingParam(option);
        }
    }

    /**
     * The timed-capture flag follows the active option of menu 2001; no option means no timed
     * setting.
     */
    private void initTimedCapture(List<LinkMenu> menuList) {
        LinkMenuOption option = MenuUtil.findActivatedOption(menuList, 2001);
        setupTimedCapture(option);
    }

    /**
     * 初始化工作模式
     *
     * @return result
     */
    private Observable<LinkResult<Integer>> initWorkMode(int modeValue) {
        // Sets the device to the given mode and, on success, adopts it and reloads the stream. A
        // failure code or an error re-sends the current mode to the view and shows a toast.
        // doOnError does not consume the error, so in initMenu the remaining steps do not run.
        return RxLinkSDK.setWorkMode(modeValue)
                .compose(RxHelper.schedulersIO2Main())
                .doOnNext(result -> {
                    if (result.getCode() == 0 && result.getData() >= 0) {
                        updateWorkMode(modeValue);
                        reloadLiveStream();
                    } else {
                        getView().updateWorkMode(mCurrentMode);
                        getView().showToast(R.string.file_list_get_device_files_error);
                    }
                })
                .doOnError((e) -> {
                    e.printStackTrace();
                    Logger.t("Lercenker").e("set WorkMode failed: " + e);
                    getView().updateWorkMode(mCurrentMode);
                    getView().showToast(R.string.file_list_get_device_files_error);
                });
    }

    /**
     * 按当前选中项更新缩时录像时长
     *
     * @param menu 缩时录像菜单
     */
    private void observerTimeLapseRecordingParam(LinkMenu menu) {
        // Reads the option at the menu's active index, so the menu needs options and an active
        // index in range.
        setupTimeLapseRecordingParam(menu.getOptions().get(menu.getActive()));
    }

    /**
     * 按当前选中项更新定时拍照设置
     *
     * @param menu 定时拍照菜单
     */
    private void observerTimedCapture(LinkMenu menu) {
        // Same lookup as observerTimeLapseRecordingParam, fed to setupTimedCapture.
        setupTimedCapture(menu.getOptions().get(menu.getActive()));
    }

    /**
     * 设置设备工作模式
     *
     * @param modeValue 模式码
     * @return result
     */
    private Observable<LinkResult<Integer>> setParentWorkMode(int modeValue) {
        // Bare mode request with no side effects; changeBetweenParentMode handles its result.
        return RxLinkSDK.setWorkMode(modeValue)
                .compose(RxHelper.schedulersIO2Main());
    }

    /**
     * 设置循环录像时间
     *
     * @param menu 循环录像菜单
     */
    private void setupLoopRecordingInterval(LinkMenu menu) {
        // Outcomes: no menu or no options gives 0; a null name leaves the old value; an empty name
        // gives -1; a name containing OFF (case-sensitive) gives 0. Otherwise the digits
        // StringUtil.getNumFromStr returns are used, or -1 if it returns none.
        if (menu == null || menu.getOptions() == null || menu.getOptions().isEmpty()) {
            mLoopRecordingInterval = 0;
            return;
        }
        String optionName = menu.getOptions().get(menu.getActive()).getName();

        if (optionName == null) {
            return;
        }
        if (TextUtils.isEmpty(optionName)) {
            mLoopRecordingInterval = -1;
            return;
        }
        if (optionName.contains("OFF")) {
            mLoopRecordingInterval = 0;
            return;
        }
        String str = StringUtil.getNumFromStr(optionName);
        if (!TextUtils.isEmpty(str)) {
            // Integer.parseInt throws NumberFormatException if the extracted text is not a valid
            // int.
            int time = Integer.parseInt(str);
            mLoopRecordingInterval = time;
        } else {
            mLoopRecordingInterval = -1;
        }
    }

    /**
     * 设置缩时录影时长
     *
     * @param option 设备属性
     */
    private void setupTimeLapseRecordingParam(LinkMenuOption option) {
        // Parses like setupLoopRecordingInterval, except that a null option gives 0 and an empty
        // name, like a null one, leaves the value unchanged.
        if (option == null) {
            mTimeLapseRecordingParam = 0;
            return;
        }
        String optionName = option.getName();
        if (optionName == null) {
            return;
        }
        if (TextUtils.isEmpty(optionName)) {
            return;
        }
        if (optionName.contains("OFF")) {
            mTimeLapseRecordingParam = 0;
            return;
        }
        String str = StringUtil.getNumFromStr(optionName);
        if (!TextUtils.isEmpty(str)) {
            int time = Integer.parseInt(str);
            mTimeLapseRecordingParam = time;
        } else {
            mTimeLapseRecordingParam = -1;
        }
    }

    /**
     * OFF and Single mean no timed capture, and any other name means a timed setting. The option's
     * name must not be null.
     */
    private void setupTimedCapture(LinkMenuOption option) {
        if (option == null) {
            mHasTimedCaptureSetting = false;
            return;
        }
        String optionName = option.getName();
        if (optionName.contains("OFF") || optionName.contains("Single")) {
            mHasTimedCaptureSetting = false;
        } else {
            mHasTimedCaptureSetting = true;
        }
    }

    /**
     * (设备未校验过)则尝试获取Wi-FiMac地址、Ble信息
     *
     * @return result
     */
    private Observable<?> tryGetDeviceWifiAndBleInfo() {
        // Appends the Wi-Fi MAC and then the BLE lookup only for a known device that is not yet
        // verified; otherwise it emits a single 0 so the caller's chain carries on.
        Observable<?> m = Observable.just(0);
        Logger.e("tryGetDeviceWifiAndBleInfo");
        if ((mDeviceInfo != null) && !mDeviceInfo.isVerified()) {
            m = m.concatMap((s) -> getDeviceWifiMacAddr()).concatMap((s) -> getDeviceBleInfo());
        } else {
            m = m.concatMap((s) -> Observable.just(0));
        }
        return m.compose(RxHelper.schedulersIO2Main());
    }

    /**
     * 更新本地录音状态值
     *
     * @param audioOptionValue on 或者 off 关的值
     */
    private void updateLocalRecordingAudioValue(String audioOptionValue) {
        // Expects menu 1007 in mMenuList. Marks as active the option whose name equals the value
        // exactly (case-sensitive); with no match the active index stays, and the view gets the
        // list either way.
        LinkMenu linkMenu = MenuUtil.findMenu(mMenuList, 1007);
        List<LinkMenuOption> options = linkMenu.getOptions();
        //找到on或off的索引
        for (int i = 0; i < options.size(); i++) {
            if (audioOptionValue.equals(options.get(i).getName())) {
                linkMenu.setActive(i);
                break;
            }
        }
        //更新录音信息
        getView().updateMenuList(mMenuList);
    }

    /**
     * 更新设备功能列表变量
     *
     * @param menuCode 设备功能码
     * @param value    设备功能描述
     */
    private void updateMenu(int menuCode, String value) {
        // Puts a single display value into a menu: a missing option list is created, the first
        // option is renamed (or added if there is none) and made active. Any further options are
        // kept. An unknown command does nothing.
        LinkMenu menu = findMenuByCmd(menuCode);
        if (menu == null) {
            return;
        }
        if (menu.getOptions() == null) {
            menu.setOptions(new ArrayList<>());
        }
        if (menu.getOptions().isEmpty()) {
            LinkMenuOption option = new LinkMenuOption();
            option.setName(value);
            menu.getOptions().add(option);
        } else {
            menu.getOptions().get(0).setName(value);
        }
        menu.setActive(0);
    }

    /**
     * 更新当前设备工作模式
     *
     * @param modeValue value
     */
    private void updateWorkMode(int modeValue) {
        // Replaces mCurrentMode with the instance from WorkModeUtil and shows it; the stream is
        // not reloaded here.
        mCurrentMode = WorkModeUtil.getWorkMode(modeValue);
        getView().updateWorkMode(mCurrentMode);
    }

    /**
     * Photo or record button. With multiple storage the camera action runs at once; otherwise the
     * card state is read first, and the action runs only when that state is 0.
     */
    public void captureOrRec() {
        getView().notifyLoadingStateChanged(true);
        checkMultipleStorageState()
                .flatMap(result -> {
                    if (mIsMultipleStorageSupported) {
                        return doDeviceCameraAction();
                    } else {
                        return getStorageState();
                    }
                })
                .flatMap(result -> {
                    if (mTFCardState == 0 && !mIsMultipleStorageSupported) {
                        return doDeviceCameraAction();
                    }
                    return null;
                })
                .subscribe(new LinkSdkResultStateObserver() {
                    @Override
                    public void cancelLoading() {
                        super.cancelLoading();
                        getView().notifyLoadingStateChanged(false);
                    }

                    @Override
                    public void onSuccess(Integer dataCode) {
                        Logger.t("Lercenker").e("captureOrRec onSuccess");
                    }

                    @Override
                    public void onState(Integer state) {
                        Logger.t("Lercenker").e("captureOrRec onState : " + state);
                    }

                    @Override
                    public void onFail(LinkSdkException e) {
                        Logger.t("Lercenker").e(" captureOrRec onFail : " + e.getMsg());
                    }
                }.addToBag(getBag()));
    }

    @Override
    public void captureWhileRecording() {
        getView().notifyLoadingStateChanged(true);
        // Takes a still during recording. Each outcome hides the spinner itself and shows a toast,
        // since this observer does not override cancelLoading.
        RxLinkSDK.snapshot()
                .compose(RxHelper.schedulersIO2Main())
                .subscribe(new LinkSdkResultStateObserver() {
                    @Override
                    public void onSuccess(Integer dataCode) {
                        getView().notifyLoadingStateChanged(false);
                        getView().showToast(R.string.preview_tip_capture_ok);
                    }

                    @Override
                    public void onState(Integer state) {
                        getView().notifyLoadingStateChanged(false);
                        Logger.t("Lercenker").e("captureWhileRecording State : " + state);
                        getView().showToast(R.string.preview_tip_capture_fail);
                    }

                    @Override
                    public void onFail(LinkSdkException e) {
                        getView().notifyLoadingStateChanged(false);
                        getView().showToast(R.string.preview_tip_capture_fail);
                        doOnFail("captureWhileRecording", e);
                    }
                }.addToBag(getBag()));
    }

    @Override
    public void changWorkMode(WorkMode workingMode) {
        // Only the mode code of the given WorkMode is used.
        this.changeBetweenParentMode(workingMode.getMode());
    }

    /**
     * Decides whether the media file list may be opened. Each step passes a LinkResult whose data
     * is a marker: 1000 means the card state forbids entry and the view was told, 1001 means
     * recording is still on after the stop attempt, and 0 allows the jump. Only code 0 with data 0
     * reaches onMediaFileJumpAllow.
     */
    public void checkJumpMediaFileStroage() {
        getView().notifyLoadingStateChanged(true);
        checkMultipleStorageState()
                .flatMap(result -> getStorageState()) //获取SD卡状态
                .flatMap(result -> {
                    // A fresh result carries the storage code with marker 0, so later steps see
                    // one shape.
                    LinkResult<Integer> linkResult = new LinkResult<>();
                    linkResult.setCode(result.getCode());
                    linkResult.setData(0);
                    // A failing storage code skips the checks and ends with a non-zero code, so no
                    // jump happens.
                    if (result.getCode() != 0) {
                        return Observable.just(linkResult);
                    }
                    // Entry is blocked only when the card state is refused and multiple storage is
                    // not supported.
                    if (!canIntoDeviceFile(getTFCardState()) && !isMultipleStorageSupported()) {
                        getView().showTFCardState(getTFCardState());
                        linkResult.setData(1000);
                        return Observable.just(linkResult);
                    }
                    if (isRecording()) {
                        // Recording is stopped before entry. Passing false leaves mCachedRecState
                        // untouched, so a cached RECORDING_STATE_RECORDING is still acted on by
                        // the last step of initMenu.
                        return doNoNextRecordingState(String.valueOf(0), false);
                    }
                    return Observable.just(linkResult);
                })
                .flatMap(result -> {
                    LinkResult<Integer> linkResult = new LinkResult<>();
                    linkResult.setCode(result.getCode());
                    linkResult.setData(result.getData());
                    if (result.getCode() == 0) {
                        // Marker 1000 passes through unchanged.
                        if (result.getData() == 1000) {
                            //no operation
                        } else if (isRecording()) {
                            linkResult.setData(1001);
                        } else {
                            // Not recording after the check: the code is set to 0 and the data
                            // from the previous step is kept.
                            linkResult.setCode(0);
                        }
                    }
                    return Observable.just(linkResult);
                })
                .doOnNext(result -> {
                    if (result.getCode() == 0 && result.getData() == 0) {
                        getView().onMediaFileJumpAllow();
                    }
                })
                .subscribe(new LinkSdkResultStateObserver() {
                    @Override
                    public void cancelLoading() {
                        getView().notifyLoadingStateChanged(false);
                    }

                    @Override
                    public void onSuccess(Integer dataCode) {

                    }

                    @Override
                    public void onState(Integer state) {
                        Logger.t("Lercenker").e("onState : " + state);
                        getView().onDateError();
                    }

                    @Override
                    public void onFail(LinkSdkException e) {
                        getView().onDateError();
                        doOnFail("onFail", e);
                    }

                }.addToBag(getBag()));
    }

    /**
     * 检查存储空间是否支持多卡
     * 返回是否支持多卡，==1，支持，其他不支持
     */
    public Observable<LinkResult<Integer>> checkMultipleStorageState() {
        // Any failure code counts as no multiple-storage support.
        return RxLinkSDK.isMultipleStorageSupported()
                .compose(RxHelper.schedulersIO2Main())
                .doOnNext(result -> {
                    if (result.getCode() == 0) {
                        mIsMultipleStorageSupported = result.getData() == 1;
                    } else {
                        mIsMultipleStorageSupported = false;
                    }
                })
                .doOnError((e) -> Logger.t("Lercenker").e("check multiple storage state failed: " + e));
    }

    /**
     * Refreshes the recording flag and the view; the observer ignores every outcome.
     */
    public void checkVideoRecState() {
        getVideoRecState()
                .subscribe(new LinkSdkResultStateObserver() {
                    @Override
                    public void onSuccess(Integer dataCode) {

                    }

                    @Override
                    public void onState(Integer state) {

                    }

                    @Override
                    public void onFail(LinkSdkException e) {

                    }
                });
    }

    /**
     * Action by mode: modes 1 and 1016 toggle recording, sending "0" to stop while recording and
     * "1" to start; modes 0 and 2001 take a picture.
     */
    public Observable<LinkResult<Integer>> doDeviceCameraAction() {
        switch (mCurrentMode.getMode()) {
            case 1:
            case 1016:
                return this.doNoNextRecordingState(mIsRecording ? "0" : "1");
            case 0:
            case 2001:
                return this.doNoNextTakePicture();
            default:
                return null;
        }
    }

    /**
     * 设置录像状态
     *
     * @param recordingState 0: 停止录像，1： 开始录像
     */
    public Observable<LinkResult<Integer>> doNoNextRecordingState(final String recordingState) {
        // The one-argument form passes true, so a successful call updates mCachedRecState.
        return doNoNextRecordingState(recordingState, true);
    }

    public Observable<LinkResult<Integer>> getBatteryState() {
        // The battery level reaches the view only for code 0 with data ≥ 0.
        return RxLinkSDK.getBatteryState()
                .compose(RxHelper.schedulersIO2Main())
                .doOnNext(result -> {
                    if (result.getCode() == 0 && result.getData() >= 0) {
                        getView().updateBatteryState(result.getData());
                    } else {
                        Logger.e("Lercenker", "getBatteryState error");
                    }
                });
    }

    public int getCachedRecState() {
        return mCachedRecState;
    }

    public WorkMode getCurrentWorkMode() {
        return mCurrentMode;
    }

    public int getFPS() {
        return mFPSParam;
    }

    public int getLoopRecordingInterval() {
        return mLoopRecordingInterval;
    }

    /**
     * 地图显示与关闭获取
     */
    public Observable<LinkResult<Integer>> getMapState() {
        // The map state reaches the view only for code 0 with data ≥ 0.
        return RxLinkSDK.shouldShowRTMapTracks()
                .compose(RxHelper.schedulersIO2Main())
                .doOnNext(result -> {
                    if (result.getCode() == 0 && result.getData() >= 0) {
                        Log.i("test", " getMapState result.getData() -- " + result.getData());
                        getView().updateMapState(result.getData());
                    } else {
                        Logger.e("Lercenker", "getMapState error");
                    }
                });
    }

    /**
     * Code 0 stores whatever data arrives, negative values included, but only non-negative values
     * are shown. A failure code resets the state to 1, which canIntoDeviceFile refuses. A stream
     * error goes to doOnFail and leaves the state unchanged.
     */
    public Observable<LinkResult<Integer>> getStorageState() {
        return RxLinkSDK.getExternalStorageState()
                .compose(RxHelper.schedulersIO2Main())
                .doOnNext(result -> {
                    if (result.getCode() == 0) {
                        this.mTFCardState = result.getData();
                        if (result.getData() >= 0) {
                            getView().updateTFCardState(mTFCardState);
                        } else {
                            Logger.t("Lercenker").e("getStorageState fail :" + result.getData());
                        }
                    } else {
                        this.mTFCardState = 1;
                        Logger.t("Lercenker").e("getStorageState fail :" + result.getCode());
                    }
                })
                .doOnError((e) -> doOnFail("get storage", new LinkSdkException(e.getMessage())));
    }

    public int getTFCardState() {
        return mTFCardState;
    }

    public int getTimeLapseRecordingParam() {
        return mTimeLapseRecordingParam;
    }

    public boolean hasSnapshotCap() {
        // Capability 12 from the link SDK; the Boolean data is unboxed on return.
        LinkResult<Boolean> result = Link.getInstance().checkCapability(12);
        return result.getData();
    }

    public void initMenu(boolean force) {
        // Any connection state other than 2 ends here with onDisconnected, before the spinner is
        // shown.
        LinkResult<Integer> connectionState = Link.getInstance().getConnectionState();
        if (connectionState.getData() != 2) {
            getView().onDisconnected();
            return;
        }
        getView().notifyLoadingStateChanged(true);
        // The first load asks for the menu without refresh and then fetches stream URLs. Later
        // loads pass force through to the SDK and keep the URL map from before.
        Observable<?> loadMenuObservable = mFirstLoad
                ? loadMenu(false, false).flatMap(result -> getStreamUrl())
                : loadMenu(force, false);
        mFirstLoad = false;
        // Steps run strictly in order, each after the previous one emits: storage support,
        // re-apply the current mode, card state, recording state, battery, special menus, Wi-Fi
        // and BLE info, map state, then recording reconciliation. An error in any step skips the
        // rest and goes to the error logger.
        Observable<?> flatMapObservable = loadMenuObservable
                .concatMap(result -> checkMultipleStorageState())
                .concatMap(result -> initWorkMode(mCurrentMode.getMode()))
                .concatMap(result -> getStorageState())
                .concatMap(result -> getVideoRecState())
                .concatMap(result -> getBatteryState())

                .concatMap(result -> filterSpecialMenu(mMenuList))
                .concatMap(result -> tryGetDeviceWifiAndBleInfo())
                .concatMap(result -> getMapState())
                .concatMap(result -> {
                    // Brings recording in line with mCachedRecState: cached 1 while idle starts
                    // recording, and cached 2 while recording stops it. A cached 0, a matching
                    // state or any other value does nothing.
                    switch (mCachedRecState) {
                        case 0:
                            return Observable.just(0);
                        case 1:
                            return mIsRecording ? Observable.just(0) : doNoNextRecordingState(String.valueOf(1), true);
                        case 2:
                            return mIsRecording ? doNoNextRecordingState(String.valueOf(0), true) : Observable.just(0);
                        default:
                            return Observable.just(0);
                    }
                });

        // The chain lives in the bag. doFinally runs after success, error or dispose: the cache is
        // kept only as RECORDING_STATE_RECORDING and otherwise cleared to 0, and the view gets the
        // menu list whatever happened.
        addToBag(flatMapObservable
                .doOnDispose(() -> getView().notifyLoadingStateChanged(false))
                .doFinally(() -> {
                    mCachedRecState = mIsRecording ? RECORDING_STATE_RECORDING : 0;
                    getView().updateMenuList(mMenuList);
                    getView().notifyLoadingStateChanged(false);
                })
                .subscribe(result -> Logger.t("Lercenker").i("initMenu - result : %s", result),
                        e -> Logger.t("Lercenker").e("initMenu error : %s", e.getMessage()))
        );
    }

    public boolean isMultipleStorageSupported() {
        return mIsMultipleStorageSupported;
    }

    public boolean isRecTimeSupport() {
        // Capability 10 from the link SDK; the Boolean data is unboxed on return.
        LinkResult<Boolean> result = Link.getInstance().checkCapability(10);
        return result.getData();
    }

    public boolean isRecording() {
        return mIsRecording;
    }

    public boolean isTimedCapture() {
        return mIsTimedCapture;
    }

    /**
     * 获取功能列表
     */
    @Override
    public Observable<LinkResult<List<LinkMenu>>> loadMenu(boolean refresh, boolean showLoading) {
        // On code 0 the list is replaced and localized, and then local state is derived in a fixed
        // order: mic, PIP, loop interval, resolution and FPS, timed capture, time-lapse.
        // upgradeResolutionInternal reads mMenuList and mCurrentMode, so it must come after the
        // replace.
        return RxLinkSDK.getMenu(refresh)
                .compose(RxHelper.schedulersIO2Main())
                .doOnNext(result -> {
                    if (result.getCode() == 0) {
                        mMenuList.clear();
                        mMenuList.addAll(result.getData());
                        for (LinkMenu menu : mMenuList) {
                            // The view is cast to Context here, so the view has to be one.
                            I18NUtil.I18NMenuName((Context) getView(), menu);
                        }

                        // Filter
                        filterMicState(mMenuList);
                        filterPIPState(mMenuList);
                        filterRecLoopInterval(mMenuList);
                        upgradeResolutionInternal();
                        initTimedCapture(mMenuList);
                        initTimeLapseRecordingParam(mMenuList);

                        getView().workModeAdapterInit(mMenuList);
                    }
                })
                .doOnError((e) -> {
                    Logger.t("Lercenker").e("get menu failed: " + e);
                    // The toast is shown, but the error still reaches the subscriber.
                    getView().showToast(R.string.file_list_get_device_files_error);
                });
    }

    public void observeCommandState(LifecycleOwner lifecycleOwner) {

        // Handles menu changes published through LinkMenuStateManage for the owner's lifetime;
        // null menus are ignored.
        LinkMenuStateManage.getInstance().observeLinkMenuState(lifecycleOwner, linkMenu -> {
            if (linkMenu == null) {
                return;
            }
            String optionExtra = null;
            List<LinkMenuOption> options = linkMenu.getOptions();
            // Extra of the active option, read only when options exist; it is the value saved for
            // 1016 and 2001.
            if (options.size() > 0) {
                optionExtra = options.get(linkMenu.getActive()).getExtra();
            }
            int menuCode = linkMenu.getCmd();
            switch (menuCode) {
                /**
                 * 循环录像
                 */
                case 1001:
                    // The loop interval is re-parsed from the published menu, and then the stream
                    // is reloaded.
                    setupLoopRecordingInterval(linkMenu);
                    reloadLiveStream();
                    break;
                /**
                 * 录音状态发生改变
                 */
                case 1007:
                    // Mic state is read from mMenuList rather than from the published menu, so it
                    // changes only if that list holds the new active option.
                    filterMicState(mMenuList);
                    break;

                /**
                 * 缩时录像 切换 ON OFF
                 */
                case 1016:
                    // An active index above 0 saves the option's extra under time_lapse_recording;
                    // index 0 switches to WorkModeUtil.RECORDING_MODE. In both cases the local
                    // time-lapse value is re-parsed.
                    if (linkMenu.getActive() > 0) {
                        String videoInterval = optionExtra;
                        SPUtil.getInstance().putString("time_lapse_recording", videoInterval);
                    } else if (linkMenu.getActive() == 0) {
                        //转换状态为录像模式
                        changWorkMode(WorkModeUtil.RECORDING_MODE);
                    }
                    observerTimeLapseRecordingParam(linkMenu);
                    break;
                /**
                 * 定时拍照
                 */
                case 2001:
                    // An active index above 0 saves the extra under timed_capture; index 0
                    // switches to WorkModeUtil.PHOTO_MODE. The local timed-capture flag is updated
                    // afterwards.
                    if (linkMenu.getActive() > 0) {
                        String videoInterval = optionExtra;
                        SPUtil.getInstance().putString("timed_capture", videoInterval);
                    } else if (linkMenu.getActive() == 0) {
                        //转换状态为拍照模式
                        changWorkMode(WorkModeUtil.PHOTO_MODE);
                    }
                    observerTimedCapture(linkMenu);
                    break;

                /**
                 * 画面分辨率改变
                 */
                case 2000:
                case 1002:
                    // The resolution is chosen again for the current mode, and then the stream
                    // reloads.
                    upgradeResolutionInternal();
                    reloadLiveStream();
                    break;

                /**
                 * 画中画显示开关改变
                 */
                case 1013:
                case 1014:
                    reloadLiveStream();
                    break;

                default:
            }
        });
    }

    public void refreshMenuList(boolean force) {
        // The spinner is hidden again by reloadMenu's doFinally.
        getView().notifyLoadingStateChanged(true);
        reloadMenu(force, false);
    }

    public void reloadLiveStream() {
        // A mode whose parent is -1 uses its own code as the key, and a sub-mode uses its parent's
        // code. A key with no stored URL passes null to the view.
        boolean isWorkMdFirst = mCurrentMode.getParent() == -1;
        int modeKey = isWorkMdFirst ? mCurrentMode.getMode() : mCurrentMode.getParent();
        String liveStreamUrl = mLiveStreamUrlMap.get(modeKey);
        getView().updateLiveStream(liveStreamUrl);
    }

    public void reloadMenu(boolean force, boolean showLoading) {
        // Reloads the menus and then the special-menu values. The view gets the list only on
        // completion, and doFinally checks for a null view before hiding the spinner.
        addToBag(loadMenu(force, false)
                .concatMap(result -> filterSpecialMenu(mMenuList))
                .doOnComplete(() -> getView().updateMenuList(mMenuList))
                .doFinally(() -> {
                    if (getView() != null) {
                        getView().notifyLoadingStateChanged(false);
                    }
                })
                .subscribe(r -> {}, e ->
                        Logger.t("Lercenker").e("reloadMenu fail " + e)
                )
        );
    }

    public void removeCommandStateObserver(LifecycleOwner lifecycleOwner) {
        // Stops the menu-change handling that observeCommandState registered for this owner.
        LinkMenuStateManage.getInstance().removeCommandStateObserver(lifecycleOwner);
    }

    public void setAudioRecording(boolean audioRecording) {
        mIsAudioRecording = audioRecording;
    }

    public void setCachedRecState(int cachedRecState) {
        // Lets the caller cache a state for initMenu to restore; 0, 1 and 2 are the values its
        // last step tells apart.
        mCachedRecState = cachedRecState;
    }

    public void setDeviceInfo(DeviceInfo info) {
        // Set before initMenu so that the version, MAC, BLE and password steps can update the
        // record.
        mDeviceInfo = info;
    }

    public void setForceWorkMode(boolean force) {
        mForceWorkMode = force;
    }

    public void setMultipleStorageSupported(boolean mIsMultipleStorageSupported) {
        this.mIsMultipleStorageSupported = mIsMultipleStorageSupported;
    }

    @Override
    public void setPIPStyle() {
        // Cycles to the next option of menu 1014 and wraps to 0 after the last: with three
        // options, active 2 goes to 0 and active 0 goes to 1. The local active index changes only
        // after the device accepts the option.
        LinkMenu menu = MenuUtil.findMenu(mMenuList, 1014);
        int active = menu.getActive();
        int pipSelectNext = active >= (menu.getOptions().size() - 1) ? 0 : ++active;
        String option = menu.getOptions().get(pipSelectNext).getName();

        getView().notifyLoadingStateChanged(true);
        RxLinkSDK.setMenuState(menu.getCmd(), option)
                .compose(RxHelper.schedulersIO2Main())
                .doOnDispose(() -> getView().notifyLoadingStateChanged(false))
                .subscribe(new LinkSdkResultStateObserver() {
                    @Override
                    public void onSuccess(Integer dataCode) {
                        getView().notifyLoadingStateChanged(false);
                        menu.setActive(pipSelectNext);
                        reloadLiveStream();
                    }

                    @Override
                    public void onState(Integer state) {
                        getView().notifyLoadingStateChanged(false);
                        Logger.e("Lercenker", "setPIPStyle StateCode : " + state);
                    }

                    @Override
                    public void onFail(LinkSdkException e) {
                        getView().notifyLoadingStateChanged(false);
                        doOnFail("setPIPStyle", e);
                    }
                }.addToBag(getBag()));

    }

    @Override
    public void setRecordingAudio() {
        getView().notifyLoadingStateChanged(true);
        // Sends OFF when mIsAudioRecording is true and ON otherwise; that flag is not changed
        // here, only by setAudioRecording.
        final String optionName = mIsAudioRecording ? "OFF" : "ON";
        RxLinkSDK.setMenuState(1007, optionName)
                .compose(RxHelper.schedulersIO2Main())
                .doOnDispose(() -> getView().notifyLoadingStateChanged(false))
                .subscribe(new LinkSdkResultStateObserver() {
                    @Override
                    public void cancelLoading() {
                        getView().notifyLoadingStateChanged(false);
                    }

                    @Override
                    public void onSuccess(Integer dataCode) {
                        // The view shows the opposite of mIsAudioRecording, matching the option
                        // just sent, and the local menu 1007 moves to that option name.
                        mIsMicOpened = mIsAudioRecording;
                        getView().updateRecordingAudio(!mIsAudioRecording);
                        //更新本地录音状态值
                        updateLocalRecordingAudioValue(optionName);
                    }

                    @Override
                    public void onState(Integer state) {
                        Logger.t("Lercenker").e("setRecordingAudio state failed: " + state);
                    }

                    @Override
                    public void onFail(LinkSdkException e) {
                        doOnFail("setRecordingAudio", e);
                    }
                }.addToBag(getBag()));
    }

    public void setRecordingState(String s) {
        // Starts or stops recording on request. Results are only logged or passed to doOnFail,
        // because doNoNextRecordingState already updated the view.
        doNoNextRecordingState(s)
                .compose(RxHelper.schedulersIO2Main())
                .subscribe(new LinkSdkResultStateObserver() {
                    @Override
                    public void cancelLoading() {
                        super.cancelLoading();
                        getView().notifyLoadingStateChanged(false);
                    }

                    @Override
                    public void onSuccess(Integer dataCode) {
                        Logger.e("Lercenker", "setRecordingState : " + dataCode);
                    }

                    @Override
                    public void onState(Integer state) {
                        Logger.e("Lercenker", "setRecordingState StateCode : " + state);
                    }

                    @Override
                    public void onFail(LinkSdkException e) {
                        doOnFail("setRecordingState", e);
                    }
                }.addToBag(getBag()));
    }

    public void setTFCardState(int TFCardState) {
        this.mTFCardState = TFCardState;
    }

    public void setWorkMode(int mode) {
        // Sets the mode locally without telling the device or the view.
        this.mCurrentMode = WorkModeUtil.getWorkMode(mode);
    }

    public void takePicture() {
        // Takes a single photo. Success and state codes are only logged, because
        // doNoNextTakePicture already updated the view.
        doNoNextTakePicture()
                .compose(RxHelper.schedulersIO2Main())
                .subscribe(new LinkSdkResultStateObserver() {
                    @Override
                    public void cancelLoading() {
                        super.cancelLoading();
                        getView().notifyLoadingStateChanged(false);
                    }

                    @Override
                    public void onSuccess(Integer dataCode) {
                        Logger.e("Lercenker", "takePicture : " + dataCode);
                    }

                    @Override
                    public void onState(Integer state) {
                        Logger.e("Lercenker", "onState : " + state);
                    }

                    @Override
                    public void onFail(LinkSdkException e) {
                        doOnFail("takePicture", e);
                    }
                }.addToBag(getBag()));
    }

    /**
     * 刷新录像时间
     */
    public void updateRecordingTime() {
        // Fetches the elapsed time once; doNoNextRecordingState calls this right after recording
        // starts.
        this.getRecordingTime()
                .subscribe(new LinkSdkResultStateObserver() {
                    @Override
                    public void onSuccess(Integer dataCode) {

                    }

                    @Override
                    public void onState(Integer state) {
                        Logger.t("Lercenker").e("upDataRecordingTime onState : %s", state);
                    }

                    @Override
                    public void onFail(LinkSdkException e) {
                        doOnFail("upDataRecordingTime", e);
                    }
                }.addToBag(getBag()));

    }

    /**
     * 更新分辨率
     */
    public void upgradeResolutionInternal() {
        // Both resolutions are read every time. The photo one (2000) is used when the mode or its
        // parent is 0, the video one (1002) when it is 1, and any other mode keeps the previous
        // mResolution. The video resolution always goes to onVideoSizeDetected, and FPS is then
        // parsed from the chosen label.
        String m = filterResolution(mMenuList, 2000);
        String n = filterResolution(mMenuList, 1002);
        if (mCurrentMode.getMode() == 0
                || mCurrentMode.getParent() == 0) {
            mResolution = m;
        } else if (mCurrentMode.getMode() == 1
                || mCurrentMode.getParent() == 1) {
            mResolution = n;
        }
        getView().updateResolution(mResolution);
        getView().onVideoSizeDetected(n);
        filterFPS();
    }

    /**
     * Sends 1 for "1" and 0 for anything else, but only "0" counts as a stop for the view hooks. A
     * stop clears the thumbnail at once, tells the view on subscribe, and reports failure through
     * onRecordingStopFailed on error, negative data or a failure code. With
     * dontResetCachedRecState true, success updates mCachedRecState; with false, it is left alone.
     */
    public Observable<LinkResult<Integer>> doNoNextRecordingState(String recordingState, boolean dontResetCachedRecState) {
        boolean isStop = "0".equals(recordingState);
        if (isStop) {
            getView().resetThumbBitmap();
        }
        return RxLinkSDK.setVideoRecState(recordingState.equals("1") ? 1 : 0)
                .compose(RxHelper.schedulersIO2Main())
                .doOnSubscribe((disposable) -> {
                    if (isStop) {
                        getView().onRecordingStopRequested();
                    }
                })
                .doOnDispose(() -> getView().notifyLoadingStateChanged(false))
                .doOnError(e -> {
                    if (isStop) {
                        getView().onRecordingStopFailed();
                    }
                })
                .doOnNext(result -> {
                    if (result.getCode() == 0) {
                        if (result.getData() >= 0) {
                            // On success mIsRecording follows the request. Starting also fetches
                            // the recording time, stopping takes a cached shot, and the stream is
                            // reloaded in both cases.
                            mIsRecording = "1".equals(recordingState);
                            if (dontResetCachedRecState) {
                                mCachedRecState = mIsRecording ? RECORDING_STATE_RECORDING : RECORDING_STATE_IDLE;
                            }
                            if (mIsRecording) {
                                updateRecordingTime();
                            } else {
                                getView().takeCacheShot();
                            }
                            getView().updateRecordingState(mIsRecording, true);
                            reloadLiveStream();
                        } else {
                            if (isStop) {
                                getView().onRecordingStopFailed();
                            }
                            getView().updateDeviceState(result.getData(), R.string.preview_tip_record_fail);
                            // Data -9 sets mTFCardState to 2; other negative values are only
                            // logged.
                            if (result.getData() == -9) {
                                mTFCardState = 2;
                            } else {
                                Logger.t("Lercenker").e("state failed: ");
                            }
                        }
                    } else {
                        if (isStop) {
                            getView().onRecordingStopFailed();
                        }
                        getView().updateDeviceState(result.getCode(), R.string.preview_tip_record_fail);
                        doOnFail("setRecordingState", new LinkSdkException(result.getCode()));
                    }
                });
    }

    public void setRecordingState(boolean state) {
        // Overrides the local flag only; no device call is made.
        mIsRecording = state;
    }

    /**
     * 判断tf卡的状态是否可以进入文件列表
     *
     * @param tfCardState tf card state
     * @return True or False
     */
    public boolean canIntoDeviceFile(int tfCardState) {
        // States 0, 2, 3 and 4 allow the file list. Any other value is refused, including 1, the
        // initial value and the fallback that getStorageState sets.
        switch (tfCardState) {
            case 0:
            case 2:
            case 3:
            case 4:
                return true;
        }
        return false;
    }
}
