/*
 * Presents a connected camera's state to its view. Every device request goes through
 * ProtocolProxy's service with a RequestObserver, and the observer's callbacks update presenter
 * fields and then the view. Startup is a chain in which each step starts only from the previous
 * observer's onComplete: menu list, menu status, SD card state, live-stream URLs, time sync,
 * battery, and finally work mode; free space, version and passphrase form a second chain.
 * mCommandMap, keyed by command-code strings, is the shared store that the menu, resolution,
 * mode-switch and setup methods all read and write. Mode changes go through setWorkMode, which
 * runs a multi-step sequence and commits mWorkMode only when the last step completes.
 */
package com.pelveren.coolcam.mvp_presenter;

import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;

import com.pelveren.coolcam.R;
import com.pelveren.coolcam.application.CoolCamApplication;
import com.pelveren.coolcam.base.mvp.BasePresenter;
import com.pelveren.coolcam.entity.MenuCommand;
import com.pelveren.coolcam.entity.MenuCommandOption;
import com.pelveren.coolcam.entity.WorkMode;
import com.pelveren.coolcam.interfaces.RequestObserver;
import com.pelveren.coolcam.mvp_contract.CameraContract;
import com.pelveren.coolcam.mvp_model.protocol.ProtocolProxy;
import com.pelveren.coolcam.util.SPUtil;
import com.pelveren.coolcam.util.WorkModeUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Keeps camera state between asynchronous requests. Fields are written inside observer callbacks
 * and read by later steps, so a method that reads a field assumes the request that fills it has
 * already completed. For example, getWorkMode reads the timed-capture and time-lapse flags that
 * loadMenu derives first.
 */
public class CameraPresenter extends BasePresenter<CameraContract.View> implements CameraContract.Presenter {

    private static final String TAG = CameraPresenter.class.getSimpleName();

    /**
     * Menu commands keyed by command code as a string, such as "2001". Being a TreeMap, it
     * iterates in string order, which for the four-digit codes used here is also numeric order
     * ("1000" before "2000"). A new menu list replaces its contents wholesale, and the same
     * instance is passed to the view and to getCurrentMenuStatus.
     */
    private Map<String, MenuCommand> mCommandMap = new TreeMap<>();
    /**
     * Live-view URLs keyed by top-level work mode. getLiveStreamUrl fills it, and reloadLiveStream
     * looks up a parent mode here, never a child.
     */
    private Map<Integer, String> mLiveStreamUrlMap = new TreeMap<>();

    /**
     * Current mode as last confirmed by the device. It is assigned only in observer callbacks
     * after a switch or a mode query completes, and setWorkMode compares the requested mode
     * against it to choose a switch sequence.
     */
    private WorkMode mWorkMode = new WorkMode();
    //是否正在录像
    private boolean mIsRecording = false;
    //是否录音
    private boolean mIsAudioRecording = false;
    //是否定时拍照
    private boolean mIsTimedCapture;

    /**
     * Both stay -1 until the first device reply. For the SD card, getSDCardState treats 0 as ready
     * and only then lets a click go on to capture.
     */
    private int mBatteryState = -1;
    private int mSDCardState = -1;

    private int mRecordableTimeRemaining = 0;
    /**
     * Last recording time reported by getRecordingTime.
     */
    private int mRecordingTime = 0;
    /**
     * Derived from the selection of entry 1001 by setupLoopRecordingInterval; 0 stands for OFF or
     * no usable entry.
     */
    private int mLoopRecordingInterval = 0;

    /**
     * Human-readable free space produced by Formatter; stays null until getDiskFreeSpace gets a
     * value.
     */
    private String mDiskFreeSpace = null;
    private String mVersion;
    private String mPassphrase = null;
    /**
     * Raw result codes from the last record and photo requests. "0" is success, and "-7", "-11"
     * and "-12" make the view show the full-card hint.
     */
    private String setRecordResult = null;
    private String setPicResult = null;

    /**
     * -1 when entry 1007 is missing or its value is unrecognised, 0 for OFF, otherwise the parsed
     * number. getWorkMode treats only values above 0 as time-lapse (mode 4).
     */
    private int mTimeLapseRecordingParam = -1;
    /**
     * True when the selected 2001 option is neither OFF nor Single. getWorkMode uses it to report
     * photo mode as mode 3 instead of 0.
     */
    private boolean mHasTimedCaptureSetting = false;
    /**
     * Cached resolution commands. They are nulled whenever a new menu list arrives, so the next
     * resolution query re-reads the fresh map instead of a stale command.
     */
    private MenuCommand mPhotoResolutionCommand;
    private MenuCommand mVideoResolutionCommand;

    /**
     * Tells getSDCardState what to do after the state arrives: a click may capture, a menu load
     * continues the startup chain, and a notification only updates the hint.
     */
    public static final int FROM_CLICK = 0;
    public static final int FROM_LOADMENU = 1;
    public static final int FROM_NOTIFICATION = 2;

    /**
     * Starts the startup chain. Passing false sends loadMenu down the SD-card path rather than the
     * resolution-only path.
     */
    public void initLoading() {
        loadMenu(false);
    }

    /**
     * Returns the live map, not a copy, so changes a caller makes to commands or selections are
     * seen by every presenter method.
     */
    public Map<String, MenuCommand> getCommandMap() {
        return mCommandMap;
    }

    public boolean isRecording() {
        return mIsRecording;
    }

    public boolean isTimedCapture() {
        return mIsTimedCapture;
    }

    /**
     * Sets the flag without asking the device. This decides whether the next photoOrRecording
     * sends "0" (stop) or "1" (start).
     */
    public void updateRecordStatus(boolean isRecording) {
        mIsRecording = isRecording;
    }

    public void setAudioRecording(boolean audioRecording) {
        mIsAudioRecording = audioRecording;
    }

    public WorkMode getCurrentWorkMode() {
        return mWorkMode;
    }

    public int getSDCardState() {
        return mSDCardState;
    }

    public void updateSDCardState(int sdCardState) {
        mSDCardState = sdCardState;
    }

    public int getLoopRecordingInterval() {
        return mLoopRecordingInterval;
    }

    public int getTimeLapseRecordingParam() {
        return mTimeLapseRecordingParam;
    }

    /**
     * Picks the resolution query from the mode or its parent. Mode 0 or parent 0 means photo, mode
     * 1 or parent 1 means video. A timed-photo child (parent 0) therefore gets the photo
     * resolution, while any other mode, such as playback 2, triggers no request.
     */
    public void getResolution() {
        if (mWorkMode.getMode() == 0 || mWorkMode.getParent() == 0) {
            getPhotoResolution();
        } else if (mWorkMode.getMode() == 1 || mWorkMode.getParent() == 1) {
            getVideoResolution();
        }
    }

    /**
     * Shutter action. Modes 0 and 3 take a picture; modes 1 and 4 toggle recording, sending "0"
     * when mIsRecording is true and "1" otherwise. setRecordingState itself ignores the call
     * unless the current mode is one of the two recording modes.
     */
    public void photoOrRecording() {
        int mode = mWorkMode.getMode();
        if (mode == 0 || mode == 3) {
            // 拍照
            takePicture();
        } else if (mode == 1 || mode == 4) {
            // 录像
            setRecordingState(mIsRecording ? "0" : "1");
        }
    }

    public void reloadLiveStream() {
        // Child modes share their parent's stream: a mode whose parent is -1 uses its own number
        // as the key, so mode 3 with parent 0 uses the URL stored under 0. A missing key passes
        // null to the view.
        String liveStreamingUrl = mLiveStreamUrlMap.get(mWorkMode.getParent() == -1 ? mWorkMode.getMode() : mWorkMode.getParent());
        getView().updateLiveStream(liveStreamingUrl);
    }

    /**
     * Selects the option whose param equals select exactly and returns its index, or -1 when the
     * command, its options or a match is missing; the selection is left alone in those cases. For
     * example, params "0","1","2" and select "1" give index 1.
     */
    public int updateCommandState(String menuCommand, String select) {
        MenuCommand item2005 = mCommandMap.get(menuCommand);
        if (item2005 == null) {
            return -1;
        }
        List<MenuCommandOption> optionList = item2005.getOptionList();
        if (optionList == null || optionList.isEmpty()) {
            return -1;
        }
        int position = -1;
        for (int i = 0; i < optionList.size(); i++) {
            MenuCommandOption menuCommandOption = optionList.get(i);
            if (menuCommandOption.getParam().equals(select)) {
                position = i;
                break;
            }
        }
        if (position < 0) {
            return position;
        }
        // Looks the command up again; it is the same object as item2005, so this sets that
        // object's selection.
        mCommandMap.get(menuCommand).setSelect(position);
        return position;
    }

    /**
     * Like updateCommandState, but matches select as a substring of each option's value instead of
     * equality with its param. An empty or null select returns -1 at once.
     */
    public int findAndUpdateCommandState(String menuCommand, String select) {
        if (TextUtils.isEmpty(select))
            return -1;
        MenuCommand item2005 = mCommandMap.get(menuCommand);
        if (item2005 == null) {
            return -1;
        }
        List<MenuCommandOption> optionList = item2005.getOptionList();
        if (optionList == null || optionList.isEmpty()) {
            return -1;
        }
        int position = -1;
        for (int i = 0; i < optionList.size(); i++) {
            MenuCommandOption menuCommandOption = optionList.get(i);
            // The first option whose value contains select wins. For example, with values
            // "OFF","5SEC","10SEC", select "1" matches "10SEC" at index 2.
            if (menuCommandOption.getValue().contains(select)) {
                position = i;
                break;
            }
        }
        if (position < 0) {
            return position;
        }
        mCommandMap.get(menuCommand).setSelect(position);
        return position;
    }

