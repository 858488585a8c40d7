/*
 * Sorts the device's menu list into expandable video, photo, quality and device groups for the
 * view, and sends setting changes to the device through RxLinkSDK. filterMenu stores the list in
 * mlinkMenuList and rebuilds the groups; later setters, storage queries and the WiFi getters read
 * or patch entries in that same list, mostly by rewriting the display text of a menu's first
 * option through updateMenu. Each device call shows the loading indicator, runs on IO with results
 * on the main thread, and on success patches the cached menu and asks the view to redraw. When a
 * setter reports an upgrade, the cached list is cleared and a reload is armed through
 * cancelLoading; the next filterMenuGroup then hides loading and shows the success toast. Most
 * subscriptions join the presenter's bag.
 */
package com.pelveren.lercenker.main.presenter;

import android.text.TextUtils;

import com.pelveren.android.base.logger.Logger;
import com.pelveren.lercenker.R;
import com.pelveren.lercenker.adapter.ExpandableBaseAdapter;
import com.pelveren.lercenker.base.DisposablePresenter;
import com.pelveren.lercenker.base.LinkSdkResultObserver;
import com.pelveren.lercenker.base.LinkSdkResultStateObserver;
import com.pelveren.lercenker.base.LinkSdkUpgradeResultObserver;
import com.pelveren.lercenker.common.entity.DeviceInfo;
import com.pelveren.lercenker.common.entity.MenuChild;
import com.pelveren.lercenker.common.entity.MenuGroup;
import com.pelveren.lercenker.common.util.RxHelper;
import com.pelveren.lercenker.common.util.WifiCacheUtil;
import com.pelveren.lercenker.excption.LinkSdkException;
import com.pelveren.lercenker.main.contract.Menu;
import com.pelveren.lercenker.main.model.DeviceManager;
import com.pelveren.lercenker.model.RxLinkSDK;
import com.pelveren.open.link.LinkMenu;
import com.pelveren.open.link.LinkMenuOption;
import com.pelveren.open.link.LinkResult;
import com.pelveren.open.link.LinkSpace;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MenuPresenter extends DisposablePresenter<Menu.View> implements Menu.Presenter {

    /**
     * Holds the caller's list object itself, as assigned in filterMenu, so the upgrade callbacks'
     * clear() empties that same list.
     */
    private List<LinkMenu> mlinkMenuList = new ArrayList<>();

    /**
     * Set only by reLoadMenu when a view exists, and consumed once by the next filterMenuGroup, so
     * one reload gives exactly one success toast.
     */
    private boolean cancelLoading;

    /**
     * Rebuilt from scratch on every filterMenu call; a MenuChild may sit in more than one of these
     * lists as the same object.
     */
    List<MenuChild> videoChildList = new ArrayList<>();
    List<MenuChild> photoChildList = new ArrayList<>();
    List<MenuChild> qualityChildList = new ArrayList<>();
    List<MenuChild> deviceChildList = new ArrayList<>();
    /**
     * Cleared and refilled in fixed order (video, photo, quality, device) by filterMenuGroup, then
     * handed to the view's adapter.
     */
    List<ExpandableBaseAdapter.ItemData<MenuGroup, MenuChild>> mItemDataList = new ArrayList<>();
    /**
     * Kept as a reference and changed in place by the WiFi setters; while it is null those setters
     * skip the cache and stored-device updates.
     */
    private DeviceInfo mDeviceInfo = null;

    public MenuPresenter(Menu.View view) {
        super(view);
    }

    /**
     * Linear scan that returns the first menu with a matching cmd, so with duplicate cmds later
     * entries are never reached; null, empty or no match all give null.
     */
    private LinkMenu findMenuByCmd(int targetCmd, List<LinkMenu> linkMenuList) {
        if (linkMenuList == null) {
            return null;
        }
        if (linkMenuList.isEmpty()) {
            return null;
        }
        for (int i = 0; i < linkMenuList.size(); i++) {
            if (linkMenuList.get(i).getCmd() == targetCmd) {
                return linkMenuList.get(i);
            }
        }
        return null;
    }

    /**
     * Uses binary steps and picks the largest unit the size reaches, e.g. 1536 gives "1.50KB" and
     * 3221225472 gives "3.00G"; the suffixes are G, M, KB and B, and the default locale decides
     * the decimal separator.
     */
    private String formatSpaceNum(long size) {
        if (size >= 1024 * 1024 * 1024) {
            //大于G
            return String.format(Locale.getDefault(), "%.2fG", (float) size / 1024 / 1024 / 1024);
        } else if (size >= 1024 * 1024) {
            //大于M
            return String.format(Locale.getDefault(), "%.2fM", (float) size / 1024 / 1024);
        } else if (size >= 1024) {
            //大于K
            return String.format(Locale.getDefault(), "%.2fKB", (float) size / 1024);
        } else {
            //小于K
            return String.format(Locale.getDefault(), "%.2fB", (float) size);
        }
    }

    /**
     * Builds "free/total" text, e.g. free 536870912 and total 2147483648 give "512.00M/2.00G"; no
     * free space shows "0B/total", a null space or no free and no total shows "0B", and free space
     * with no total shows free alone.
     */
    private String formatStorageSpace(LinkSpace storageSpace) {
        if (storageSpace == null) {
            return "0B";
        }

        if (storageSpace.getFree() <= 0) {
            if (storageSpace.getTotal() > 0) {
                return String.format(Locale.getDefault(), "0B/%s", formatSpaceNum(storageSpace.getTotal()));
            }
            return "0B";
        }

        if (storageSpace.getTotal() > 0) {
            return String.format(Locale.getDefault(), "%s/%s", formatSpaceNum(storageSpace.getFree()), formatSpaceNum(storageSpace.getTotal()));
        }

        return String.format(Locale.getDefault(), "%s", formatSpaceNum(storageSpace.getFree()));
    }

    // Command that is also listed in the photo group whatever its own group is
    private boolean isSpecialPhotoMenuForCamera(int cmd) {
        return cmd == 1019;
    }

    // Command that is also listed in the video group whatever its own group is
    private boolean isSpecialVideoMenuForCamera(int cmd) {
        return cmd == 2006;
    }

    /**
     * Does nothing when the view is gone, so no reload is armed and cancelLoading stays as it was.
     */
    private void reLoadMenu() {
        if (null != getView()) {
            getView().reLoadMenu();
            cancelLoading = true;
        }
    }

    private Observable<LinkResult<Integer>> systemResetInternal() {
        return RxLinkSDK.systemReset();
    }

    /**
     * Queries space only for storage commands present in the cached menu list: 4009 as type 0 and
     * 4010 as type 1. getStorageSpace writes the text into each menu in its doOnNext, so this
     * observer only asks the view to redraw.
     */
    public void drawerOpenedGetStorageSpace() {
        List<Observable<LinkResult<LinkSpace>>> spaceList = new ArrayList<>();

        for (LinkMenu linkMenu : mlinkMenuList) {
            int cmd = linkMenu.getCmd();

            switch (cmd) {
                case 4009:
                    spaceList.add(getStorageSpace(0));
                    break;
                case 4010:
                    spaceList.add(getStorageSpace(1));
                    break;
                default:
                    break;
            }

        }

        // concat runs the queries one after another in menu-list order; with neither command
        // present the list is empty and it completes without calling onSuccess.
        Observable.concat(spaceList)
                .compose(RxHelper.schedulersIO2Main())
                .subscribe(new LinkSdkResultObserver<LinkSpace>() {

                    @Override
                    public void onFail(LinkSdkException e) {
                        Logger.t("Lercenker").e("drawerOpenedGetStorageSpace failed: %s", e.toString());
                    }

                    @Override
                    public void onSuccess(LinkSpace linkSpace) {
                        if (null != linkSpace) {
                            getView().notifyMenuStateChanged(null);
                        }
                    }
                }.addToBag(getBag()));
    }

    /**
     * Turns each menu into one MenuChild and places it by group number, with the two special cmds
     * also placed in video or photo whatever their group. A group-4 menu whose cmd is 2006
     * therefore lands in both the video and device lists as one object, so flags set on it show in
     * both. Menus outside groups 1 to 4 are left out unless special. Calls filterMenuGroup at the
     * end, so a view must be attached.
     */
    public void filterMenu(List<LinkMenu> linkMenuList) {
        this.mlinkMenuList = linkMenuList;

        videoChildList.clear();
        photoChildList.clear();
        qualityChildList.clear();
        deviceChildList.clear();

        for (LinkMenu menu : linkMenuList) {
            MenuChild menuChild = new MenuChild();
            menuChild.setMenu(menu);
            if (menu.getGroup() == 1 || isSpecialVideoMenuForCamera(menu.getCmd())) {
                videoChildList.add(menuChild);
            }
            if (menu.getGroup() == 2 || isSpecialPhotoMenuForCamera(menu.getCmd())) {
                photoChildList.add(menuChild);
            }
            if (menu.getGroup() == 3) {
                qualityChildList.add(menuChild);
            }

            if (menu.getGroup() == 4) {
                switch (menu.getCmd()) {
                    // These two are the menus that the WiFi getters read and the WiFi setters
                    // rewrite; they stay clickable but drop the right tag.
                    case 4014:
                    case 4015:
                        menuChild.setHasRightTag(false);
                        deviceChildList.add(menuChild);
                        break;
                    // 4009 and 4010 carry the storage text written by getStorageSpace; these rows,
                    // and 4024, are shown but cannot be clicked.
                    case 4009:
                    case 4010:
                    case 4024:
                        menuChild.setCanClick(false);
                        menuChild.setHasRightTag(false);
                        deviceChildList.add(menuChild);
                        break;
                    case 1003:
                        // not shown in the device group
                        break;
                    default:
                        deviceChildList.add(menuChild);
                        break;
                }
            }
        }
        filterMenuGroup();
    }

    /**
     * The video group appears when it has children in work mode 1, or in mode 1016 even when
     * empty; the photo group likewise for mode 0, or 2001 even when empty. The quality and device
     * groups depend only on having children. E.g. mode 1016 with no video children still adds an
     * empty video group.
     */
    public void filterMenuGroup() {
        mItemDataList.clear();

        if ((videoChildList.size() > 0 && getView().getCurrentWorkMode().getMode() == 1) || getView().getCurrentWorkMode().getMode() == 1016) {
            MenuGroup menuGroup = new MenuGroup();
            menuGroup.setName(getView().getStringByID(R.string.unifiedlink_command_option_hunt_mode_video));
            menuGroup.groupType = MenuGroup.GroupType.VIDEO;
            ExpandableBaseAdapter.ItemData itemData = new ExpandableBaseAdapter.ItemData(menuGroup, videoChildList);
            mItemDataList.add(itemData);
        }

        if ((photoChildList.size() > 0 && getView().getCurrentWorkMode().getMode() == 0) || getView().getCurrentWorkMode().getMode() == 2001) {
            MenuGroup menuGroup = new MenuGroup();
            menuGroup.setName(getView().getStringByID(R.string.unifiedlink_command_option_hunt_mode_photo));
            menuGroup.groupType = MenuGroup.GroupType.PHOTO;
            ExpandableBaseAdapter.ItemData itemData = new ExpandableBaseAdapter.ItemData(menuGroup, photoChildList);
            mItemDataList.add(itemData);
        }

        if (qualityChildList.size() > 0) {
            MenuGroup menuGroup = new MenuGroup();
            menuGroup.setName(getView().getStringByID(R.string.unifiedlink_command_group_quality));
            menuGroup.groupType = MenuGroup.GroupType.QUALITY;
            ExpandableBaseAdapter.ItemData itemData = new ExpandableBaseAdapter.ItemData(menuGroup, qualityChildList);
            mItemDataList.add(itemData);
        }

        if (deviceChildList.size() > 0) {
            MenuGroup menuGroup = new MenuGroup();
            menuGroup.groupType = MenuGroup.GroupType.DEVICE;
            menuGroup.setName(getView().getStringByID(R.string.unifiedlink_command_group_device));
            ExpandableBaseAdapter.ItemData itemData = new ExpandableBaseAdapter.ItemData(menuGroup, deviceChildList);
            mItemDataList.add(itemData);
        }

        // The adapter is set before the reload check, so the success toast follows a redrawn menu.
        getView().initializeMenuAdapter(mItemDataList);
        if (cancelLoading) {
            getView().notifyLoadingStateChanged(false);

            cancelLoading = false;

            getView().showToast(R.string.setting_success);
        }
    }

    /**
     * Checks external storage state first and formats only if the check passes; on format success
     * it re-reads space for the same type so the menu text is refreshed before completion redraws
     * the menu. Loading is turned off on completion, on error and on dispose.
     */
    @Override
    public void formatStorage(int type) {
        getView().notifyLoadingStateChanged(true);

        addToBag(RxLinkSDK.getExternalStorageState()
                .flatMap(result -> {
                    // A non-zero code or negative state shows the file-list error toast, and state
                    // 1 shows the no-card toast; either stops the attempt before any format is
                    // requested.
                    if (result.getCode() != 0 || result.getData() < 0) {
                        Logger.t("Lercenker").e("查询卡状态失败 : %s", result.getData());
                        getView().showToast(R.string.file_list_get_device_files_error);
                        return null;
                    }
                    if (result.getData() == 1) {
                        getView().showToast(R.string.tip_tf_card_none);
                        return null;
                    }

                    return RxLinkSDK.storageFormat(type).compose(RxHelper.schedulersIO2Main());
                })
                .flatMap(result -> {
                    // Only code 0 with data 0 goes on to the space query; every other outcome
                    // shows the failure toast and logs the state code.
                    if (result.getCode() == 0) {
                        if (result.getData() == 0) {
                            // SUCCESS
                            getView().showToast(R.string.setting_success);

                            // The returned query's doOnNext rewrites the 4009 or 4010 text, so
                            // completion redraws the menu with the new space.
                            return getStorageSpace(type);
                        }
                        if (result.getData() == -7) {
                            getView().showToast(R.string.setting_fail);
                        }
                        // setting failed
                        else {
                            getView().showToast(R.string.setting_fail);
                        }
                        Logger.t("Lercenker").e("StateCode : %s", result.getData());
                    } else {
                        getView().showToast(R.string.setting_fail);
                    }
                    return null;
                })
                .compose(RxHelper.schedulersIO2Main())
                .doOnDispose(() -> getView().notifyLoadingStateChanged(false))
                .subscribe(result -> {

                        },
                        throwable -> getView().notifyLoadingStateChanged(false),
                        () -> {
                            getView().notifyMenuStateChanged(null);

                            getView().notifyLoadingStateChanged(false);
                        })
        );
    }

    /**
     * Returns a cold observable that the caller must subscribe to. Type 0 updates menu 4009 and
     * any other type updates 4010; a non-zero result code leaves the menu alone. doOnError only
     * logs, so the error still reaches the subscriber.
     */
    public Observable<LinkResult<LinkSpace>> getStorageSpace(int storageType) {
        return RxLinkSDK.getStorageSpace(storageType)
                .compose(RxHelper.schedulersIO2Main())
                .doOnNext(result -> {
                    if (result.getCode() != 0) {
                        return;
                    }

                    updateMenu(
                            storageType == 0 ? 4009 : 4010,
                            formatStorageSpace(result.getData()),
                            mlinkMenuList
                    );
                })
                .doOnError(throwable -> {
                    Logger.t("Lercenker").e("get storage space failed: %s", throwable);
                });
    }

    /**
     * This assumes menu 4015 exists and has at least one option. Otherwise it throws. The
     * passphrase is read from the option display text, which updateMenu rewrites, or else from
     * the option name, as the menu list shows it.
     */
    public String getWifiPassphraseInternal() {
        LinkMenuOption option = findMenuByCmd(4015, mlinkMenuList).getOptions().get(0);
        return TextUtils.isEmpty(option.getDisplay()) ? option.getName() : option.getDisplay();
    }

    /**
     * Reads only the display text of the first option of menu 4014, with no fallback to the name;
     * setWiFiSSID rewrites that text, so after success this returns the new SSID.
     */
    public String getWifiSSIDInternal() {
        return findMenuByCmd(4014, mlinkMenuList).getOptions().get(0).getDisplay();
    }

    public void setDeviceInfo(DeviceInfo mDeviceInfo) {
        this.mDeviceInfo = mDeviceInfo;
    }

    @Override
    public void setMenuState(LinkMenu menu, int newOptIndex) {
        String optionName = menu.getOptions().get(newOptIndex).getName();

        getView().notifyLoadingStateChanged(true);

        RxLinkSDK.setMenuState(menu.getCmd(), optionName)
                .compose(RxHelper.schedulersIO2Main())
                .doOnDispose(() -> getView().notifyLoadingStateChanged(false))
                .subscribe(new LinkSdkUpgradeResultObserver() {
                    @Override
                    public void cancelLoading() {
                        super.cancelLoading();

                        getView().notifyLoadingStateChanged(false);
                    }

                    @Override
                    public void onFail(LinkSdkException exception) {
                        doOnFail("setMenuState", exception);

                        if (getView() != null) {
                            getView().showToast(R.string.setting_fail);
                        }
                    }

                    @Override
                    public void onState(Integer stateCode) {
                        Logger.t("Lercenker").e("systemReset State : %s", stateCode);

                        if (getView() != null) {
                            getView().showToast(R.string.setting_fail);
                        }
                    }

                    @Override
                    public void onSuccess(Integer aVoid) {
                        getView().showToast(R.string.setting_success);

                        menu.setActive(newOptIndex);

                        getView().notifyMenuStateChanged(menu);
                    }

                    @Override
                    public void upgrade() {
                        mlinkMenuList.clear();

                        reLoadMenu();
                    }
                }.addToBag(getBag()));
    }

    /**
     * On success the two times are joined with a dash as the menu's first option text, e.g.
     * "08:00" and "18:00" give "08:00-18:00".
     */
    public void setMonitorPeriod(LinkMenu linkMenu, int pos, String startTimeSrc, String endTimeSrc) {
        getView().notifyLoadingStateChanged(true);

        // This subscription is not added to the bag, so it is not disposed with the others; its
        // view calls check that the view is still there.
        RxLinkSDK.setPIRMonitoringPeriodTime(pos, startTimeSrc, endTimeSrc)
                .compose(RxHelper.schedulersIO2Main())
                .subscribe(new LinkSdkResultStateObserver() {
                    @Override
                    public void cancelLoading() {
                        super.cancelLoading();

                        if (getView() != null) {
                            getView().notifyLoadingStateChanged(false);
                        }
                    }

                    @Override
                    public void onFail(LinkSdkException exception) {
                        doOnFail("setMonitorPeriod", exception);

                        if (getView() != null) {
                            getView().showToast(R.string.setting_fail);
                        }
                    }

                    @Override
                    public void onState(Integer stateCode) {
                        Logger.t("Lercenker").e("setMonitorPeriod State : %s", stateCode);

                        if (getView() != null) {
                            getView().showToast(R.string.setting_fail);
                        }
                    }

                    @Override
                    public void onSuccess(Integer result) {
                        String newMenu = startTimeSrc + "-" + endTimeSrc;
                        updateMenu(linkMenu.getCmd(), newMenu, mlinkMenuList);

                        if (getView() != null) {
                            getView().showToast(R.string.setting_success);
                            getView().notifyMenuStateChanged(linkMenu);
                        }
                    }
                });
    }

    /**
     * num goes to the device while newMenu is stored as the menu text on success, so the caller
     * must keep the two consistent.
     */
    public void setPIRInterval(LinkMenu linkMenu, String newMenu, int num) {
        getView().notifyLoadingStateChanged(true);

        RxLinkSDK.setPIRInterval(num)
                .compose(RxHelper.schedulersIO2Main())
                .subscribe(new LinkSdkResultStateObserver() {

                    @Override
                    public void cancelLoading() {
                        super.cancelLoading();

                        getView().notifyLoadingStateChanged(false);
                    }

                    @Override
                    public void onFail(LinkSdkException exception) {
                        doOnFail("setPIRInterval", exception);

                        if (getView() != null) {
                            getView().showToast(R.string.setting_fail);
                        }
                    }

                    @Override
                    public void onState(Integer stateCode) {
                        Logger.t("Lercenker").e("setPIRInterval State : %s", stateCode);

                        if (getView() != null) {
                            getView().showToast(R.string.setting_fail);
                        }
                    }

                    @Override
                    public void onSuccess(Integer result) {
                        getView().showToast(R.string.setting_success);
                        updateMenu(linkMenu.getCmd(), newMenu, mlinkMenuList);

                        getView().notifyMenuStateChanged(linkMenu);
                    }
                }.addToBag(getBag()));
    }

    @Override
    public void setWiFiPassphrase(String newPassphrase) {
        getView().notifyLoadingStateChanged(true);

        RxLinkSDK.setWiFiPassword(newPassphrase)
                .compose(RxHelper.schedulersIO2Main())
                .doOnDispose(() -> getView().notifyLoadingStateChanged(false))
                .subscribe(new LinkSdkResultStateObserver() {

                    @Override
                    public void cancelLoading() {
                        getView().notifyLoadingStateChanged(false);
                    }

                    @Override
                    public void onFail(LinkSdkException exception) {
                        getView().showToast(R.string.setting_fail);

                        doOnFail("setWiFiPassphrase", exception);
                    }

                    @Override
                    public void onState(Integer stateCode) {
                        getView().notifyLoadingStateChanged(false);

                        Logger.t("Lercenker").e("setWiFiPassphrase State : %s", stateCode);
                    }

                    @Override
                    public void onSuccess(Integer aVoid) {
                        updateMenu(4015, newPassphrase, mlinkMenuList);

                        if (mDeviceInfo != null) {
                            WifiCacheUtil.getInstance().saveOrUpdatePassword(mDeviceInfo.getWifiSSID(), newPassphrase);

                            // The copy is taken before setWifiPwd so updateDevice receives the
                            // record as it was before the change together with the changed one.
                            DeviceInfo oldDeviceInfo = mDeviceInfo.clone();
                            mDeviceInfo.setWifiPwd(newPassphrase);
                            DeviceManager.updateDevice(oldDeviceInfo, mDeviceInfo);
                        }

                        getView().notifyMenuStateChanged(null);

                        getView().showToast(R.string.setting_success);
                    }
                }.addToBag(getBag()));
    }

    @Override
    public void setWiFiSSID(String newSSID) {
        getView().notifyLoadingStateChanged(true);

        RxLinkSDK.setWiFiSSID(newSSID)
                .compose(RxHelper.schedulersIO2Main())
                .doOnDispose(() -> getView().notifyLoadingStateChanged(false))
                .subscribe(new LinkSdkResultStateObserver() {

                    @Override
                    public void cancelLoading() {
                        getView().notifyLoadingStateChanged(false);
                    }

                    @Override
                    public void onFail(LinkSdkException exception) {
                        getView().showToast(R.string.setting_fail);

                        doOnFail("setWiFiSSID", exception);
                    }

                    @Override
                    public void onState(Integer stateCode) {
                        getView().showToast(R.string.setting_fail);

                        Logger.t("Lercenker").e("setWiFiSSID State : %s", stateCode);
                    }

                    @Override
                    public void onSuccess(Integer aVoid) {
                        updateMenu(4014, newSSID, mlinkMenuList);

                        if (mDeviceInfo != null) {
                            // The password is read and the device deleted while mDeviceInfo still
                            // holds the old SSID, because both the cache and the stored device are
                            // looked up by the old values.
                            String oldPassward = WifiCacheUtil.getInstance().getPassword(mDeviceInfo.getWifiSSID());

                            WifiCacheUtil.getInstance().remove(mDeviceInfo.getWifiSSID());
                            WifiCacheUtil.getInstance().saveOrUpdatePassword(newSSID, oldPassward);

                            DeviceManager.deleteDevice(mDeviceInfo);
                            // Devices that DeviceManager reports as BLE-capable keep their stored
                            // SSID and only get the new name.
                            if (!DeviceManager.isBleSupport(mDeviceInfo)) {
                                mDeviceInfo.setWifiSSID(newSSID);
                            }
                            mDeviceInfo.setName(newSSID);
                            DeviceManager.addNewDevice(mDeviceInfo);
                        }

                        getView().notifyMenuStateChanged(null);

                        getView().showToast(R.string.setting_success);
                    }
                }.addToBag(getBag()));
    }

    @Override
    public void systemReset() {
        getView().notifyLoadingStateChanged(true);

        systemResetInternal()
                .compose(RxHelper.schedulersIO2Main())
                .doOnDispose(() -> getView().notifyLoadingStateChanged(false))
                .subscribe(new LinkSdkUpgradeResultObserver() {

                    @Override
                    public void cancelLoading() {
                        if (getView() != null) {
                            getView().notifyLoadingStateChanged(false);
                        }
                    }

                    @Override
                    public void onFail(LinkSdkException exception) {
                        doOnFail("systemReset", exception);

                        if (getView() != null) {
                            getView().showToast(R.string.setting_fail);
                        }
                    }

                    @Override
                    public void onState(Integer stateCode) {
                        Logger.t("Lercenker").e("systemReset State : %s", stateCode);

                        if (getView() != null) {
                            getView().showToast(R.string.setting_fail);
                        }
                    }

                    @Override
                    public void onSuccess(Integer aVoid) {
                        if (getView() != null) {
                            getView().updateSystemReset();
                            getView().showToast(R.string.setting_success);
                        }
                    }

                    @Override
                    public void upgrade() {
                        mlinkMenuList.clear();

                        reLoadMenu();
                    }
                }.addToBag(getBag()));
    }

    /**
     * Writes newMenu as the display text of the menu's first option, creating the option list or a
     * first option when missing, and makes option 0 active. An unknown cmd does nothing. E.g. cmd
     * 4009 with "1.50G/3.00G" changes only that menu's first option text.
     */
    public void updateMenu(int cmd, String newMenu, List<LinkMenu> linkMenuList) {
        LinkMenu linkMenu = findMenuByCmd(cmd, linkMenuList);
        if (linkMenu == null) {
            return;
        }
        if (linkMenu.getOptions() == null) {
            linkMenu.setOptions(new ArrayList<LinkMenuOption>());
        }
        if (linkMenu.getOptions().isEmpty()) {
            LinkMenuOption menuOption = new LinkMenuOption();
            menuOption.setDisplay(newMenu);
            linkMenu.getOptions().add(menuOption);
        } else {
            linkMenu.getOptions().get(0).setDisplay(newMenu);
        }
        linkMenu.setActive(0);
    }
}
