/*
 * Shows a device's settings menu as an expandable list and turns each tapped entry into a confirm
 * dialog, a text input dialog, a time picker or an option picker, chosen by the entry's command
 * number. It is the view half of an MVP pair: MenuPresenter builds the list and hands it back
 * through initializeMenuAdapter, then calls the notify and update methods as requests finish. The
 * phone's current Wi-Fi name is kept in mWifiSSID, from the system or from setDeviceInfo, and is
 * passed to the presenter before each menu filter. Open dialogs and pickers are held in fields so
 * closeDialog can dismiss them on pause or after a state change.
 */
package com.pelveren.lercenker.main.view;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.pelveren.android.base.logger.Logger;
import com.pelveren.lercenker.R;
import com.pelveren.lercenker.adapter.ExpandableBaseAdapter;
import com.pelveren.lercenker.adapter.MenuExpandAdapter;
import com.pelveren.lercenker.base.BaseMVPFragment;
import com.pelveren.lercenker.base.LinkSdkResultObserver;
import com.pelveren.lercenker.common.dialog.ConfirmDialog;
import com.pelveren.lercenker.common.dialog.InputDialog;
import com.pelveren.lercenker.common.dialog.LoadingDialog;
import com.pelveren.lercenker.common.entity.DeviceInfo;
import com.pelveren.lercenker.common.entity.MenuChild;
import com.pelveren.lercenker.common.entity.MenuGroup;
import com.pelveren.lercenker.common.entity.WorkMode;
import com.pelveren.lercenker.common.util.NetUtil;
import com.pelveren.lercenker.common.util.ObjUtil;
import com.pelveren.lercenker.common.util.PermissionUtil;
import com.pelveren.lercenker.common.util.Scheduler;
import com.pelveren.lercenker.common.util.StringUtil;
import com.pelveren.lercenker.common.util.TimeUtil;
import com.pelveren.lercenker.common.util.WorkModeUtil;
import com.pelveren.lercenker.excption.LinkSdkException;
import com.pelveren.lercenker.main.contract.LinkMenuStateManage;
import com.pelveren.lercenker.main.contract.Menu;
import com.pelveren.lercenker.main.model.FlavorLogUtil;
import com.pelveren.lercenker.main.presenter.MenuPresenter;
import com.pelveren.open.link.LinkMenu;
import com.pelveren.open.link.LinkMenuOption;
import com.pelveren.open.link.LinkSpace;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import unnamed.PickerUtil;
import unnamed.ToastUtil;

public class MenuFragment extends BaseMVPFragment<Menu.View, MenuPresenter> implements Menu.View, MenuExpandAdapter.ChildItemOnclickListener {

    private View mContentView;
    private RecyclerView recyclerView = null;
    private MenuExpandAdapter menuExpandAdapter = null;

    /**
     * Option picker for list-style entries; set back to null when it is dismissed, so each opening
     * after a dismissal builds a new picker bound to the tapped menu.
     */
    private OptionsPickerView<String> mPvMenuOption = null;
    /**
     * Holds whichever time picker was built last, including the end-time picker that replaces the
     * start-time one, so closeDialog dismisses the one on screen.
     */
    private TimePickerView mTimePickerView = null;
    private ConfirmDialog mConfirmDialog;
    private InputDialog mInputDialog;
    /**
     * Returned through getCurrentWorkMode; starts in recording mode until updateWorkMode is
     * called.
     */
    private WorkMode mWorkMode = WorkModeUtil.RECORDING_MODE;
    /**
     * Stays null until read from the system with location permission or taken from device info;
     * null or empty system readings never overwrite it.
     */
    private String mWifiSSID = null;
    private DeviceInfo mDeviceInfo = null;

    @NonNull
    @Override
    protected MenuPresenter createPresenter() {
        return new MenuPresenter(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Dialogs need a context; without one these fields stay null, and the SSID is not read.
        if (null != getContext()) {
            mConfirmDialog = new ConfirmDialog(getContext());
            mInputDialog = new InputDialog(getContext());
            getWifiSSID(getContext());
        }
    }

    private void initView() {
        recyclerView = mContentView.findViewById(R.id.menu_recyclerview);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.myfragment_menu, container, false);
        initView();
        // Passes whatever setDeviceInfo stored earlier, so device info must be set before the view
        // is created for the presenter to receive it.
        mPresenter.setDeviceInfo(mDeviceInfo);
        return mContentView;
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.e("onPause");
        // Dismisses every open dialog and picker so none outlives the visible screen.
        closeDialog();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.e("onDestroy");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.e("onDestroyView");
    }

