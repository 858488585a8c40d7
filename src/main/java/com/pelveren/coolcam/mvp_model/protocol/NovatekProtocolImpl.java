/*
 * Drives a networked camera through the service returned by
 * APIManager.getInstence().getNovatekService(). Each public method builds an RxJava chain that
 * sends one or more requests, turns the response body string into a platform value (Boolean,
 * Integer, Long, String, MenuCommand or a map) with NovatekProtocolParser, and delivers it to the
 * caller's RequestObserver. Network requests and parsing run on the io scheduler, and results
 * reach the observer on the Android main thread. Settings that must pause the live stream place
 * the change between live-stream off and on requests in a strict sequence. Device and platform
 * codes are translated through NovatekCommandMapUtil. The class keeps no state of its own, but
 * getCurrentMenuStatus rewrites the map its caller passes in.
 */
package com.pelveren.coolcam.mvp_model.protocol;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.pelveren.coolcam.R;
import com.pelveren.coolcam.application.CoolCamApplication;
import com.pelveren.coolcam.entity.FileEntity;
import com.pelveren.coolcam.entity.MenuCommand;
import com.pelveren.coolcam.entity.novatek.NovatekResponse;
import com.pelveren.coolcam.entity.novatek.Status;
import com.pelveren.coolcam.exception.UnsupportedCommandException;
import com.pelveren.coolcam.interfaces.RequestObserver;
import com.pelveren.coolcam.mvp_model.api.APIManager;
import com.pelveren.coolcam.util.NovatekCommandMapUtil;
import com.pelveren.coolcam.util.NovatekProtocolParser;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.ResponseBody;

/**
 * Most overrides first call the superclass method with the same arguments and then subscribe the
 * observer to their own request chain. An exception thrown inside any map or flatMap step ends
 * that chain and reaches the observer as onError. Checks done before a chain is built call onError
 * directly on the calling thread instead.
 */
public class NovatekProtocolImpl extends AbsProtocol {
    /**
     * Log tag for the Log.e diagnostics written in several methods, including the per-entry dump
     * at the end of getCurrentMenuStatus.
     */
    private static final String TAG = "NovatekProtocolImpl";

    @Override
    public void initConnection(String ip, RequestObserver requestObserver) {
        super.initConnection(ip, requestObserver);
    }

    @Override
    public void reconectWiFi(String ip, RequestObserver requestObserver) {
        super.reconectWiFi(ip, requestObserver);
    }

    /**
     * Queries the device work-mode status and turns it into a platform mode code delivered as an
     * Integer. The onTerminateDetach calls on each side of map drop the references between stages
     * once the chain terminates or is disposed, so a finished request does not keep the observer
     * reachable. The same request, read differently, backs getRecordingState.
     */
    @Override
    public void getWorkMode(RequestObserver<Integer> requestObserver) {
        super.getWorkMode(requestObserver);

        //获取相机当前状态（是在录制、拍照or待机等）
        APIManager.getInstence()
                .getNovatekService()
                .getDeviceWorkMode()
                .onTerminateDetach()
                .map(new Function<ResponseBody, Integer>() {
                    @Override
                    public Integer apply(ResponseBody responseBody) throws Exception {
                        Status status = NovatekProtocolParser.parseStatus(responseBody.string());

                        // A null parse or an empty status field is reported to the observer as
                        // IllegalStateException, so the observer never receives a mode built from
                        // an unreadable reply.
                        if (status == null || TextUtils.isEmpty(status.getStatus())) {
                            throw new IllegalStateException();
                        }

                        //转换为平台工作模式
                        if ("-256".equals(status.getStatus())) {
                            return 1;
                        }
                        // Integer.valueOf throws NumberFormatException for a null, empty or
                        // non-numeric value field, and that exception also reaches the observer
                        // through onError.
                        int mode = Integer.valueOf(status.getValue());
                        // Device values 0, 1 and 2 all become 1, 3 becomes 2 and 4 becomes 0. For
                        // example, a value of "3" returns 2, and "7" falls through to -1.
                        if (mode == 0 || mode == 1 || mode == 2) {
                            return 1;
                        } else if (mode == 3) {
                            return 2;
                        } else if (mode == 4) {
                            return 0;
                        }

                        //其他情况
                        return -1;
                    }
                })
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(requestObserver);
    }

    /**
     * Sends workMode to the device unchanged. The value mapped by getPlatformWorkMode only decides
     * whether the request is sent at all.
     */
    @Override
    public void setWorkMode(String workMode, RequestObserver<Boolean> requestObserver) {
        super.setWorkMode(workMode, requestObserver);
        // This conversion runs on the caller's thread before any chain exists. A non-numeric
        // workMode therefore throws NumberFormatException out of this method and does not reach
        // the observer.
        int mode = NovatekCommandMapUtil.getPlatformWorkMode(Integer.valueOf(workMode));

        // A negative mapping ends the call with IllegalArgumentException and sends nothing. The
        // null check lets a caller pass no observer.
        if (mode < 0) {//平台命令没有在Novatek协议里找到对应项
            if (requestObserver != null) {
                requestObserver.onError(new IllegalArgumentException());
            }
            return;
        }

        APIManager.getInstence()
                .getNovatekService()
                .setWorkMode(workMode)
                .onTerminateDetach()
                .map(new Function<ResponseBody, Boolean>() {
                    @Override
                    public Boolean apply(ResponseBody responseBody) throws Exception {
                        Status status = NovatekProtocolParser.parseStatus(responseBody.string());

                        // Success requires a parsed reply whose status field is exactly "0". Any
                        // other reply, including one that does not parse, becomes
                        // IllegalStateException, so this observer receives either true or an error
                        // and never false.
                        if (status != null
                                && !TextUtils.isEmpty(status.getStatus())
                                && "0".equals(status.getStatus())) {
                            return true;
                        } else {
                            throw new IllegalStateException();
                        }
                    }
                })
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(requestObserver);
    }

    /**
     * Sends the same request as getWorkMode but reads the reply's value field as a recording flag
     * instead of a mode number.
     */
    @Override
    public void getRecordingState(RequestObserver<Boolean> requestObserver) {
        super.getRecordingState(requestObserver);
        APIManager.getInstence()
                .getNovatekService()
                .getDeviceWorkMode()
                .onTerminateDetach()
                .map(new Function<ResponseBody, Boolean>() {
                    @Override
                    public Boolean apply(ResponseBody responseBody) throws Exception {
                        Status status = NovatekProtocolParser.parseStatus(responseBody.string());

                        if (status != null && !TextUtils.isEmpty(status.getStatus())) {
                            // A status field other than "0" is reported as
                            // UnsupportedCommandException, while a reply that cannot be read at
                            // all gives IllegalStateException further down. The observer can
                            // therefore tell a rejected query from an unreadable reply.
                            if (!"0".equals(status.getStatus())) {
                                //状态异常
                                throw new UnsupportedCommandException();
                            }

                            // Only the exact value "1" counts as recording. A value of "0", "2",
                            // an empty value or a null value all return false.
                            if ("1".equals(status.getValue())) {
                                return true;
                            } else {
                                return false;
                            }
                        } else {
                            throw new IllegalStateException();
                        }
                    }
                })
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(requestObserver);
    }

