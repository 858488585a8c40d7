/*
 * Translates the app's generic camera commands into HTTP calls on the service from
 * APIManager.getInstence().getHisnetService(), and turns each text reply into a typed result for a
 * RequestObserver. Every override first calls its superclass method. It then either fails the
 * observer at once with UnsupportedCommandException, answers locally, or builds an RxJava chain.
 * That chain sends the request on the io scheduler, parses the body with HisnetProtocolParser,
 * checks the device status and delivers onNext or onError on the main thread. The class holds no
 * state of its own. getCurrentMenuStatus edits the map it is given, and getDirList builds the
 * keyed map that getFileListByDir reads.
 */
package com.pelveren.coolcam.mvp_model.protocol;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.pelveren.coolcam.entity.FileEntity;
import com.pelveren.coolcam.entity.MenuCommand;
import com.pelveren.coolcam.entity.hisnet.Dirs;
import com.pelveren.coolcam.entity.hisnet.RecordingState;
import com.pelveren.coolcam.entity.hisnet.SDCardStatus;
import com.pelveren.coolcam.entity.hisnet.Status;
import com.pelveren.coolcam.entity.hisnet.Version;
import com.pelveren.coolcam.entity.hisnet.WiFiInfo;
import com.pelveren.coolcam.exception.ErrorResponseException;
import com.pelveren.coolcam.exception.UnsupportedCommandException;
import com.pelveren.coolcam.interfaces.RequestObserver;
import com.pelveren.coolcam.mvp_model.api.APIManager;
import com.pelveren.coolcam.util.HisnetCommandMapUtil;
import com.pelveren.coolcam.util.HisnetProtocolParser;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import okhttp3.ResponseBody;

/**
 * Hisnet平台通讯协议
 */
public class HisnetProtocolImpl extends AbsProtocol {

    /**
     * Tag for every Log.e call below, including the full response bodies logged by
     * getCurrentMenuStatus and deleteFile.
     */
    private static final String TAG = HisnetProtocolImpl.class.getSimpleName();

    /**
     * Needs no setup: each command method builds its own request chain, so one instance can serve
     * any number of calls, in any order.
     */
    public HisnetProtocolImpl() {
    }

    @Override
    public void initConnection(String uri, RequestObserver observer) {
        // The superclass step runs first. The observer is then failed at once on the calling
        // thread with UnsupportedCommandException, so no request is sent and onNext never fires.
        // With a null observer, nothing happens here beyond the superclass step.
        super.initConnection(uri, observer);

        // 该平台不支持该命令
        if (observer != null) {
            observer.onError(new UnsupportedCommandException());
        }
    }

    /**
     * 重连WiFi
     *
     * @param uri      Uri
     * @param observer RequestObserver
     */
    @Override
    public void reconectWiFi(String uri, RequestObserver observer) {
        // Same immediate-failure pattern as initConnection. The uri only reaches the superclass,
        // and the observer receives UnsupportedCommandException synchronously instead of any
        // reconnect attempt.
        super.reconectWiFi(uri, observer);

        // 该平台不支持该命令
        if (observer != null) {
            observer.onError(new UnsupportedCommandException());
        }
    }

