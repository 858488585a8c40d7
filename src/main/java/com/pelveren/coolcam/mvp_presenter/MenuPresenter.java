/*
 * Keeps the camera's menu entries in a key-sorted map and turns each menu choice into a request
 * sent through the protocol service. The view is updated only after that request completes. Nearly
 * every setter follows one pattern: build a RequestObserver that only logs onNext and onError,
 * register it, then issue the service call. Its onComplete tells the view which option index is
 * now selected for the mapped command, and for some settings it also posts a live stream reload
 * event on the EventBus. Two setters also persist the chosen option to preferences. The SD card
 * actions chain: formatting triggers a free-space query, which then triggers a card state query,
 * and the WiFi and SD results are cached in fields for the view.
 */
package com.pelveren.coolcam.mvp_presenter;

import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;

import com.pelveren.coolcam.application.CoolCamApplication;
import com.pelveren.coolcam.base.mvp.BasePresenter;
import com.pelveren.coolcam.entity.MenuCommand;
import com.pelveren.coolcam.entity.MenuCommandOption;
import com.pelveren.coolcam.entity.event.Event;
import com.pelveren.coolcam.interfaces.RequestObserver;
import com.pelveren.coolcam.mvp_contract.MenuContract;
import com.pelveren.coolcam.mvp_model.protocol.ProtocolProxy;
import com.pelveren.coolcam.util.SPUtil;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;

/**
 * All shared state sits in the fields below and is written both by direct setters and from
 * observer callbacks. Every request passes its observer to register from BasePresenter before the
 * service call is made.
 */
public class MenuPresenter extends BasePresenter<MenuContract.View> implements MenuContract.Presenter {
    private static final String TAG = "MenuPresenter";
    /**
     * Keyed by each command's mapped command string. TreeMap keeps keys in natural String order,
     * so refreshMenuItem always receives entries sorted by key. With natural ordering, TreeMap
     * rejects a null key with a NullPointerException.
     */
    private Map<String, MenuCommand> mMenuCommandMap = new TreeMap<>();
    /**
     * Cached WiFi name, written by setWiFiSSIDInternal or by setWiFiSSID, the latter only once the
     * request completes.
     */
    private String mWiFiSSID;
    /**
     * Cached WiFi passphrase, written by setWiFiPassphraseInternal or by setWiFiPassphrase after
     * completion.
     */
    private String mWiFiPassphrase;
    /**
     * Last value delivered to getSDCardState's onNext. It starts at 0 and keeps its old value when
     * a later query delivers no item, because onComplete always pushes whatever is stored here.
     */
    private int mSDCardState;
    /**
     * Formatted free-space text from getDiskFreeSpace. It is null until the first onNext, so an
     * early refreshDiskFreeSpace can receive null.
     */
    private String mDiskFreeSpace;

    /**
     * Returns the live map, not a copy. Changes made through it, including selections written by
     * updateCommandState, alter presenter state and the next refreshMenuItem.
     */
    public Map<String, MenuCommand> getMenuCommandMap() {
        return mMenuCommandMap;
    }

    /**
     * These getter and setter pairs touch only the cached fields. Unlike setWiFiSSID and
     * setWiFiPassphrase, they send no device request and do no view refresh.
     */
    public String getWiFiSSIDInternal() {
        return mWiFiSSID;
    }

    public void setWiFiSSIDInternal(String wiFiSSID) {
        mWiFiSSID = wiFiSSID;
    }

    public String getWifiPassphraseInternal() {
        return mWiFiPassphrase;
    }

    public void setWiFiPassphraseInternal(String wiFiPassphrase) {
        mWiFiPassphrase = wiFiPassphrase;
    }

    /**
     * Replaces the whole menu with the given entries and redraws it. A null or empty map is
     * ignored rather than clearing the menu, so the current entries stay on screen in that case.
     */
    public void setMenuCommandList(Map<String, MenuCommand> menuCommandMap) {
        if ((menuCommandMap == null) || (menuCommandMap.isEmpty())) {
            return;
        }
        // Clearing before putAll stops entries absent from the new map from surviving. The view is
        // then handed the presenter's own map, not the argument.
        mMenuCommandMap.clear();
        mMenuCommandMap.putAll(menuCommandMap);
        getView().refreshMenuItem(mMenuCommandMap);
    }

    /**
     * Merges entries into the current menu: a key already present is overwritten by the new
     * command, and other keys are kept. Null or empty input returns without touching the view.
     */
    public void appendToMenuCommandList(Map<String, MenuCommand> menuCommandMap) {
        if ((menuCommandMap == null) || (menuCommandMap.isEmpty())) {
            return;
        }
        mMenuCommandMap.putAll(menuCommandMap);
        getView().refreshMenuItem(mMenuCommandMap);

    }

    /**
     * Adds or replaces a single entry under its mapped command. A null command is ignored, while a
     * null mapped command would make the TreeMap throw. The whole map is redrawn, not just the new
     * entry.
     */
    public void appendToMenuCommandList(MenuCommand menuCommand) {
        if (menuCommand == null) {
            return;
        }
        mMenuCommandMap.put(menuCommand.getMappedCmd(), menuCommand);
        getView().refreshMenuItem(mMenuCommandMap);
    }

    /**
     * Shared by the setters whose onComplete needs the stream restarted. The event goes to
     * EventBus.getDefault(), so who handles it depends on subscribers registered there, not on
     * this presenter's view.
     */
    private void postReloadLiveStreamEvent() {
        // event type 2: reload the live stream
        EventBus.getDefault().post(new Event<>(2, null));
    }