    /**
     * Passes state unchanged to recordingCtrl and returns the device's raw status string instead
     * of a Boolean, so the caller interprets it. Only a null parse or an empty status field is
     * turned into an error.
     */
    @Override
    public void setRecordingState(String state, RequestObserver<String> requestObserver) {
        super.setRecordingState(state, requestObserver);
        APIManager.getInstence()
                .getNovatekService()
                .recordingCtrl(state)
                .onTerminateDetach()
                .map(new Function<ResponseBody, String>() {
                    @Override
                    public String apply(ResponseBody responseBody) throws Exception {
                        Status status = NovatekProtocolParser.parseStatus(responseBody.string());

                        if (status == null || TextUtils.isEmpty(status.getStatus())) {
                            throw new IllegalStateException();
                        } else {
                            return status.getStatus();
                        }
                    }
                })
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(requestObserver);
    }

    /**
     * Reads the value field of the normal-format reply as an int. A null parse, a missing value or
     * a non-numeric value throws inside map, and the observer receives that exception through
     * onError.
     */
    @Override
    public void getRecordingTime(RequestObserver<Integer> requestObserver) {
        super.getRecordingTime(requestObserver);
        APIManager.getInstence()
                .getNovatekService()
                .getRecordingTime()
                .onTerminateDetach()
                .map(new Function<ResponseBody, Integer>() {
                    @Override
                    public Integer apply(ResponseBody responseBody) throws Exception {

                        return Integer.parseInt(NovatekProtocolParser.parseNormal(responseBody.string()).getValue());
                    }
                })
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(requestObserver);
    }

    /**
     * Parses the remaining-time query in the same way as getRecordingTime. A value outside int
     * range makes parseInt throw NumberFormatException, which also arrives as onError.
     */
    @Override
    public void getRecordableTimeRemaining(RequestObserver<Integer> requestObserver) {
        super.getRecordableTimeRemaining(requestObserver);
        APIManager.getInstence()
                .getNovatekService()
                .getRemainingRecordingTime()
                .onTerminateDetach()
                .map(new Function<ResponseBody, Integer>() {
                    @Override
                    public Integer apply(ResponseBody responseBody) throws Exception {

                        return Integer.parseInt(NovatekProtocolParser.parseNormal(responseBody.string()).getValue());
                    }
                })
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(requestObserver);
    }

    /**
     * The map built by parseLiveStreamUrl is passed on as it is, and its keys and entries are
     * decided by the parser. If the parser returns null, RxJava 2's map rejects the null and the
     * observer gets a NullPointerException.
     */
    @Override
    public void getLiveStreamUrl(RequestObserver<Map<Integer, String>> requestObserver) {
        super.getLiveStreamUrl(requestObserver);
        APIManager.getInstence()
                .getNovatekService()
                .getLiveStreamUrl()
                .onTerminateDetach()
                .map(new Function<ResponseBody, Map<Integer, String>>() {
                    @Override
                    public Map<Integer, String> apply(ResponseBody responseBody) throws Exception {

                        return NovatekProtocolParser.parseLiveStreamUrl(responseBody.string());
                    }
                })
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(requestObserver);
    }

    @Override
    public void setLiveStreamState(String state, RequestObserver requestObserver) {
        super.setLiveStreamState(state, requestObserver);
    }

    /**
     * Delivers the capture reply's raw status string. The observer parameter is raw-typed, so
     * nothing at compile time ties its element type to String.
     */
    @Override
    public void takePic(RequestObserver requestObserver) {
        super.takePic(requestObserver);
        APIManager.getInstence()
                .getNovatekService()
                .capture()
                .onTerminateDetach()
                .map(new Function<ResponseBody, String>() {
                    @Override
                    public String apply(ResponseBody responseBody) throws Exception {
                        Status status = NovatekProtocolParser.parseStatus(responseBody.string());

                        if (status == null || TextUtils.isEmpty(status.getStatus())) {
                            throw new IllegalStateException();
                        } else {
                            return status.getStatus();
                        }
                    }
                })
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(requestObserver);
    }

    /**
     * Delivers a Boolean instead of a status string. The result is true only when the reply parses
     * and its status is "0", and a rejected capture arrives as onNext(false) rather than as an
     * error.
     */
    @Override
    public void takePicDuringRecording(String takePic, RequestObserver requestObserver) {
        super.takePicDuringRecording(takePic, requestObserver);
        APIManager.getInstence()
                .getNovatekService()
                .captureWhileRecording()
                .onTerminateDetach()
                .map(new Function<ResponseBody, Boolean>() {
                    @Override
                    public Boolean apply(ResponseBody responseBody) throws Exception {
                        NovatekResponse nr = NovatekProtocolParser.parseNormal(responseBody.string());
                        return nr != null && "0".equals(nr.getStatus());
                    }
                })
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(requestObserver);
    }

    /**
     * Asks for the video resolution list and hands the MenuCommand built by parseVideoResolution
     * to the observer unchanged.
     */
    @Override
    public void getRecordingResolution(RequestObserver<MenuCommand> requestObserver) {
        super.getRecordingResolution(requestObserver);
        APIManager.getInstence()
                .getNovatekService()
                .getVideoResolutionList()
                .onTerminateDetach()
                .map(new Function<ResponseBody, MenuCommand>() {
                    @Override
                    public MenuCommand apply(ResponseBody responseBody) throws Exception {
                        return NovatekProtocolParser.parseVideoResolution(responseBody.string());
                    }
                })
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(requestObserver);

    }

    /**
     * Changes the video resolution while the live stream is paused, using a three-request sequence
     * that several other setters repeat.
     */
    @Override
    public void setRecordingResolution(String resolution, RequestObserver requestObserver) {
        super.setRecordingResolution(resolution, requestObserver);
        // concatArray subscribes to its sources one after another: live stream off, the new
        // resolution, then live stream on, each starting only after the previous one completes.
        // Every reply passes through the same map, so a successful run sends the observer
        // onNext(true) three times and then onComplete.
        Observable.concatArray(
                APIManager.getInstence().getNovatekService().liveStreamCtrl("0"),
                APIManager.getInstence().getNovatekService().setVideoResolution(resolution),
                APIManager.getInstence().getNovatekService().liveStreamCtrl("1"))
                .onTerminateDetach()
                .map(new Function<ResponseBody, Boolean>() {
                    @Override
                    public Boolean apply(ResponseBody responseBody) throws Exception {
                        Status status = NovatekProtocolParser.parseStatus(responseBody.string());

                        // A reply that fails to parse ends the whole sequence with
                        // NullPointerException, no matter which of the three requests produced it.
                        if (status == null) {
                            throw new NullPointerException();
                        } else if ((String.valueOf(2002).equals(status.getCmd()))
                                && !"0".equals(status.getStatus())) {
                            // Only a reply whose cmd field reads "2002" must carry status "0". The
                            // two live-stream replies pass whatever their status is. An error
                            // thrown here disposes the concatenation before the last source is
                            // subscribed, so the request that turns the live stream back on is
                            // never sent.
                            throw new IllegalStateException();
                        }

                        return true;
                    }
                })
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(requestObserver);
    }