    /**
     * 获取工作模式
     * 设备返回的命令值需要进行转换
     *
     * @param observer RequestObserver<Integer>
     */
    @Override
    public void getWorkMode(RequestObserver<Integer> observer) {
        super.getWorkMode(observer);

        // Request pattern shared by every network command below. subscribeOn(Schedulers.io())
        // keeps the blocking HTTP exchange and responseBody.string() off the main thread, and
        // observeOn delivers callbacks on the main thread. onTerminateDetach on both sides of map
        // drops references once the chain ends. Any exception thrown inside map, parse failures
        // included, reaches the observer as onError.
        APIManager.getInstence().getHisnetService()
                .getWorkMode()
                .onTerminateDetach()
                .map(new Function<ResponseBody, Integer>() {
                    @Override
                    public Integer apply(ResponseBody responseBody) throws Exception {
                        // string() reads the whole body in one go and cannot be repeated, so each
                        // map below parses from a single call.
                        Status status = HisnetProtocolParser.parseStatus(responseBody.string());
                        // A missing reply or an empty status field counts as malformed. A
                        // non-numeric status fails instead in Integer.valueOf with
                        // NumberFormatException, which also ends up in onError.
                        if (status == null || TextUtils.isEmpty(status.getStatus()))
                            throw new ErrorResponseException();
                        int workMode = -1;
                        // The device and app codes for the first two modes are swapped, while 2
                        // stays 2. A device status of "0" yields 1, "1" yields 0 and "2" yields 2.
                        // Any other number leaves workMode at -1, and that is delivered through
                        // onNext as an ordinary value, not as an error.
                        switch (Integer.valueOf(status.getStatus())) {
                            case 0:
                                workMode = 1;
                                break;
                            case 1:
                                workMode = 0;
                                break;
                            case 2:
                                workMode = 2;
                                break;
                        }
                        return workMode;
                    }
                })
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 设置工作模式
     * 工作模式需转换为设备的命令值
     *
     * @param workMode String
     * @param observer RequestObserver<Boolean>
     */
    @Override
    public void setWorkMode(final String workMode, RequestObserver<Boolean> observer) {
        super.setWorkMode(workMode, observer);

        // The app's mode is converted to the device code before any request. This parse runs on
        // the caller's thread, so a null or non-numeric workMode throws NumberFormatException
        // straight to the caller instead of reaching the observer.
        int mappedWorkMode = HisnetCommandMapUtil.getPlatformWorkMode(Integer.valueOf(workMode));
        // A negative mapped code means the mode has no device equivalent. The observer gets
        // IllegalArgumentException and no request is built.
        if (mappedWorkMode < 0) {
            if (observer != null)
                observer.onError(new IllegalArgumentException());
            return;
        }

        APIManager.getInstence().getHisnetService()
                .setWorkMode(String.valueOf(mappedWorkMode))
                .onTerminateDetach()
                .map(new Function<ResponseBody, Boolean>() {
                    @Override
                    public Boolean apply(ResponseBody responseBody) throws Exception {
                        Status status = HisnetProtocolParser.parseStatus(responseBody.string());
                        // Acknowledgement rule shared by nearly every setter below. No parsable
                        // reply gives ErrorResponseException, a status other than "0" gives
                        // IllegalStateException, and only "0" produces onNext(true). An empty
                        // status is not treated specially here, so it falls into the
                        // IllegalStateException branch.
                        if (status == null)
                            throw new ErrorResponseException();
                        if (!"0".equals(status.getStatus()))
                            throw new IllegalStateException();
                        return true;
                    }
                })
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 查询录制状态
     *
     * @param observer The observer of {@link Observable}
     */
    @Override
    public void getRecordingState(final RequestObserver<Boolean> observer) {
        super.getRecordingState(observer);

        // Reads the combined mode-and-recording reply but uses only the recording field. The
        // work-mode part of the same reply is ignored, so getWorkMode needs its own request.
        APIManager.getInstence().getHisnetService().getWorkModeAndRecordngState()
                .onTerminateDetach()
                .map(new Function<ResponseBody, Boolean>() {
                    @Override
                    public Boolean apply(ResponseBody responseBody) throws Exception {

                        RecordingState state = HisnetProtocolParser.parseRecordigState(responseBody.string());
                        if (state == null)
                            throw new ErrorResponseException();
                        // An empty recording field is reported as IllegalStateException, which
                        // keeps it distinct from an unparsable body (ErrorResponseException). Only
                        // the exact string "1" maps to true. "0" and any other non-empty text map
                        // to false.
                        if (TextUtils.isEmpty(state.getRecording()))
                            throw new IllegalStateException();
                        return "1".equals(state.getRecording());
                    }
                })
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 设置录制状态
     * "1" 发送命令值 "0"，"0" 发送命令值 "1"，其他值不处理
     *
     * @param state    The recoding state
     * @param observer The observer of {@link Observable}
     */
    @Override
    public void setRecordingState(final String state, RequestObserver<String> observer) {
        super.setRecordingState(state, observer);

        String status;
        // The device expects the inverse of the app's flag: app "1" sends "0" and app "0" sends
        // "1". Any other value, null included, returns here with no request, and the observer
        // receives no callback at all.
        if ("1".equals(state))
            status = "0";
        else if ("0".equals(state))
            status = "1";
        else
            return;

        // Uses the same work-state endpoint that takePic and takePicDuringRecording drive with
        // "2". Only the value written differs, so the three actions share one device command.
        APIManager.getInstence().getHisnetService().setRecordingWorkState(status)
                .onTerminateDetach()
                .map(new Function<ResponseBody, String>() {
                    @Override
                    public String apply(ResponseBody responseBody) throws Exception {
                        Status status = HisnetProtocolParser.parseStatus(responseBody.string());
                        if (status == null)
                            throw new ErrorResponseException();
                        if (!"0".equals(status.getStatus()))
                            throw new IllegalStateException();
                        // On success this returns the device's own status string, which after the
                        // check above is always "0". The observer is typed for String rather than
                        // Boolean for this reason.
                        return status.getStatus();
                    }
                })
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);

    }

    /**
     * 获取录制时长
     *
     * @param observer RequestObserver
     */
    @Override
    public void getRecordingTime(RequestObserver<Integer> observer) {
        super.getRecordingTime(observer);

        APIManager.getInstence().getHisnetService()
                .getRecordingTime()
                .onTerminateDetach()
                .map(new Function<ResponseBody, Integer>() {
                    @Override
                    public Integer apply(ResponseBody responseBody) throws Exception {
                        Status status = HisnetProtocolParser.parseStatus(responseBody.string());
                        // The value field is checked before the status. A failure reply that also
                        // lacks a value therefore surfaces as ErrorResponseException rather than
                        // IllegalStateException.
                        if (status == null || TextUtils.isEmpty(status.getValue()))
                            throw new ErrorResponseException();
                        if (!"0".equals(status.getStatus()))
                            throw new IllegalStateException();

                        // The value must be a plain decimal integer. Text such as "12.5" or an
                        // out-of-range number fails in Integer.valueOf and reaches onError.
                        return Integer.valueOf(status.getValue());
                    }
                })
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 查询可录制时长
     *
     * @param observer The observer of {@link Observable}
     */
    @Override
    public void getRecordableTimeRemaining(RequestObserver<Integer> observer) {
        super.getRecordableTimeRemaining(observer);

        // The device has no command for remaining recordable time. The observer is failed
        // synchronously with UnsupportedCommandException, and no value is ever delivered.
        if (observer != null) {
            observer.onError(new UnsupportedCommandException());
        }
    }

    /**
     * 获取实况视频流URL
     *
     * @param observer RequestObserver<Map < Integer, String>>
     */
    @Override
    public void getLiveStreamUrl(RequestObserver<Map<Integer, String>> observer) {
        super.getLiveStreamUrl(observer);

        // Answered locally without contacting the device. Keys 0 and 1 both point to the same
        // fixed RTSP stream URL, so a caller choosing a stream by index gets the identical address
        // either way.
        Map<Integer, String> uriMap = new HashMap<>();
        uriMap.put(0, "rtsp://192.168.0.1:554/livestream/1");
        uriMap.put(1, "rtsp://192.168.0.1:554/livestream/1");

        if (observer != null) {
            // Delivered synchronously on the caller's thread as onNext followed by onComplete.
            // Unlike the network commands, there is no hop to the main thread, and a null observer
            // simply receives nothing.
            observer.onNext(uriMap);
            observer.onComplete();
        }
    }

    /**
     * 操作视频流状态
     *
     * @param status   String
     * @param observer RequestObserver
     */
    @Override
    public void setLiveStreamState(String status, RequestObserver observer) {
        // The requested status reaches only the superclass. The observer is then failed at once
        // with UnsupportedCommandException.
        super.setLiveStreamState(status, observer);

        //该平台不支持该命令
        if (observer != null) {
            observer.onError(new UnsupportedCommandException());
        }
    }

    /**
     * 拍照
     *
     * @param observer RequestObserver
     */
    @Override
    public void takePic(RequestObserver observer) {
        super.takePic(observer);

        // A photo is taken by writing "2" through the work-state endpoint that setRecordingState
        // also uses with "0" and "1". The reply is judged by the shared acknowledgement rule.
        APIManager.getInstence().getHisnetService()
                .setRecordingWorkState("2")
                .onTerminateDetach()
                .map(new Function<ResponseBody, Boolean>() {
                    @Override
                    public Boolean apply(ResponseBody responseBody) throws Exception {
                        Status status = HisnetProtocolParser.parseStatus(responseBody.string());
                        if (status == null)
                            throw new ErrorResponseException();
                        if (!"0".equals(status.getStatus()))
                            throw new IllegalStateException();
                        return true;
                    }
                })
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 录制过程中拍照
     *
     * @param status String
     * @param observer RequestObserver
     */
    @Override
    public void takePicDuringRecording(String status, RequestObserver observer) {
        // The status argument reaches only the superclass. The request body is the same as in
        // takePic, so the device cannot tell a photo taken during recording from a standalone
        // photo.
        super.takePicDuringRecording(status, observer);

        //与拍照使用同一命令值
        APIManager.getInstence().getHisnetService()
                .setRecordingWorkState("2")
                .onTerminateDetach()
                .map(new Function<ResponseBody, Boolean>() {
                    @Override
                    public Boolean apply(ResponseBody responseBody) throws Exception {
                        Status status = HisnetProtocolParser.parseStatus(responseBody.string());
                        if (status == null)
                            throw new ErrorResponseException();
                        if (!"0".equals(status.getStatus()))
                            throw new IllegalStateException();
                        return true;
                    }
                })
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 查询视频分辨率
     *
     * @param observer RequestObserver<MenuCommand>
     */
    @Override
    public void getRecordingResolution(RequestObserver<MenuCommand> observer) {
        super.getRecordingResolution(observer);
        // The response is parsed into a MenuCommand and delivered to the observer.
        APIManager.getInstence().getHisnetService()
                .getVideoResolution()
                .onTerminateDetach()
                .map(new Function<ResponseBody, MenuCommand>() {
                    @Override
                    public MenuCommand apply(ResponseBody responseBody) throws Exception {
                        // Unlike the setters, no status field is checked. Whatever MenuCommand the
                        // parser builds from the body becomes the result.
                        MenuCommand menuCommand = HisnetProtocolParser.parseMenuCommand(responseBody.string());
                        // toString is called on the parsed object, so a null from the parser
                        // becomes a NullPointerException inside map. The observer then gets
                        // onError rather than a null value.
                        Log.e(TAG, "getRecordingResolution menuCommand: " + menuCommand.toString());
                        return menuCommand;
                    }
                })
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 设置视频分辨率
     *
     * @param resolution String
     * @param observer   RequestObserver
     */
    @Override
    public void setRecordingResolution(String resolution, RequestObserver observer) {
        super.setRecordingResolution(resolution, observer);
        // The resolution string is forwarded unchanged, with no mapping of the kind setWorkMode
        // applies. It must already be in the form the device accepts.
        APIManager.getInstence().getHisnetService()
                .setVideoResolution(resolution)
                .onTerminateDetach()
                .map(new Function<ResponseBody, Boolean>() {
                    @Override
                    public Boolean apply(ResponseBody responseBody) throws Exception {
                        Status status = HisnetProtocolParser.parseStatus(responseBody.string());
                        if (status == null)
                            throw new ErrorResponseException();
                        if (!"0".equals(status.getStatus()))
                            throw new IllegalStateException();
                        return true;
                    }
                })
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);

    }

    /**
     * 设置循环录制时长
     *
     * @param duration String
     * @param observer RequestObserver
     */
    @Override
    public void setLoopRecordingParam(String duration, RequestObserver observer) {
        super.setLoopRecordingParam(duration, observer);

        // The duration goes to the device exactly as given. Success is decided by the shared
        // acknowledgement rule, so only status "0" reports true.
        APIManager.getInstence().getHisnetService()
                .setLoopRecordingParam(duration)
                .onTerminateDetach()
                .map(new Function<ResponseBody, Boolean>() {
                    @Override
                    public Boolean apply(ResponseBody responseBody) throws Exception {
                        Status status = HisnetProtocolParser.parseStatus(responseBody.string());
                        if (status == null)
                            throw new ErrorResponseException();
                        if (!"0".equals(status.getStatus()))
                            throw new IllegalStateException();
                        return true;
                    }
                })
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 设置自动录制
     *
     * @param status String
     * @param observer RequestObserver
     */
    @Override
    public void setAutoRecordingState(String status, RequestObserver observer) {
        // Auto recording has no device command. The observer, if present, is failed synchronously
        // and nothing is sent.
        super.setAutoRecordingState(status, observer);

        //该平台无该命令
        if (observer != null) {
            observer.onError(new UnsupportedCommandException());
        }
    }

    /**
     * 设置移动侦测
     *
     * @param state    String
     * @param observer RequestObserver
     */
    @Override
    public void setMotionDetectionState(String state, RequestObserver observer) {
        // Motion detection has no device command. The state reaches only the superclass, and the
        // observer fails at once.
        super.setMotionDetectionState(state, observer);

        //该平台无该命令
        if (observer != null) {
            observer.onError(new UnsupportedCommandException());
        }
    }

    /**
     * 设置录音
     *
     * @param status String
     * @param observer RequestObserver
     */
    @Override
    public void setRecordingAudio(String status, RequestObserver observer) {
        super.setRecordingAudio(status, observer);

        // The audio value is forwarded verbatim. Inside apply, the local Status named status
        // shadows the String parameter of the same name, so there it refers to the parsed reply;
        // the same holds in every setter whose parameter is called status.
        APIManager.getInstence().getHisnetService()
                .setRecordingAudio(status)
                .onTerminateDetach()
                .map(new Function<ResponseBody, Boolean>() {
                    @Override
                    public Boolean apply(ResponseBody responseBody) throws Exception {
                        Status status = HisnetProtocolParser.parseStatus(responseBody.string());
                        if (status == null)
                            throw new ErrorResponseException();
                        if (!"0".equals(status.getStatus()))
                            throw new IllegalStateException();
                        return true;
                    }
                })
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 设置录制时间水印
     *
     * @param status String
     * @param observer RequestObserver
     */
    @Override
    public void setDateWaterMarkState(String status, RequestObserver observer) {
        super.setDateWaterMarkState(status, observer);

        // The date watermark is sent through the device's OSD command. The value is not converted,
        // and success needs status "0".
        APIManager.getInstence().getHisnetService()
                .setOSDState(status)
                .onTerminateDetach()
                .map(new Function<ResponseBody, Boolean>() {
                    @Override
                    public Boolean apply(ResponseBody responseBody) throws Exception {
                        Status status = HisnetProtocolParser.parseStatus(responseBody.string());
                        if (status == null)
                            throw new ErrorResponseException();
                        if (!"0".equals(status.getStatus()))
                            throw new IllegalStateException();
                        return true;
                    }
                })
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 设置画中画
     *
     * @param status String
     * @param observer RequestObserver
     */
    @Override
    public void setPIPState(String status, RequestObserver observer) {
        // Picture-in-picture has no device command. The observer fails synchronously with
        // UnsupportedCommandException.
        super.setPIPState(status, observer);

        //该平台无该命令
        if (observer != null) {
            observer.onError(new UnsupportedCommandException());
        }
    }

    /**
     * 设置延时录制参数
     *
     * @param duration String
     * @param observer RequestObserver
     */
    @Override
    public void setTimeLapseRecordingParam(String duration, RequestObserver observer) {
        super.setTimeLapseRecordingParam(duration, observer);

        // Time-lapse recording is passed to the device as a lapse interval. The duration string is
        // sent without conversion and confirmed by the shared acknowledgement rule.
        APIManager.getInstence().getHisnetService()
                .setLapseInterval(duration)
                .onTerminateDetach()
                .map(new Function<ResponseBody, Boolean>() {
                    @Override
                    public Boolean apply(ResponseBody responseBody) throws Exception {
                        Status status = HisnetProtocolParser.parseStatus(responseBody.string());
                        if (status == null)
                            throw new ErrorResponseException();
                        if (!"0".equals(status.getStatus()))
                            throw new IllegalStateException();
                        return true;
                    }
                })
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 设置停车延时录像帧率
     *
     * @param fps String
     * @param observer RequestObserver
     */
    @Override
    public void setParkingTimeLapseRecordingFPS(String fps, RequestObserver observer) {
        // The parking time-lapse frame rate has no device command. The fps value only reaches the
        // superclass.
        super.setParkingTimeLapseRecordingFPS(fps, observer);

        //该平台无该命令
        if (observer != null) {
            observer.onError(new UnsupportedCommandException());
        }
    }

    /**
     * 设置停车延时录像时长
     *
     * @param duration String
     * @param observer RequestObserver
     */
    @Override
    public void setParkingTimeLapseRecordingDuration(String duration, RequestObserver observer) {
        // The parking time-lapse duration has no device command either, so the observer fails at
        // once.
        super.setParkingTimeLapseRecordingDuration(duration, observer);

        //该平台无该命令
        if (observer != null) {
            observer.onError(new UnsupportedCommandException());
        }
    }

    /**
     * 设置宽动态
     *
     * @param status String
     * @param observer RequestObserver
     */
    @Override
    public void setWDRHDRState(String status, RequestObserver observer) {
        super.setWDRHDRState(status, observer);

        // The app's combined WDR/HDR toggle is sent through the device's WDR command only. The
        // value passes through unchanged.
        APIManager.getInstence().getHisnetService()
                .setWDRState(status)
                .onTerminateDetach()
                .map(new Function<ResponseBody, Boolean>() {
                    @Override
                    public Boolean apply(ResponseBody responseBody) throws Exception {
                        Status status = HisnetProtocolParser.parseStatus(responseBody.string());
                        if (status == null)
                            throw new ErrorResponseException();
                        if (!"0".equals(status.getStatus()))
                            throw new IllegalStateException();
                        return true;
                    }
                })
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 设置编码类型
     *
     * @param type String
     * @param observer RequestObserver
     */
    @Override
    public void setVideoCodecType(String type, RequestObserver observer) {
        super.setVideoCodecType(type, observer);

        // The codec type is sent as received through the encoding-type command. A value the device
        // does not accept shows up as IllegalStateException once the reply status is not "0".
        APIManager.getInstence().getHisnetService()
                .setEncType(type)
                .onTerminateDetach()
                .map(new Function<ResponseBody, Boolean>() {
                    @Override
                    public Boolean apply(ResponseBody responseBody) throws Exception {
                        Status status = HisnetProtocolParser.parseStatus(responseBody.string());
                        if (status == null)
                            throw new ErrorResponseException();
                        if (!"0".equals(status.getStatus()))
                            throw new IllegalStateException();
                        return true;
                    }
                })
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 设置镜像（视频）
     *
     * @param status String
     * @param observer RequestObserver
     */
    @Override
    public void setMirrorState(String status, RequestObserver observer) {
        super.setMirrorState(status, observer);

        // The mirror state goes to the device unchanged and is confirmed by status "0".
        APIManager.getInstence().getHisnetService()
                .setMirrorState(status)
                .onTerminateDetach()
                .map(new Function<ResponseBody, Boolean>() {
                    @Override
                    public Boolean apply(ResponseBody responseBody) throws Exception {
                        Status status = HisnetProtocolParser.parseStatus(responseBody.string());
                        if (status == null)
                            throw new ErrorResponseException();
                        if (!"0".equals(status.getStatus()))
                            throw new IllegalStateException();
                        return true;
                    }
                })
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 设置翻转
     *
     * @param status String
     * @param observer RequestObserver
     */
    @Override
    public void setFlipState(String status, RequestObserver observer) {
        super.setFlipState(status, observer);

        // Flip is a separate device command from mirror, so setting one never sends the other.
        APIManager.getInstence().getHisnetService()
                .setFlipState(status)
                .onTerminateDetach()
                .map(new Function<ResponseBody, Boolean>() {
                    @Override
                    public Boolean apply(ResponseBody responseBody) throws Exception {
                        Status status = HisnetProtocolParser.parseStatus(responseBody.string());
                        if (status == null)
                            throw new ErrorResponseException();
                        if (!"0".equals(status.getStatus()))
                            throw new IllegalStateException();
                        return true;
                    }
                })
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 设置LDC
     *
     * @param status String
     * @param observer RequestObserver
     */
    @Override
    public void setLDCState(String status, RequestObserver observer) {
        super.setLDCState(status, observer);

        // The LDC state is forwarded as given. Only a reply status of "0" counts as success.
        APIManager.getInstence().getHisnetService()
                .setLDCState(status)
                .onTerminateDetach()
                .map(new Function<ResponseBody, Boolean>() {
                    @Override
                    public Boolean apply(ResponseBody responseBody) throws Exception {
                        Status status = HisnetProtocolParser.parseStatus(responseBody.string());
                        if (status == null)
                            throw new ErrorResponseException();
                        if (!"0".equals(status.getStatus()))
                            throw new IllegalStateException();
                        return true;
                    }
                })
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 设置光源频率
     *
     * @param frequency String
     * @param observer RequestObserver
     */
    @Override
    public void setLightFrequency(String frequency, RequestObserver observer) {
        super.setLightFrequency(frequency, observer);

        // Light frequency is sent through the device's anti-flicker command. The frequency string
        // is not converted to any other unit or code here.
        APIManager.getInstence().getHisnetService()
                .setAntiFlicker(frequency)
                .onTerminateDetach()
                .map(new Function<ResponseBody, Boolean>() {
                    @Override
                    public Boolean apply(ResponseBody responseBody) throws Exception {
                        Status status = HisnetProtocolParser.parseStatus(responseBody.string());
                        if (status == null)
                            throw new ErrorResponseException();
                        if (!"0".equals(status.getStatus()))
                            throw new IllegalStateException();
                        return true;
                    }
                })
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 获取图片分辨率
     *
     * @param observer RequestObserver<MenuCommand>
     */
    @Override
    public void getPhotoResolution(RequestObserver<MenuCommand> observer) {
        super.getPhotoResolution(observer);
        // The response is parsed into a MenuCommand. As with the video resolution query, the
        // result is delivered to the observer.
        APIManager.getInstence().getHisnetService()
                .getPhotoResolution()
                .onTerminateDetach()
                .map(new Function<ResponseBody, MenuCommand>() {
                    @Override
                    public MenuCommand apply(ResponseBody responseBody) throws Exception {
                        // Same parse-and-pass handling as getRecordingResolution. There is no
                        // status check, so any body the parser accepts becomes the result.
                        MenuCommand menuCommand = HisnetProtocolParser.parseMenuCommand(responseBody.string());
                        // As in the video query, a null parse fails at this toString call and
                        // reaches the observer as onError.
                        Log.e(TAG, "getPhotoResolution menuCommand: " + menuCommand.toString());
                        return menuCommand;
                    }
                })
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);

    }

    /**
     * 设置图片分辨率
     *
     * @param resolution String
     * @param observer   RequestObserver
     */
    @Override
    public void setPhotoResolution(String resolution, RequestObserver observer) {
        super.setPhotoResolution(resolution, observer);
        // Photo resolution is forwarded unchanged. Success requires status "0", and anything else
        // gives IllegalStateException.
        APIManager.getInstence().getHisnetService()
                .setPhotoResolution(resolution)
                .onTerminateDetach()
                .map(new Function<ResponseBody, Boolean>() {
                    @Override
                    public Boolean apply(ResponseBody responseBody) throws Exception {
                        Status status = HisnetProtocolParser.parseStatus(responseBody.string());
                        if (status == null)
                            throw new ErrorResponseException();
                        if (!"0".equals(status.getStatus()))
                            throw new IllegalStateException();
                        return true;
                    }
                })
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 设置定时拍照
     *
     * @param status String
     * @param observer RequestObserver
     */
    @Override
    public void setTimedPhoto(String status, RequestObserver observer) {
        super.setTimedPhoto(status, observer);

        // The timed-photo value is sent as received and judged by the shared acknowledgement rule.
        APIManager.getInstence().getHisnetService()
                .setTimedPhoto(status)
                .onTerminateDetach()
                .map(new Function<ResponseBody, Boolean>() {
                    @Override
                    public Boolean apply(ResponseBody responseBody) throws Exception {
                        Status status = HisnetProtocolParser.parseStatus(responseBody.string());
                        if (status == null)
                            throw new ErrorResponseException();
                        if (!"0".equals(status.getStatus()))
                            throw new IllegalStateException();
                        return true;
                    }
                })
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 设置连拍
     *
     * @param status String
     * @param observer RequestObserver
     */
    @Override
    public void setContinueShot(String status, RequestObserver observer) {
        // Continuous shooting has no device command. The observer fails synchronously.
        super.setContinueShot(status, observer);

        //该平台无该命令
        if (observer != null) {
            observer.onError(new UnsupportedCommandException());
        }
    }

    /**
     * 设置图像质量
     *
     * @param quality String
     * @param observer RequestObserver
     */
    @Override
    public void setPhotoQuality(String quality, RequestObserver observer) {
        // Photo quality has no device command. The quality only reaches the superclass.
        super.setPhotoQuality(quality, observer);

        //该平台无该命令
        if (observer != null) {
            observer.onError(new UnsupportedCommandException());
        }
    }

    /**
     * 设置色彩
     *
     * @param color String
     * @param observer RequestObserver
     */
    @Override
    public void setPhotoColor(String color, RequestObserver observer) {
        // Photo colour has no device command, so the observer receives UnsupportedCommandException
        // at once.
        super.setPhotoColor(color, observer);

        //该平台无该命令
        if (observer != null) {
            observer.onError(new UnsupportedCommandException());
        }
    }

    /**
     * 设置曝光补偿EV
     *
     * @param ev String
     * @param observer RequestObserver
     */
    @Override
    public void setEV(String ev, RequestObserver observer) {
        super.setEV(ev, observer);

        // Exposure compensation is passed through as the given string. No range check happens on
        // this side; a rejection shows up only through the reply status.
        APIManager.getInstence().getHisnetService()
                .setEV(ev)
                .onTerminateDetach()
                .map(new Function<ResponseBody, Boolean>() {
                    @Override
                    public Boolean apply(ResponseBody responseBody) throws Exception {
                        Status status = HisnetProtocolParser.parseStatus(responseBody.string());
                        if (status == null)
                            throw new ErrorResponseException();
                        if (!"0".equals(status.getStatus()))
                            throw new IllegalStateException();
                        return true;
                    }
                })
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 设置白平衡
     *
     * @param status   String
     * @param observer RequestObserver
     */
    @Override
    public void setWhiteBalance(String status, RequestObserver observer) {
        // White balance has no device command. The observer fails synchronously.
        super.setWhiteBalance(status, observer);

        //该平台无该命令
        if (observer != null) {
            observer.onError(new UnsupportedCommandException());
        }
    }

    /**
     * 设置锐度
     *
     * @param sharpness String
     * @param observer  RequestObserver
     */
    @Override
    public void setSharpness(String sharpness, RequestObserver observer) {
        // Sharpness has no device command. The observer fails synchronously.
        super.setSharpness(sharpness, observer);

        //该平台无该命令
        if (observer != null) {
            observer.onError(new UnsupportedCommandException());
        }
    }

    /**
     * 设置ISO感光度
     *
     * @param iso      String
     * @param observer RequestObserver
     */
    @Override
    public void setISO(String iso, RequestObserver observer) {
        // ISO has no device command. The value only reaches the superclass.
        super.setISO(iso, observer);

        //该平台无该命令
        if (observer != null) {
            observer.onError(new UnsupportedCommandException());
        }
    }

    /**
     * 获取WiFi的SSID
     *
     * @param observer RequestObserver<String>
     */
    @Override
    public void getWiFiSSID(RequestObserver<String> observer) {
        super.getWiFiSSID(observer);

        // The WiFi capacity query returns SSID and password together, and this method keeps only
        // the SSID. The status is read from the WiFiInfo itself, so a reply other than "0" gives
        // IllegalStateException.
        APIManager.getInstence().getHisnetService()
                .getWiFiCapacity()
                .onTerminateDetach()
                .map(new Function<ResponseBody, String>() {
                    @Override
                    public String apply(ResponseBody responseBody) throws Exception {
                        WiFiInfo wiFiInfo = HisnetProtocolParser.parseWiFiInfo(responseBody.string());
                        if (wiFiInfo == null)
                            throw new ErrorResponseException();
                        if (!"0".equals(wiFiInfo.getStatus()))
                            throw new IllegalStateException();
                        return wiFiInfo.getSsid();
                    }
                })
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 获取WiFi密码
     *
     * @param observer RequestObserver<String>
     */
    @Override
    public void getWiFiPassphrase(RequestObserver<String> observer) {
        super.getWiFiPassphrase(observer);

        // Sends the same capacity query as getWiFiSSID and keeps only the password. Fetching both
        // values therefore costs two separate requests.
        APIManager.getInstence().getHisnetService()
                .getWiFiCapacity()
                .onTerminateDetach()
                .map(new Function<ResponseBody, String>() {
                    @Override
                    public String apply(ResponseBody responseBody) throws Exception {
                        WiFiInfo wiFiInfo = HisnetProtocolParser.parseWiFiInfo(responseBody.string());
                        if (wiFiInfo == null)
                            throw new ErrorResponseException();
                        if (!"0".equals(wiFiInfo.getStatus()))
                            throw new IllegalStateException();
                        return wiFiInfo.getPassword();
                    }
                })
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 设置WiFi的SSID
     * 接口需同时传入SSID与密码，未修改项传"null"
     *
     * @param ssid     String
     * @param observer RequestObserver
     */
    @Override
    public void setWiFiSSID(String ssid, RequestObserver observer) {
        super.setWiFiSSID(ssid, observer);

        // Both WiFi setters send three strings: the new SSID, the literal text "null" in the
        // password slot, and a fixed third argument "6" that is the same in both calls.
        APIManager.getInstence().getHisnetService()
                .setWiFiCapacity(ssid, "null", "6")
                .onTerminateDetach()
                .map(new Function<ResponseBody, Boolean>() {
                    @Override
                    public Boolean apply(ResponseBody responseBody) throws Exception {
                        Status status = HisnetProtocolParser.parseStatus(responseBody.string());
                        // Unlike most setters, an empty status string also counts as a malformed
                        // reply and gives ErrorResponseException before the success check.
                        if (status == null || TextUtils.isEmpty(status.getStatus()))
                            throw new ErrorResponseException();
                        if (!"0".equals(status.getStatus()))
                            throw new IllegalStateException();
                        return true;
                    }
                })
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 设置WiFi的密码
     * 接口需同时传入SSID与密码，未修改项传"null"
     *
     * @param passphrase String
     * @param observer   RequestObserver
     */
    @Override
    public void setWiFiPassphrase(String passphrase, RequestObserver observer) {
        super.setWiFiPassphrase(passphrase, observer);

        // Mirror of setWiFiSSID with the slots swapped. The text "null" fills the SSID position,
        // and the passphrase goes second with the same fixed third argument.
        APIManager.getInstence().getHisnetService()
                .setWiFiCapacity("null", passphrase, "6")
                .onTerminateDetach()
                .map(new Function<ResponseBody, Boolean>() {
                    @Override
                    public Boolean apply(ResponseBody responseBody) throws Exception {
                        Status status = HisnetProtocolParser.parseStatus(responseBody.string());
                        if (status == null || TextUtils.isEmpty(status.getStatus()))
                            throw new ErrorResponseException();
                        if (!"0".equals(status.getStatus()))
                            throw new IllegalStateException();
                        return true;
                    }
                })
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 设置视频输出
     *
     * @param format   String
     * @param observer RequestObserver
     */
    @Override
    public void setTVFormat(String format, RequestObserver observer) {
        super.setTVFormat(format, observer);

        // The video output format is forwarded unchanged and confirmed by status "0".
        APIManager.getInstence().getHisnetService()
                .setTVFormat(format)
                .onTerminateDetach()
                .map(new Function<ResponseBody, Boolean>() {
                    @Override
                    public Boolean apply(ResponseBody responseBody) throws Exception {
                        Status status = HisnetProtocolParser.parseStatus(responseBody.string());
                        if (status == null)
                            throw new ErrorResponseException();
                        if (!"0".equals(status.getStatus()))
                            throw new IllegalStateException();
                        return true;
                    }
                })
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 设置语言
     *
     * @param language String
     * @param observer RequestObserver
     */
    @Override
    public void setDeviceLanguage(String language, RequestObserver observer) {
        super.setDeviceLanguage(language, observer);

        // The language value is sent as given. This class does no mapping to device language
        // codes.
        APIManager.getInstence().getHisnetService()
                .setLanguage(language)
                .onTerminateDetach()
                .map(new Function<ResponseBody, Boolean>() {
                    @Override
                    public Boolean apply(ResponseBody responseBody) throws Exception {
                        Status status = HisnetProtocolParser.parseStatus(responseBody.string());
                        if (status == null)
                            throw new ErrorResponseException();
                        if (!"0".equals(status.getStatus()))
                            throw new IllegalStateException();
                        return true;
                    }
                })
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 设置屏幕休眠时间
     *
     * @param duration String
     * @param observer RequestObserver
     */
    @Override
    public void setScreenOffDelay(String duration, RequestObserver observer) {
        super.setScreenOffDelay(duration, observer);

        // The screen-off delay is sent through the device's dormant command. The duration string
        // is not converted.
        APIManager.getInstence().getHisnetService()
                .setScreenDormant(duration)
                .onTerminateDetach()
                .map(new Function<ResponseBody, Boolean>() {
                    @Override
                    public Boolean apply(ResponseBody responseBody) throws Exception {
                        Status status = HisnetProtocolParser.parseStatus(responseBody.string());
                        if (status == null)
                            throw new ErrorResponseException();
                        if (!"0".equals(status.getStatus()))
                            throw new IllegalStateException();
                        return true;
                    }
                })
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 设置停车监控
     *
     * @param parkingGuardParam String
     * @param observer          RequestObserver
     */
    @Override
    public void setParkingGuardParam(String parkingGuardParam, RequestObserver observer) {
        super.setParkingGuardParam(parkingGuardParam, observer);

        // Parking guard settings go through the device's G-sensor parking command, with the
        // parameter passed unchanged.
        APIManager.getInstence().getHisnetService()
                .setGSRParking(parkingGuardParam)
                .onTerminateDetach()
                .map(new Function<ResponseBody, Boolean>() {
                    @Override
                    public Boolean apply(ResponseBody responseBody) throws Exception {
                        Status status = HisnetProtocolParser.parseStatus(responseBody.string());
                        if (status == null)
                            throw new ErrorResponseException();
                        if (!"0".equals(status.getStatus()))
                            throw new IllegalStateException();
                        return true;
                    }
                })
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 设置G-Sensor灵敏度
     *
     * @param sensitivity String
     * @param observer    RequestObserver
     */
    @Override
    public void setGSensorSensitivity(String sensitivity, RequestObserver observer) {
        super.setGSensorSensitivity(sensitivity, observer);

        // Sensitivity is forwarded through the G-sensor sensitivity command. No range check
        // happens here.
        APIManager.getInstence().getHisnetService()
                .setGSRSensitivity(sensitivity)
                .onTerminateDetach()
                .map(new Function<ResponseBody, Boolean>() {
                    @Override
                    public Boolean apply(ResponseBody responseBody) throws Exception {
                        Status status = HisnetProtocolParser.parseStatus(responseBody.string());
                        if (status == null)
                            throw new ErrorResponseException();
                        if (!"0".equals(status.getStatus()))
                            throw new IllegalStateException();
                        return true;
                    }
                })
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 设置音量
     *
     * @param volume   String
     * @param observer RequestObserver
     */
    @Override
    public void setVolume(String volume, RequestObserver observer) {
        super.setVolume(volume, observer);

        // Volume is sent as the given string, and the shared acknowledgement rule decides success.
        APIManager.getInstence().getHisnetService()
                .setVolume(volume)
                .onTerminateDetach()
                .map(new Function<ResponseBody, Boolean>() {
                    @Override
                    public Boolean apply(ResponseBody responseBody) throws Exception {
                        Status status = HisnetProtocolParser.parseStatus(responseBody.string());
                        if (status == null)
                            throw new ErrorResponseException();
                        if (!"0".equals(status.getStatus()))
                            throw new IllegalStateException();
                        return true;
                    }
                })
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 设置屏幕亮度
     *
     * @param brightness String
     * @param observer   RequestObserver
     */
    @Override
    public void setScreenBrightness(String brightness, RequestObserver observer) {
        super.setScreenBrightness(brightness, observer);

        // Brightness passes through unchanged and is confirmed by status "0".
        APIManager.getInstence().getHisnetService()
                .setScreenBrightness(brightness)
                .onTerminateDetach()
                .map(new Function<ResponseBody, Boolean>() {
                    @Override
                    public Boolean apply(ResponseBody responseBody) throws Exception {
                        Status status = HisnetProtocolParser.parseStatus(responseBody.string());
                        if (status == null)
                            throw new ErrorResponseException();
                        if (!"0".equals(status.getStatus()))
                            throw new IllegalStateException();
                        return true;
                    }
                })
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 设置按键声
     *
     * @param status   String
     * @param observer RequestObserver
     */
    @Override
    public void setKeyTone(String status, RequestObserver observer) {
        super.setKeyTone(status, observer);

        // The key-tone value is forwarded unchanged and judged by the shared acknowledgement rule.
        APIManager.getInstence().getHisnetService()
                .setKeyTone(status)
                .onTerminateDetach()
                .map(new Function<ResponseBody, Boolean>() {
                    @Override
                    public Boolean apply(ResponseBody responseBody) throws Exception {
                        Status status = HisnetProtocolParser.parseStatus(responseBody.string());
                        if (status == null)
                            throw new ErrorResponseException();
                        if (!"0".equals(status.getStatus()))
                            throw new IllegalStateException();
                        return true;
                    }
                })
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 设置开机声
     *
     * @param status   String
     * @param observer RequestObserver
     */
    @Override
    public void setBootSound(String status, RequestObserver observer) {
        super.setBootSound(status, observer);
        // The boot-sound value is forwarded unchanged. Success needs status "0".
        APIManager.getInstence().getHisnetService()
                .setBootSound(status)
                .onTerminateDetach()
                .map(new Function<ResponseBody, Boolean>() {
                    @Override
                    public Boolean apply(ResponseBody responseBody) throws Exception {
                        Status status = HisnetProtocolParser.parseStatus(responseBody.string());
                        if (status == null)
                            throw new ErrorResponseException();
                        if (!"0".equals(status.getStatus()))
                            throw new IllegalStateException();
                        return true;
                    }
                })
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 设置USB模式
     *
     * @param mode     String
     * @param observer RequestObserver
     */
    @Override
    public void setUSBMode(String mode, RequestObserver observer) {
        super.setUSBMode(mode, observer);

        // USB mode is sent without mapping. A device refusal arrives as IllegalStateException.
        APIManager.getInstence().getHisnetService()
                .setUSBMode(mode)
                .onTerminateDetach()
                .map(new Function<ResponseBody, Boolean>() {
                    @Override
                    public Boolean apply(ResponseBody responseBody) throws Exception {
                        Status status = HisnetProtocolParser.parseStatus(responseBody.string());
                        if (status == null)
                            throw new ErrorResponseException();
                        if (!"0".equals(status.getStatus()))
                            throw new IllegalStateException();
                        return true;
                    }
                })
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 设置自动关机时间
     *
     * @param powerOff String
     * @param observer RequestObserver
     */
    @Override
    public void setPowerOff(String powerOff, RequestObserver observer) {
        // Auto power-off has no device command. The observer, when present, is failed
        // synchronously.
        super.setPowerOff(powerOff, observer);

        //该平台无该命令
        if (observer != null)
            observer.onError(new UnsupportedCommandException());
    }

    /**
     * 设置日期和时间
     *
     * @param time     Long
     * @param observer RequestObserver
     */
    @Override
    public void setDateAndTime(Long time, RequestObserver observer) {
        super.setDateAndTime(time, observer);

        // The Long becomes its decimal string, and a null time becomes the text "null" through
        // String.valueOf. The two trailing arguments are always "0". The time is not converted to
        // another unit here, so it must already be what the device expects.
        APIManager.getInstence().getHisnetService()
                .setTime(String.valueOf(time), "0", "0")
                .onTerminateDetach()
                .map(new Function<ResponseBody, Boolean>() {
                    @Override
                    public Boolean apply(ResponseBody responseBody) throws Exception {
                        Status status = HisnetProtocolParser.parseStatus(responseBody.string());
                        if (status == null)
                            throw new ErrorResponseException();
                        if (!"0".equals(status.getStatus()))
                            throw new IllegalStateException();
                        return true;
                    }
                })
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 获取SD卡的状态
     *
     * @param observer RequestObserver<Integer>
     */
    @Override
    public void getSDCardState(RequestObserver<Integer> observer) {
        super.getSDCardState(observer);

        // Both SD card queries use the same status request. Here the card field must be non-empty
        // and the status "0". The numeric card code is then translated to the app's value by
        // HisnetCommandMapUtil.getMappedSDCardStatus, and a non-numeric code fails in
        // Integer.valueOf.
        APIManager.getInstence().getHisnetService().getSDCardStatus()
                .onTerminateDetach()
                .map(new Function<ResponseBody, Integer>() {
                    @Override
                    public Integer apply(ResponseBody responseBody) throws Exception {
                        SDCardStatus status = HisnetProtocolParser.parseSDCardStatus(responseBody.string());
                        if (status == null || TextUtils.isEmpty(status.getCard()))
                            throw new ErrorResponseException();
                        if (!"0".equals(status.getStatus()))
                            throw new IllegalStateException();
                        return HisnetCommandMapUtil.getMappedSDCardStatus(Integer.valueOf(status.getCard()));
                    }
                })
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 获取SD卡剩余空间
     *
     * @param observer RequestObserver
     */
    @Override
    public void getSDCardFreeSpace(RequestObserver<Long> observer) {
        super.getSDCardFreeSpace(observer);

        // The same status request as getSDCardState, but the free field must be present instead of
        // the card field.
        APIManager.getInstence().getHisnetService().getSDCardStatus()
                .onTerminateDetach()
                .map(new Function<ResponseBody, Long>() {
                    @Override
                    public Long apply(ResponseBody responseBody) throws Exception {
                        SDCardStatus status = HisnetProtocolParser.parseSDCardStatus(responseBody.string());
                        if (status == null || TextUtils.isEmpty(status.getFree()))
                            throw new ErrorResponseException();
                        if (!"0".equals(status.getStatus()))
                            throw new IllegalStateException();
                        // Free space is reported only when the card code is exactly "1". Any other
                        // code gives IllegalStateException instead of a size, even when the status
                        // is "0".
                        if (!"1".equals(status.getCard()))
                            throw new IllegalStateException();
                        // The device's free value is scaled by 1024 * 1024. Long.valueOf unboxes
                        // to long, so the product is computed in 64-bit arithmetic. Example: "512"
                        // gives 512 * 1048576 = 536870912.
                        return Long.valueOf(status.getFree()) * 1024 * 1024;
                    }
                })
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 格式化SD卡
     *
     * @param sdCardIndex 该平台未使用
     * @param observer    RequestObserver
     */
    @Override
    public void formatSDCard(String sdCardIndex, RequestObserver observer) {
        super.formatSDCard(sdCardIndex, observer);

        // The index parameter reaches only the superclass. The format request itself carries no
        // arguments, and success needs status "0".
        APIManager.getInstence().getHisnetService()
                .formatSDCard()
                .onTerminateDetach()
                .map(new Function<ResponseBody, Boolean>() {
                    @Override
                    public Boolean apply(ResponseBody responseBody) throws Exception {
                        Status status = HisnetProtocolParser.parseStatus(responseBody.string());
                        if (status == null)
                            throw new ErrorResponseException();
                        if (!"0".equals(status.getStatus()))
                            throw new IllegalStateException();
                        return true;
                    }
                })
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 复位设置
     *
     * @param observer RequestObserver
     */
    @Override
    public void reset(RequestObserver observer) {
        super.reset(observer);

        // Reset sends a bare request and succeeds only on status "0".
        APIManager.getInstence().getHisnetService()
                .reset()
                .onTerminateDetach()
                .map(new Function<ResponseBody, Boolean>() {
                    @Override
                    public Boolean apply(ResponseBody responseBody) throws Exception {
                        Status status = HisnetProtocolParser.parseStatus(responseBody.string());
                        if (status == null)
                            throw new ErrorResponseException();
                        if (!"0".equals(status.getStatus()))
                            throw new IllegalStateException();
                        return true;
                    }
                })
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 查询设备当前版本号
     *
     * @param observer The observer
     */
    @Override
    public void getVersion(RequestObserver<String> observer) {
        super.getVersion(observer);
        // An empty version string is rejected as malformed before the status is checked. A failure
        // reply without a version therefore yields ErrorResponseException, not
        // IllegalStateException.
        APIManager.getInstence().getHisnetService().getVersion()
                .onTerminateDetach()
                .map(new Function<ResponseBody, String>() {
                    @Override
                    public String apply(ResponseBody responseBody) throws Exception {
                        Version version = HisnetProtocolParser.parseVersion(responseBody.string());
                        if (version == null || TextUtils.isEmpty(version.getVersion()))
                            throw new ErrorResponseException();
                        if (!"0".equals(version.getStatus()))
                            throw new IllegalStateException();
                        return version.getVersion();
                    }
                })
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 获取电池电量
     *
     * @param observer The observer of {@link Observable}
     */
    @Override
    public void getBattery(RequestObserver<Integer> observer) {
        super.getBattery(observer);
        // The raw battery value is parsed as an integer and translated by
        // HisnetCommandMapUtil.getMappedBatteryStatus. The observer receives the mapped value, not
        // the device's number.
        APIManager.getInstence().getHisnetService().getBatteryCapacity()
                .onTerminateDetach()
                .map(new Function<ResponseBody, Integer>() {
                    @Override
                    public Integer apply(ResponseBody responseBody) throws Exception {
                        Status status = HisnetProtocolParser.parseStatus(responseBody.string());
                        if (status == null || TextUtils.isEmpty(status.getValue()))
                            throw new ErrorResponseException();
                        if (!"0".equals(status.getStatus()))
                            throw new IllegalStateException();
                        return HisnetCommandMapUtil.getMappedBatteryStatus(Integer.valueOf(status.getValue()));
                    }
                })
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 查询支持的菜单项
     *
     * @param observer RequestObserver<Map   <   String   ,   MenuCommand>>
     */
    @Override
    public void getMenuList(RequestObserver<Map<String, MenuCommand>> observer) {
        super.getMenuList(observer);

        // Builds the map of supported menu items keyed by string, with no status check.
        // getCurrentMenuStatus later fills this same map with current selections.
        APIManager.getInstence().getHisnetService().getMenuList()
                .onTerminateDetach()
                .map(new Function<ResponseBody, Map<String, MenuCommand>>() {
                    @Override
                    public Map<String, MenuCommand> apply(ResponseBody responseBody) throws Exception {
                        Map<String, MenuCommand> commandMap = HisnetProtocolParser.parseMenuList(responseBody.string());
                        // toString is called on the parsed map, so a null from the parser turns
                        // into onError here.
                        Log.e(TAG, "commandMap = " + commandMap.toString());
                        return commandMap;
                    }
                })
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 查询设备的各个设置的当前状态
     * 设备未返回当前状态的功能项会从commandMap中移除
     */
    @Override
    public void getCurrentMenuStatus(final Map<String, MenuCommand> commandMap, RequestObserver<Boolean> observer) {
        super.getCurrentMenuStatus(commandMap, observer);

        // Fills in each menu item's current selection from one status request and drops the items
        // the device did not report. The caller's map is edited in place on the io thread.
        // onNext(false) means nothing was touched, and onNext(true) means the map was processed.
        APIManager.getInstence().getHisnetService().getCurrentMenuStatus()
                .onTerminateDetach()
                .map(new Function<ResponseBody, Boolean>() {
                    @Override
                    public Boolean apply(ResponseBody responseBody) throws Exception {
                        // The body is read into a local once so it can be both logged and parsed.
                        // A second string() call would not return it again.
                        String body = responseBody.string();
                        Log.e(TAG, "getMenuList: responseBody = " + body);
                        List<Status> statuses = HisnetProtocolParser.parseMenuCurrentState(body);
                        // No reported states, or no menu items, is not an error. The observer gets
                        // false and the map is left untouched.
                        if (statuses == null || statuses.isEmpty())
                            return false;
                        //获取的设备当前命令值转换为对应功能项的index并更新commandMap
                        if (commandMap == null || commandMap.isEmpty()) {
                            return false;
                        }
                        // Keys to drop are collected first and removed after the loop. Removing
                        // from commandMap while walking its entrySet would throw
                        // ConcurrentModificationException.
                        List<String> commandList = new ArrayList<>();
                        // getOption records whether the current entry found a device state, and
                        // status and matchedMenuCommand hold that match for the option lookup that
                        // follows.
                        boolean getOption = false;
                        Status status = null;
                        MenuCommand matchedMenuCommand = null;
                        for (Map.Entry<String, MenuCommand> entry : commandMap.entrySet()) {
                            MenuCommand menuCommand = entry.getValue();
                            String key = entry.getKey();
                            for (int i = 0; i < statuses.size(); i++) {
                                status = statuses.get(i);
                                // The first state whose cmd equals the item's cmd wins. Later
                                // states with the same cmd are ignored for this item.
                                if (status.getCmd().equals(menuCommand.getCmd())) {
                                    matchedMenuCommand = menuCommand;
                                    getOption = true;
                                    break;
                                }
                            }
                            if (getOption) {
                                //判断获取的状态
                                for (int i = 0; i < matchedMenuCommand.getOptionList().size(); i++) {
                                    // The option whose value, as a string, equals the device
                                    // status becomes the selection. Example: option values 3, 5
                                    // and 7 with a device status of "5" set select to index 1. If
                                    // no option matches, the item keeps its previous selection and
                                    // is still not removed.
                                    if (String.valueOf(matchedMenuCommand.getOptionList().get(i).getValue()).equals(status.getStatus())) {
                                        Log.e(TAG,
                                                "cmd = " + matchedMenuCommand.getCmd() + ", mapped_cmd = " + matchedMenuCommand.getMappedCmd()
                                                        + ", for_index = " + i
                                                        + ", selected_value = " + status.getStatus());
                                        // commandMap.get(key) returns the same object as
                                        // menuCommand, so the new selection lands in the caller's
                                        // map.
                                        commandMap.get(key).setSelect(i);
                                        break;
                                    }
                                }
                            } else {
                                // Items with no reported state are queued for removal after the
                                // loop.
                                commandList.add(key);
                            }
                            // Reset for the next entry. Without it, one match would carry over and
                            // every later item would be treated as matched against a stale status.
                            getOption = false;
                        }
                        //移除在设备端未匹配获取到命令值的功能项
                        for (int i = 0; i < commandList.size(); i++) {
                            commandMap.remove(commandList.get(i));
                        }
                        return true;
                    }
                })
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 缩略图地址
     * 该平台缩略图格式为.THM，故需要替换文件后缀
     *
     * @param uri String
     */
    @Override
    public String getThumbnailUri(String uri) {
        // Builds the thumbnail URL locally without a request. Null or empty input returns null.
        if (TextUtils.isEmpty(uri))
            return null;
        // Everything from the last dot onward is replaced with .THM, and the result is prefixed
        // with the device's fixed web root. Example: "dir/a.MP4" becomes root + "dir/a.THM". Input
        // with no dot makes lastIndexOf return -1, and substring then throws
        // StringIndexOutOfBoundsException.
        return "http://192.168.0.1/" + uri.substring(0, uri.lastIndexOf(".")) + ".THM";
    }

    /**
     * 获取目录列表
     *
     * @param observer The observer
     */
    @Override
    public void getDirList(RequestObserver<Map<Integer, String>> observer) {
        super.getDirList(observer);

        APIManager.getInstence().getHisnetService().getDirCapability()
                .onTerminateDetach()
                .map(new Function<ResponseBody, Map<Integer, String>>() {
                    @Override
                    public Map<Integer, String> apply(ResponseBody responseBody) throws Exception {
                        Dirs dirs = HisnetProtocolParser.parseDirs(responseBody.string());
                        // RxJava 2 does not allow map to return null and turns it into a
                        // NullPointerException, so an unparsable reply reaches the observer as
                        // onError.
                        if (dirs == null)
                            return null;
                        // A TreeMap keeps its keys sorted, so iteration runs 0, 1, 2 whatever
                        // order they were put in. getFileListByDir walks the values in that order.
                        Map<Integer, String> dirList = new TreeMap<>();
                        // Key 1 takes getPhoto, key 0 getNorm and key 2 getEmr. Empty names are
                        // skipped, so the map can hold fewer than three entries, or none.
                        if (!TextUtils.isEmpty(dirs.getPhoto())) {
                            dirList.put(1, dirs.getPhoto());
                        }
                        if (!TextUtils.isEmpty(dirs.getNorm())) {
                            dirList.put(0, dirs.getNorm());
                        }
                        if (!TextUtils.isEmpty(dirs.getEmr())) {
                            dirList.put(2, dirs.getEmr());
                        }
                        return dirList;
                    }
                })
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 获取文件数量，该平台未实现
     *
     * @param dir      String
     * @param observer RequestObserver<Integer>
     */
    @Override
    public void getFileCountByDir(String dir, RequestObserver<Integer> observer) {
        // Only the superclass call runs. No request is made, and this class never calls the
        // observer here.
        super.getFileCountByDir(dir, observer);
    }

    /**
     * Inverts key-to-name into name-to-key so that parsed file entries can be tagged with their
     * directory key. If two keys share a name, the key iterated last wins, which for a TreeMap
     * input is the larger key.
     */
    private Map<String, Integer> reverseMap(Map<Integer, String> map) {
        Set<Integer> keySet = map.keySet();
        Map<String, Integer> reversedMap = new HashMap<>();

        Iterator<Integer> iterator = keySet.iterator();
        while (iterator.hasNext()) {
            Integer key = iterator.next();
            reversedMap.put(map.get(key), key);
        }
        return reversedMap;
    }

    /**
     * 获取指定文件夹下的文件列表
     *
     * @param dirList  Map<Integer, String>
     * @param observer RequestObserver<List<FileEntity>>
     */
    @Override
    public void getFileListByDir(Map<Integer, String> dirList, RequestObserver<List<FileEntity>> observer) {
        super.getFileListByDir(dirList, observer);

        // The inverted map is built on the caller's thread before subscribing and is captured by
        // the later map step. A null dirList fails here with NullPointerException rather than
        // through onError.
        final Map<String, Integer> dirMap = reverseMap(dirList);

        // Directories are handled one at a time, in the map's iteration order. concatMap waits for
        // each inner chain to finish before starting the next. Any failure ends the whole stream,
        // so later directories are never fetched.
        Observable.fromIterable(dirList.values())
                .onTerminateDetach()
                .concatMap(new Function<String, ObservableSource<ResponseBody>>() {
                    @Override
                    public ObservableSource<ResponseBody> apply(final String dir) throws Exception {
                        // Each directory takes two requests: its file count first, then its file
                        // list, chained with flatMap so the list request is only built after the
                        // count is known.
                        return APIManager.getInstence().getHisnetService().getDirFileCount(dir)
                                .flatMap(new Function<ResponseBody, ObservableSource<ResponseBody>>() {
                                    @Override
                                    public ObservableSource<ResponseBody> apply(ResponseBody responseBody) throws Exception {
                                        Status status = HisnetProtocolParser.parseStatus(responseBody.string());
                                        if (status == null || TextUtils.isEmpty(status.getValue()))
                                            throw new ErrorResponseException();
                                        if (!"0".equals(status.getStatus()))
                                            throw new IllegalStateException();
                                        // The count becomes an end index, with "0" as the start.
                                        // Example: a count of 10 sends "0" and "9". A count of 0
                                        // gives -1, which is clamped to 0, so both arguments are
                                        // "0".
                                        int fileCount = Integer.valueOf(status.getValue()) - 1;
                                        fileCount = fileCount < 0 ? 0 : fileCount;

                                        return APIManager.getInstence().getHisnetService().getDirFileList(dir, "0", String.valueOf(fileCount));
                                    }
                                });
                    }
                })
                .onTerminateDetach()
                .map(new Function<ResponseBody, List<FileEntity>>() {
                    @Override
                    public List<FileEntity> apply(ResponseBody responseBody) throws Exception {
                        // Each directory's reply becomes its own List<FileEntity>, so the observer
                        // receives one onNext per directory rather than a single merged list.
                        return HisnetProtocolParser.parseFileList(dirMap, responseBody.string());
                    }
                })
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 获取缩略图
     *
     * @param dir      String
     * @param fileName String
     * @param observer RequestObserver<Bitmap>
     */
    @Override
    public void getThumbnail(String dir, String fileName, RequestObserver<Bitmap> observer) {
        // Only the superclass call runs. This class fetches no thumbnail bitmap and does not call
        // the observer.
        super.getThumbnail(dir, fileName, observer);
    }

    /**
     * 获取图片
     *
     * @param dir      String
     * @param fileName String
     * @param observer RequestObserver<Bitmap>
     */
    @Override
    public void getImage(String dir, String fileName, RequestObserver<Bitmap> observer) {
        // Only the superclass call runs. No image request is sent from this class.
        super.getImage(dir, fileName, observer);
    }

    /**
     * 获取文件信息
     *
     * @param dir      String
     * @param fileName String
     * @param observer RequestObserver<File>
     */
    @Override
    public void getFileInfo(String dir, String fileName, RequestObserver<File> observer) {
        // Only the superclass call runs. No file-info request is sent from this class.
        super.getFileInfo(dir, fileName, observer);
    }

    /**
     * 删除指定的文件，逐个发送删除请求
     *
     * @param fileList List<FileEntity>
     * @param observer RequestObserver<Boolean>
     */
    @Override
    public void deleteFile(List<FileEntity> fileList, RequestObserver<Boolean> observer) {
        super.deleteFile(fileList, observer);

        // Null or empty input is rejected synchronously with IllegalArgumentException, and no
        // request is sent.
        if (fileList == null || fileList.isEmpty()) {
            if (observer != null) {
                observer.onError(new IllegalArgumentException());
            }
            return;
        }

        // Files are deleted one by one, in list order, each by its getFPath value. concatMap
        // starts the next deletion only after the previous response has arrived.
        Observable.fromIterable(fileList)
                .onTerminateDetach()
                .concatMap(new Function<FileEntity, ObservableSource<ResponseBody>>() {
                    @Override
                    public ObservableSource<ResponseBody> apply(FileEntity fileEntity) throws Exception {
                        return APIManager.getInstence().getHisnetService().deleteFile(fileEntity.getFPath());
                    }
                })
                .onTerminateDetach()
                .map(new Function<ResponseBody, Boolean>() {
                    @Override
                    public Boolean apply(ResponseBody responseBody) throws Exception {
                        // The body is only logged, never parsed. Every response that arrives
                        // counts as success and yields onNext(true) once per file. Only an error
                        // from the request stream itself stops the remaining deletions.
                        Log.e(TAG, "responseBody : " + responseBody.string());
                        return true;
                    }
                })
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 删除所有文件
     *
     * @param observer RequestObserver<Boolean>
     */
    @Override
    public void deleteAllFile(RequestObserver<Boolean> observer) {
        // Only the superclass call runs. No delete-all request is sent from this class.
        super.deleteAllFile(observer);
    }
}