    /**
     * Maps a parameter string reported by the device back to an option index and marks that option
     * selected. It returns -1 when the command is unknown, has no options, or no option's param
     * equals the given one, and on -1 the stored selection is left as it was. Example: options
     * with params "0", "1", "2" and param "2" give index 2 and setSelect(2).
     */
    public int updateCommandState(String mappedCmd, String param) {
        MenuCommand menuCommand = mMenuCommandMap.get(mappedCmd);
        if (menuCommand == null)
            return -1;
        List<MenuCommandOption> optionList = menuCommand.getOptionList();
        if ((optionList == null) || optionList.isEmpty())
            return -1;
        int index = -1;
        // The linear scan stops at the first match, so if two options share a param the lower
        // index wins. Matching uses case-sensitive String.equals, and a null param never matches.
        for (int i = 0; i < optionList.size(); i++) {
            if (optionList.get(i).getParam().equals(param)) {
                index = i;
                break;
            }
        }
        // Only a found index is written back. No view refresh happens here; the caller decides
        // when to redraw.
        if (index >= 0)
            mMenuCommandMap.get(mappedCmd).setSelect(index);
        return index;
    }

    /**
     * 设置视频分辨率
     */
    @Override
    public void setVideoResolution(String option, final int select, final String mappedCommand) {

        // Template for every option setter below. onNext and onError only log, and all UI work
        // happens in onComplete. A request ending in onError therefore leaves the view showing the
        // previous selection, and the Boolean from onNext never decides whether the menu is
        // updated.
        RequestObserver<Boolean> observer = new RequestObserver<Boolean>() {
            @Override
            public void onNext(Boolean aBoolean) {
                Log.e(TAG, "setVideoResolution onNext = " + aBoolean);
            }

            @Override
            protected void onError(int status, String message) {
                Log.e(TAG, "setVideoResolution onError = " + message);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                Log.e(TAG, "setVideoResolution onComplete：");
                // select is the option index and mappedCommand the map key, both captured as
                // finals at call time. A later call with other values cannot change what this
                // completion reports.
                getView().refreshMenuItem(select, mappedCommand);
                // Video resolution is among the settings whose completion posts the reload event,
                // and it does so after the menu redraw.
                postReloadLiveStreamEvent();
            }
        };
        // Registering before the service call hands the observer to BasePresenter before any
        // callback from this request can be delivered.
        register(observer);
        ProtocolProxy.getInstance().getService().setRecordingResolution(option, observer);
    }

    /**
     * 设置循环录像
     */
    @Override
    public void setLoopRecording(String option, final int select, final String mappedCommand) {
        // Sends the loop-recording option with the same flow as setVideoResolution, including the
        // stream reload after the redraw.
        RequestObserver<Boolean> observer = new RequestObserver<Boolean>() {
            @Override
            public void onNext(Boolean aBoolean) {
                Log.e(TAG, "setLoopRecordingParam onNext = " + aBoolean);
            }

            @Override
            protected void onError(int status, String message) {
                Log.e(TAG, "setLoopRecordingParam onError = " + message);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                Log.e(TAG, "setLoopRecordingParam onComplete：");
                getView().refreshMenuItem(select, mappedCommand);
                postReloadLiveStreamEvent();
            }
        };
        register(observer);
        ProtocolProxy.getInstance().getService().setLoopRecordingParam(option, observer);
    }

    /**
     * 自动录像
     */
    @Override
    public void setAutoRecording(String option, final int select, final String mappedCommand) {
        // Sends the auto-recording state; completion redraws the item and posts the stream reload.
        RequestObserver<Boolean> observer = new RequestObserver<Boolean>() {
            @Override
            public void onNext(Boolean aBoolean) {
                Log.e(TAG, "setAutoRecording onNext = " + aBoolean);
            }

            @Override
            protected void onError(int status, String message) {
                Log.e(TAG, "setAutoRecording onError = " + message);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                Log.e(TAG, "setAutoRecording onComplete：");
                getView().refreshMenuItem(select, mappedCommand);
                postReloadLiveStreamEvent();
            }
        };
        register(observer);
        ProtocolProxy.getInstance().getService().setAutoRecordingState(option, observer);
    }

    /**
     * 移动侦测录像
     */
    @Override
    public void setMotionDetect(String option, final int select, final String mappedCommand) {
        // Sends the motion detection state. Unlike the recording options above, completion only
        // redraws the item and posts no reload event.
        RequestObserver<Boolean> observer = new RequestObserver<Boolean>() {
            @Override
            public void onNext(Boolean aBoolean) {
                Log.e(TAG, "setMotionDetect onNext = " + aBoolean);
            }

            @Override
            protected void onError(int status, String message) {
                Log.e(TAG, "setMotionDetect onError = " + message);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                Log.e(TAG, "setMotionDetect onComplete：");
                getView().refreshMenuItem(select, mappedCommand);
            }
        };
        register(observer);
        ProtocolProxy.getInstance().getService().setMotionDetectionState(option, observer);
    }

    /**
     * 录制音频
     */
    @Override
    public void setRecordingAudio(String option, final int select, final String mappedCommand) {
        // Sends the audio recording option; completion redraws the item only, with no stream
        // reload.
        RequestObserver<Boolean> observer = new RequestObserver<Boolean>() {
            @Override
            public void onNext(Boolean aBoolean) {
                Log.e(TAG, "setRecordingAudio onNext = " + aBoolean);
            }

            @Override
            protected void onError(int status, String message) {
                Log.e(TAG, "setRecordingAudio onError = " + message);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                Log.e(TAG, "setRecordingAudio onComplete：");
                getView().refreshMenuItem(select, mappedCommand);
            }
        };
        register(observer);
        ProtocolProxy.getInstance().getService().setRecordingAudio(option, observer);
    }