    /**
     * Uses the same off, change, on sequence as setRecordingResolution. Here the only reply
     * checked for status "0" is the one whose cmd is "2003".
     */
    @Override
    public void setLoopRecordingParam(String state, RequestObserver requestObserver) {
        super.setLoopRecordingParam(state, requestObserver);
        Observable.concatArray(
                APIManager.getInstence().getNovatekService().liveStreamCtrl("0"),
                APIManager.getInstence().getNovatekService().setLoopRecordingParam(state),
                APIManager.getInstence().getNovatekService().liveStreamCtrl("1"))
                .onTerminateDetach()
                .map(new Function<ResponseBody, Boolean>() {
                    @Override
                    public Boolean apply(ResponseBody responseBody) throws Exception {
                        Status status = NovatekProtocolParser.parseStatus(responseBody.string());

                        if (status == null) {
                            throw new NullPointerException();
                        } else if ((String.valueOf(2003).equals(status.getCmd()))
                                && !"0".equals(status.getStatus())) {
                            throw new IllegalStateException();
                        }

                        return true;
                    }
                })
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(requestObserver);
    }

    /**
     * Follows the paused-live-stream sequence. A failed status is raised only for the reply whose
     * cmd equals "2012".
     */
    @Override
    public void setAutoRecordingState(String state, RequestObserver requestObserver) {
        super.setAutoRecordingState(state, requestObserver);
        Observable.concatArray(
                APIManager.getInstence().getNovatekService().liveStreamCtrl("0"),
                APIManager.getInstence().getNovatekService().setAutoRecording(state),
                APIManager.getInstence().getNovatekService().liveStreamCtrl("1"))
                .onTerminateDetach()
                .map(new Function<ResponseBody, Boolean>() {
                    @Override
                    public Boolean apply(ResponseBody responseBody) throws Exception {
                        Status status = NovatekProtocolParser.parseStatus(responseBody.string());
                        Log.e(TAG, "status:" + status.toString());
                        if (status == null) {
                            throw new NullPointerException();
                        } else if ((String.valueOf(2012).equals(status.getCmd()))
                                && !"0".equals(status.getStatus())) {
                            throw new IllegalStateException();
                        }

                        return true;
                    }
                })
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(requestObserver);
    }

    /**
     * Sent as a single request without pausing the live stream. A reply that does not parse, or
     * whose status is not "0", is delivered as false rather than as an error.
     */
    @Override
    public void setMotionDetectionState(String state, RequestObserver requestObserver) {
        super.setMotionDetectionState(state, requestObserver);
        APIManager.getInstence()
                .getNovatekService()
                .setMotionDetect(state)
                .onTerminateDetach()
                .map(new Function<ResponseBody, Boolean>() {
                    @Override
                    public Boolean apply(ResponseBody responseBody) throws Exception {
                        NovatekResponse nr = NovatekProtocolParser.parseNormal(responseBody.string());
                        return nr != null && "0".equals(nr.getStatus());
                    }
                })
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(requestObserver);
    }

    /**
     * Single request. The observer receives true only for a parsed reply with status "0".
     * Transport or read failures still arrive through onError.
     */
    @Override
    public void setRecordingAudio(String state, RequestObserver requestObserver) {
        super.setRecordingAudio(state, requestObserver);
        APIManager.getInstence()
                .getNovatekService()
                .setRecordingAudio(state)
                .onTerminateDetach()
                .map(new Function<ResponseBody, Boolean>() {
                    @Override
                    public Boolean apply(ResponseBody responseBody) throws Exception {
                        NovatekResponse nr = NovatekProtocolParser.parseNormal(responseBody.string());
                        return nr != null && "0".equals(nr.getStatus());
                    }
                })
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(requestObserver);
    }

    /**
     * Wraps the date-stamp change in the live-stream off and on pair. The reply whose cmd is
     * "2008" must report status "0", or the sequence ends with IllegalStateException.
     */
    @Override
    public void setDateWaterMarkState(String state, RequestObserver requestObserver) {
        super.setDateWaterMarkState(state, requestObserver);
        Observable.concatArray(
                APIManager.getInstence().getNovatekService().liveStreamCtrl("0"),
                APIManager.getInstence().getNovatekService().setDatePrint(state),
                APIManager.getInstence().getNovatekService().liveStreamCtrl("1"))
                .onTerminateDetach()
                .map(new Function<ResponseBody, Boolean>() {
                    @Override
                    public Boolean apply(ResponseBody responseBody) throws Exception {
                        Status status = NovatekProtocolParser.parseStatus(responseBody.string());
                        Log.e(TAG, "status:" + status.toString());
                        if (status == null) {
                            throw new NullPointerException();
                        } else if ((String.valueOf(2008).equals(status.getCmd()))
                                && !"0".equals(status.getStatus())) {
                            throw new IllegalStateException();
                        }

                        return true;
                    }
                })
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(requestObserver);
    }

    /**
     * Forwards state to setPIPParam in one request. Device rejection is reported as false, not as
     * an exception.
     */
    @Override
    public void setPIPState(String state, RequestObserver requestObserver) {
        super.setPIPState(state, requestObserver);
        APIManager.getInstence()
                .getNovatekService()
                .setPIPParam(state)
                .onTerminateDetach()
                .map(new Function<ResponseBody, Boolean>() {
                    @Override
                    public Boolean apply(ResponseBody responseBody) throws Exception {
                        NovatekResponse nr = NovatekProtocolParser.parseNormal(responseBody.string());

                        return nr != null && "0".equals(nr.getStatus());
                    }
                })
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(requestObserver);
    }

    /**
     * Single request with the usual Boolean mapping: status "0" gives true, and any other status
     * or an unparsed reply gives false.
     */
    @Override
    public void setTimeLapseRecordingParam(String state, RequestObserver requestObserver) {
        super.setTimeLapseRecordingParam(state, requestObserver);
        APIManager.getInstence()
                .getNovatekService()
                .setTimeLapseRecordingParam(state)
                .onTerminateDetach()
                .map(new Function<ResponseBody, Boolean>() {
                    @Override
                    public Boolean apply(ResponseBody responseBody) throws Exception {
                        NovatekResponse nr = NovatekProtocolParser.parseNormal(responseBody.string());

                        return nr != null && "0".equals(nr.getStatus());
                    }
                })
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(requestObserver);
    }

    /**
     * Passes state unchanged as the frame-rate parameter and maps the reply as in the other
     * single-request setters.
     */
    @Override
    public void setParkingTimeLapseRecordingFPS(String state, RequestObserver requestObserver) {
        super.setParkingTimeLapseRecordingFPS(state, requestObserver);
        APIManager.getInstence()
                .getNovatekService()
                .setParkingTimeLapseRecordingFPS(state)
                .onTerminateDetach()
                .map(new Function<ResponseBody, Boolean>() {
                    @Override
                    public Boolean apply(ResponseBody responseBody) throws Exception {
                        NovatekResponse nr = NovatekProtocolParser.parseNormal(responseBody.string());

                        return nr != null && "0".equals(nr.getStatus());
                    }
                })
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(requestObserver);
    }

