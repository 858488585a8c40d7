/*
 * Declares the camera's HTTP command set as a Retrofit service. Each method issues a GET whose
 * relative URL carries custom=1 and a fixed cmd code, resolved against the base URL the Retrofit
 * instance was built with. Arguments travel either as a single query value named par or str or,
 * for the three file-fetch commands, as a path placed before the query string. Every call returns
 * an Observable of the raw ResponseBody, so the request is sent only when subscribed and the
 * caller must parse the reply. The interface holds no state and puts no order on calls.
 */
package com.pelveren.coolcam.mvp_model.api;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Retrofit builds the implementation from the annotations, so only the cmd value and the query key
 * decide what is requested; method names never reach the camera. A null par or str is dropped from
 * the URL by Retrofit, which leaves just custom and cmd.
 */
public interface NovatekAPI {
    // region WiFi 应用协议

    @GET("?custom=1&cmd=3001")
    Observable<ResponseBody> setWorkMode(@Query("par") String par);

    /**
     * Commands without parameters send exactly the annotated query string and nothing more.
     */
    @GET("?custom=1&cmd=3002")
    Observable<ResponseBody> getSupportCommandList();

    /**
     * This str value is not marked encoded, so Retrofit percent-escapes it. An SSID containing a
     * space or '&' therefore arrives as one value instead of splitting the query.
     */
    @GET("?custom=1&cmd=3003")
    Observable<ResponseBody> setWiFiSSID(@Query("str") String str);

    @GET("?custom=1&cmd=3004")
    Observable<ResponseBody> setWiFiPassphrase(@Query("str") String str);

    /**
     * Marked encoded, so Retrofit inserts str unchanged. The caller must escape reserved
     * characters itself, because a raw '&' or space here would break the query.
     */
    @GET("?custom=1&cmd=3005")
    Observable<ResponseBody> setDate(@Query(encoded = true, value = "str") String str);

    /**
     * Same encoded rule as setDate: the time string must already be escaped.
     */
    @GET("?custom=1&cmd=3006")
    Observable<ResponseBody> setTime(@Query(encoded = true, value = "str") String str);

    @GET("?custom=1&cmd=3007")
    Observable<ResponseBody> powerOff(@Query("par") String par);

    @GET("?custom=1&cmd=3008")
    Observable<ResponseBody> setLanguage(@Query("par") String par);

    @GET("?custom=1&cmd=3009")
    Observable<ResponseBody> setTvFormat(@Query("par") String par);

    @GET("?custom=1&cmd=3010")
    Observable<ResponseBody> formatSDCard(@Query("par") String par);

    @GET("?custom=1&cmd=3011")
    Observable<ResponseBody> systemReset();

    @GET("?custom=1&cmd=3012")
    Observable<ResponseBody> getDeviceVersion();

    @GET("?custom=1&cmd=3013")
    Observable<ResponseBody> fwUpdate();

    @GET("?custom=1&cmd=3014")
    Observable<ResponseBody> getCurrentMenuStatus();

    @GET("?custom=1&cmd=3015")
    Observable<ResponseBody> getFileList();

    @GET("?custom=1&cmd=3016")
    Observable<ResponseBody> heartBeat();

    @GET("?custom=1&cmd=3017")
    Observable<ResponseBody> getDiskFreeSpace();

    @GET("?custom=1&cmd=3018")
    Observable<ResponseBody> reconnectWifi(@Query("par") String par);

    @GET("?custom=1&cmd=3019")
    Observable<ResponseBody> getBattery();

    @GET("?custom=1&cmd=3021")
    Observable<ResponseBody> saveMenuInfo();

    @GET("?custom=1&cmd=3022")
    Observable<ResponseBody> getHWCap();

    @GET("?custom=1&cmd=3023")
    Observable<ResponseBody> removeUser();

    @GET("?custom=1&cmd=3024")
    Observable<ResponseBody> getSDCardStatus();