    /**
     * Maps the selected option of entry 1001 to an interval number. A missing entry or an empty
     * option list resets it to 0, while an empty value returns early and keeps the previous
     * number.
     */
    public void setupLoopRecordingInterval() {
        MenuCommand item1001 = mCommandMap.get(String.valueOf(1001));
        if (item1001 == null || item1001.getOptionList() == null || item1001.getOptionList().isEmpty()) {
            mLoopRecordingInterval = 0;
            Log.e(TAG, "setupLoopRecordingInterval: mLoopRecordingInterval = " + mLoopRecordingInterval);
            return;
        }
        // getSelect is used directly as a list index, so it must lie within the option list.
        MenuCommandOption selectOption = item1001.getOptionList().get(item1001.getSelect());
        String selectValue = selectOption.getValue();
        if (TextUtils.isEmpty(selectValue)) {
            return;
        }
        // The order of these checks matters. "10" is tested before "1" because "10MIN" also
        // contains "1"; testing "1" first would give 1 instead of 10. A value with "1" and none of
        // the other digits, such as "1MIN", falls through to 1.
        if (selectValue.contains("OFF")) {
            mLoopRecordingInterval = 0;
            return;
        } else if (selectValue.contains("10")) {
            mLoopRecordingInterval = 10;
        } else if (selectValue.contains("2")) {
            mLoopRecordingInterval = 2;
        } else if (selectValue.contains("3")) {
            mLoopRecordingInterval = 3;
        } else if (selectValue.contains("5")) {
            mLoopRecordingInterval = 5;
        } else if (selectValue.contains("1")) {
            mLoopRecordingInterval = 1;
        } else {
            mLoopRecordingInterval = 0;
        }
        Log.e(TAG, "setupLoopRecordingInterval: mLoopRecordingInterval = " + mLoopRecordingInterval);
    }

    /**
     * Same substring mapping as the loop interval, applied to entry 1007 and stored in
     * mTimeLapseRecordingParam. A missing entry gives -1, and an empty value keeps the previous
     * number.
     */
    public void setupTimeLapseRecordingParam() {
        MenuCommand item1007 = mCommandMap.get(String.valueOf(1007));
        if (item1007 == null || item1007.getOptionList() == null || item1007.getOptionList().isEmpty()) {
            mTimeLapseRecordingParam = -1;
            return;
        }
        MenuCommandOption selectOption = item1007.getOptionList().get(item1007.getSelect());
        String selectValue = selectOption.getValue();
        if (TextUtils.isEmpty(selectValue)) {
            return;
        }
        // OFF yields 0 and an unmatched value yields -1. Both stay at or below zero, so
        // getWorkMode keeps plain recording mode 1 in either case.
        if (selectValue.contains("OFF")) {
            mTimeLapseRecordingParam = 0;
        } else if (selectValue.contains("10")) {
            mTimeLapseRecordingParam = 10;
        } else if (selectValue.contains("2")) {
            mTimeLapseRecordingParam = 2;
        } else if (selectValue.contains("3")) {
            mTimeLapseRecordingParam = 3;
        } else if (selectValue.contains("5")) {
            mTimeLapseRecordingParam = 5;
        } else if (selectValue.contains("1")) {
            mTimeLapseRecordingParam = 1;
        } else {
            mTimeLapseRecordingParam = -1;
        }
    }

    /**
     * Recomputes mHasTimedCaptureSetting from entry 2001's selected value. A missing entry, an
     * empty option list or an empty value all count as no timed setting.
     */
    public void setTimedCapture() {
        MenuCommand item = mCommandMap.get(String.valueOf(2001));
        if (item == null || item.getOptionList() == null || item.getOptionList().isEmpty()) {
            mHasTimedCaptureSetting = false;
            return;
        }
        MenuCommandOption menuCommandOption = item.getOptionList().get(item.getSelect());
        String value = menuCommandOption.getValue();
        if (TextUtils.isEmpty(value)) {
            mHasTimedCaptureSetting = false;
            return;
        }
        // Both OFF and Single count as no timed capture, so only a value such as a timer interval
        // makes getWorkMode report mode 3.
        if (value.contains("OFF") || value.contains("Single")) {
            mHasTimedCaptureSetting = false;
        } else {
            mHasTimedCaptureSetting = true;
        }
    }

    /**
     * Loads the menu in two requests: the command list first, then the current status of those
     * commands. forceUpdate true then only refreshes the resolution; false continues the full
     * startup chain through getSDCardState(FROM_LOADMENU).
     */
    @Override
    public void loadMenu(boolean forceUpdate) {
        // Declared before menuListObserver because that observer's onComplete passes it to the
        // status request.
        RequestObserver<Boolean> loadMenuStateObserver = new RequestObserver<Boolean>() {
            @Override
            public void onError(int code, String errorMessage) {
                Log.e(TAG, "loadMenuState onError = " + errorMessage);
            }

            @Override
            public void onNext(Boolean success) {
                super.onNext(success);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                Log.e(TAG, "menuStateObserver onComplete");

                // Entry 4011 exists only on the app side, with options param "0" (manual) and "1"
                // (auto). It is added here, after the list's onNext has cleared the map.
                // getLiveStreamUrl and setDateAndTime later set its selection, so this must run
                // before either of them.
                MenuCommandOption item1 = new MenuCommandOption(0, "", "0",
                        CoolCamApplication.getInstance().getString(R.string.menu_item_content_status_time_sync_manual));
                MenuCommandOption item2 = new MenuCommandOption(1, "", "1",
                        CoolCamApplication.getInstance().getString(R.string.menu_item_content_status_time_sync_auto));

                List<MenuCommandOption> itemList = new ArrayList<>();
                itemList.add(item1);
                itemList.add(item2);

                MenuCommand item4011 = new MenuCommand(String.valueOf(3005), String.valueOf(4011), itemList);
                mCommandMap.put(String.valueOf(4011), item4011);

                // Localises option labels in place before the view gets the map. Selections and
                // params are untouched.
                switchDisplayName(mCommandMap);
                getView().updateMenuList(mCommandMap);

                // These flags derive from the freshly loaded selections. They must be recomputed
                // before the chain reaches getWorkMode, which reads the time-lapse value and the
                // timed-capture flag.
                setupLoopRecordingInterval();
                setupTimeLapseRecordingParam();
                setTimedCapture();

                // A forced reload stops after the resolution refresh. A normal load goes on to SD
                // card, stream URLs, time sync, battery and work mode.
                if (forceUpdate) {
                    getResolution();
                } else {
                    getSDCardState(FROM_LOADMENU);
                }
            }
        };

        RequestObserver<Map<String, MenuCommand>> menuListObserver = new RequestObserver<Map<String, MenuCommand>>() {
            @Override
            protected void onError(int code, String errorMessage) {
                Log.e(TAG, "loadMenuList onError = " + errorMessage);
            }

            @Override
            public void onNext(Map<String, MenuCommand> menuCommandMap) {
                super.onNext(menuCommandMap);
                // The cached resolution commands are cleared together with the map, so
                // getPhotoResolution and getVideoResolution pick up the new entries.
                mPhotoResolutionCommand = null;
                mVideoResolutionCommand = null;
                mCommandMap.clear();
                mCommandMap.putAll(menuCommandMap);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                Log.e(TAG, "menuListObserver onComplete");
                // The status request receives mCommandMap itself, not a copy. Later code reads
                // selections from this map after the request completes (for example entry 1016 in
                // getMenuState).
                ProtocolProxy.getInstance().getService().getCurrentMenuStatus(mCommandMap, loadMenuStateObserver);
            }
        };

        // Both observers are registered before the first request is sent.
        register(menuListObserver);
        register(loadMenuStateObserver);
        ProtocolProxy.getInstance().getService().getMenuList(menuListObserver);
    }