    /**
     * The duration string is sent to setParkingTimeLapseRecordingTime as it is. No range or format
     * check happens on this side.
     */
    @Override
    public void setParkingTimeLapseRecordingDuration(String duration, RequestObserver requestObserver) {
        super.setParkingTimeLapseRecordingDuration(duration, requestObserver);
        APIManager.getInstence()
                .getNovatekService()
                .setParkingTimeLapseRecordingTime(duration)
                .onTerminateDetach()
                .map(new Function<ResponseBody, Boolean>() {
                    @Override
                    public Boolean apply(ResponseBody responseBody) throws Exception {
                        NovatekResponse nr = NovatekProtocolParser.parseNormal(responseBody.string());

                        return nr != null && "0".equals(nr.getStatus());
                    }
                })
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(requestObserver);
    }

    /**
     * Sends state to setHDR. The observer receives true only when the device answers with status
     * "0".
     */
    @Override
    public void setWDRHDRState(String state, RequestObserver requestObserver) {
        super.setWDRHDRState(state, requestObserver);
        APIManager.getInstence()
                .getNovatekService()
                .setHDR(state)
                .onTerminateDetach()
                .map(new Function<ResponseBody, Boolean>() {
                    @Override
                    public Boolean apply(ResponseBody responseBody) throws Exception {
                        NovatekResponse nr = NovatekProtocolParser.parseNormal(responseBody.string());

                        return nr != null && "0".equals(nr.getStatus());
                    }
                })
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(requestObserver);
    }

    @Override
    public void setVideoCodecType(String type, RequestObserver requestObserver) {
        super.setVideoCodecType(type, requestObserver);
    }

    @Override
    public void setMirrorState(String state, RequestObserver requestObserver) {
        super.setMirrorState(state, requestObserver);
    }

    @Override
    public void setFlipState(String state, RequestObserver requestObserver) {
        super.setFlipState(state, requestObserver);
    }

    @Override
    public void setLDCState(String state, RequestObserver requestObserver) {
        super.setLDCState(state, requestObserver);
    }

    @Override
    public void setLightFrequency(String hz, RequestObserver requestObserver) {
        super.setLightFrequency(hz, requestObserver);
    }

    @Override
    public void getPhotoResolution(RequestObserver<MenuCommand> requestObserver) {
        super.getPhotoResolution(requestObserver);
    }

    /**
     * Single request without pausing the live stream, unlike setRecordingResolution. The reply
     * maps to true or false by its status.
     */
    @Override
    public void setPhotoResolution(String resolution, RequestObserver requestObserver) {
        super.setPhotoResolution(resolution, requestObserver);
        APIManager.getInstence()
                .getNovatekService()
                .setPhotoResolution(resolution)
                .onTerminateDetach()
                .map(new Function<ResponseBody, Boolean>() {
                    @Override
                    public Boolean apply(ResponseBody responseBody) throws Exception {
                        NovatekResponse nr = NovatekProtocolParser.parseNormal(responseBody.string());

                        return nr != null && "0".equals(nr.getStatus());
                    }
                })
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(requestObserver);
    }

    /**
     * Passes value straight to setTimedPhoto. A null parse returns false instead of throwing,
     * because the null check comes before getStatus is read.
     */
    @Override
    public void setTimedPhoto(String value, RequestObserver requestObserver) {
        super.setTimedPhoto(value, requestObserver);
        APIManager.getInstence()
                .getNovatekService()
                .setTimedPhoto(value)
                .onTerminateDetach()
                .map(new Function<ResponseBody, Boolean>() {
                    @Override
                    public Boolean apply(ResponseBody responseBody) throws Exception {
                        NovatekResponse nr = NovatekProtocolParser.parseNormal(responseBody.string());

                        return nr != null && "0".equals(nr.getStatus());
                    }
                })
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(requestObserver);
    }

    /**
     * Forwards value to setContinuouslyPhoto and reports the device's acceptance as a Boolean.
     */
    @Override
    public void setContinueShot(String value, RequestObserver requestObserver) {
        super.setContinueShot(value, requestObserver);
        APIManager.getInstence()
                .getNovatekService()
                .setContinuouslyPhoto(value)
                .onTerminateDetach()
                .map(new Function<ResponseBody, Boolean>() {
                    @Override
                    public Boolean apply(ResponseBody responseBody) throws Exception {
                        NovatekResponse nr = NovatekProtocolParser.parseNormal(responseBody.string());

                        return nr != null && "0".equals(nr.getStatus());
                    }
                })
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(requestObserver);
    }

    /**
     * Sends the photo quality value unchanged. Status "0" gives true, and anything else gives
     * false.
     */
    @Override
    public void setPhotoQuality(String value, RequestObserver requestObserver) {
        super.setPhotoQuality(value, requestObserver);
        APIManager.getInstence()
                .getNovatekService()
                .setPhotoQuality(value)
                .onTerminateDetach()
                .map(new Function<ResponseBody, Boolean>() {
                    @Override
                    public Boolean apply(ResponseBody responseBody) throws Exception {
                        NovatekResponse nr = NovatekProtocolParser.parseNormal(responseBody.string());

                        return nr != null && "0".equals(nr.getStatus());
                    }
                })
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(requestObserver);
    }

    /**
     * Same single-request pattern, applied to setPhotoColor.
     */
    @Override
    public void setPhotoColor(String value, RequestObserver requestObserver) {
        super.setPhotoColor(value, requestObserver);
        APIManager.getInstence()
                .getNovatekService()
                .setPhotoColor(value)
                .onTerminateDetach()
                .map(new Function<ResponseBody, Boolean>() {
                    @Override
                    public Boolean apply(ResponseBody responseBody) throws Exception {
                        NovatekResponse nr = NovatekProtocolParser.parseNormal(responseBody.string());

                        return nr != null && "0".equals(nr.getStatus());
                    }
                })
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(requestObserver);
    }

    /**
     * Sends value to setEVParam. Any validation of the value is left to the device, whose status
     * decides the Boolean.
     */
    @Override
    public void setEV(String value, RequestObserver requestObserver) {
        super.setEV(value, requestObserver);
        APIManager.getInstence()
                .getNovatekService()
                .setEVParam(value)
                .onTerminateDetach()
                .map(new Function<ResponseBody, Boolean>() {
                    @Override
                    public Boolean apply(ResponseBody responseBody) throws Exception {
                        NovatekResponse nr = NovatekProtocolParser.parseNormal(responseBody.string());

                        return nr != null && "0".equals(nr.getStatus());
                    }
                })
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(requestObserver);
    }

    /**
     * Forwards value to setWhiteBalance and maps the reply status to a Boolean.
     */
    @Override
    public void setWhiteBalance(String value, RequestObserver requestObserver) {
        super.setWhiteBalance(value, requestObserver);
        APIManager.getInstence()
                .getNovatekService()
                .setWhiteBalance(value)
                .onTerminateDetach()
                .map(new Function<ResponseBody, Boolean>() {
                    @Override
                    public Boolean apply(ResponseBody responseBody) throws Exception {
                        NovatekResponse nr = NovatekProtocolParser.parseNormal(responseBody.string());

                        return nr != null && "0".equals(nr.getStatus());
                    }
                })
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(requestObserver);
    }