    @Override
    public void initializeMenuAdapter(List<ExpandableBaseAdapter.ItemData<MenuGroup, MenuChild>> listData) {
        menuExpandAdapter = new MenuExpandAdapter(getContext(), listData);
        menuExpandAdapter.setListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(menuExpandAdapter);
    }

    @Override
    public void updateMenuItem(List<LinkMenu> linkMenuList) {
        filterMenu(linkMenuList);
    }

    @Override
    public void reLoadMenu() {
        // Both calls are forwarded only when the host is a PreviewActivity; under any other host
        // they do nothing.
        if (getActivity() == null || !(getActivity() instanceof PreviewActivity)) {
            return;
        }
        ((PreviewActivity) getActivity()).menuFragmentReloadMenu();
    }

    @Override
    public void notifyMenuStateChanged(LinkMenu item) {
        if (menuExpandAdapter != null) menuExpandAdapter.notifyDataSetChanged();
        if (item != null) {
            // A null item only refreshes the list and closes dialogs; a real item is also
            // published through the shared LinkMenuStateManage instance so other observers see the
            // new state.
            LinkMenuStateManage.getInstance().postValue(item);
        }
        closeDialog();
    }

    @Override
    public void notifyLoadingStateChanged(boolean isLoading) {
        if (isLoading) {
            LoadingDialog.getInstance().show(getActivity());
        } else {
            LoadingDialog.getInstance().cancel(getActivity());
        }
    }

    public void updateWorkMode(WorkMode mode) {
        // Stored before filtering because the presenter reads the mode back through
        // getCurrentWorkMode.
        mWorkMode = mode;
        mPresenter.filterMenuGroup();
    }

    @Override
    public void updateSystemReset() {
        if (getActivity() == null || !(getActivity() instanceof PreviewActivity)) {
            return;
        }
        ((PreviewActivity) getActivity()).onSystemReset();
    }

    @Override
    public WorkMode getCurrentWorkMode() {
        return mWorkMode;
    }

    @Override
    public String getStringByID(int id) {
        return getContext().getString(id);
    }

    @Override
    public void showToast(int id) {
        ToastUtil.show(getResources().getString(id));
    }