    /**
     * Rewrites each option's display name to a localised or fixed label, chosen by the command's
     * mapped code and by substrings of the current label. Commands with a null option list are
     * skipped.
     */
    private static void switchDisplayName(Map<String, MenuCommand> commandMap) {
        Iterator<String> iterator = commandMap.keySet().iterator();
        while (iterator.hasNext()) {
            String s = iterator.next();
            MenuCommand command = commandMap.get(s);
            // The mapped code must parse as an integer, or Integer.valueOf throws and the loop
            // stops.
            int mappedCmd = Integer.valueOf(command.getMappedCmd());
            List<MenuCommandOption> optionList = command.getOptionList();
            if (optionList == null) {
                continue;
            }
            for (int j = 0; j < optionList.size(); j++) {
                MenuCommandOption commandOption = optionList.get(j);
                String displayName = commandOption.getDisplayName();
                // Within each case the checks run in order and the first match wins. Labels that
                // match nothing, and codes with no case, keep their device text.
                switch (mappedCmd) {
                    // Resolution and these other codes deliberately keep the device labels; the
                    // case only exits the switch.
                    case 1000: // 录像分辨率
                    case 1011:
                    case 1015:
                        break;
                    case 1002:
                    case 1003:
                    case 1004: //录音
                    case 4007:
                    case 1012:
                    case 1014:
                    case 1013:
                    case 1005:
                    case 1010:
                    case 4008:
                        // The shared on/off group. Any label containing OFF or ON becomes the
                        // localised off or on text.
                        if (displayName.contains("OFF")) {
                            displayName = CoolCamApplication.getInstance().getString(R.string.menu_item_content_status_off);
                        } else if (displayName.contains("ON")) {
                            displayName = CoolCamApplication.getInstance().getString(R.string.menu_item_content_status_on);
                        }
                        break;
                    case 1006: // 画中画
                        // Picture-in-picture layouts. Each of the four device tokens maps to its
                        // own localised layout label.
                        if (displayName.contains("1T1F")) {
                            displayName = CoolCamApplication.getInstance().getString(R.string.menu_item_content_status_pip_front_full);
                        } else if (displayName.contains("2T2F")) {
                            displayName = CoolCamApplication.getInstance()
                                    .getString(R.string.menu_item_content_status_pip_front_null);
                        } else if (displayName.contains("1T1B2S")) {
                            displayName = CoolCamApplication.getInstance()
                                    .getString(R.string.menu_item_content_status_pip_front_big);
                        } else if (displayName.contains("1T1S2B")) {
                            displayName = CoolCamApplication.getInstance()
                                    .getString(R.string.menu_item_content_status_pip_front_small);
                        }
                        break;
                    case 1007: // 延时录像
                        // Time-lapse recording also accepts NORMAL as off and LAPSE as on, besides
                        // OFF and ON.
                        if (displayName.contains("OFF")) {
                            displayName = CoolCamApplication.getInstance().getString(R.string.menu_item_content_status_off);
                        } else if (displayName.contains("ON")) {
                            displayName = CoolCamApplication.getInstance().getString(R.string.menu_item_content_status_on);
                        } else if (displayName.contains("NORMAL")) {
                            displayName = CoolCamApplication.getInstance().getString(R.string.menu_item_content_status_off);
                        } else if (displayName.contains("LAPSE")) {
                            displayName = CoolCamApplication.getInstance().getString(R.string.menu_item_content_status_on);
                        }
                        break;
                    case 1008: // 停车延时
                        if (displayName.contains("OFF")) {
                            // Labels with MS are frame intervals. For example, "500MS" becomes the
                            // fps_2 label and "200MS" the fps_5 label; an MS label that matches
                            // none of the three stays unchanged.
                            displayName = CoolCamApplication.getInstance().getString(R.string.menu_item_content_status_off);
                        } else if (displayName.contains("MS")) {
                            if (displayName.contains("1000MS")) {
                                displayName = CoolCamApplication.getInstance()
                                        .getString(R.string.menu_item_content_status_park_lapse_fps_1);
                            } else if (displayName.contains("500MS")) {
                                displayName = CoolCamApplication.getInstance()
                                        .getString(R.string.menu_item_content_status_park_lapse_fps_2);
                            } else if (displayName.contains("200MS")) {
                                displayName = CoolCamApplication.getInstance()
                                        .getString(R.string.menu_item_content_status_park_lapse_fps_5);
                            }
                        } else {
                            // Labels without MS are matched by digit, with "1" first. A label such
                            // as "12" would therefore map to the fps_1 text.
                            if (displayName.contains("1")) {
                                displayName = CoolCamApplication.getInstance().getString(R.string.menu_item_content_status_park_lapse_fps_1);
                            } else if (displayName.contains("2")) {
                                displayName = CoolCamApplication.getInstance().getString(R.string.menu_item_content_status_park_lapse_fps_2);
                            } else if (displayName.contains("3")) {
                                displayName = CoolCamApplication.getInstance().getString(R.string.menu_item_content_status_park_lapse_fps_3);
                            } else if (displayName.contains("5")) {
                                displayName = CoolCamApplication.getInstance().getString(R.string.menu_item_content_status_park_lapse_fps_5);
                            }
                        }
                        break;
                    case 1009:
                        // Parking duration. Each of the hour tokens maps to its own localised
                        // label.
                        if (displayName.contains("OFF")) {
                            displayName = CoolCamApplication.getInstance().getString(R.string.menu_item_content_status_off);
                        } else if (displayName.contains("12H")) {
                            displayName = CoolCamApplication.getInstance().getString(R.string.menu_item_content_status_park_lapse_time_12);
                        } else if (displayName.contains("24H")) {
                            displayName = CoolCamApplication.getInstance().getString(R.string.menu_item_content_status_park_lapse_time_24);
                        } else if (displayName.contains("48H")) {
                            displayName = CoolCamApplication.getInstance().getString(R.string.menu_item_content_status_park_lapse_time_48);
                        } else if (displayName.contains("96H")) {
                            displayName = CoolCamApplication.getInstance().getString(R.string.menu_item_content_status_park_lapse_time_96);
                        }
                        break;
                    case 3001:
                    case 3002:
                    case 2000: // 照片分辨率
                    case 2003:
                    case 2004:
                        break;
                    case 2001: //  定时拍照
                        // Timed photo. "Single" maps to the timed_photo_1 text, and the TimerN
                        // forms reuse the same labels as the nSEC forms; "Timer3" is the only one
                        // with its own label.
                        if (displayName.contains("OFF")) {
                            displayName = CoolCamApplication.getInstance().getString(R.string.menu_item_content_status_off);
                        } else if (displayName.contains("2SEC")) {
                            displayName = CoolCamApplication.getInstance()
                                    .getString(R.string.menu_item_content_status_timed_photo_2);
                        } else if (displayName.contains("5SEC")) {
                            displayName = CoolCamApplication.getInstance()
                                    .getString(R.string.menu_item_content_status_timed_photo_5);
                        } else if (displayName.contains("10SEC")) {
                            displayName = CoolCamApplication.getInstance()
                                    .getString(R.string.menu_item_content_status_timed_photo_10);
                        } else if (displayName.contains("20SEC")) {
                            displayName = CoolCamApplication.getInstance()
                                    .getString(R.string.menu_item_content_status_timed_photo_20);
                        } else if (displayName.contains("Single")) {
                            displayName = CoolCamApplication.getInstance()
                                    .getString(R.string.menu_item_content_status_timed_photo_1);
                        } else if (displayName.contains("Timer3")) {
                            displayName = CoolCamApplication.getInstance()
                                    .getString(R.string.menu_item_content_status_timed_photo_3);
                        } else if (displayName.contains("Timer5")) {
                            displayName = CoolCamApplication.getInstance()
                                    .getString(R.string.menu_item_content_status_timed_photo_5);
                        } else if (displayName.contains("Timer10")) {
                            displayName = CoolCamApplication.getInstance()
                                    .getString(R.string.menu_item_content_status_timed_photo_10);
                        } else if (displayName.contains("Timer20")) {
                            displayName = CoolCamApplication.getInstance()
                                    .getString(R.string.menu_item_content_status_timed_photo_20);
                        }
                        break;
                    case 2002: //  连续拍照
                        // Burst count. OFF maps to the continue_photo_1 label, and "10" is checked
                        // after 2, 3 and 5.
                        if (displayName.contains("OFF")) {
                            displayName = CoolCamApplication.getInstance()
                                    .getString(R.string.menu_item_content_status_continue_photo_1);
                        } else if (displayName.contains("2")) {
                            displayName = CoolCamApplication.getInstance()
                                    .getString(R.string.menu_item_content_status_continue_photo_2);
                        } else if (displayName.contains("3")) {
                            displayName = CoolCamApplication.getInstance()
                                    .getString(R.string.menu_item_content_status_continue_photo_3);
                        } else if (displayName.contains("5")) {
                            displayName = CoolCamApplication.getInstance()
                                    .getString(R.string.menu_item_content_status_continue_photo_5);
                        } else if (displayName.contains("10")) {
                            displayName = CoolCamApplication.getInstance()
                                    .getString(R.string.menu_item_content_status_continue_photo_10);
                        }
                        break;
                    case 3000:
                        break;
                    case 3003: // ISO
                        // Only the Auto option is relabelled; numeric ISO values pass through.
                        if (displayName.contains("Auto")) {
                            displayName = CoolCamApplication.getInstance().getString(R.string.menu_item_content_status_iso_auto);
                        }
                        break;
                    case 4001: // 语言
                        // Language names are fixed literal strings, not string resources, so they
                        // look the same whatever the app locale. Both TC and zh map to the same
                        // Traditional Chinese name.
                        if (displayName.contains("SC")) {
                            displayName = "简体中文";
                        } else if (displayName.contains("TC")) {
                            displayName = "繁体中文";
                        } else if (displayName.contains("zh")) {
                            displayName = "繁体中文";
                        } else if (displayName.contains("EN")) {
                            displayName = "English";
                        } else if (displayName.contains("en")) {
                            displayName = "English";
                        } else if (displayName.contains("FR")) {
                            displayName = "Français";
                        } else if (displayName.contains("DE")) {
                            displayName = "Deutsch";
                        } else if (displayName.contains("ES")) {
                            displayName = "Español";
                        } else if (displayName.contains("JP")) {
                            displayName = "日本語";
                        } else if (displayName.contains("IT")) {
                            displayName = "Italiano";
                        } else if (displayName.contains("KR")) {
                            displayName = "Korean";
                        } else if (displayName.contains("PO")) {
                            displayName = "Português";
                        } else if (displayName.contains("RU")) {
                            displayName = "Русский";
                        } else if (displayName.contains("PL")) {
                            displayName = "Polski";
                        } else if (displayName.contains("NL")) {
                            displayName = "Nelerlands";
                        } else if (displayName.contains("CZ")) {
                            displayName = "Cesky";
                        } else if (displayName.contains("SWE")) {
                            displayName = "Svenska";
                        } else if (displayName.contains("TH")) {
                            displayName = "ไทย";
                        } else if (displayName.contains("HU")) {
                            displayName = "Hungarian";
                        } else if (displayName.contains("RO")) {
                            displayName = "Romanian";
                        } else if (displayName.contains("VN")) {
                            displayName = "Tiếng Việt";
                        }
                        break;
                    case 4003:
                        // MED and MID both map to the middle label. 4003 also accepts OFF and ON;
                        // 4004 accepts OFF but not ON.
                        if (displayName.contains("OFF")) {
                            displayName = CoolCamApplication.getInstance().getString(R.string.menu_item_content_status_off);
                        } else if (displayName.contains("ON")) {
                            displayName = CoolCamApplication.getInstance().getString(R.string.menu_item_content_status_on);
                        } else if (displayName.contains("HIGH")) {
                            displayName = CoolCamApplication.getInstance().getString(R.string.menu_item_content_status_high);
                        } else if (displayName.contains("MED")) {
                            displayName = CoolCamApplication.getInstance().getString(R.string.menu_item_content_status_middle);
                        } else if (displayName.contains("MID")) {
                            displayName = CoolCamApplication.getInstance().getString(R.string.menu_item_content_status_middle);
                        } else if (displayName.contains("LOW")) {
                            displayName = CoolCamApplication.getInstance().getString(R.string.menu_item_content_status_low);
                        }
                        break;
                    case 4004:
                        if (displayName.contains("OFF")) {
                            displayName = CoolCamApplication.getInstance().getString(R.string.menu_item_content_status_off);
                        } else if (displayName.contains("HIGH")) {
                            displayName = CoolCamApplication.getInstance().getString(R.string.menu_item_content_status_high);
                        } else if (displayName.contains("MED")) {
                            displayName = CoolCamApplication.getInstance().getString(R.string.menu_item_content_status_middle);
                        } else if (displayName.contains("MID")) {
                            displayName = CoolCamApplication.getInstance().getString(R.string.menu_item_content_status_middle);
                        } else if (displayName.contains("LOW")) {
                            displayName = CoolCamApplication.getInstance().getString(R.string.menu_item_content_status_low);
                        }
                        break;
                    case 4005: // 音量
                        // 4005 has an extra MUTE label, which 4006 lacks; both look for MIDDLE
                        // rather than MED or MID.
                        if (displayName.contains("HIGH")) {
                            displayName = CoolCamApplication.getInstance().getString(R.string.menu_item_content_status_high);
                        } else if (displayName.contains("MIDDLE")) {
                            displayName = CoolCamApplication.getInstance().getString(R.string.menu_item_content_status_middle);
                        } else if (displayName.contains("LOW")) {
                            displayName = CoolCamApplication.getInstance().getString(R.string.menu_item_content_status_low);
                        } else if (displayName.contains("MUTE")) {
                            displayName = CoolCamApplication.getInstance().getString(R.string.menu_item_content_status_mute);
                        }

                        break;
                    case 4006:
                        if (displayName.contains("HIGH")) {
                            displayName = CoolCamApplication.getInstance().getString(R.string.menu_item_content_status_high);
                        } else if (displayName.contains("MIDDLE")) {
                            displayName = CoolCamApplication.getInstance().getString(R.string.menu_item_content_status_middle);
                        } else if (displayName.contains("LOW")) {
                            displayName = CoolCamApplication.getInstance().getString(R.string.menu_item_content_status_low);
                        }
                        break;
                    case 4009: // USB模式
                        // USB mode. The three device tokens map to localised charge, UVC and
                        // storage labels.
                        if (displayName.contains("CHARGE")) {
                            displayName = CoolCamApplication.getInstance().getString(R.string.menu_item_content_status_usb_charge);
                        } else if (displayName.contains("UVC")) {
                            displayName = CoolCamApplication.getInstance().getString(R.string.menu_item_content_status_usb_uvc);
                        } else if (displayName.contains("STORAGE")) {
                            displayName = CoolCamApplication.getInstance().getString(R.string.menu_item_content_status_usb_storage);
                        }
                        break;
                    case 4010:
                        // The ON check comes before the minute labels, so a label with both would
                        // show as on.
                        if (displayName.contains("OFF")) {
                            displayName = CoolCamApplication.getInstance().getString(R.string.menu_item_content_status_off);
                        } else if (displayName.contains("ON")) {
                            displayName = CoolCamApplication.getInstance().getString(R.string.menu_item_content_status_on);
                        } else if (displayName.contains("1MIN")) {
                            displayName = CoolCamApplication.getInstance().getString(R.string.menu_item_content_status_one_min);
                        } else if (displayName.contains("2MIN")) {
                            displayName = CoolCamApplication.getInstance().getString(R.string.menu_item_content_status_two_min);
                        } else if (displayName.contains("3MIN")) {
                            displayName = CoolCamApplication.getInstance().getString(R.string.menu_item_content_status_three_min);
                        } else if (displayName.contains("5MIN")) {
                            displayName = CoolCamApplication.getInstance().getString(R.string.menu_item_content_status_five_min);
                        } else if (displayName.contains("10MIN")) {
                            displayName = CoolCamApplication.getInstance().getString(R.string.menu_item_content_status_ten_min);
                        }
                        break;
                }
                // Written back every time, even when no rule matched.
                commandOption.setDisplayName(displayName);
            }
        }
    }