    /**
     * Sharpness is sent as a single request, and a non-"0" status is reported as false.
     */
    @Override
    public void setSharpness(String value, RequestObserver requestObserver) {
        super.setSharpness(value, requestObserver);
        APIManager.getInstence()
                .getNovatekService()
                .setSharpness(value)
                .onTerminateDetach()
                .map(new Function<ResponseBody, Boolean>() {
                    @Override
                    public Boolean apply(ResponseBody responseBody) throws Exception {
                        NovatekResponse nr = NovatekProtocolParser.parseNormal(responseBody.string());

                        return nr != null && "0".equals(nr.getStatus());
                    }
                })
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(requestObserver);
    }

    /**
     * Sends value to setISO. The observer receives false rather than an error when the device
     * rejects it.
     */
    @Override
    public void setISO(String value, RequestObserver requestObserver) {
        super.setISO(value, requestObserver);
        APIManager.getInstence()
                .getNovatekService()
                .setISO(value)
                .onTerminateDetach()
                .map(new Function<ResponseBody, Boolean>() {
                    @Override
                    public Boolean apply(ResponseBody responseBody) throws Exception {
                        NovatekResponse nr = NovatekProtocolParser.parseNormal(responseBody.string());

                        return nr != null && "0".equals(nr.getStatus());
                    }
                })
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(requestObserver);
    }

    @Override
    public void getWiFiSSID(RequestObserver<String> requestObserver) {
        super.getWiFiSSID(requestObserver);
    }

    /**
     * Delivers the passphrase field of the parsed reply. If parseNormal returns null, the
     * NullPointerException from getPassphrase reaches the observer as onError. A null passphrase
     * is rejected by RxJava 2's map in the same way.
     */
    @Override
    public void getWiFiPassphrase(RequestObserver<String> requestObserver) {
        super.getWiFiPassphrase(requestObserver);
        APIManager.getInstence()
                .getNovatekService()
                .getSSIDPassphrase()
                .onTerminateDetach()
                .map(new Function<ResponseBody, String>() {
                    @Override
                    public String apply(ResponseBody responseBody) throws Exception {
                        NovatekResponse nr = NovatekProtocolParser.parseNormal(responseBody.string());
                        return nr.getPassphrase();
                    }
                })
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(requestObserver);
    }

    /**
     * Stores a new SSID and then asks the device to reconnect its Wi-Fi, with the reconnect reply
     * deciding the result.
     */
    @Override
    public void setWiFiSSID(String ssid, RequestObserver requestObserver) {
        super.setWiFiSSID(ssid, requestObserver);
        // TextUtils.isEmpty treats null and "" alike, so either one ends the call with
        // IllegalArgumentException before any request is sent.
        if (TextUtils.isEmpty(ssid)) {
            if (requestObserver != null) {
                requestObserver.onError(new IllegalArgumentException());
            }
            return;
        }
        APIManager.getInstence()
                .getNovatekService()
                .setWiFiSSID(ssid)
                .flatMap(new Function<ResponseBody, ObservableSource<ResponseBody>>() {
                    @Override
                    public ObservableSource<ResponseBody> apply(ResponseBody responseBody) throws Exception {

                        // The SSID reply is discarded without being parsed. reconnectWifi("0") is
                        // requested only after that reply has arrived, so the reconnect is skipped
                        // only when the first request fails at the transport level.
                        return APIManager.getInstence().getNovatekService().reconnectWifi("0");
                    }
                })
                .map(new Function<ResponseBody, Boolean>() {
                    @Override
                    public Boolean apply(ResponseBody responseBody) throws Exception {
                        // Only the reconnect reply is checked, so an SSID change the device
                        // rejected can still produce true if the reconnect succeeds.
                        NovatekResponse nr = NovatekProtocolParser.parseNormal(responseBody.string());
                        return nr != null && "0".equals(nr.getStatus());
                    }
                })
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(requestObserver);
    }

    /**
     * Mirrors setWiFiSSID for the passphrase: an empty check first, then the change, then
     * reconnectWifi("0").
     */
    @Override
    public void setWiFiPassphrase(String password, RequestObserver requestObserver) {
        super.setWiFiPassphrase(password, requestObserver);
        if (TextUtils.isEmpty(password)) {
            if (requestObserver != null) {
                requestObserver.onError(new IllegalArgumentException());
            }
            return;
        }
        APIManager.getInstence()
                .getNovatekService()
                .setWiFiPassphrase(password)
                .flatMap(new Function<ResponseBody, ObservableSource<ResponseBody>>() {
                    @Override
                    public ObservableSource<ResponseBody> apply(ResponseBody responseBody) throws Exception {

                        // Issued only after the passphrase reply arrives. That reply's content is
                        // not inspected.
                        return APIManager.getInstence().getNovatekService().reconnectWifi("0");
                    }
                })
                .map(new Function<ResponseBody, Boolean>() {
                    @Override
                    public Boolean apply(ResponseBody responseBody) throws Exception {
                        NovatekResponse nr = NovatekProtocolParser.parseNormal(responseBody.string());

                        return nr != null && "0".equals(nr.getStatus());
                    }
                })
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(requestObserver);
    }

    /**
     * Sends state to setTvFormat in one request and maps status "0" to true.
     */
    @Override
    public void setTVFormat(String state, RequestObserver requestObserver) {
        super.setTVFormat(state, requestObserver);
        APIManager.getInstence()
                .getNovatekService()
                .setTvFormat(state)
                .onTerminateDetach()
                .map(new Function<ResponseBody, Boolean>() {
                    @Override
                    public Boolean apply(ResponseBody responseBody) throws Exception {
                        NovatekResponse nr = NovatekProtocolParser.parseNormal(responseBody.string());

                        return nr != null && "0".equals(nr.getStatus());
                    }
                })
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(requestObserver);
    }

    /**
     * Places the language change between live-stream off and on requests. The reply whose cmd is
     * "3008" must report status "0".
     */
    @Override
    public void setDeviceLanguage(String language, RequestObserver requestObserver) {
        super.setDeviceLanguage(language, requestObserver);
        Observable.concatArray(
                APIManager.getInstence().getNovatekService().liveStreamCtrl("0"),
                APIManager.getInstence().getNovatekService().setLanguage(language),
                APIManager.getInstence().getNovatekService().liveStreamCtrl("1"))
                .onTerminateDetach()
                .map(new Function<ResponseBody, Boolean>() {
                    @Override
                    public Boolean apply(ResponseBody responseBody) throws Exception {
                        Status status = NovatekProtocolParser.parseStatus(responseBody.string());
                        Log.e(TAG, "status:" + status.toString());
                        if (status == null) {
                            throw new NullPointerException();
                        } else if ((String.valueOf(3008).equals(status.getCmd()))
                                && !"0".equals(status.getStatus())) {
                            throw new IllegalStateException();
                        }

                        return true;
                    }
                })
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(requestObserver);
    }

    @Override
    public void setScreenOffDelay(String delay, RequestObserver requestObserver) {
        super.setScreenOffDelay(delay, requestObserver);
    }