    @GET("?custom=1&cmd=3026")
    Observable<ResponseBody> getUpgradeFileStoragePath();

    @GET("?custom=1&cmd=3039")
    Observable<ResponseBody> queryGps(@Query("str") String str);

    // endregion

    // region MENU 设置协议
    @GET("?custom=1&cmd=3029")
    Observable<ResponseBody> getSSIDPassphrase();

    /**
     * The str value is fixed in the annotation, so callers cannot vary it; changing it means
     * editing this line.
     */
    @GET("?custom=1&cmd=3031&str=11223344")
    Observable<ResponseBody> getMenuList();

    /**
     * Codes are not grouped by region: this section mixes 1xxx, 2xxx, 3xxx and 99xx codes, and the
     * APP section does the same. The cmd value, not the position in the file, identifies a
     * command.
     */
    @GET("?custom=1&cmd=2006")
    Observable<ResponseBody> setMotionDetect(@Query("par") String par);

    @GET("?custom=1&cmd=2011")
    Observable<ResponseBody> setGSensorParam(@Query("par") String par);

    @GET("?custom=1&cmd=2007")
    Observable<ResponseBody> setRecordingAudio(@Query("par") String par);

    @GET("?custom=1&cmd=2008")
    Observable<ResponseBody> setDatePrint(@Query("par") String par);

    @GET("?custom=1&cmd=1002")
    Observable<ResponseBody> setPhotoResolution(@Query("par") String par);

    @GET("?custom=1&cmd=2004")
    Observable<ResponseBody> setHDR(@Query("par") String par);

    @GET("?custom=1&cmd=2005")
    Observable<ResponseBody> setEVParam(@Query("par") String par);

    @GET("?custom=1&cmd=1003")
    Observable<ResponseBody> getRemainningPicStorageNum();

    @GET("?custom=1&cmd=2009")
    Observable<ResponseBody> getRemainingRecordingTime();

    @GET("?custom=1&cmd=3030")
    Observable<ResponseBody> getVideoResolutionList();

    @GET("?custom=1&cmd=2002")
    Observable<ResponseBody> setVideoResolution(@Query("par") String par);

    @GET("?custom=1&cmd=3037")
    Observable<ResponseBody> getDeviceWorkMode();

    @GET("?custom=1&cmd=3103")
    Observable<ResponseBody> setLightFrequencyParam(@Query("par") String par);

    @GET("?custom=1&cmd=3102")
    Observable<ResponseBody> setOISParam(@Query("par") String par);

    @GET("?custom=1&cmd=3101")
    Observable<ResponseBody> setParkingGuardParam(@Query("par") String par);

    @GET("?custom=1&cmd=9968")
    Observable<ResponseBody> setParkingTimeLapseRecordingTime(@Query("par") String par);

    @GET("?custom=1&cmd=9967")
    Observable<ResponseBody> setParkingTimeLapseRecordingFPS(@Query("par") String par);

    @GET("?custom=1&cmd=9992")
    Observable<ResponseBody> setScreenOff(@Query("par") String par);

    @GET("?custom=1&cmd=3105")
    Observable<ResponseBody> setkeyTone(@Query("par") String par);

    // endregion

    // region APP 应用协议

    @GET("{path}?custom=1&cmd=4001")
    Observable<ResponseBody> getThumbnail(@Path(encoded = true, value = "path") String path);

    /**
     * As with getThumbnail, this path is marked encoded, so Retrofit sends it as given,
     * including any slashes.
     */
    @GET("{path}?custom=1&cmd=4002")
    Observable<ResponseBody> getPicture(@Path(encoded = true, value = "path") String path);

    @GET("?custom=1&cmd=9999")
    Observable<ResponseBody> encrypt(@Query("str") String str);

    @GET("?custom=1&cmd=2003")
    Observable<ResponseBody> setLoopRecordingParam(@Query("par") String par);