    /**
     * 日期打印
     */
    @Override
    public void setDatePrint(String option, final int select, final String mappedCommand) {
        // Sends the date watermark state through setDateWaterMarkState; completion redraws the
        // item and reloads the live stream.
        RequestObserver<Boolean> observer = new RequestObserver<Boolean>() {
            @Override
            public void onNext(Boolean aBoolean) {
                Log.e(TAG, "setDatePrint onNext = " + aBoolean);
            }

            @Override
            protected void onError(int status, String message) {
                Log.e(TAG, "setDatePrint onError = " + message);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                Log.e(TAG, "setDatePrint onComplete：");
                getView().refreshMenuItem(select, mappedCommand);
                postReloadLiveStreamEvent();
            }
        };
        register(observer);
        ProtocolProxy.getInstance().getService().setDateWaterMarkState(option, observer);
    }

    /**
     * PIP
     */
    @Override
    public void setPIPParam(String option, final int select, final String mappedCommand) {

        // Sends the PIP state; completion only redraws the item.
        RequestObserver<Boolean> observer = new RequestObserver<Boolean>() {
            @Override
            public void onNext(Boolean aBoolean) {
                Log.e(TAG, "setPIPParam onNext = " + aBoolean);
            }

            @Override
            protected void onError(int status, String message) {
                Log.e(TAG, "setPIPParam onError = " + message);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                Log.e(TAG, "setPIPParam onComplete：");
                getView().refreshMenuItem(select, mappedCommand);
            }
        };
        register(observer);
        ProtocolProxy.getInstance().getService().setPIPState(option, observer);
    }

    /**
     * 延时录像
     */
    @Override
    public void setTimeLapseRecordingParam(String option, final int select, final String mappedCommand) {
        // Sends the time-lapse option. Besides the usual redraw and stream reload, completion may
        // also persist the chosen option to preferences.
        RequestObserver<Boolean> observer = new RequestObserver<Boolean>() {
            @Override
            public void onNext(Boolean aBoolean) {
                Log.e(TAG, "setTimeLapseRecordingParam onNext = " + aBoolean);
            }

            @Override
            protected void onError(int status, String message) {
                Log.e(TAG, "setTimeLapseRecordingParam onError = " + message);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                Log.e(TAG, "setTimeLapseRecordingParam onComplete：");

                // Reads the label of the option at select for mappedCommand, so mappedCommand must
                // still be in the map with at least select+1 options, or this throws before the
                // redraw. Example: if that option's value is "1s", the option is saved; if it is
                // "OFF" or empty, nothing is written and the previously saved option stays.
                String mMenuCommand = mMenuCommandMap.get(mappedCommand).getOptionList().get(select).getValue();
                if (!TextUtils.isEmpty(mMenuCommand) && !mMenuCommand.contains("OFF")) {
                    // Stores the raw option string sent to the device, not the displayed value.
                    // option can be used inside the anonymous class because it is effectively
                    // final.
                    SPUtil.getInstance().putString("time_lapse_recording", option);
                }
                // The redraw and reload happen whether or not the option was saved.
                getView().refreshMenuItem(select, mappedCommand);
                postReloadLiveStreamEvent();
            }
        };
        register(observer);
        ProtocolProxy.getInstance().getService().setTimeLapseRecordingParam(option, observer);
    }

    /**
     * 停车模式延时录像fps
     */
    @Override
    public void setParkingTimeLapseRecordingFPS(String fps, final int select, final String mappedCommand) {
        // Sends the parking-mode time-lapse frame rate, passed as fps. Completion redraws the item
        // without reloading the stream or saving preferences.
        RequestObserver<Boolean> observer = new RequestObserver<Boolean>() {
            @Override
            public void onNext(Boolean aBoolean) {
                Log.e(TAG, "setParkingTimeLapseRecordingFPS onNext = " + aBoolean);
            }

            @Override
            protected void onError(int status, String message) {
                Log.e(TAG, "setParkingTimeLapseRecordingFPS onError = " + message);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                Log.e(TAG, "setParkingTimeLapseRecordingFPS onComplete：");
                getView().refreshMenuItem(select, mappedCommand);
            }
        };
        register(observer);
        ProtocolProxy.getInstance().getService().setParkingTimeLapseRecordingFPS(fps, observer);
    }

    /**
     * 停车模式延时录像时长
     */
    @Override
    public void setParkingTimeLapseRecordingTime(String duration, final int select, final String mappedCommand) {
        // Sends the parking-mode time-lapse duration through setParkingTimeLapseRecordingDuration;
        // completion only redraws.
        RequestObserver<Boolean> observer = new RequestObserver<Boolean>() {
            @Override
            public void onNext(Boolean aBoolean) {
                Log.e(TAG, "setParkingTimeLapseRecordingTime onNext = " + aBoolean);
            }

            @Override
            protected void onError(int status, String message) {
                Log.e(TAG, "setParkingTimeLapseRecordingTime onError = " + message);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                Log.e(TAG, "setParkingTimeLapseRecordingTime onComplete：");
                getView().refreshMenuItem(select, mappedCommand);
            }
        };
        register(observer);
        ProtocolProxy.getInstance().getService().setParkingTimeLapseRecordingDuration(duration, observer);
    }