    /**
     * Asks the device for its raw mode, then turns it into a WorkMode and starts a switch.
     * Playback (2) sends the app to recording; photo (0) becomes mode 3 when a timed setting is
     * active; recording (1) becomes mode 4 when time-lapse is active.
     */
    @Override
    public void getWorkMode() {
        RequestObserver<Integer> getWorkModeObserver = new RequestObserver<Integer>() {
            private int workmode;

            @Override
            protected void onError(int code, String errorMessage) {
                Log.e(TAG, "getWorkMode onError = " + errorMessage);
            }

            @Override
            public void onNext(Integer workMode) {
                super.onNext(workMode);
                workmode = workMode;
            }

            @Override
            public void onComplete() {
                super.onComplete();
                Log.e(TAG, "getWorkModeObserver onComplete workmode = " + workmode);
                // mWorkMode is set to playback first, so setWorkMode picks its sequence starting
                // from playback.
                if (workmode == 2) {
                    // 回放模式
                    mWorkMode = WorkModeUtil.PLAYBACK_MODE;
                    // 需要切换模式
                    setWorkMode(WorkModeUtil.RECORDING_MODE);
                    return;
                } else if (workmode == 0) { //拍照模式
                    // With a timed setting active the device's photo mode is recorded as mode 3.
                    // For example, device 0 with a timer selected gives mWorkMode =
                    // getWorkMode(3), and setWorkMode(PHOTO_MODE) then switches from that.
                    if (mHasTimedCaptureSetting) {
                        workmode = 3;
                    }
                    mWorkMode = WorkModeUtil.getWorkMode(workmode);
                    setWorkMode(WorkModeUtil.PHOTO_MODE);

                } else if (workmode == 1) {  //录像模式
                    // Only a positive time-lapse value gives mode 4; -1 and 0 keep mode 1.
                    if (mTimeLapseRecordingParam > 0) {
                        workmode = 4;
                    }
                    mWorkMode = WorkModeUtil.getWorkMode(workmode);
                    setWorkMode(WorkModeUtil.RECORDING_MODE);
                }

                Log.e(TAG, "getWorkMode onComplete workMode = " + mWorkMode.toString());
            }
        };

        register(getWorkModeObserver);
        ProtocolProxy.getInstance().getService().getWorkMode(getWorkModeObserver);
    }

    /**
     * 在不同的父模式之间转换
     */
    private void changeBetweenParentMode(int targetMode) {
        // Switches between top-level modes with a single setWorkMode request. mWorkMode, the view
        // and the stream URL change only when it completes.
        RequestObserver<Boolean> modeChangeOserver = new RequestObserver<Boolean>() {
            @Override
            protected void onError(int code, String errorMessage) {
                Log.e(TAG, "changeBetweenParentMode onError = " + errorMessage);
                // On failure the unchanged mWorkMode is pushed back to the view, so the view shows
                // the mode the presenter still holds.
                getView().updateWorkMode(mWorkMode);
            }

            @Override
            public void onNext(Boolean success) {
                super.onNext(success);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                Log.e(TAG, "changeBetweenParentMode onComplete");
                mWorkMode = WorkModeUtil.getWorkMode(targetMode);
                getView().updateWorkMode(mWorkMode);
                reloadLiveStream();
                // Only the two recording modes need the device's current recording state after a
                // switch.
                if (mWorkMode == WorkModeUtil.RECORDING_MODE || mWorkMode == WorkModeUtil.TIME_LAPSE_RECORDING_MODE) {
                    getRecordingState();
                }
            }
        };
        register(modeChangeOserver);
        ProtocolProxy.getInstance().getService().setWorkMode(String.valueOf(targetMode), modeChangeOserver);
    }

    /**
     * 在一个父模式对应的第一个子模式之间转换
     */
    private void changeFromDiffParentToChild(int fromMode, int toMode) {
        // Enters a child mode under a different parent in two steps: the parent mode is set first,
        // and once that completes the child setting (2001 for mode 3, 1007 for mode 4) is sent.
        // Only after the second step completes does mWorkMode change.
        final int targetParentMode = fromMode;
        final int targetChildMode = toMode;

        RequestObserver<Boolean> childModeChangeOserver = new RequestObserver<Boolean>() {
            @Override
            protected void onError(int code, String errorMessage) {
                Log.e(TAG, "childModeChangeObserver onError = " + errorMessage);
            }

            @Override
            public void onNext(Boolean success) {
                super.onNext(success);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                Log.e(TAG, "childModeChangeObserver onComplete");
                mWorkMode = WorkModeUtil.getWorkMode(targetChildMode);
                getView().updateWorkMode(mWorkMode);
                reloadLiveStream();
            }
        };

        RequestObserver<Boolean> parentModeChangeOserver = new RequestObserver<Boolean>() {
            @Override
            protected void onError(int code, String errorMessage) {
                Log.e(TAG, "parentModeChangeObserver onError = " + errorMessage);
            }

            @Override
            public void onNext(Boolean success) {
                super.onNext(success);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                Log.e(TAG, "parentModeChangeObserver onComplete");
                // The child setting sent is the one last saved in SPUtil. If none is saved, option
                // 1's param is used, which expects at least two options on that entry. The chosen
                // value is selected locally, the derived flag recomputed, and the value saved
                // before the request.
                if (targetChildMode == 3) {
                    String timedCapture = SPUtil.getInstance().getString("timed_capture", null);
                    if (TextUtils.isEmpty(timedCapture)) {
                        timedCapture = mCommandMap.get(String.valueOf(2001))
                                .getOptionList().get(1).getParam();
                    }
                    updateCommandState(String.valueOf(2001), timedCapture);
                    setTimedCapture();
                    SPUtil.getInstance().putString("timed_capture", timedCapture);
                    ProtocolProxy.getInstance().getService().setTimedPhoto(timedCapture, childModeChangeOserver);
                } else if (targetChildMode == 4) {
                    String timeLapseRecording = SPUtil.getInstance().getString("time_lapse_recording", null);
                    if (TextUtils.isEmpty(timeLapseRecording)) {
                        timeLapseRecording = mCommandMap.get(String.valueOf(1007))
                                .getOptionList().get(1).getParam();
                    }
                    updateCommandState(String.valueOf(1007), timeLapseRecording);
                    setupTimeLapseRecordingParam();
                    SPUtil.getInstance().putString("time_lapse_recording", timeLapseRecording);
                    ProtocolProxy.getInstance().getService().setTimeLapseRecordingParam(timeLapseRecording, childModeChangeOserver);
                }
            }
        };

        // Both observers are registered up front; the child request is sent from the parent
        // observer's onComplete.
        register(parentModeChangeOserver);
        register(childModeChangeOserver);
        ProtocolProxy.getInstance().getService().setWorkMode(String.valueOf(targetParentMode), parentModeChangeOserver);
    }

