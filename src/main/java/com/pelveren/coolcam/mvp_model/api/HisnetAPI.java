/*
 * Declares the camera's CGI command endpoints as Retrofit GET calls, each returning the raw
 * response body as an RxJava 2 Observable for the caller to parse. Paths start with "./" and
 * resolve against the Retrofit base URL, so "./cmd:1200.cgi" becomes that base followed by
 * "cmd:1200.cgi". The fixed query text in each annotation is sent unchanged, and any @Query
 * arguments are appended after it. Most settings share two commands: 1101 reads a setting and 1100
 * writes it, and a -type number picks which setting.
 */
package com.pelveren.coolcam.mvp_model.api;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface HisnetAPI {
    /**
     * The dir argument goes after the fixed part, so dir "x" gives "?-act=get&-dir=x".
     */
    @GET("./cmd:1208.cgi?-act=get")
    Observable<ResponseBody> getDirFileCount(@Query("-dir") String dir);

    @GET("./cmd:1200.cgi")
    Observable<ResponseBody> getVersion();

    @GET("./cmd:1202.cgi")
    Observable<ResponseBody> getTime();

    @GET("./cmd:1215.cgi")
    Observable<ResponseBody> getRecordingTime();

    @GET("./cmd:1205.cgi")
    Observable<ResponseBody> getBatteryCapacity();

    @GET("./cmd:1204.cgi?-format&-partition=1")
    Observable<ResponseBody> formatSDCard();

    /**
     * Arguments are appended in the order declared: setTime("t", "f", "z") sends
     * "?-act=set&-time=t&-format=f&-zone=z".
     */
    @GET("./cmd:1202.cgi?-act=set")
    Observable<ResponseBody> setTime(@Query("-time") String time, @Query("-format") String format, @Query("-zone") String zone);

    @GET("./cmd:1207.cgi?-act=get")
    Observable<ResponseBody> getDirCapability();

    @GET("./cmd:1201.cgi")
    Observable<ResponseBody> getSDCardStatus();

    @Deprecated
    @GET("./cmd:1008.cgi?-act=get")
    Observable<ResponseBody> getCamChnl(@Query("-val") String value);

    @GET("./cmd:1206.cgi?-act=get")
    Observable<ResponseBody> getWiFiCapacity();

    @GET("./cmd:1214.cgi")
    Observable<ResponseBody> encrypt(@Query("-val") String value);

    /**
     * Both values are appended after -act=set, -val first and then -ip.
     */
    @GET("./cmd:1000.cgi?-act=set")
    Observable<ResponseBody> connect(@Query("-val") String value,@Query("-ip") String ip);

    @GET("./cmd:1001.cgi?-act=get")
    Observable<ResponseBody> checkConnectState(@Query("-ip") String ip);

    @GET("./cmd:1213.cgi")
    Observable<ResponseBody> deleteAllFile();

    @GET("./cmd:1212.cgi")
    Observable<ResponseBody> deleteFile(@Query("-path") String path);

    /**
     * All three arguments are strings, so the caller formats the start and end numbers itself.
     * They follow -dir in that order.
     */
    @GET("./cmd:1209.cgi?-act=get")
    Observable<ResponseBody> getDirFileList(@Query("-dir") String dir, @Query("-start") String start, @Query("-end") String end);

    @GET("./cmd:1210.cgi?-act=get")
    Observable<ResponseBody> getVideoVerboseFileInfo(@Query("-path") String path);

    @GET("./cmd:1211.cgi?-act=get")
    Observable<ResponseBody> getFileInfo(@Query("-path") String path);

    /**
     * -enablewifi=1 is fixed. The ssid, password and channel are percent-encoded by Retrofit, so a
     * space or '&' in them stays inside its own parameter.
     */
    @GET("./cmd:1206.cgi?-act=set&&-enablewifi=1")
    Observable<ResponseBody> setWiFiCapacity(@Query("-wifissid") String ssid, @Query("-wifipassword") String password, @Query("-wifichannel") String channel);

    /**
     * Each -type here pairs with the same -type on command 1100 below. For example, getVolume
     * reads type 33 and setVolume writes type 33.
     */
    @GET("./cmd:1101.cgi?-act=get&&-mode=0&-type=11")
    Observable<ResponseBody> getEncType();

    @GET("./cmd:1101.cgi?-act=get&&-mode=0&-type=40")
    Observable<ResponseBody> getGSRParking();

    @GET("./cmd:1101.cgi?-act=get&&-mode=0&-type=38")
    Observable<ResponseBody> getGSRSensitivity();

    @GET("./cmd:1101.cgi?-act=get&&-mode=0&-type=36")
    Observable<ResponseBody> getKeyTone();

    @GET("./cmd:1101.cgi?-act=get&&-mode=0&-type=14")
    Observable<ResponseBody> getLDCState();

    @GET("./cmd:1101.cgi?-act=get&&-mode=0&-type=33")
    Observable<ResponseBody> getVolume();

    @GET("./cmd:1101.cgi?-act=get&&-mode=0&-type=21")
    Observable<ResponseBody> getWDRState();

    @GET("./cmd:1101.cgi?-act=get&&-mode=0&-type=34")
    Observable<ResponseBody> getScreenBrightness();

    @GET("./cmd:1101.cgi?-act=get&&-mode=0&-type=35")
    Observable<ResponseBody> getScreenDormant();

    @GET("./cmd:1101.cgi?-act=get&&-mode=0&-type=37")
    Observable<ResponseBody> getBootSound();

    @GET("./cmd:1101.cgi?-act=get&&-mode=0&-type=39")
    Observable<ResponseBody> getUSBMode();

    @GET("./cmd:1101.cgi?-act=get&&-mode=0&-type=30")
    Observable<ResponseBody> getAntiFlicker();

    @GET("./cmd:1101.cgi?-act=get&&-mode=0&-type=25")
    Observable<ResponseBody> getLapseInterval();

    @GET("./cmd:1101.cgi?-act=get&&-mode=0&-type=13")
    Observable<ResponseBody> getMirrorState();

    @GET("./cmd:1101.cgi?-act=get&&-mode=0&-type=12")
    Observable<ResponseBody> getFlipState();

    @GET("./cmd:1101.cgi?-act=get&&-mode=0&-type=44")
    Observable<ResponseBody> getPhotoResolution();

    @GET("./cmd:1101.cgi?-act=get&&-mode=0&-type=45")
    Observable<ResponseBody> getTimedPhoto();

    @GET("./cmd:1101.cgi?-act=get&&-mode=0&-type=10")
    Observable<ResponseBody> getVideoResolution();

    @GET("./cmd:1101.cgi?-act=get&&-mode=0&-type=24")
    Observable<ResponseBody> getRecType();

    /**
     * Types 98 and 99 have no matching setter in this interface.
     */
    @GET("./cmd:1101.cgi?-act=get&&-mode=0&-type=98")
    Observable<ResponseBody> getMenuList();

    @GET("./cmd:1101.cgi?-act=get&&-mode=0&-type=99")
    Observable<ResponseBody> getCurrentMenuStatus();

    @GET("./cmd:1101.cgi?-act=get&&-mode=0&-type=42")
    Observable<ResponseBody> getRecordingAudio();

    @GET("./cmd:1101.cgi?-act=get&&-mode=0&-type=18")
    Observable<ResponseBody> getRecordingAudioState();

    @GET("./cmd:1101.cgi?-act=get&&-mode=0&-type=23")
    Observable<ResponseBody> getLanguage();

    @GET("./cmd:1101.cgi?-act=get&&-mode=0&-type=22")
    Observable<ResponseBody> getTVFormat();

    @GET("./cmd:1101.cgi?-act=get&&-mode=0&-type=26")
    Observable<ResponseBody> getRecSplitTime();

    @GET("./cmd:1101.cgi?-act=get&&-mode=0&-type=43")
    Observable<ResponseBody> getEV();

    @GET("./cmd:1101.cgi?-act=get&&-mode=0&-type=17")
    Observable<ResponseBody> getOSDState();

    /**
     * Simple setters send their value as -val after the fixed "-act=set".
     */
    @GET("./cmd:1005.cgi?-act=set")
    Observable<ResponseBody> setRecordingWorkState(@Query("-val") String value);

    @GET("./cmd:1006.cgi")
    Observable<ResponseBody> getCamNum();

    @GET("./cmd:1007.cgi")
    Observable<ResponseBody> getPreviewCamId();

    @GET("./cmd:1002.cgi")
    Observable<ResponseBody> getWorkModeAndRecordngState();

    @GET("./cmd:1003.cgi?-act=set")
    Observable<ResponseBody> setWorkMode(@Query("-val") String value);

    @GET("./cmd:1004.cgi")
    Observable<ResponseBody> getWorkMode();

    @GET("./cmd:1009.cgi?-act=set")
    Observable<ResponseBody> videoOutSwitch();

    /**
     * The new value goes in -val after the fixed type, so setEncType("1") ends with
     * "-type=11&-val=1".
     */
    @GET("./cmd:1100.cgi?-act=set&&-mode=0&-type=11")
    Observable<ResponseBody> setEncType(@Query("-val") String value);


    @GET("./cmd:1100.cgi?-act=set&&-mode=0&-type=40")
    Observable<ResponseBody> setGSRParking(@Query("-val") String value);

    @GET("./cmd:1100.cgi?-act=set&&-mode=0&-type=38")
    Observable<ResponseBody> setGSRSensitivity(@Query("-val") String value);

    @GET("./cmd:1100.cgi?-act=set&&-mode=0&-type=36")
    Observable<ResponseBody> setKeyTone(@Query("-val") String value);

    @GET("./cmd:1100.cgi?-act=set&&-mode=0&-type=14")
    Observable<ResponseBody> setLDCState(@Query("-val") String value);

    @GET("./cmd:1100.cgi?-act=set&&-mode=0&-type=33")
    Observable<ResponseBody> setVolume(@Query("-val") String value);

    @GET("./cmd:1100.cgi?-act=set&&-mode=0&-type=21")
    Observable<ResponseBody> setWDRState(@Query("-val") String value);

    @GET("./cmd:1100.cgi?-act=set&&-mode=0&-type=34")
    Observable<ResponseBody> setScreenBrightness(@Query("-val") String value);

    @GET("./cmd:1100.cgi?-act=set&&-mode=0&-type=35")
    Observable<ResponseBody> setScreenDormant(@Query("-val") String value);

    @GET("./cmd:1100.cgi?-act=set&&-mode=0&-type=37")
    Observable<ResponseBody> setBootSound(@Query("-val") String value);

    @GET("./cmd:1100.cgi?-act=set&&-mode=0&-type=39")
    Observable<ResponseBody> setUSBMode(@Query("-val") String value);

    @GET("./cmd:1100.cgi?-act=set&&-mode=0&-type=25")
    Observable<ResponseBody> setLapseInterval(@Query("-val") String value);

    /**
     * This writes type 26, the same type getRecSplitTime reads.
     */
    @GET("./cmd:1100.cgi?-act=set&&-mode=0&-type=26")
    Observable<ResponseBody> setLoopRecordingParam(@Query("-val") String value);

    @GET("./cmd:1100.cgi?-act=set&&-mode=0&-type=17")
    Observable<ResponseBody> setOSDState(@Query("-val") String value);

    @GET("./cmd:1100.cgi?-act=set&&-mode=0&-type=23")
    Observable<ResponseBody> setLanguage(@Query("-val") String value);

    @GET("./cmd:1100.cgi?-act=set&&-mode=0&-type=22")
    Observable<ResponseBody> setTVFormat(@Query("-val") String value);

    @GET("./cmd:1100.cgi?-act=set&&-mode=0&-type=13")
    Observable<ResponseBody> setMirrorState(@Query("-val") String value);

    @GET("./cmd:1100.cgi?-act=set&&-mode=0&-type=12")
    Observable<ResponseBody> setFlipState(@Query("-val") String value);

    @GET("./cmd:1100.cgi?-act=set&&-mode=0&-type=30")
    Observable<ResponseBody> setAntiFlicker(@Query("-val") String value);

    /**
     * This setter and setPhotoResolution send -mode=1, while getTimedPhoto and getPhotoResolution
     * read types 45 and 44 with -mode=0.
     */
    @GET("./cmd:1100.cgi?-act=set&&-mode=1&-type=45")
    Observable<ResponseBody> setTimedPhoto(@Query("-val") String value);

    @GET("./cmd:1100.cgi?-act=set&&-mode=1&-type=44")
    Observable<ResponseBody> setPhotoResolution(@Query("-val") String value);

    @GET("./cmd:1100.cgi?-act=set&&-mode=0&-type=24")
    Observable<ResponseBody> setRecType(@Query("-val") String value);

    @GET("./cmd:1100.cgi?-act=set&&-mode=0&-type=10")
    Observable<ResponseBody> setVideoResolution(@Query("-val") String value);

    @GET("./cmd:1100.cgi?-act=set&&-mode=0&-type=42")
    Observable<ResponseBody> setRecordingAudio(@Query("-val") String value);

    /**
     * This writes type 18, which getRecordingAudioState reads. setRecordingAudio writes type 42,
     * which getRecordingAudio reads.
     */
    @GET("./cmd:1100.cgi?-act=set&&-mode=0&-type=18")
    Observable<ResponseBody> setRecordingAudio1(@Query("-val") String value);

    /**
     * With encoded = true, Retrofit sends the value as given, so the caller must encode it: "%2B1"
     * goes out as-is instead of becoming "%252B1".
     */
    @GET("./cmd:1100.cgi?-act=set&&-mode=0&-type=43")
    Observable<ResponseBody> setEV(@Query(encoded = true, value = "-val") String value);
}