    /**
     * WDR
     */
    @Override
    public void setWDR(String option, final int select, final String mappedCommand) {
        // Sends the WDR state through setWDRHDRState; completion only redraws.
        RequestObserver<Boolean> observer = new RequestObserver<Boolean>() {
            @Override
            public void onNext(Boolean aBoolean) {
                Log.e(TAG, "setWDR onNext = " + aBoolean);
            }

            @Override
            protected void onError(int status, String message) {
                Log.e(TAG, "setWDR onError = " + message);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                Log.e(TAG, "setWDR onComplete：");
                getView().refreshMenuItem(select, mappedCommand);
            }
        };
        register(observer);
        ProtocolProxy.getInstance().getService().setWDRHDRState(option, observer);
    }

    /**
     * 编码格式
     */
    @Override
    public void setCodecType(String option, final int select, final String mappedCommand) {
        // Sends the video codec option; completion redraws and also reloads the live stream.
        RequestObserver<Boolean> observer = new RequestObserver<Boolean>() {
            @Override
            public void onNext(Boolean aBoolean) {
                Log.e(TAG, "setCodecType onNext = " + aBoolean);
            }

            @Override
            protected void onError(int status, String message) {
                Log.e(TAG, "setCodecType onError = " + message);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                Log.e(TAG, "setCodecType onComplete：");
                getView().refreshMenuItem(select, mappedCommand);
                postReloadLiveStreamEvent();
            }
        };
        register(observer);
        ProtocolProxy.getInstance().getService().setVideoCodecType(option, observer);
    }

    /**
     * 镜像
     */
    @Override
    public void setMirror(String option, final int select, final String mappedCommand) {
        // Sends the mirror state; completion only redraws.
        RequestObserver<Boolean> observer = new RequestObserver<Boolean>() {
            @Override
            public void onNext(Boolean aBoolean) {
                Log.e(TAG, "setMirror onNext = " + aBoolean);
            }

            @Override
            protected void onError(int status, String message) {
                Log.e(TAG, "setMirror onError = " + message);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                Log.e(TAG, "setMirror onComplete：");
                getView().refreshMenuItem(select, mappedCommand);
            }
        };
        register(observer);
        ProtocolProxy.getInstance().getService().setMirrorState(option, observer);
    }

    /**
     * 翻转
     */
    @Override
    public void setFlip(String option, final int select, final String mappedCommand) {
        // Sends the flip state; completion only redraws, like setMirror.
        RequestObserver<Boolean> observer = new RequestObserver<Boolean>() {
            @Override
            public void onNext(Boolean aBoolean) {
                Log.e(TAG, "setFlip onNext = " + aBoolean);
            }

            @Override
            protected void onError(int status, String message) {
                Log.e(TAG, "setFlip onError = " + message);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                Log.e(TAG, "setFlip onComplete：");
                getView().refreshMenuItem(select, mappedCommand);
            }
        };
        register(observer);
        ProtocolProxy.getInstance().getService().setFlipState(option, observer);
    }

    /**
     * LDC
     */
    @Override
    public void setLDC(String option, final int select, final String mappedCommand) {
        // Sends the LDC state; completion only redraws.
        RequestObserver<Boolean> observer = new RequestObserver<Boolean>() {
            @Override
            public void onNext(Boolean aBoolean) {
                Log.e(TAG, "setLDC onNext = " + aBoolean);
            }

            @Override
            protected void onError(int status, String message) {
                Log.e(TAG, "setLDC onError = " + message);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                Log.e(TAG, "setLDC onComplete：");
                getView().refreshMenuItem(select, mappedCommand);
            }
        };
        register(observer);
        ProtocolProxy.getInstance().getService().setLDCState(option, observer);
    }

    /**
     * 照明频率
     */
    @Override
    public void setLightFrequency(String option, final int select, final String mappedCommand) {
        // Sends the light frequency option; completion only redraws.
        RequestObserver<Boolean> observer = new RequestObserver<Boolean>() {
            @Override
            public void onNext(Boolean aBoolean) {
                Log.e(TAG, "setLightFrequency onNext = " + aBoolean);
            }

            @Override
            protected void onError(int status, String message) {
                Log.e(TAG, "setLightFrequency onError = " + message);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                Log.e(TAG, "setLightFrequency onComplete：");
                getView().refreshMenuItem(select, mappedCommand);
            }
        };
        register(observer);
        ProtocolProxy.getInstance().getService().setLightFrequency(option, observer);
    }

    /**
     * 相片分辨率
     */
    @Override
    public void setPhotoResolution(String option, final int select, final String mappedCommand) {
        // Sends the photo resolution. Unlike setVideoResolution, completion does not post a stream
        // reload.
        RequestObserver<Boolean> observer = new RequestObserver<Boolean>() {
            @Override
            public void onNext(Boolean aBoolean) {
                Log.e(TAG, "setPhotoResolution onNext = " + aBoolean);
            }

            @Override
            protected void onError(int status, String message) {
                Log.e(TAG, "setPhotoResolution onError = " + message);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                Log.e(TAG, "setPhotoResolution onComplete：");
                getView().refreshMenuItem(select, mappedCommand);
            }
        };
        register(observer);
        ProtocolProxy.getInstance().getService().setPhotoResolution(option, observer);
    }