    /**
     * Single request. The device's status alone decides the Boolean delivered.
     */
    @Override
    public void setParkingGuardParam(String state, RequestObserver requestObserver) {
        super.setParkingGuardParam(state, requestObserver);
        APIManager.getInstence()
                .getNovatekService()
                .setParkingGuardParam(state)
                .onTerminateDetach()
                .map(new Function<ResponseBody, Boolean>() {
                    @Override
                    public Boolean apply(ResponseBody responseBody) throws Exception {
                        NovatekResponse nr = NovatekProtocolParser.parseNormal(responseBody.string());

                        return nr != null && "0".equals(nr.getStatus());
                    }
                })
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(requestObserver);
    }

    /**
     * Forwards state to setGSensorParam and reports acceptance as true or false.
     */
    @Override
    public void setGSensorSensitivity(String state, RequestObserver requestObserver) {
        super.setGSensorSensitivity(state, requestObserver);
        APIManager.getInstence()
                .getNovatekService()
                .setGSensorParam(state)
                .onTerminateDetach()
                .map(new Function<ResponseBody, Boolean>() {
                    @Override
                    public Boolean apply(ResponseBody responseBody) throws Exception {
                        NovatekResponse nr = NovatekProtocolParser.parseNormal(responseBody.string());

                        return nr != null && "0".equals(nr.getStatus());
                    }
                })
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(requestObserver);
    }

    @Override
    public void setVolume(String value, RequestObserver requestObserver) {
        super.setVolume(value, requestObserver);
    }

    @Override
    public void setScreenBrightness(String value, RequestObserver requestObserver) {
        super.setScreenBrightness(value, requestObserver);
    }

    @Override
    public void setKeyTone(String value, RequestObserver requestObserver) {
        super.setKeyTone(value, requestObserver);
    }

    @Override
    public void setBootSound(String value, RequestObserver requestObserver) {
        super.setBootSound(value, requestObserver);
    }

    @Override
    public void setUSBMode(String value, RequestObserver requestObserver) {
        super.setUSBMode(value, requestObserver);
    }

    /**
     * Runs the power-off request inside the live-stream off and on sequence. Only the reply
     * carrying cmd "3007" is held to status "0", and the other two replies pass as true.
     */
    @Override
    public void setPowerOff(String value, RequestObserver requestObserver) {
        super.setPowerOff(value, requestObserver);
        Observable.concatArray(
                APIManager.getInstence().getNovatekService().liveStreamCtrl("0"),
                APIManager.getInstence().getNovatekService().powerOff(value),
                APIManager.getInstence().getNovatekService().liveStreamCtrl("1"))
                .onTerminateDetach()
                .map(new Function<ResponseBody, Boolean>() {
                    @Override
                    public Boolean apply(ResponseBody responseBody) throws Exception {
                        Status status = NovatekProtocolParser.parseStatus(responseBody.string());
                        Log.e(TAG, "status:" + status.toString());
                        if (status == null) {
                            throw new NullPointerException();
                        } else if ((String.valueOf(3007).equals(status.getCmd()))
                                && !"0".equals(status.getStatus())) {
                            throw new IllegalStateException();
                        }

                        return true;
                    }
                })
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(requestObserver);
    }