    /**
     * 在同一个父模式的第一个子模式和原始模式之间转换
     */
    private void changeFromSameParentToChild(int toMode) {
        // Enters a child of the current parent. The mode itself is unchanged, so only the child
        // setting (2001 or 1007) is sent, using the saved or option-1 value as in
        // changeFromDiffParentToChild.
        final int targetChildMode = toMode;
        RequestObserver<Boolean> modeChangeOserver = new RequestObserver<Boolean>() {
            @Override
            protected void onError(int code, String errorMessage) {
                Log.e(TAG, "changeFromSameParentToChild onError = " + errorMessage);
            }

            @Override
            public void onNext(Boolean success) {
                super.onNext(success);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                Log.e(TAG, "changeFromSameParentToChild onComplete");
                mWorkMode = WorkModeUtil.getWorkMode(targetChildMode);
                getView().updateWorkMode(mWorkMode);
                reloadLiveStream();
            }
        };

        register(modeChangeOserver);

        // Entries 2001 and 1007 are expected in mCommandMap here; the fallback reads their option
        // list directly.
        if (targetChildMode == 3) {
            String timedCapture = SPUtil.getInstance().getString("timed_capture", null);
            if (TextUtils.isEmpty(timedCapture)) {
                timedCapture = mCommandMap.get(String.valueOf(2001))
                        .getOptionList().get(1).getParam();
            }
            updateCommandState(String.valueOf(2001), timedCapture);
            setTimedCapture();
            SPUtil.getInstance().putString("timed_capture", timedCapture);
            ProtocolProxy.getInstance().getService().setTimedPhoto(timedCapture, modeChangeOserver);
        } else if (targetChildMode == 4) {
            String timeLapseRecording = SPUtil.getInstance().getString("time_lapse_recording", null);
            Log.e(TAG, "changeFromSameParentToChild: 11111111111 extra = " + timeLapseRecording);
            if (TextUtils.isEmpty(timeLapseRecording)) {
                Log.e(TAG, "changeFromSameParentToChild: 2222222222222222 extra = " + timeLapseRecording);
                timeLapseRecording = mCommandMap.get(String.valueOf(1007))
                        .getOptionList().get(1).getParam();
            }
            Log.e(TAG, "changeFromSameParentToChild: 333333333333333333");
            updateCommandState(String.valueOf(1007), timeLapseRecording);
            setupTimeLapseRecordingParam();
            SPUtil.getInstance().putString("time_lapse_recording", timeLapseRecording);
            ProtocolProxy.getInstance().getService().setTimeLapseRecordingParam(timeLapseRecording, modeChangeOserver);
        }
    }

    /**
     * 在不同的父模式的第一个子模式和对应的父模式之间转换
     */
    private void changeFromDiffChildToParent(int fromMode, int toMode) {
        // Leaves a child for a different parent mode. The child setting is first reset to option
        // 0, then the new parent mode is sent from childModeChangeOserver's onComplete. mWorkMode
        // is set only after the parent switch completes.
        final int sourceChildMode = fromMode;
        final int targetParentMode = toMode;

        RequestObserver<Boolean> parentModeChangeOserver = new RequestObserver<Boolean>() {
            @Override
            protected void onError(int code, String errorMessage) {
                Log.e(TAG, "parentModeChangeObserver onError = " + errorMessage);
            }

            @Override
            public void onNext(Boolean success) {
                super.onNext(success);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                Log.e(TAG, "parentModeChangeObserver onComplete");
                mWorkMode = WorkModeUtil.getWorkMode(targetParentMode);
                getView().updateWorkMode(mWorkMode);
                reloadLiveStream();
            }
        };

        RequestObserver<Boolean> childModeChangeOserver = new RequestObserver<Boolean>() {
            @Override
            protected void onError(int code, String errorMessage) {
                Log.e(TAG, "childModeChangeObserver onError = " + errorMessage);
            }

            @Override
            public void onNext(Boolean success) {
                super.onNext(success);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                Log.e(TAG, "childModeChangeObserver onComplete");
                ProtocolProxy.getInstance().getService().setWorkMode(String.valueOf(targetParentMode), parentModeChangeOserver);
            }
        };

        register(childModeChangeOserver);
        register(parentModeChangeOserver);
        // Option 0 is what the code sends when leaving a child mode, while option 1 is the default
        // when entering one. The local selection and derived flag are updated before the request
        // is sent.
        if (sourceChildMode == 3) {
            String timedCapture = mCommandMap.get(String.valueOf(2001))
                    .getOptionList().get(0).getParam();
            mCommandMap.get(String.valueOf(2001)).setSelect(0);
            setTimedCapture();
            ProtocolProxy.getInstance().getService().setTimedPhoto(timedCapture, childModeChangeOserver);
        } else if (sourceChildMode == 4) {
            String timeLapseRecording = mCommandMap.get(String.valueOf(1007))
                    .getOptionList().get(0).getParam();
            mCommandMap.get(String.valueOf(1007)).setSelect(0);
            setupTimeLapseRecordingParam();
            ProtocolProxy.getInstance().getService().setTimeLapseRecordingParam(timeLapseRecording, childModeChangeOserver);
        }
    }

    /**
     * 在一个父模式的第一个子模式和原始模式之间转换
     */
    private void changeFromSameChildToParent(int fromMode, int toMode) {
        // Leaves a child for its own parent. Only the child setting is reset to option 0, since
        // the device mode is already the parent; mWorkMode becomes the parent on completion.
        final int sourceChildMode = fromMode;
        final int targetParentMode = toMode;

        RequestObserver<Boolean> modeChangeOserver = new RequestObserver<Boolean>() {
            @Override
            protected void onError(int code, String errorMessage) {
                Log.e(TAG, "changeFromSameChildToParent onError = " + errorMessage);
            }

            @Override
            public void onNext(Boolean success) {
                super.onNext(success);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                Log.e(TAG, "changeFromSameChildToParent onComplete");
                mWorkMode = WorkModeUtil.getWorkMode(targetParentMode);
                getView().updateWorkMode(mWorkMode);
                reloadLiveStream();
            }
        };

        register(modeChangeOserver);
        if (sourceChildMode == 3) {
            String timedCapture = mCommandMap.get(String.valueOf(2001)).getOptionList().get(0).getParam();
            mCommandMap.get(String.valueOf(2001)).setSelect(0);
            setTimedCapture();
            ProtocolProxy.getInstance().getService().setTimedPhoto(timedCapture, modeChangeOserver);
        } else if (sourceChildMode == 4) {
            String timeLapseRecording = mCommandMap.get(String.valueOf(1007)).getOptionList().get(0).getParam();
            mCommandMap.get(String.valueOf(1007)).setSelect(0);
            setupTimeLapseRecordingParam();
            ProtocolProxy.getInstance().getService().setTimeLapseRecordingParam(timeLapseRecording, modeChangeOserver);
        }
    }

    /**
     * 在同一个父模式的子模式之间转动
     */
    private void changeChildModeBetweenSameParent(int fromMode, int toMode) {
    }