    @GET("?custom=1&cmd=9989")
    Observable<ResponseBody> setTimedPhoto(@Query("par") String par);

    @GET("?custom=1&cmd=1001")
    Observable<ResponseBody> capture();

    @GET("?custom=1&cmd=2101")
    Observable<ResponseBody> setTimeLapseRecordingParam(@Query("par") String par);

    @GET("?custom=1&cmd=2015")
    Observable<ResponseBody> liveStreamCtrl(@Query("par") String par);

    @GET("?custom=1&cmd=2019")
    Observable<ResponseBody> getLiveStreamUrl();

    /**
     * Unlike the encoded path in the file-fetch methods, str is escaped by Retrofit here. A file
     * name passed this way must not be pre-escaped, or a '%' in it will be escaped a second time.
     */
    @GET("?custom=1&cmd=4003")
    Observable<ResponseBody> deleteOne(@Query("str") String str);

    @GET("?custom=1&cmd=4004")
    Observable<ResponseBody> deleteAll();

    @GET("?custom=1&cmd=3033")
    Observable<ResponseBody> setWiFiWorkMode(@Query("par") String par);

    @GET("?custom=1&cmd=2001")
    Observable<ResponseBody> recordingCtrl(@Query("par") String par);

    @GET("?custom=1&cmd=2012")
    Observable<ResponseBody> setAutoRecording(@Query("par") String par);

    /**
     * Both credentials travel in the one str value, which Retrofit escapes as a whole; how they
     * are joined is up to the caller.
     */
    @GET("?custom=1&cmd=3032")
    Observable<ResponseBody> sendWiFiSSIDAndPwd(@Query("str") String str);

    @GET("?custom=1&cmd=3035")
    Observable<ResponseBody> devAPPSessionOpen();

    @GET("?custom=1&cmd=3036")
    Observable<ResponseBody> devAPPSessionClose();

    @GET("?custom=1&cmd=2016")
    Observable<ResponseBody> getRecordingTime();

    @GET("?custom=1&cmd=2017")
    Observable<ResponseBody> captureWhileRecording();

    @GET("?custom=1&cmd=2025")
    Observable<ResponseBody> setLiveStreamBRC(@Query("par") String par);

    @GET("?custom=1&cmd=2024")
    Observable<ResponseBody> setVideoQuality(@Query("par") String par);

    /**
     * The path is marked encoded here too, the same as in getPicture and getThumbnail.
     */
    @GET("{path}?custom=1&cmd=4005")
    Observable<ResponseBody> getVideoFileInfo(@Path(encoded = true, value = "path") String path);

    @GET("?custom=1&cmd=2026")
    Observable<ResponseBody> setRTSPAudio(@Query("par") String par);

    @GET("?custom=1&cmd=9987")
    Observable<ResponseBody> setPhotoQuality(@Query("par") String par);

    @GET("?custom=1&cmd=9988")
    Observable<ResponseBody> setContinuouslyPhoto(@Query("par") String par);

    @GET("?custom=1&cmd=9970")
    Observable<ResponseBody> setUnderWaterMode(@Query("par") String par);

    @GET("?custom=1&cmd=3028")
    Observable<ResponseBody> setPIPParam(@Query("par") String par);

    @GET("?custom=1&cmd=9991")
    Observable<ResponseBody> setWhiteBalance(@Query("par") String par);

    @GET("?custom=1&cmd=9986")
    Observable<ResponseBody> setPhotoColor(@Query("par") String par);

    @GET("?custom=1&cmd=9985")
    Observable<ResponseBody> setSharpness(@Query("par") String par);

    @GET("?custom=1&cmd=9984")
    Observable<ResponseBody> setSensorRotate(@Query("par") String par);

    /**
     * As with every par setter, the value is sent as an escaped string and the reply comes back
     * unparsed, so any success check belongs to the subscriber.
     */
    @GET("?custom=1&cmd=9990")
    Observable<ResponseBody> setISO(@Query("par") String par);
}