    /**
     * 定时拍照
     */
    @Override
    public void setTimedPhoto(String option, final int select, final String mappedCommand) {
        // Sends the timed photo option. Completion may save it under "timed_capture", the way
        // setTimeLapseRecordingParam saves under its own key, but posts no reload event.
        RequestObserver<Boolean> observer = new RequestObserver<Boolean>() {
            @Override
            public void onNext(Boolean aBoolean) {
                Log.e(TAG, "setTimedPhoto onNext = " + aBoolean);
            }

            @Override
            protected void onError(int status, String message) {
                Log.e(TAG, "setTimedPhoto onError = " + message);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                Log.e(TAG, "setTimedPhoto onComplete");

                // Same lookup and rule as in setTimeLapseRecordingParam: a non-empty value without
                // "OFF" is saved, otherwise the last saved option is kept. A missing key or an
                // out-of-range select throws before the redraw.
                String mMenuCommand = mMenuCommandMap.get(mappedCommand).getOptionList().get(select).getValue();
                if (!TextUtils.isEmpty(mMenuCommand) && !mMenuCommand.contains("OFF")) {
                    SPUtil.getInstance().putString("timed_capture", option);
                }

                getView().refreshMenuItem(select, mappedCommand);
            }
        };
        register(observer);
        ProtocolProxy.getInstance().getService().setTimedPhoto(option, observer);
    }

    /**
     * 连拍
     */
    @Override
    public void setContinuouslyPhoto(String option, final int select, final String mappedCommand) {
        // Sends the burst option through setContinueShot; completion only redraws.
        RequestObserver<Boolean> observer = new RequestObserver<Boolean>() {
            @Override
            public void onNext(Boolean aBoolean) {
                Log.e(TAG, "setContinuouslyPhoto onNext = " + aBoolean);
            }

            @Override
            protected void onError(int status, String message) {
                Log.e(TAG, "setContinuouslyPhoto onError = " + message);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                Log.e(TAG, "setContinuouslyPhoto onComplete：");
                getView().refreshMenuItem(select, mappedCommand);
            }
        };
        register(observer);
        ProtocolProxy.getInstance().getService().setContinueShot(option, observer);
    }

    /**
     * 照片质量
     */
    @Override
    public void setPhotoQuality(String option, final int select, final String mappedCommand) {

        // Sends the photo quality. Its log lines use the prefix "PhotoQuality" rather than the
        // method name, which is the text to search for in logs.
        RequestObserver<Boolean> observer = new RequestObserver<Boolean>() {
            @Override
            public void onNext(Boolean aBoolean) {
                Log.e(TAG, "PhotoQuality onNext = " + aBoolean);
            }

            @Override
            protected void onError(int status, String message) {
                Log.e(TAG, "PhotoQuality onError = " + message);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                Log.e(TAG, "PhotoQuality onComplete：");
                getView().refreshMenuItem(select, mappedCommand);
            }
        };
        register(observer);
        ProtocolProxy.getInstance().getService().setPhotoQuality(option, observer);
    }

    /**
     * 照片色彩
     */
    @Override
    public void setPhotoColor(String option, final int select, final String mappedCommand) {
        // Sends the photo color option; completion only redraws, and it is logged as "PhotoColor".
        RequestObserver<Boolean> observer = new RequestObserver<Boolean>() {
            @Override
            public void onNext(Boolean aBoolean) {
                Log.e(TAG, "PhotoColor onNext = " + aBoolean);
            }

            @Override
            protected void onError(int status, String message) {
                Log.e(TAG, "PhotoColor onError = " + message);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                Log.e(TAG, "PhotoColor onComplete：");
                getView().refreshMenuItem(select, mappedCommand);
            }
        };
        register(observer);
        ProtocolProxy.getInstance().getService().setPhotoColor(option, observer);
    }

    /**
     * 相片EV
     */
    @Override
    public void setEVParam(String option, final int select, final String mappedCommand) {
        // Sends the exposure value through setEV; completion only redraws, and it is logged as
        // "EVParam".
        RequestObserver<Boolean> observer = new RequestObserver<Boolean>() {
            @Override
            public void onNext(Boolean aBoolean) {
                Log.e(TAG, "EVParam onNext = " + aBoolean);
            }

            @Override
            protected void onError(int status, String message) {
                Log.e(TAG, "EVParam onError = " + message);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                Log.e(TAG, "EVParam onComplete：");
                getView().refreshMenuItem(select, mappedCommand);
            }
        };
        register(observer);
        ProtocolProxy.getInstance().getService().setEV(option, observer);
    }

    /**
     * 相片白平衡
     */
    @Override
    public void setWhiteBalance(String option, final int select, final String mappedCommand) {
        // Sends the white balance option; completion only redraws, and it is logged as
        // "WhiteBalance".
        RequestObserver<Boolean> observer = new RequestObserver<Boolean>() {
            @Override
            public void onNext(Boolean aBoolean) {
                Log.e(TAG, "WhiteBalance onNext = " + aBoolean);
            }

            @Override
            protected void onError(int status, String message) {
                Log.e(TAG, "WhiteBalance onError = " + message);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                Log.e(TAG, "WhiteBalance onComplete：");
                getView().refreshMenuItem(select, mappedCommand);
            }
        };
        register(observer);
        ProtocolProxy.getInstance().getService().setWhiteBalance(option, observer);
    }

    /**
     * 相片清晰度
     */
    @Override
    public void setSharpness(String option, final int select, final String mappedCommand) {
        // Sends the sharpness option; completion only redraws, and it is logged as "Sharpness".
        RequestObserver<Boolean> observer = new RequestObserver<Boolean>() {
            @Override
            public void onNext(Boolean aBoolean) {
                Log.e(TAG, "Sharpness onNext = " + aBoolean);
            }

            @Override
            protected void onError(int status, String message) {
                Log.e(TAG, "Sharpness onError = " + message);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                Log.e(TAG, "Sharpness onComplete：");
                getView().refreshMenuItem(select, mappedCommand);
            }
        };
        register(observer);
        ProtocolProxy.getInstance().getService().setSharpness(option, observer);
    }