    /**
     * 日期格式转换：yyyyMMddHHmmss 转为 yyyy-MM-dd HH:mm:ss，解析失败返回空串
     */
    public static String formatDate(String date) {
        // Each call builds its own formatters, so no SimpleDateFormat instance, which is not
        // thread-safe, is shared between callers. The input must follow the fourteen-digit year,
        // month, day, hour, minute, second layout.
        SimpleDateFormat sSimpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        SimpleDateFormat tSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String tString = "";
        try {
            // Only ParseException is caught. A null date makes parse throw NullPointerException,
            // which propagates to the caller.
            tString = tSimpleDateFormat.format(sSimpleDateFormat.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return tString;
    }

    /**
     * Sends the date and then the time as two chained requests. The Boolean reflects only the time
     * request's reply.
     */
    @Override
    public void setDateAndTime(Long timeInMillis, RequestObserver requestObserver) {
        // The argument is turned into its decimal string and run through formatDate, which expects
        // the fourteen-digit yyyyMMddHHmmss layout.
        String dateStr = formatDate(String.valueOf(timeInMillis));
        Log.e(TAG, "dateStr:" + dateStr);
        // The formatted result has one space between the date and the time, so index 0 holds the
        // yyyy-MM-dd part and index 1 holds the HH:mm:ss part.
        String date[] = dateStr.split(" ");
        String setDate = null;
        String setTime = null;
        if (!TextUtils.isEmpty(date[0])) {
            setDate = date[0];
        }
        if (!TextUtils.isEmpty(date[1])) {
            setTime = date[1];
        }
        // The anonymous Function below can capture only effectively final locals, and setTime is
        // assigned more than once above, so a final copy is taken.
        final String finalSetTime = setTime;
        // setTime is requested only after the setDate reply arrives, and the setDate reply body is
        // not parsed.
        APIManager.getInstence()
                .getNovatekService()
                .setDate(setDate)
                .flatMap(new Function<ResponseBody, ObservableSource<ResponseBody>>() {
                    @Override
                    public ObservableSource<ResponseBody> apply(ResponseBody responseBody) throws Exception {

                        return APIManager.getInstence().getNovatekService().setTime(finalSetTime);
                    }
                })
                .map(new Function<ResponseBody, Boolean>() {
                    @Override
                    public Boolean apply(ResponseBody responseBody) throws Exception {
                        // Status "0" on the time reply gives true, and any other status gives
                        // false.
                        NovatekResponse nr = NovatekProtocolParser.parseNormal(responseBody.string());
                        return nr != null && "0".equals(nr.getStatus());
                    }
                })
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(requestObserver);
    }

    /**
     * Reads the card status from the reply's value field and converts it with
     * getMappedSDCardStatus. getFileListByDir applies the same conversion.
     */
    @Override
    public void getSDCardState(RequestObserver<Integer> requestObserver) {
        super.getSDCardState(requestObserver);

        APIManager.getInstence()
                .getNovatekService()
                .getSDCardStatus()
                .onTerminateDetach()
                .map(new Function<ResponseBody, Integer>() {
                    @Override
                    public Integer apply(ResponseBody responseBody) throws Exception {
                        Status status = NovatekProtocolParser.parseStatus(responseBody.string());

                        // Here the value field, not the status field, must be non-empty. An empty
                        // value becomes IllegalStateException, and a non-numeric one becomes
                        // NumberFormatException at Integer.valueOf.
                        if (status == null || TextUtils.isEmpty(status.getValue())) {
                            throw new IllegalStateException();
                        }

                        return NovatekCommandMapUtil.getMappedSDCardStatus(Integer.valueOf(status.getValue()));
                    }
                })
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(requestObserver);
    }

    /**
     * The free space comes back as the reply's value field parsed by Long.valueOf. A null parse or
     * a non-numeric value reaches the observer as an error.
     */
    @Override
    public void getSDCardFreeSpace(RequestObserver<Long> requestObserver) {
        super.getSDCardFreeSpace(requestObserver);
        APIManager.getInstence()
                .getNovatekService()
                .getDiskFreeSpace()
                .onTerminateDetach()
                .map(new Function<ResponseBody, Long>() {
                    @Override
                    public Long apply(ResponseBody responseBody) throws Exception {

                        return Long.valueOf(NovatekProtocolParser.parseNormal(responseBody.string()).getValue());
                    }
                })
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(requestObserver);
    }

    /**
     * One format request. The reply's status "0" maps to true, and a rejected format is delivered
     * as false.
     */
    @Override
    public void formatSDCard(String forceFormat, RequestObserver requestObserver) {
        super.formatSDCard(forceFormat, requestObserver);

        APIManager.getInstence()
                .getNovatekService()
                .formatSDCard("1")
                .onTerminateDetach()
                .map(new Function<ResponseBody, Boolean>() {
                    @Override
                    public Boolean apply(ResponseBody responseBody) throws Exception {
                        NovatekResponse nr = NovatekProtocolParser.parseNormal(responseBody.string());

                        return nr != null && "0".equals(nr.getStatus());
                    }
                })
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(requestObserver);
    }

    /**
     * Sends the system reset between live-stream off and on requests. The reply whose cmd is
     * "3011" must report status "0".
     */
    @Override
    public void reset(RequestObserver requestObserver) {
        super.reset(requestObserver);
        Observable.concatArray(
                APIManager.getInstence().getNovatekService().liveStreamCtrl("0"),
                APIManager.getInstence().getNovatekService().systemReset(),
                APIManager.getInstence().getNovatekService().liveStreamCtrl("1"))
                .onTerminateDetach()
                .map(new Function<ResponseBody, Boolean>() {
                    @Override
                    public Boolean apply(ResponseBody responseBody) throws Exception {
                        Status status = NovatekProtocolParser.parseStatus(responseBody.string());

                        if (status == null) {
                            throw new NullPointerException();
                        } else if ((String.valueOf(3011).equals(status.getCmd()))
                                && !"0".equals(status.getStatus())) {
                            throw new IllegalStateException();
                        }

                        return true;
                    }
                })
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(requestObserver);
    }

    /**
     * Delivers the string field of the parsed reply. A null parse surfaces as NullPointerException
     * through onError.
     */
    @Override
    public void getVersion(RequestObserver<String> requestObserver) {
        super.getVersion(requestObserver);

        APIManager.getInstence()
                .getNovatekService()
                .getDeviceVersion()
                .onTerminateDetach()
                .map(new Function<ResponseBody, String>() {
                    @Override
                    public String apply(ResponseBody responseBody) throws Exception {

                        return NovatekProtocolParser.parseNormal(responseBody.string()).getString();
                    }
                })
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(requestObserver);
    }

    /**
     * Converts the value field with getMappedBatteryStatus. An empty value is rejected before
     * conversion, and a non-numeric one fails in Integer.valueOf.
     */
    @Override
    public void getBattery(RequestObserver<Integer> requestObserver) {
        super.getBattery(requestObserver);

        APIManager.getInstence()
                .getNovatekService()
                .getBattery()
                .onTerminateDetach()
                .map(new Function<ResponseBody, Integer>() {
                    @Override
                    public Integer apply(ResponseBody responseBody) throws Exception {
                        Status status = NovatekProtocolParser.parseStatus(responseBody.string());

                        if (status == null || TextUtils.isEmpty(status.getValue())) {
                            throw new IllegalStateException();
                        }

                        return NovatekCommandMapUtil.getMappedBatteryStatus(Integer.valueOf(status.getValue()));
                    }
                })
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(requestObserver);
    }

    /**
     * Delivers the platform-keyed map built by parseMenuList without changing it.
     */
    @Override
    public void getMenuList(RequestObserver<Map<String, MenuCommand>> requestObserver) {
        super.getMenuList(requestObserver);

        APIManager.getInstence()
                .getNovatekService()
                .getMenuList()
                .onTerminateDetach()
                .map(new Function<ResponseBody, Map<String, MenuCommand>>() {
                    @Override
                    public Map<String, MenuCommand> apply(ResponseBody responseBody) throws Exception {

                        return NovatekProtocolParser.parseMenuList(responseBody.string());
                    }
                })
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(requestObserver);
    }

    /**
     * Matches the device's current menu states against the caller's map of MenuCommand entries,
     * sets each entry's selection, and then replaces the map's contents. The rewrite happens on
     * the io thread before the observer is called.
     */
    @Override
    public void getCurrentMenuStatus(Map<String, MenuCommand> mrMap, RequestObserver<Boolean> requestObserver) {
        super.getCurrentMenuStatus(mrMap, requestObserver);
        APIManager.getInstence()
                .getNovatekService()
                .getCurrentMenuStatus()
                .onTerminateDetach()
                .map(new Function<ResponseBody, Boolean>() {
                    @Override
                    public Boolean apply(ResponseBody responseBody) throws Exception {
                        List<Status> resp = NovatekProtocolParser.parseMenuCurrentState(responseBody.string());
                        // An empty or unparsed reply, or an empty caller map, gives false instead
                        // of an error, and the caller's map is left untouched.
                        if (resp == null || resp.isEmpty()) {
                            return false;
                        } else if (mrMap == null || mrMap.isEmpty()) {
                            return false;
                        } else {
                            Map<String, MenuCommand> newMap = new HashMap<>();
                            for (int i = 0, size = resp.size(); i < size; i++) {
                                Status status = resp.get(i);
                                //Novatek转平台
                                String cmd = NovatekCommandMapUtil.getMappedCommand(status.getCmd());
                                if (mrMap.containsKey(cmd)) {
                                    if (mrMap.get(cmd).getOptionList() != null) {
                                        // The device reports an option index, not a list position.
                                        // The loop finds the position whose index matches. For
                                        // example, options with indexes 0, 2 and 4 and a status of
                                        // "4" select position 2. If no option matches, the entry
                                        // is left out of newMap and disappears from the caller's
                                        // map.
                                        for (int j = 0; j < mrMap.get(cmd).getOptionList().size(); j++) {
                                            if (String.valueOf(mrMap.get(cmd).getOptionList().get(j).getIndex())
                                                    .equals(status.getStatus())) {
                                                mrMap.get(cmd).setSelect(j);
                                                newMap.put(cmd, mrMap.get(cmd));
                                                break;
                                            }
                                        }
                                    } else {
                                        // An entry without an option list takes the status number
                                        // itself as its selection. A non-numeric status throws
                                        // here and ends the chain with an error.
                                        mrMap.get(cmd).setSelect(Integer.valueOf(status.getStatus()));
                                        newMap.put(cmd, mrMap.get(cmd));
                                    }
                                } else {
                                    // A key the caller did not know gets a new MenuCommand holding
                                    // both the raw and the mapped cmd, so unknown settings are
                                    // still reported.
                                    MenuCommand temp = new MenuCommand();
                                    temp.setCmd(status.getCmd());
                                    temp.setMappedCmd(cmd);
                                    temp.setSelect(Integer.parseInt(status.getStatus()));
                                    newMap.put(cmd, temp);
                                }
                            }
                            // The caller's map is emptied and refilled from newMap. Any entry not
                            // named in the reply, or not matched above, is removed. When two
                            // replies map to the same key, the later one wins.
                            mrMap.clear();
                            mrMap.putAll(newMap);

                            for (Map.Entry<String, MenuCommand> entry : newMap.entrySet()) {
                                MenuCommand mr = entry.getValue();
                                String cmd = entry.getKey();
                                Log.e(TAG, "KEY:" + cmd + "," + mr.toString());
                            }

                            return true;
                        }
                    }
                })
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(requestObserver);
    }

    /**
     * Builds the thumbnail URL from a device path. For example, A:\DIR\X.JPG loses its drive
     * prefix, becomes DIR/X.JPG, and is placed after the fixed host with the thumbnail query
     * appended. Every backslash in the path becomes a forward slash.
     */
    @Override
    public String getThumbnailUri(String fPath) {
        String fileName = fPath.replace("A:\\", "");
        return "http://192.168.1.254/" + fileName.replace("\\", "/") + "?custom=1&cmd=4001";
    }

    /**
     * Answers from a fixed table without any network request. The observer is called on the
     * caller's thread before this method returns.
     */
    @Override
    public void getDirList(RequestObserver<Map<Integer, String>> requestObserver) {
        super.getDirList(requestObserver);
        // TreeMap iterates in key order, so callers see 0 Movie, 1 Photo, 2 EVideo whatever the
        // insertion order.
        Map<Integer, String> dirMap = new TreeMap<>();
        dirMap.put(1, "Photo");
        dirMap.put(0, "Movie");
        dirMap.put(2, "EVideo");

        if (requestObserver != null) {
            requestObserver.onNext(dirMap);
            requestObserver.onComplete();
        }
    }

    @Override
    public void getFileCountByDir(String dir, RequestObserver<Integer> requestObserver) {
        super.getFileCountByDir(dir, requestObserver);
    }

    /**
     * Lists the files on the card in three dependent steps: check the card, switch the work mode,
     * then fetch and parse the file list.
     */
    @Override
    public void getFileListByDir(Map<Integer, String> dirMap, RequestObserver<List<FileEntity>> requestObserver) {
        super.getFileListByDir(dirMap, requestObserver);

        APIManager.getInstence()
                .getNovatekService()
                .getSDCardStatus()
                .onTerminateDetach()
                .flatMap(new Function<ResponseBody, ObservableSource<ResponseBody>>() {
                    @Override
                    public ObservableSource<ResponseBody> apply(ResponseBody responseBody) throws Exception {
                        Status status = NovatekProtocolParser.parseStatus(responseBody.string());

                        if (status == null || TextUtils.isEmpty(status.getValue())) {
                            throw new IllegalStateException();
                        } else {
                            // Only mapped card status 0 leads on. The next request sets work mode
                            // "2" before the list is fetched.
                            int sdStatus = NovatekCommandMapUtil.getMappedSDCardStatus(Integer.valueOf(status.getValue()));
                            if (sdStatus == 0) {
                                //卡状态正常时先切换工作模式，再取文件列表
                                return APIManager.getInstence()
                                        .getNovatekService()
                                        .setWorkMode(String.valueOf(2));
                            } else if (7 == sdStatus) {//格式错误
                                // Mapped status 7 shows the card-error hint, and 1 shows the
                                // no-card hint, each on the main thread. No further request is
                                // made for any non-zero status.
                                AndroidSchedulers.mainThread().scheduleDirect(() -> Toast.makeText(CoolCamApplication.getInstance(), CoolCamApplication.getInstance().getResources().getString(R.string.camera_hint_error_card), Toast.LENGTH_SHORT).show());
                                return null;
                            } else if (1 == sdStatus) {//没有卡
                                // flatMap runs on the io scheduler, so the toast is posted to the
                                // main thread through scheduleDirect.
                                AndroidSchedulers.mainThread().scheduleDirect(() -> Toast.makeText(CoolCamApplication.getInstance(), CoolCamApplication.getInstance().getResources().getString(R.string.camera_hint_no_card), Toast.LENGTH_SHORT).show());
                                return null;
                            } else {
                                return null;
                            }
                        }
                    }
                })
                .flatMap(new Function<ResponseBody, ObservableSource<ResponseBody>>() {
                    @Override
                    public ObservableSource<ResponseBody> apply(ResponseBody responseBody) throws Exception {
                        // The work-mode reply must parse and carry status "0" before getFileList
                        // is requested.
                        NovatekResponse nr = NovatekProtocolParser.parseNormal(responseBody.string());
                        boolean success = nr != null && "0".equals(nr.getStatus());
                        if (success) {
                            return APIManager.getInstence().getNovatekService().getFileList();
                        } else {
                            return null;
                        }
                    }
                })
                .map(new Function<ResponseBody, List<FileEntity>>() {
                    @Override
                    public List<FileEntity> apply(ResponseBody responseBody) throws Exception {

                        // Surrounding whitespace is stripped from the body before parseFilelist
                        // builds the FileEntity list passed to the observer.
                        return NovatekProtocolParser.parseFilelist(responseBody.string().trim());
                    }
                })
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(requestObserver);
    }

    @Override
    public void getThumbnail(String dir, String fileName, RequestObserver<Bitmap> requestObserver) {
        super.getThumbnail(dir, fileName, requestObserver);
    }

    @Override
    public void getImage(String dir, String fileName, RequestObserver<Bitmap> requestObserver) {
        super.getImage(dir, fileName, requestObserver);
    }

    @Override
    public void getFileInfo(String dir, String fileName, RequestObserver<File> requestObserver) {
        super.getFileInfo(dir, fileName, requestObserver);
    }

    /**
     * Deletes the given files one by one on the device and reports one Boolean per file.
     */
    @Override
    public void deleteFile(List<FileEntity> FileList, RequestObserver<Boolean> requestObserver) {
        super.deleteFile(FileList, requestObserver);

        if (FileList != null && !FileList.isEmpty()) {
            Observable.fromIterable(FileList)
                    .onTerminateDetach()
                    .concatMap(new Function<FileEntity, ObservableSource<ResponseBody>>() {
                        @Override
                        public ObservableSource<ResponseBody> apply(FileEntity fileEntity) throws Exception {

                            // Each delete is addressed by the entity's full device path from
                            // getFPath.
                            return APIManager.getInstence().getNovatekService().deleteOne(fileEntity.getFPath());
                        }
                    })
                    .onTerminateDetach()
                    .map(new Function<ResponseBody, Boolean>() {
                        @Override
                        public Boolean apply(ResponseBody responseBody) throws Exception {
                            // A delete the device rejects yields false for that file and the loop
                            // continues. A transport or read failure ends the whole run with
                            // onError, and the remaining files are not attempted.
                            NovatekResponse nr = NovatekProtocolParser.parseNormal(responseBody.string());
                            return nr != null && "0".equals(nr.getStatus());
                        }
                    })
                    .onTerminateDetach()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(requestObserver);
        } else {
            // A null or empty list sends no request and is reported as IllegalArgumentException.
            if (requestObserver != null) {
                requestObserver.onError(new IllegalArgumentException());
            }
        }
    }

    @Override
    public void deleteAllFile(RequestObserver<Boolean> requestObserver) {
        super.deleteAllFile(requestObserver);
    }
}