    /**
     * 在不同父模式的子模式之间转动
     */
    private void changeChildModeBetweenDiffParent(int fromMode, int toParentMode, int toChildMode) {
        // Moves from a child under one parent to a child under another in three chained requests:
        // reset the source child setting to option 0, set the target parent mode, then send the
        // target child setting. Each request starts from the previous observer's onComplete, and
        // mWorkMode changes only after the last.
        final int sourceChildMode = fromMode;
        final int targetParentMode = toParentMode;
        final int targetChildMode = toChildMode;

        RequestObserver<Boolean> targetChildModeChangeOserver = new RequestObserver<Boolean>() {
            @Override
            protected void onError(int code, String errorMessage) {
                Log.e(TAG, "targetChildModeChangeOserver onError = " + errorMessage);
            }

            @Override
            public void onNext(Boolean success) {
                super.onNext(success);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                Log.e(TAG, "targetChildModeChangeOserver onComplete");
                mWorkMode = WorkModeUtil.getWorkMode(targetChildMode);
                getView().updateWorkMode(mWorkMode);
                reloadLiveStream();
            }
        };

        RequestObserver<Boolean> parentModeChangeOserver = new RequestObserver<Boolean>() {
            @Override
            protected void onError(int code, String errorMessage) {
                Log.e(TAG, "parentModeChangeOserver onError = " + errorMessage);
            }

            @Override
            public void onNext(Boolean success) {
                super.onNext(success);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                Log.e(TAG, "parentModeChangeOserver onComplete");
                if (targetChildMode == 3) {
                    String timedCapture = SPUtil.getInstance().getString("timed_capture", null);
                    if (TextUtils.isEmpty(timedCapture)) {
                        timedCapture = mCommandMap.get(String.valueOf(2001))
                                .getOptionList().get(1).getParam();
                    }
                    updateCommandState(String.valueOf(2001), timedCapture);
                    setTimedCapture();
                    SPUtil.getInstance().putString("timed_capture", timedCapture);
                    ProtocolProxy.getInstance().getService().setTimedPhoto(timedCapture, targetChildModeChangeOserver);
                } else if (targetChildMode == 4) {
                    String timeLapseRecording = SPUtil.getInstance().getString("time_lapse_recording", null);
                    if (TextUtils.isEmpty(timeLapseRecording)) {
                        timeLapseRecording = mCommandMap.get(String.valueOf(1007))
                                .getOptionList().get(1).getParam();
                    }
                    updateCommandState(String.valueOf(1007), timeLapseRecording);
                    setupTimeLapseRecordingParam();
                    SPUtil.getInstance().putString("time_lapse_recording", timeLapseRecording);
                    ProtocolProxy.getInstance().getService().setTimeLapseRecordingParam(timeLapseRecording, targetChildModeChangeOserver);
                }
            }
        };

        RequestObserver<Boolean> sourceChildModeChangeOserver = new RequestObserver<Boolean>() {
            @Override
            protected void onError(int code, String errorMessage) {
                Log.e(TAG, "sourceChildModeChangeOserver onError = " + errorMessage);
            }

            @Override
            public void onNext(Boolean success) {
                super.onNext(success);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                Log.e(TAG, "sourceChildModeChangeOserver onComplete");
                ProtocolProxy.getInstance().getService().setWorkMode(String.valueOf(targetParentMode), parentModeChangeOserver);
            }
        };

        // All three observers are registered before the first request is sent.
        register(sourceChildModeChangeOserver);
        register(parentModeChangeOserver);
        register(targetChildModeChangeOserver);

        // Only sources 3 and 4 start the chain; any other source child sends nothing.
        if (sourceChildMode == 3) {
            String timedCapture = mCommandMap.get(String.valueOf(2001))
                    .getOptionList().get(0).getParam();
            mCommandMap.get(String.valueOf(2001)).setSelect(0);
            setTimedCapture();
            ProtocolProxy.getInstance().getService().setTimedPhoto(timedCapture, sourceChildModeChangeOserver);
        } else if (sourceChildMode == 4) {
            String timeLapseRecording = mCommandMap.get(String.valueOf(1007))
                    .getOptionList().get(0).getParam();
            mCommandMap.get(String.valueOf(1007)).setSelect(0);
            setupTimeLapseRecordingParam();
            ProtocolProxy.getInstance().getService().setTimeLapseRecordingParam(timeLapseRecording, sourceChildModeChangeOserver);
        }
    }

    /**
     * 切换模式
     */
    @Override
    public void setWorkMode(final WorkMode workMode) {
        // Chooses a switch sequence by whether the target and the current mode are children
        // (isChild) and whether they share a parent. Each branch delegates to a helper that sends
        // its requests in the order listed in its steps. No branch changes mWorkMode directly; the
        // helpers' observers do.
        if (!workMode.isChild() && !mWorkMode.isChild()) {
            // 1.在父模式之间转换
            // 2.发送切换模式命令
            // 3.收到切换成功响应
            changeBetweenParentMode(workMode.getMode());

        } else if (workMode.isChild() && !mWorkMode.isChild() && workMode.getParent() != mWorkMode.getMode()) {
            // 1.在不同的父模式的第一个子模式之间转换
            // 2.先发送切换父模式命令
            // 3.收到切换父模式成功响应
            // 4.再发送切换当前模式命令（子模式对应的命令分别为2001和1007）
            // 5.收到切换当前模式成功响应
            // 6.设置当前模式
            changeFromDiffParentToChild(workMode.getParent(), workMode.getMode());

        } else if (workMode.isChild() && !mWorkMode.isChild() && workMode.getParent() == mWorkMode.getMode()) {
            // 1.在同一个父模式的第一个子模式和原始模式之间转换
            // 2.先发送切换当前模式命令
            // 3.收到切换当前模式成功响应
            // 4.设置当前模式
            changeFromSameParentToChild(workMode.getMode());

        } else if (!workMode.isChild() && mWorkMode.isChild() && workMode.getMode() != mWorkMode.getParent()) {
            // 1.在不同的父模式的第一个子模式和对应的父模式之间转换
            // 2.先发送切换当前模式命令，子模式切换为对应的首个子模式
            // 3.收到切换当前模式成功响应
            // 4.再发送切换父模式命令
            // 5.收到切换父模式成功响应
            // 6.设置当前模式
            changeFromDiffChildToParent(mWorkMode.getMode(), workMode.getMode());

        } else if (!workMode.isChild() && mWorkMode.isChild() && workMode.getMode() == mWorkMode.getParent()) {
            // 1.在一个父模式的第一个子模式和原始模式之间转换
            // 2.先发送切换当前模式命令
            // 3.收到切换当前模式成功响应
            // 4.设置当前模式
            changeFromSameChildToParent(mWorkMode.getMode(), workMode.getMode());

        } else if (workMode.isChild() && mWorkMode.isChild() && workMode.getParent() == mWorkMode.getParent()) {
            // 在同一个父模式的子模式之间转动
            changeChildModeBetweenSameParent(mWorkMode.getMode(), workMode.getMode());

        } else if (workMode.isChild() && mWorkMode.isChild() && workMode.getParent() != mWorkMode.getParent()) {
            // 1.在不同父模式的子模式之间转动
            // 2.先发送切换当前模式命令，子模式切换为对应的首个子模式
            // 3.收到切换当前模式成功响应
            // 4.再发送切换目标父模式命令
            // 5.收到切换目标父模式成功响应
            // 6.再发送切换到目标子模式命令
            // 7.收到切换到目标子模式成功响应后设置当前模式
            changeChildModeBetweenDiffParent(mWorkMode.getMode(), workMode.getParent(), workMode.getMode());

        }
    }

    /**
     * Re-reads the menu status and derives the recording flag from entry 1016. This is used when
     * the device does not support a direct recording-state query.
     */
    public void getMenuState() {
        RequestObserver<Boolean> getMenuStateObserver = new RequestObserver<Boolean>() {
            @Override
            public void onError(int code, String errorMessage) {
                Log.e(TAG, "getMenuState onError = " + errorMessage);
            }

            @Override
            public void onNext(Boolean success) {
                super.onNext(success);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                Log.e(TAG, "getMenuState onComplete");
                // Selection index 1 of entry 1016 means recording. A missing entry or any other
                // index means not recording.
                if (mCommandMap.containsKey(String.valueOf(1016))) {
                    Log.e(TAG, "2016:" + mCommandMap.get(String.valueOf(1016)).toString());
                    if (mCommandMap.get(String.valueOf(1016)).getSelect() == 1) {
                        mIsRecording = true;
                    } else {
                        mIsRecording = false;
                    }
                } else {
                    mIsRecording = false;
                }
                getView().updateRecordingState(mIsRecording, false);
            }
        };

        Log.e(TAG, "getMenuState mCommandMap:" + mCommandMap.toString());

        register(getMenuStateObserver);
        ProtocolProxy.getInstance().getService().getCurrentMenuStatus(mCommandMap, getMenuStateObserver);
    }

    /**
     * Asks the device whether it is recording. If the call is unsupported, the state is taken from
     * the menu status instead.
     */
    @Override
    public void getRecordingState() {
        RequestObserver<Boolean> getRecordingStateObserver = new RequestObserver<Boolean>() {
            @Override
            public void onUnsupported() {
                Log.e(TAG, "getRecordingState onUnsupported");
                getMenuState();
            }

            @Override
            protected void onError(int code, String errorMessage) {
                Log.e(TAG, "getRecordingState onError = " + errorMessage);
            }

            @Override
            public void onNext(Boolean success) {
                super.onNext(success);
                // The reported boolean becomes the flag directly; the view is told in onComplete,
                // with false as the second argument.
                mIsRecording = success;
            }

            @Override
            public void onComplete() {
                super.onComplete();
                Log.e(TAG, "getRecordingState onComplete");
                getView().updateRecordingState(mIsRecording, false);
            }
        };

        register(getRecordingStateObserver);
        ProtocolProxy.getInstance().getService().getRecordingState(getRecordingStateObserver);
    }

    /**
     * Starts ("1") or stops ("0") recording. Outside the two recording modes the call returns
     * without a request.
     */
    @Override
    public void setRecordingState(final String param) {
        // 不是视频模式
        if (!WorkModeUtil.RECORDING_MODE.equals(this.getCurrentWorkMode()) && !WorkModeUtil.TIME_LAPSE_RECORDING_MODE.equals(this.getCurrentWorkMode())) {
            return;
        }
        RequestObserver<String> setRecordingStateObserver = new RequestObserver<String>() {
            @Override
            protected void onError(int code, String errorMessage) {
                Log.e(TAG, "setRecordingState onError = " + errorMessage);
            }

            @Override
            public void onNext(String result) {
                setRecordResult = result;
            }

            @Override
            public void onComplete() {
                super.onComplete();
                Log.e(TAG, "setRecordingState onComplete");
                // Only result "0" changes mIsRecording, to whether param was "1". The three listed
                // error codes show the full-card hint, and any other result leaves state
                // unchanged.
                if ("0".equals(setRecordResult)) {
                    mIsRecording = "1".equals(param);
                    getView().updateRecordingState(mIsRecording, true);
                } else if ("-7".equals(setRecordResult) || "-11".equals(setRecordResult) || "-12".equals(setRecordResult)) {
                    getView().showToast(CoolCamApplication.getInstance().getString(R.string.camera_hint_full_card));
                }
                // The stream is reloaded after every record request, whatever the result.
                reloadLiveStream();
            }
        };

        register(setRecordingStateObserver);
        ProtocolProxy.getInstance().getService().setRecordingState(param, setRecordingStateObserver);
    }