    /**
     * 相片感光度
     */
    @Override
    public void setISO(String option, final int select, final String mappedCommand) {
        // Sends the ISO option; completion only redraws, and it is logged as "ISO".
        RequestObserver<Boolean> observer = new RequestObserver<Boolean>() {
            @Override
            public void onNext(Boolean aBoolean) {
                Log.e(TAG, "ISO onNext = " + aBoolean);
            }

            @Override
            protected void onError(int status, String message) {
                Log.e(TAG, "ISO onError = " + message);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                Log.e(TAG, "ISO onComplete：");
                getView().refreshMenuItem(select, mappedCommand);
            }
        };

        register(observer);
        ProtocolProxy.getInstance().getService().setISO(option, observer);
    }

    /**
     * WiFi名称
     */
    @Override
    public void setWiFiSSID(final String ssid) {
        // Null or empty names are dropped before any request is made. mWiFiSSID changes only in
        // onComplete, so a request ending in onError keeps the old cached name.
        if (TextUtils.isEmpty(ssid))
            return;
        RequestObserver<Boolean> observer = new RequestObserver<Boolean>() {
            @Override
            public void onNext(Boolean aBoolean) {
                Log.e(TAG, "setWiFiPassphrase onNext = " + aBoolean);
            }

            @Override
            protected void onError(int status, String message) {
                Log.e(TAG, "setWiFiPassphrase onError = " + message);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                Log.e(TAG, "setWiFiPassphrase onComplete：");
                // The field is set before the view call, so getWiFiSSIDInternal already returns
                // the new name while the view redraws. The passphrase argument to the view is
                // null.
                mWiFiSSID = ssid;
                getView().refreshWiFiSSIDPassphrase(ssid, null);
            }
        };

        register(observer);
        ProtocolProxy.getInstance().getService().setWiFiSSID(ssid, observer);
    }

    /**
     * WiFi密码
     */
    @Override
    public void setWiFiPassphrase(final String passphrase) {
        // Empty or null input returns early. Otherwise this mirrors setWiFiSSID: the passphrase is
        // cached only after completion, and null is passed for the name.
        if (TextUtils.isEmpty(passphrase))
            return;
        RequestObserver<Boolean> observer = new RequestObserver<Boolean>() {
            @Override
            public void onNext(Boolean aBoolean) {
                Log.e(TAG, "setWiFiPassphrase onNext = " + aBoolean);
            }

            @Override
            protected void onError(int status, String message) {
                Log.e(TAG, "setWiFiPassphrase onError = " + message);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                Log.e(TAG, "setWiFiPassphrase onComplete：");
                mWiFiPassphrase = passphrase;
                getView().refreshWiFiSSIDPassphrase(null, passphrase);
            }
        };
        register(observer);
        ProtocolProxy.getInstance().getService().setWiFiPassphrase(passphrase, observer);
    }

    /**
     * 制式
     */
    @Override
    public void setTvFormat(String option, final int select, final String mappedCommand) {
        // Sends the TV format through setTVFormat; completion only redraws, and it is logged as
        // "TvFormat".
        RequestObserver<Boolean> observer = new RequestObserver<Boolean>() {
            @Override
            public void onNext(Boolean aBoolean) {
                Log.e(TAG, "TvFormat onNext = " + aBoolean);
            }

            @Override
            protected void onError(int status, String message) {
                Log.e(TAG, "TvFormat onError = " + message);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                Log.e(TAG, "TvFormat onComplete：");
                getView().refreshMenuItem(select, mappedCommand);
            }
        };
        register(observer);
        ProtocolProxy.getInstance().getService().setTVFormat(option, observer);
    }

    /**
     * 语言
     */
    @Override
    public void setLanguage(String option, final int select, final String mappedCommand) {
        // Sends the device language; completion redraws the item and also reloads the live stream.
        RequestObserver<Boolean> observer = new RequestObserver<Boolean>() {
            @Override
            public void onNext(Boolean aBoolean) {
                Log.e(TAG, "Language onNext = " + aBoolean);
            }

            @Override
            protected void onError(int status, String message) {
                Log.e(TAG, "Language onError = " + message);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                Log.e(TAG, "Language onComplete：");
                getView().refreshMenuItem(select, mappedCommand);
                postReloadLiveStreamEvent();
            }
        };
        register(observer);
        ProtocolProxy.getInstance().getService().setDeviceLanguage(option, observer);
    }

    /**
     * 屏幕关闭延时
     */
    @Override
    public void setScreenOffDelay(String option, final int select, final String mappedCommand) {
        // Sends the screen-off delay; completion only redraws.
        RequestObserver<Boolean> observer = new RequestObserver<Boolean>() {
            @Override
            public void onNext(Boolean aBoolean) {
                Log.e(TAG, "setScreenOffDelay onNext = " + aBoolean);
            }

            @Override
            protected void onError(int status, String message) {
                Log.e(TAG, "setScreenOffDelay onError = " + message);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                Log.e(TAG, "setScreenOffDelay onComplete：");
                getView().refreshMenuItem(select, mappedCommand);
            }
        };
        register(observer);
        ProtocolProxy.getInstance().getService().setScreenOffDelay(option, observer);
    }