    @Override
    public void onItemClick(LinkMenu linkMenu, int position, RecyclerView.Adapter adapter) {
        // Entries handled here open their own dialog; the format cases break instead of returning,
        // so they also reach the option check below, while the other special cases return.
        switch (linkMenu.getCmd()) {
            //MicroSDFormat
            case 4012: {
                mConfirmDialog.setTitle(getString(R.string.menu_confirm_dialog_message_format_tf_card));
                // The argument picks the storage: 1 for the MicroSD entry, 0 for the EMMC entry.
                mConfirmDialog.setOnConfirmListener(aVoid -> mPresenter.formatStorage(1));
                mConfirmDialog.show();
            }
            break;
            //EMMCFormat
            case 4011: {
                mConfirmDialog.setTitle(getString(R.string.menu_confirm_dialog_message_format_emmc));
                mConfirmDialog.setOnConfirmListener(aVoid -> mPresenter.formatStorage(0));
                mConfirmDialog.show();
            }
            break;
            //SSIDConfig
            case 4014: {
                LinkMenuOption itemOption = getItemOption(linkMenu);
                // Pre-fills the input with the active option's display text, or with the
                // presenter's stored SSID when no valid active option exists.
                if (itemOption != null) {
                    mInputDialog.setEditDefault(itemOption.getDisplay());
                } else {
                    mInputDialog.setEditDefault(mPresenter.getWifiSSIDInternal());
                }
                mInputDialog.setTitle(getString(R.string.menu_input_dialog_title_ssid));
                mInputDialog.setMessage(getString(R.string.menu_input_dialog_message_ssid));
                mInputDialog.show();
                // The positive button's listener is replaced after show(); only the no-change and
                // accepted branches dismiss, so empty or too long input keeps the dialog open.
                mInputDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> {
                    if (TextUtils.isEmpty(mInputDialog.getEditContext())) {
                        ToastUtil.show(getString(R.string.menu_input_dialog_no_input));
                    } else if (mInputDialog.getEditContext().length() > 24) {
                        ToastUtil.show(getString(R.string.menu_input_dialog_more_input));
                    } else if (mInputDialog.getEditContext().equals(mPresenter.getWifiSSIDInternal())) {
                        ToastUtil.show(getString(R.string.menu_input_dialog_no_change));
                        mInputDialog.dismiss();
                    } else {
                        mPresenter.setWiFiSSID(mInputDialog.getEditContext());
                        mInputDialog.dismiss();
                    }
                });
            }
            return;
            //PasswordConfig
            case 4015: {
                LinkMenuOption itemOption = getItemOption(linkMenu);
                if (itemOption != null) {
                    // Falls back to the option's name when its display text is empty; with no
                    // valid active option, no default is set here.
                    mInputDialog.setEditDefault(TextUtils.isEmpty(itemOption.getDisplay())
                            ? itemOption.getName() : itemOption.getDisplay());
                }
                mInputDialog.setTitle(getString(R.string.menu_input_dialog_title_password));
                mInputDialog.setMessage(getString(R.string.menu_input_dialog_message_password));
                mInputDialog.show();
                mInputDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> {
                    //可以在这里验证是否输入为空，如果为空则弹一个土司
                    if (TextUtils.isEmpty(mInputDialog.getEditContext())) {
                        ToastUtil.show(getString(R.string.menu_input_dialog_no_input));
                    } else if (mInputDialog.getEditContext().length() < 8) {
                        ToastUtil.show(getString(R.string.menu_input_dialog_less_input));
                    } else if (mInputDialog.getEditContext().length() > 24) {
                        ToastUtil.show(getString(R.string.menu_input_dialog_more_input));
                    } else if (mInputDialog.getEditContext().equals(mPresenter.getWifiPassphraseInternal())) {
                        ToastUtil.show(getString(R.string.menu_input_dialog_no_change));
                        mInputDialog.dismiss();
                    } else {
                        mPresenter.setWiFiPassphrase(mInputDialog.getEditContext());
                        mInputDialog.dismiss();
                    }
                });
            }
            return;
            // MinuteInterval
            case 4025: {
                // Parse errors and any other exception from building the picker are logged, not
                // rethrown, so a bad rule or value only stops the picker from opening.
                try {
                    showMSTimePickerView(linkMenu);
                } catch (Exception e) {
                    Logger.e("Lercenker", "showMSTimePickerView  Exception: " + e);
                }
            }
            return;
            // Period
            case 4027: {
                try {
                    showHMTimePickerView(linkMenu);
                } catch (Exception e) {
                    Logger.e("Lercenker", "showHMTimePickerView  Exception: " + e);
                }
            }
            return;
            // reset
            case 4023: {
                mConfirmDialog.setTitle(getString(R.string.menu_confirm_dialog_title_reset));
                mConfirmDialog.setTitle(getString(R.string.menu_confirm_dialog_message_reset));
                mConfirmDialog.setOnConfirmListener(aVoid -> mPresenter.systemReset());
                mConfirmDialog.show();
            }
            return;
            default:
                break;
        }
        // Any other entry with options and a non-negative active index opens the list picker;
        // entries without options are ignored.
        if (linkMenu.getOptions() != null && linkMenu.getActive() >= 0) {
            showOptionPickerView(linkMenu);
        }
    }

    /**
     * Returns the active option only when the index is inside the list; null for no options, a
     * negative index or one past the end.
     */
    private LinkMenuOption getItemOption(LinkMenu linkMenu) {
        List<LinkMenuOption> options = linkMenu.getOptions();

        if (options == null || options.isEmpty()) {
            return null;
        }

        if (linkMenu.getActive() < 0) {
            return null;
        }
        if (linkMenu.getActive() >= options.size()) {
            return null;
        }

        return options.get(linkMenu.getActive());
    }

    /**
     * Two-step period picker: choosing a start time opens a second picker for the end time, and
     * only submitting that one sends both values to the presenter.
     */
    private void showHMTimePickerView(final LinkMenu linkMenu) throws ParseException {
        String rule = linkMenu.getRule();
        if (rule == null) return;

        List<LinkMenuOption> options = linkMenu.getOptions();
        // The loop leaves the last option's display text, expected as "start-end"; with no options
        // "00-00" splits into "00" and "00".
        String initTime = "00-00";
        for (LinkMenuOption menuOption : options) {
            initTime = menuOption.getDisplay();
        }

        String[] timeArray = initTime.split("-");
        String initStartTime = timeArray[0];
        String initEndTime = timeArray[1];

        //Time Show
        mTimePickerView = new TimePickerBuilder(getContext(), (date, v) -> {
            String startTime = TimeUtil.getTimeFormat(rule).format(date);
            // Built inside the start callback so startTime is captured; it replaces
            // mTimePickerView.
            mTimePickerView = new TimePickerBuilder(getContext(), (endDate, va) -> {
                String endTime = TimeUtil.getTimeFormat(rule).format(endDate);
                //exe
                mPresenter.setMonitorPeriod(linkMenu, 0, startTime, endTime);
            })
                    .isDialog(true)
                    .setTitleText(getActivity().getString(R.string.menu_option_end_time))
                    .setCancelText(getString(R.string.cancel))
                    .setSubmitText(getString(R.string.ok))
                    .setType(TimeUtil.getTimeType(rule))
                    .isCyclic(true)
                    .build();
            Calendar endCalendar = Calendar.getInstance();
            // If the stored end time fails to parse, the error is printed and the picker opens at
            // the current time.
            try {
                Date date1 = TimeUtil.getTimeFormat(rule).parse(initEndTime);
                Objects.requireNonNull(date1);
                endCalendar.setTime(date1);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            PickerUtil.show(mTimePickerView, getActivity().getWindow());
            mTimePickerView.setDate(endCalendar);
            mTimePickerView.show();
        })
                .setRangDate(TimeUtil.getCalendar("0"), TimeUtil.getCalendar("86399"))
                .setTitleText(getActivity().getString(R.string.menu_option_start_time))
                .setType(TimeUtil.getTimeType(rule))
                .setCancelText(getString(R.string.cancel))
                .setSubmitText(getString(R.string.ok))
                .isCyclic(true)
                .isDialog(true)
                .build();
        PickerUtil.show(mTimePickerView, getActivity().getWindow());

        Calendar startCalendar = Calendar.getInstance();
        // The start time is parsed with the rule's format; a ParseException here leaves this
        // method and is logged by onItemClick.
        Date date = TimeUtil.getTimeFormat(rule).parse(initStartTime);
        Objects.requireNonNull(date);
        startCalendar.setTime(date);
        mTimePickerView.setDate(startCalendar);
        mTimePickerView.show();
    }

    /**
     * Interval picker. The rule is split on "#" into format start, range end and range step, with
     * defaults end "3599" and step "1".
     */
    private void showMSTimePickerView(final LinkMenu linkMenu) throws ParseException {
        String rule = linkMenu.getRule();
        if (rule == null) return;

        String start = null;
        String end = "3599";
        String step = "1";
        String[] split = rule.split("#");
        // A rule without "#" gives a single part, so the whole rule becomes the format and the
        // defaults stay.
        if (split.length > 0) {
            start = split[0];
            if (split.length > 1) end = split[1];
            if (split.length > 2) step = split[2];
        }
        List<LinkMenuOption> options = linkMenu.getOptions();
        String currentTime = "00:00";
        // Uses the last option's display text as the preset value, or "00:00" when there are no
        // options.
        for (LinkMenuOption menuOption : options) {
            currentTime = menuOption.getDisplay();
        }

        String starTime = start;

        mTimePickerView = new TimePickerBuilder(getContext(), (date, v) -> {
            String format = TimeUtil.getTimeFormat(starTime).format(date);
            String[] split1 = format.split(":");
            // The formatted value is read as two numbers joined by ":" and combined as first times
            // 60 plus second, e.g. "02:30" gives 150, sent to the presenter with the text.
            int timeOption = Integer.parseInt(split1[0]) * 60 + Integer.parseInt(split1[1]);
            mPresenter.setPIRInterval(linkMenu, format, timeOption);
        }).setRangDate(TimeUtil.getCalendar(step), TimeUtil.getCalendar(end))
                .setTitleText(linkMenu.getName())
                .setType(TimeUtil.getTimeType(start))
                .setCancelText(getString(R.string.cancel))
                .setSubmitText(getString(R.string.ok))
                .isDialog(true)
                .isCyclic(true)
                .build();

        Calendar startCalendar = Calendar.getInstance();
        Date date = TimeUtil.getTimeFormat(start).parse(currentTime);
        Objects.requireNonNull(date);
        startCalendar.setTime(date);
        PickerUtil.show(mTimePickerView, getActivity().getWindow());
        mTimePickerView.setDate(startCalendar);
        mTimePickerView.show();
    }

    private void showOptionPickerView(final LinkMenu linkMenu) {
        if (mPvMenuOption == null) {
            mPvMenuOption = new OptionsPickerBuilder(getActivity(), (options1, option2, options3, v) -> {
                // options1 is the selected row index; it goes to the presenter together with the
                // menu the picker was built for.
                mPresenter.setMenuState(linkMenu, options1);
                mPvMenuOption.dismiss();
            }).isDialog(true)
                    .setLayoutRes(R.layout.view_custom_picker, new CustomListener() {
                        @Override
                        public void customLayout(View v) {
                            final TextView tvSubmit = (TextView) v.findViewById(R.id.tv_submit);
                            final TextView ivCancel = (TextView) v.findViewById(R.id.tv_cancel);
                            final TextView tvTitle = (TextView) v.findViewById(R.id.tv_title);
                            final TextView tvTip = (TextView) v.findViewById(R.id.tv_tip);
                            tvTitle.setText(linkMenu.getName());

                            // Commands 1005, 1017, 1018 and 4028 show a hint line under the title;
                            // every other command hides it.
                            if (isShowTip(linkMenu)) {
                                tvTip.setText(getContext().getString(getTipID(linkMenu)));
                            } else {
                                tvTip.setVisibility(View.GONE);
                            }

                            tvSubmit.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // returnData triggers the select callback above, which reports
                                    // the choice and dismisses.
                                    mPvMenuOption.returnData();
                                }
                            });
                            ivCancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mPvMenuOption.dismiss();
                                }
                            });
                        }
                    })
                    .setItemVisibleCount(5)
                    .build();
            // Clearing the field on dismiss makes the next call build a fresh picker bound to the
            // newly tapped menu.
            mPvMenuOption.setOnDismissListener(o -> mPvMenuOption = null);
        }
        PickerUtil.show(mPvMenuOption, getActivity().getWindow());
        // Rows are the options' display texts in list order, so the row index equals the option
        // index; the active index is preselected.
        mPvMenuOption.setPicker(getStringOptionList(linkMenu.getOptions()));
        mPvMenuOption.setSelectOptions(linkMenu.getActive());
        mPvMenuOption.show();
    }

    private boolean isShowTip(LinkMenu linkMenu) {
        return linkMenu.getCmd() == 1005
                || linkMenu.getCmd() == 1017
                || linkMenu.getCmd() == 1018
                || linkMenu.getCmd() == 4028;
    }

    /**
     * Returns 0 when the command has no hint; callers check isShowTip first, so 0 is never looked
     * up.
     */
    private int getTipID(LinkMenu linkMenu) {
        int res = 0;
        if (linkMenu.getCmd() == 1005
                || linkMenu.getCmd() == 1017
                || linkMenu.getCmd() == 1018) {
            res = R.string.linksdk_menu_option_tip;
        } else if (linkMenu.getCmd() == 4028) {
            res = R.string.menu_option_period_tips;
        }
        return res;
    }

    public void closeDialog() {
        // Posted to the main thread so it can be called from any thread; each dialog is dismissed
        // only if it exists and is showing.
        Scheduler.main(() -> {
            ObjUtil.notNull(mConfirmDialog, dialog -> {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            });
            ObjUtil.notNull(mTimePickerView, pickerView -> {
                if (pickerView.isShowing()) {
                    pickerView.dismiss();
                }
            });
            ObjUtil.notNull(mInputDialog, dialog -> {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            });
            ObjUtil.notNull(mPvMenuOption, pickerView -> {
                // The option picker can be shown either as its own dialog or inside the window, so
                // both showing states are checked.
                if ((mPvMenuOption.isDialog() && mPvMenuOption.getDialog() != null && mPvMenuOption.getDialog().isShowing()) || mPvMenuOption.isShowing()) {
                    pickerView.dismiss();
                }
            });
        });
    }

    private List<String> getStringOptionList(List<LinkMenuOption> optionList) {
        List<String> optionListTemp = new ArrayList<>();
        // Keeps the input order, so positions match option indexes.
        for (LinkMenuOption menuOption : optionList) {
            optionListTemp.add(menuOption.getDisplay());
        }
        return optionListTemp;
    }

    /*----------------------Camera------------------------*/
    void filterMenu(List<LinkMenu> linkMenuList) {
        // The SSID update runs first so the filter sees the current Wi-Fi name on the SSID entry.
        setWifiSSID(linkMenuList);
        mPresenter.filterMenu(linkMenuList);
    }

    private void setWifiSSID(List<LinkMenu> linkMenuList) {
        FlavorLogUtil.log(() -> "setWifiSSID:" + mWifiSSID);
        // Puts the phone's Wi-Fi name into entry 4014 in the given list; mWifiSSID may be null
        // here.
        mPresenter.updateMenu(4014, mWifiSSID, linkMenuList);
    }

    void setTimedPhoto(boolean isTimedPhoto) {
    }
    /*----------------------Camera------------------------*/

    /*----------------------Storage------------------------*/

    /**
     * Drawer Opened
     */
    public void drawerOpenedGetStorageSpace() {
        mPresenter.drawerOpenedGetStorageSpace();
    }


    public void getStorageExternalSpace() {
        // Asks the presenter for space with argument 1; a non-null result only refreshes the list
        // through notifyMenuStateChanged(null), which also closes dialogs. The observer joins the
        // presenter's bag.
        mPresenter.getStorageSpace(1).subscribe(new LinkSdkResultObserver<LinkSpace>() {

            @Override
            public void onSuccess(LinkSpace linkSpace) {
                if (linkSpace != null) {
                    notifyMenuStateChanged(null);
                } else {
                    Logger.t("Lercenker").e("get storage space failed");
                }
            }

            @Override
            public void onFail(LinkSdkException e) {
            }
        }.addToBag(mPresenter.getBag()));
    }
    /*  ---------------getStorageExternalSpace---------------*/

    /*----------------------Storage------------------------*/
    public void getWifiSSID(Context context) {
        // Reading the Wi-Fi name needs location permission; without it mWifiSSID keeps its old
        // value.
        if (PermissionUtil.hasLocationPermission(context)) {
            String wifiSSID = NetUtil.getWifiSSID(requireContext());
            FlavorLogUtil.log(() -> "getWifiSSID:" + wifiSSID);
            // A quoted name has its first and last characters removed, e.g. "\"Home\"" becomes
            // Home; unquoted non-empty names are kept as is.
            if (StringUtil.isQuotedSSID(wifiSSID)) {
                mWifiSSID = wifiSSID.substring(1, wifiSSID.length() - 1);
            } else if (wifiSSID != null && !wifiSSID.isEmpty()) {
                mWifiSSID = wifiSSID;
            }
            FlavorLogUtil.log(() -> "getWifiSSID:" + mWifiSSID);
        }
    }

    public void setDeviceInfo(DeviceInfo deviceInfo) {
        mDeviceInfo = deviceInfo;
        // Replaces the stored Wi-Fi name only when the device info and its SSID are both non-null.
        ObjUtil.notNull(deviceInfo, deviceInfoTemp -> {
            ObjUtil.notNull(deviceInfoTemp.getWifiSSID(), wifiSSID -> mWifiSSID = wifiSSID);
        });
    }
}