    /**
     * Refreshes the stream URLs, then handles time sync before the chain goes on to battery. Both
     * branches end in getBattery, directly or through setDateAndTime.
     */
    @Override
    public void getLiveStreamUrl() {
        RequestObserver<Map<Integer, String>> liveStreamUrlObserver = new RequestObserver<Map<Integer, String>>() {
            @Override
            protected void onError(int code, String errorMessage) {
                Log.e(TAG, "getLiveStreamUrl onError = " + errorMessage);
            }

            @Override
            public void onNext(Map<Integer, String> liveStreamUrlMap) {
                super.onNext(liveStreamUrlMap);
                mLiveStreamUrlMap.clear();
                mLiveStreamUrlMap.putAll(liveStreamUrlMap);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                Log.e(TAG, "getLiveStreamUrl onComplete");
                // Auto sync (1) is the default when no preference is saved. It pushes the phone's
                // current local time to the device.
                int timeSyncType = SPUtil.getInstance().getInt("time_sync_type", 1);
                if (timeSyncType == 1) {
                    // The pattern gives a 14-digit string of year through seconds, which parses as
                    // a long, so the device receives the time as a number of that form.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
                    String time = simpleDateFormat.format(new Date());
                    setDateAndTime(Long.valueOf(time));
                } else {
                    // Manual sync selects option 0 of the app-side entry 4011, which loadMenu
                    // inserted earlier in this chain.
                    mCommandMap.get(String.valueOf(4011)).setSelect(0);
                    getView().updateDateAndTime(0);
                    getBattery();
                }

            }
        };

        register(liveStreamUrlObserver);
        ProtocolProxy.getInstance().getService().getLiveStreamUrl(liveStreamUrlObserver);
    }

    /**
     * Shows the photo resolution from the first available source: the cached command, then entry
     * 2000 in the map, and only then a device request. The request's reply is stored in the map
     * under its mapped code and cached.
     */
    @Override
    public void getPhotoResolution() {
        RequestObserver<MenuCommand> photoResolutionObserver = new RequestObserver<MenuCommand>() {
            private MenuCommand menuCommand;

            @Override
            protected void onError(int code, String errorMessage) {
                Log.e(TAG, "getPhotoResolution onError = " + errorMessage);
            }

            @Override
            public void onNext(MenuCommand menuCommand) {
                super.onNext(menuCommand);
                this.menuCommand = menuCommand;
            }

            @Override
            public void onUnsupported() {
                super.onUnsupported();
            }

            @Override
            public void onComplete() {
                super.onComplete();
                Log.e(TAG, "getPhotoResolution onComplete");
                if (this.menuCommand == null) {
                    return;
                }
                List<MenuCommandOption> optionList = menuCommand.getOptionList();
                if (optionList == null || optionList.isEmpty()) {
                    return;
                }

                // Index 0 is used unless a cached command exists. In that case the map entry's
                // current selection index, as a string, is matched against option params; for
                // example, a selection of 2 picks the option whose param is "2".
                int select = 0;
                if (mPhotoResolutionCommand != null) {
                    String mapCode = this.menuCommand.getMappedCmd();
                    MenuCommand menuCommand = mCommandMap.get(mapCode);
                    String param = String.valueOf(menuCommand.getSelect());
                    for (int i = 0; i < optionList.size(); i++) {
                        MenuCommandOption option = optionList.get(i);
                        if (param.equals(option.getParam())) {
                            select = i;
                            break;
                        }
                    }
                }

                // The inner local menuCommand went out of scope, so this refers to the observer's
                // field holding the device reply.
                menuCommand.setSelect(select);
                mPhotoResolutionCommand = menuCommand;
                mCommandMap.put(this.menuCommand.getMappedCmd(), mPhotoResolutionCommand);
                getView().updateResolution(mCommandMap, menuCommand.getOptionList().get(select).getDisplayName());
            }
        };

        // A cached command with options answers at once, without a request.
        if (mPhotoResolutionCommand != null && mPhotoResolutionCommand.getOptionList() != null
                && !mPhotoResolutionCommand.getOptionList().isEmpty()) {
            getView().updateResolution(mCommandMap,
                    mPhotoResolutionCommand.getOptionList().get(mPhotoResolutionCommand.getSelect()).getDisplayName());
        } else {
            // With entry 2000 present and usable, it becomes the cache and answers without a
            // request. If it is present but has no options, execution falls through to the request
            // below.
            if (mCommandMap.containsKey(String.valueOf(2000))) {
                mPhotoResolutionCommand = mCommandMap.get(String.valueOf(2000));
                if (mPhotoResolutionCommand != null && mPhotoResolutionCommand.getOptionList() != null
                        && !mPhotoResolutionCommand.getOptionList().isEmpty()) {
                    getView().updateResolution(mCommandMap,
                            mPhotoResolutionCommand.getOptionList().get(mPhotoResolutionCommand.getSelect()).getDisplayName());
                    return;
                }
            } else {
                // With no entry 2000 in the map, the device is asked directly.
                register(photoResolutionObserver);
                ProtocolProxy.getInstance().getService().getPhotoResolution(photoResolutionObserver);
                return;
            }
            register(photoResolutionObserver);
            ProtocolProxy.getInstance().getService().getPhotoResolution(photoResolutionObserver);
        }
    }

    /**
     * Same pattern as getPhotoResolution, using the cached video command, then entry 1000, then
     * getRecordingResolution.
     */
    @Override
    public void getVideoResolution() {
        RequestObserver<MenuCommand> videoResolutionObserver = new RequestObserver<MenuCommand>() {
            private MenuCommand menuCommand;

            @Override
            protected void onError(int code, String errorMessage) {
                Log.e(TAG, "getVideoResolution onError = " + errorMessage);
            }

            @Override
            public void onNext(MenuCommand menuCommand) {
                super.onNext(menuCommand);
                this.menuCommand = menuCommand;
            }

            @Override
            public void onUnsupported() {
                super.onUnsupported();
            }

            @Override
            public void onComplete() {
                super.onComplete();
                if (menuCommand == null) {
                    return;
                }
                List<MenuCommandOption> optionList = menuCommand.getOptionList();
                if (optionList == null || optionList.isEmpty()) {
                    return;
                }

                int select = 0;
                // When a video command is already cached, the map entry's selection index is
                // matched against option params. Otherwise index 0 is used.
                if (mVideoResolutionCommand != null) {
                    String mapCode = menuCommand.getMappedCmd();
                    MenuCommand menuCommand = mCommandMap.get(mapCode);
                    String param = String.valueOf(menuCommand.getSelect());
                    for (int i = 0; i < optionList.size(); i++) {
                        MenuCommandOption option = optionList.get(i);
                        if (param.equals(option.getParam())) {
                            select = i;
                            break;
                        }
                    }
                }

                menuCommand.setSelect(select);
                mVideoResolutionCommand = menuCommand;
                mCommandMap.put(this.menuCommand.getMappedCmd(), mVideoResolutionCommand);
                getView().updateResolution(mCommandMap, menuCommand.getOptionList().get(select).getDisplayName());
            }
        };

        if (mVideoResolutionCommand != null && mVideoResolutionCommand.getOptionList() != null
                && !mVideoResolutionCommand.getOptionList().isEmpty()) {
            // The cached command answers at once, with no request.
            Log.e(TAG, "200 OK:" + mVideoResolutionCommand.toString());
            getView().updateResolution(mCommandMap, mVideoResolutionCommand.getOptionList().get(mVideoResolutionCommand.getSelect()).getDisplayName());
        } else {
            // Entry 1000 with options answers directly. If it has no options, execution falls
            // through to the request; if it is absent, the request is sent at once.
            if (mCommandMap.containsKey(String.valueOf(1000))) {
                mVideoResolutionCommand = mCommandMap.get(String.valueOf(1000));
                if (mVideoResolutionCommand != null && mVideoResolutionCommand.getOptionList() != null
                        && !mVideoResolutionCommand.getOptionList().isEmpty()) {
                    getView().updateResolution(mCommandMap, mVideoResolutionCommand.getOptionList().get(mVideoResolutionCommand.getSelect()).getDisplayName());
                    return;
                }
            } else {
                register(videoResolutionObserver);
                ProtocolProxy.getInstance().getService().getRecordingResolution(videoResolutionObserver);
                return;
            }
            register(videoResolutionObserver);
            ProtocolProxy.getInstance().getService().getRecordingResolution(videoResolutionObserver);
        }
    }

    /**
     * Reads the battery state, shows it, then continues the startup chain with getWorkMode.
     */
    @Override
    public void getBattery() {
        RequestObserver<Integer> batteryStateObserver = new RequestObserver<Integer>() {
            @Override
            protected void onError(int code, String errorMessage) {
                Log.e(TAG, "batteryStateObserver onError = " + errorMessage);
            }

            @Override
            public void onNext(Integer batteryState) {
                super.onNext(batteryState);
                mBatteryState = batteryState;
            }

            @Override
            public void onComplete() {
                super.onComplete();
                Log.e(TAG, "getBattery onComplete");
                getView().updateBatteryState(mBatteryState);
                getWorkMode();
            }
        };

        register(batteryStateObserver);
        ProtocolProxy.getInstance().getService().getBattery(batteryStateObserver);
    }

    /**
     * Toggles audio recording. It finds the option in entry 1004 whose value is exactly "OFF" or
     * "ON", sends that option's param, and flips mIsAudioRecording only when the request
     * completes. Entry 1004 is expected in mCommandMap.
     */
    @Override
    public void setRecordingAudio() {
        // The target is the opposite of the current flag: while audio is recorded the code looks
        // for "OFF".
        String value = mIsAudioRecording ? "OFF" : "ON";
        String param = null;
        int position = -1;
        MenuCommand menuCommand = mCommandMap.get(String.valueOf(1004));
        List<MenuCommandOption> optionList = menuCommand.getOptionList();
        if (optionList == null || optionList.isEmpty()) {
            return;
        }
        for (int i = 0; i < optionList.size(); i++) {
            MenuCommandOption commandOption = optionList.get(i);
            if (value.equals(commandOption.getValue())) {
                param = commandOption.getParam();
                position = i;
                break;
            }
        }
        // No exact value match, or an empty param, means no request is sent and nothing changes.
        if (position < 0) {
            return;
        }
        if (TextUtils.isEmpty(param)) {
            return;
        }
        final int finalSelect = position;
        RequestObserver<Boolean> recordingAudioObserver = new RequestObserver<Boolean>() {
            @Override
            public void onNext(Boolean success) {
                Log.e(TAG, "setRecordingAudio onNext = " + success);
            }

            @Override
            protected void onError(int code, String errorMessage) {
                Log.e(TAG, "setRecordingAudio onError = " + errorMessage);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                Log.e(TAG, "setRecordingAudio onComplete：");
                // The flag flips and the option found earlier is selected only after completion,
                // so the view never shows a state the device has not accepted.
                mIsAudioRecording = !mIsAudioRecording;
                mCommandMap.get(String.valueOf(1004)).setSelect(finalSelect);
                getView().updateRecordingAudio(mIsAudioRecording, finalSelect);
            }
        };

        register(recordingAudioObserver);
        ProtocolProxy.getInstance().getService().setRecordingAudio(param, recordingAudioObserver);
    }