    /**
     * 停车录像
     */
    @Override
    public void setParkingGuardParam(String option, final int select, final String mappedCommand) {
        // Sends the parking guard option; completion only redraws, and it is logged as
        // "ParkingGuardParam".
        RequestObserver<Boolean> observer = new RequestObserver<Boolean>() {
            @Override
            public void onNext(Boolean aBoolean) {
                Log.e(TAG, "ParkingGuardParam onNext = " + aBoolean);
            }

            @Override
            protected void onError(int status, String message) {
                Log.e(TAG, "ParkingGuardParam onError = " + message);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                Log.e(TAG, "ParkingGuardParam onComplete：");
                getView().refreshMenuItem(select, mappedCommand);
            }
        };
        register(observer);
        ProtocolProxy.getInstance().getService().setParkingGuardParam(option, observer);
    }

    /**
     * 重力感应
     */
    @Override
    public void setGSensorParam(String option, final int select, final String mappedCommand) {
        // Sends the G-sensor option through setGSensorSensitivity; completion only redraws, and it
        // is logged as "GSensorParam".
        RequestObserver<Boolean> observer = new RequestObserver<Boolean>() {
            @Override
            public void onNext(Boolean aBoolean) {
                Log.e(TAG, "GSensorParam onNext = " + aBoolean);
            }

            @Override
            protected void onError(int status, String message) {
                Log.e(TAG, "GSensorParam onError = " + message);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                Log.e(TAG, "GSensorParam onComplete：");
                getView().refreshMenuItem(select, mappedCommand);
            }
        };
        register(observer);
        ProtocolProxy.getInstance().getService().setGSensorSensitivity(option, observer);
    }

    /**
     * 音量
     */
    @Override
    public void setVolume(String option, final int select, final String mappedCommand) {
        // Sends the volume; completion only redraws.
        RequestObserver<Boolean> observer = new RequestObserver<Boolean>() {
            @Override
            public void onNext(Boolean aBoolean) {
                Log.e(TAG, "setVolume onNext = " + aBoolean);
            }

            @Override
            protected void onError(int status, String message) {
                Log.e(TAG, "setVolume onError = " + message);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                Log.e(TAG, "setVolume onComplete：");
                getView().refreshMenuItem(select, mappedCommand);
            }
        };
        register(observer);
        ProtocolProxy.getInstance().getService().setVolume(option, observer);
    }

    /**
     * 屏幕亮度
     */
    @Override
    public void setScreenBrightness(String option, final int select, final String mappedCommand) {
        // Sends the screen brightness; completion only redraws.
        RequestObserver<Boolean> observer = new RequestObserver<Boolean>() {
            @Override
            public void onNext(Boolean aBoolean) {
                Log.e(TAG, "setScreenBrightness onNext = " + aBoolean);
            }

            @Override
            protected void onError(int status, String message) {
                Log.e(TAG, "setScreenBrightness onError = " + message);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                Log.e(TAG, "setScreenBrightness onComplete：");
                getView().refreshMenuItem(select, mappedCommand);
            }
        };
        register(observer);
        ProtocolProxy.getInstance().getService().setScreenBrightness(option, observer);
    }

    /**
     * 按键声音
     */
    @Override
    public void setKeyTone(String option, final int select, final String mappedCommand) {
        // Sends the key tone option; completion only redraws.
        RequestObserver<Boolean> observer = new RequestObserver<Boolean>() {
            @Override
            public void onNext(Boolean aBoolean) {
                Log.e(TAG, "setKeyTone onNext = " + aBoolean);
            }

            @Override
            protected void onError(int status, String message) {
                Log.e(TAG, "setKeyTone onError = " + message);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                Log.e(TAG, "setKeyTone onComplete：");
                getView().refreshMenuItem(select, mappedCommand);
            }
        };
        register(observer);
        ProtocolProxy.getInstance().getService().setKeyTone(option, observer);
    }

    /**
     * 开机音乐
     */
    @Override
    public void setBootSound(String option, final int select, final String mappedCommand) {
        // Sends the boot sound option; completion only redraws.
        RequestObserver<Boolean> observer = new RequestObserver<Boolean>() {
            @Override
            public void onNext(Boolean aBoolean) {
                Log.e(TAG, "setBootSound onNext = " + aBoolean);
            }

            @Override
            protected void onError(int status, String message) {
                Log.e(TAG, "setBootSound onError = " + message);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                Log.e(TAG, "setBootSound onComplete：");
                getView().refreshMenuItem(select, mappedCommand);
            }
        };
        register(observer);
        ProtocolProxy.getInstance().getService().setBootSound(option, observer);
    }

    /**
     * USB 连接模式
     */
    @Override
    public void setUSBMode(String option, final int select, final String mappedCommand) {
        // Sends the USB mode; completion only redraws.
        RequestObserver<Boolean> observer = new RequestObserver<Boolean>() {
            @Override
            public void onNext(Boolean aBoolean) {
                Log.e(TAG, "setUSBMode onNext = " + aBoolean);
            }

            @Override
            protected void onError(int status, String message) {
                Log.e(TAG, "setUSBMode onError = " + message);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                Log.e(TAG, "setUSBMode onComplete：");
                getView().refreshMenuItem(select, mappedCommand);
            }
        };
        register(observer);
        ProtocolProxy.getInstance().getService().setUSBMode(option, observer);
    }

    /**
     * 自动关机
     */
    @Override
    public void setPowerOff(String option, final int select, final String mappedCommand) {
        // Sends the auto power-off option; completion redraws the item and reloads the live
        // stream.
        RequestObserver<Boolean> observer = new RequestObserver<Boolean>() {
            @Override
            public void onNext(Boolean aBoolean) {
                Log.e(TAG, "setPowerOff onNext = " + aBoolean);
            }

            @Override
            protected void onError(int status, String message) {
                Log.e(TAG, "setPowerOff onError = " + message);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                Log.e(TAG, "setPowerOff onComplete：");
                getView().refreshMenuItem(select, mappedCommand);
                postReloadLiveStreamEvent();
            }
        };
        register(observer);
        ProtocolProxy.getInstance().getService().setPowerOff(option, observer);
    }