    /**
     * Reads the SD card state, shows the hint, then continues according to from. A menu load goes
     * on to stream URLs; a click captures only when the state is 0; FROM_NOTIFICATION stops after
     * the hint.
     */
    @Override
    public void getSDCardState(final int from) {
        RequestObserver<Integer> SDCardState = new RequestObserver<Integer>() {
            @Override
            protected void onError(int code, String errorMessage) {
                Log.e(TAG, "getSDCardState onError = " + errorMessage);
            }

            @Override
            public void onNext(Integer sdcardState) {
                super.onNext(sdcardState);
                mSDCardState = sdcardState;
            }

            @Override
            public void onComplete() {
                super.onComplete();
                Log.e(TAG, "getSDCardState onComplete");
                getView().hintSDCardState(mSDCardState);
                if (FROM_LOADMENU == from) {
                    getLiveStreamUrl();
                } else if (from == FROM_CLICK){
                    if (mSDCardState == 0) {
                        photoOrRecording();
                    }
                }

            }
        };

        register(SDCardState);
        ProtocolProxy.getInstance().getService().getSDCardState(SDCardState);
    }

    /**
     * Sends the phone's time as a yyyyMMddHHmmss number. On completion, option 1 (auto) of entry
     * 4011 is selected and the chain continues to getBattery.
     */
    @Override
    public void setDateAndTime(final Long date) {
        RequestObserver<Boolean> setDateAndTime = new RequestObserver<Boolean>() {
            private boolean isTimeSetSuccess;

            @Override
            public void onNext(Boolean success) {
                isTimeSetSuccess = success;
                Log.e(TAG, "setDateAndTime onNext = " + success);
            }

            @Override
            protected void onError(int code, String errorMessage) {
                Log.e(TAG, "setDateAndTime onError = " + errorMessage);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                Log.e(TAG, "setDateAndTime onComplete：");

                // Entry 4011 must exist here. In the startup path it was added by loadMenu before
                // this point.
                mCommandMap.get(String.valueOf(4011)).setSelect(1);
                getView().updateDateAndTime(1);
                getBattery();
            }
        };

        register(setDateAndTime);
        ProtocolProxy.getInstance().getService().setDateAndTime(date, setDateAndTime);
    }

    /**
     * Fetches the elapsed recording time, stores it in mRecordingTime, and passes the observer's
     * own copy to the view.
     */
    @Override
    public void getRecordingTime() {
        RequestObserver<Integer> recordingTimeObserver = new RequestObserver<Integer>() {
            private Integer recordingTime;

            @Override
            protected void onError(int code, String errorMessage) {
                Log.e(TAG, "getRecordingTime onError = " + errorMessage);
            }

            @Override
            public void onNext(Integer recordingTime) {
                super.onNext(recordingTime);
                this.recordingTime = recordingTime;
                mRecordingTime = recordingTime;
            }

            @Override
            public void onComplete() {
                super.onComplete();
                Log.e(TAG, "getRecordingTime onComplete");
                getView().updateRecordingTime(recordingTime);
            }
        };

        register(recordingTimeObserver);
        ProtocolProxy.getInstance().getService().getRecordingTime(recordingTimeObserver);
    }

    @Override
    public void getRecordableTimeRemaining() {
    }

    /**
     * Takes a picture. Result "0" reports the timed state to the view, and the three full-card
     * codes show the hint.
     */
    @Override
    public void takePicture() {
        RequestObserver<String> takePictureObserver = new RequestObserver<String>() {
            @Override
            protected void onError(int code, String errorMessage) {
                Log.e(TAG, "takePicture onError = " + errorMessage);
            }

            @Override
            public void onNext(String result) {
                setPicResult = result;
            }

            @Override
            public void onComplete() {
                super.onComplete();
                Log.e(TAG, "takePicture onComplete");
                if ("0".equals(setPicResult)) {
                    // In timed photo mode each successful shutter flips mIsTimedCapture, so
                    // alternate presses start and stop the timer. In other modes the flag is
                    // reported unchanged.
                    if (WorkModeUtil.TIMED_PHOTO_MODE.equals(mWorkMode)) {
                        mIsTimedCapture = !mIsTimedCapture;
                    }
                    getView().updateTimedPictureState(mIsTimedCapture);
                } else if ("-7".equals(setPicResult) || "-11".equals(setPicResult) || "-12".equals(setPicResult)) {
                    getView().showToast(CoolCamApplication.getInstance().getString(R.string.camera_hint_full_card));
                }
            }
        };

        register(takePictureObserver);
        ProtocolProxy.getInstance().getService().takePic(takePictureObserver);
    }

    /**
     * Takes a still while recording, sending an empty parameter. The success toast is shown from
     * onComplete.
     */
    @Override
    public void captureWhileRecording() {
        RequestObserver<Boolean> captureWhileRecordingObserver = new RequestObserver<Boolean>() {
            @Override
            public void onNext(Boolean success) {
                Log.e(TAG, "captureWhileRecording onNext = " + success);
            }

            @Override
            protected void onError(int code, String errorMessage) {
                Log.e(TAG, "captureWhileRecording onError = " + errorMessage);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                getView().showToast(CoolCamApplication.getInstance().getString(R.string.camera_hint_capture_ok));
                Log.e(TAG, "captureWhileRecording onComplete：");
            }
        };

        register(captureWhileRecordingObserver);
        ProtocolProxy.getInstance().getService().takePicDuringRecording("", captureWhileRecordingObserver);
    }

    /**
     * Sends a picture-in-picture setting. The view gets the caller's select index on completion;
     * mCommandMap is not updated here.
     */
    @Override
    public void setPIPParam(final String param, final int select) {
        RequestObserver<Boolean> setPIPParamObserver = new RequestObserver<Boolean>() {
            @Override
            public void onNext(Boolean success) {
                Log.e(TAG, "setPIPParam onNext = " + success);
            }

            @Override
            protected void onError(int code, String errorMessage) {
                Log.e(TAG, "setPIPParam onError = " + errorMessage);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                Log.e(TAG, "setPIPParam onComplete：");
                getView().updatePIPParam(select);
            }
        };

        register(setPIPParamObserver);
        ProtocolProxy.getInstance().getService().setPIPState(param, setPIPParamObserver);
    }

    /**
     * Reads the firmware version, shows it, then continues to getWiFiPassphrase.
     */
    @Override
    public void getVersion() {
        RequestObserver<String> getVersionObserver = new RequestObserver<String>() {
            @Override
            public void onNext(String version) {
                Log.e(TAG, "getVersion onNext = " + version);
                mVersion = version;
            }

            @Override
            protected void onError(int code, String errorMessage) {
                Log.e(TAG, "getVersion onError = " + errorMessage);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                Log.e(TAG, "getVersion onComplete：");
                getView().updateVersion(mVersion);
                getWiFiPassphrase();
            }
        };

        register(getVersionObserver);
        ProtocolProxy.getInstance().getService().getVersion(getVersionObserver);
    }

    /**
     * Reads free space and shows it formatted, then continues to getVersion and from there to
     * getWiFiPassphrase.
     */
    @Override
    public void getDiskFreeSpace() {
        RequestObserver<Long> diskFreeSpaceObserver = new RequestObserver<Long>() {
            @Override
            public void onNext(Long diskFreeSpace) {
                Log.e(TAG, "getDiskFreeSpace onNext = " + diskFreeSpace);
                if (!TextUtils.isEmpty(String.valueOf(diskFreeSpace))) {
                    // Formatter.formatFileSize turns the byte count into a short string with a
                    // unit, such as "3.2 GB", using the application context's locale.
                    String spaceStr = Formatter.formatFileSize(CoolCamApplication.getInstance(), diskFreeSpace);
                    mDiskFreeSpace = spaceStr;
                }
            }

            @Override
            protected void onError(int code, String errorMessage) {
                Log.e(TAG, "getDiskFreeSpace onError = " + errorMessage);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                Log.e(TAG, "getDiskFreeSpace onComplete：");
                getView().updateDiskFreeSpace(mDiskFreeSpace);
                getVersion();
            }
        };

        register(diskFreeSpaceObserver);
        ProtocolProxy.getInstance().getService().getSDCardFreeSpace(diskFreeSpaceObserver);
    }

    /**
     * Last step of the free-space chain. It stores the passphrase and hands it to the view, with
     * no further call.
     */
    @Override
    public void getWiFiPassphrase() {
        RequestObserver<String> wiFiPassphraseObserver = new RequestObserver<String>() {
            @Override
            public void onNext(String passphrase) {
                Log.e(TAG, "getWiFiPassphrase onNext");
                mPassphrase = passphrase;
            }

            @Override
            protected void onError(int code, String errorMessage) {
                Log.e(TAG, "getWiFiPassphrase onError = " + errorMessage);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                Log.e(TAG, "getWiFiPassphrase onComplete：");
                getView().updateWiFiPassphrase(mPassphrase);
            }
        };

        register(wiFiPassphraseObserver);
        ProtocolProxy.getInstance().getService().getWiFiPassphrase(wiFiPassphraseObserver);
    }

}