    /**
     * 设置日期和时间
     */
    @Override
    public void setDateAndTime(Long second, final int select, final String mappedCommand) {
        // Takes the time as a boxed Long named second instead of an option string and passes it
        // unchanged to the service. Completion redraws the given item and reloads the live stream.
        RequestObserver<Boolean> observer = new RequestObserver<Boolean>() {
            @Override
            public void onNext(Boolean aBoolean) {
                Log.e(TAG, "setDateAndTime onNext = " + aBoolean);
            }

            @Override
            protected void onError(int status, String message) {
                Log.e(TAG, "setDateAndTime onError = " + message);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                Log.e(TAG, "setDateAndTime onComplete：");
                getView().refreshMenuItem(select, mappedCommand);
                postReloadLiveStreamEvent();
            }
        };
        register(observer);
        ProtocolProxy.getInstance().getService().setDateAndTime(second, observer);
    }

    /**
     * Queries the card state in two steps: onNext stores the value in mSDCardState, then
     * onComplete pushes the stored field to the view. If no item arrives, the view gets the
     * previous value, or 0 before any success. It runs on its own or at the end of
     * getDiskFreeSpace.
     */
    @Override
    public void getSDCardState() {
        RequestObserver<Integer> observer = new RequestObserver<Integer>() {
            @Override
            protected void onError(int status, String message) {
                Log.e(TAG, "getSDCardState onError = " + message);
            }

            @Override
            public void onNext(Integer sdCardState) {
                // This is the only observer in the presenter whose onNext calls super.onNext, and
                // it does so before storing the value.
                super.onNext(sdCardState);
                // Auto-unboxing the Integer into the int field throws NullPointerException if the
                // delivered value is null.
                mSDCardState = sdCardState;
            }

            @Override
            public void onComplete() {
                super.onComplete();
                Log.e(TAG, "getSDCardState onComplete");
                getView().refreshSDCardState(mSDCardState);
            }
        };
        register(observer);
        ProtocolProxy.getInstance().getService().getSDCardState(observer);

    }

    /**
     * Fetches free bytes, formats them and shows them. Its onComplete then starts getSDCardState,
     * so within this chain the card state query begins only after the free-space request has
     * completed.
     */
    public void getDiskFreeSpace() {
        RequestObserver<Long> observer = new RequestObserver<Long>() {
            @Override
            public void onNext(Long sdFreeSpace) {
                Log.e(TAG, "getDiskFreeSpace onNext = " + sdFreeSpace);
                if (!TextUtils.isEmpty(String.valueOf(sdFreeSpace))) {
                    // Formatter.formatFileSize turns the byte count into a short localized string
                    // with a unit suffix, using the application context. The result replaces
                    // mDiskFreeSpace only when onNext runs.
                    String formattedFileSize = Formatter.formatFileSize(CoolCamApplication.getInstance(), Long.valueOf(sdFreeSpace));
                    mDiskFreeSpace = formattedFileSize;
                }

            }

            @Override
            protected void onError(int status, String message) {
                Log.e(TAG, "getDiskFreeSpace onError = " + message);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                Log.e(TAG, "getDiskFreeSpace onComplete：");
                // If onNext never ran for this request, the view receives the previous formatted
                // value, or null on first use.
                getView().refreshDiskFreeSpace(mDiskFreeSpace);
                getSDCardState();
            }
        };
        register(observer);
        ProtocolProxy.getInstance().getService().getSDCardFreeSpace(observer);
    }

    /**
     * 格式化SD_Card
     */
    @Override
    public void formatSDCard(String option) {
        // Sends the format command with the given option. On completion one format leads to three
        // sequential requests (format, free space, card state) and two view refreshes. Because
        // onError only logs, a format ending in error refreshes nothing.
        RequestObserver<Boolean> observer = new RequestObserver<Boolean>() {
            @Override
            public void onNext(Boolean aBoolean) {
                Log.e(TAG, "formatSDCard onNext = " + aBoolean);
            }

            @Override
            protected void onError(int status, String message) {
                Log.e(TAG, "formatSDCard onError = " + message);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                Log.e(TAG, "formatSDCard onComplete：");
                // The only follow-up to a completed format is this free-space query; the card
                // state shown afterwards comes from the getSDCardState call it chains.
                getDiskFreeSpace();
            }
        };
        register(observer);
        ProtocolProxy.getInstance().getService().formatSDCard(option, observer);
    }


    /**
     * 系统重置
     */
    @Override
    public void systemReset() {
        // Sends the reset request with no argument. Completion only calls refreshSystemReset: no
        // menu item is redrawn, no stream reload is posted and the cached menu map is left
        // untouched here.
        RequestObserver<Boolean> observer = new RequestObserver<Boolean>() {
            @Override
            public void onNext(Boolean aBoolean) {
                Log.e(TAG, "systemReset onNext = " + aBoolean);
            }

            @Override
            protected void onError(int status, String message) {
                Log.e(TAG, "systemReset onError = " + message);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                Log.e(TAG, "systemReset onComplete：");
                getView().refreshSystemReset();
            }
        };
        register(observer);
        ProtocolProxy.getInstance().getService().reset(observer);
    }

}
