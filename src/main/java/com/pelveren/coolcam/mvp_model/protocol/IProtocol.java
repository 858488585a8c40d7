/*
 * Defines the command set used to talk to a camera. It covers connecting, reading menus and
 * settings, changing settings, controlling recording and photos, browsing and deleting files, and
 * managing the SD card and Wi-Fi. Every method except getThumbnailUri returns void and delivers
 * its outcome through the RequestObserver argument, so results arrive by callback. Setting values
 * are passed as Strings, and most setters take a raw observer with no declared result type. Some
 * calls feed others: getMenuList and getDirList deliver maps of the same types that
 * getCurrentMenuStatus and getFileListByDir accept.
 */
package com.pelveren.coolcam.mvp_model.protocol;

import android.graphics.Bitmap;

import com.pelveren.coolcam.entity.FileEntity;
import com.pelveren.coolcam.entity.MenuCommand;
import com.pelveren.coolcam.interfaces.RequestObserver;

import java.io.File;
import java.util.List;
import java.util.Map;

public interface IProtocol {

    /**
     * Takes the camera address as a String; reconectWiFi has the same parameter pair.
     */
    void initConnection(String mIP, RequestObserver observer);

    void getMenuList(RequestObserver<Map<String, MenuCommand>>  observer);

    void getVersion(RequestObserver<String> observer);

    /**
     * The menu map is an input with the same String-to-MenuCommand shape that getMenuList
     * delivers, and the observer receives only a Boolean rather than a new map.
     */
    void getCurrentMenuStatus(Map<String, MenuCommand> menuList, RequestObserver<Boolean> observer);

    void getDirList(RequestObserver<Map<Integer, String>> observer);

    /**
     * The only synchronous member: it turns a file path directly into a String result, with no
     * observer.
     */
    String getThumbnailUri(String filePath);

    void getFileCountByDir(String dirName, RequestObserver<Integer> observer);

    /**
     * Accepts an Integer-to-String map, the same type that getDirList and getLiveStreamUrl
     * deliver, and answers with a list of FileEntity.
     */
    void getFileListByDir(Map<Integer, String> dir, RequestObserver<List<FileEntity>> observer);

    void getThumbnail(String dirPath, String fileName, RequestObserver<Bitmap> observer);

    void getLiveStreamUrl(RequestObserver<Map<Integer, String>> observer);

    void setLiveStreamState(String iState, RequestObserver observer);

    void getRecordingState(RequestObserver<Boolean> observer);

    /**
     * The observer here is typed to String rather than left raw, unlike the neighbouring setters.
     */
    void setRecordingState(String recordingState, RequestObserver<String> observer);

    void takePic(RequestObserver observer);

    void takePicDuringRecording(String takePic, RequestObserver observer);

    void setRecordingAudio(String iState, RequestObserver observer);

    void setLoopRecordingParam(String loop, RequestObserver observer);

    void setWDRHDRState(String wdrhdr, RequestObserver observer);

    void setRecordingResolution(String resolution, RequestObserver observer);

    void setFlipState(String flip, RequestObserver observer);

    void setMirrorState(String iState, RequestObserver observer);

    void setEV(String value, RequestObserver observer);

    void setWhiteBalance(String iMode, RequestObserver observer);

    void setISO(String iISO, RequestObserver observer);

    void setLightFrequency(String iMode, RequestObserver observer);

    void setMotionDetectionState(String state, RequestObserver observer);

    void setParkingGuardParam(String param, RequestObserver observer);

    void setGSensorSensitivity(String sensitivity, RequestObserver observer);

    void getWorkMode(RequestObserver<Integer> observer);

    /**
     * Takes the mode as a String, while getWorkMode reports it as an Integer, so the two sides use
     * different types for the same setting.
     */
    void setWorkMode(String iMode, RequestObserver<Boolean> observer);

    void setTimedPhoto(String time, RequestObserver observer);

    void setContinueShot(String iNumber, RequestObserver observer);

    void setTimeLapseRecordingParam(String interval, RequestObserver observer);

    void setPhotoResolution(String resolution, RequestObserver observer);

    void getPhotoResolution(RequestObserver<MenuCommand> observer);

    void setPhotoQuality(String sharpness, RequestObserver observer);

    void setSharpness(String sharpness, RequestObserver observer);

    void setPhotoColor(String iColor, RequestObserver observer);

    void getRecordingResolution(RequestObserver<MenuCommand> observer);

    void getRecordableTimeRemaining(RequestObserver<Integer> observer);

    void getRecordingTime(RequestObserver<Integer> observer);

    /**
     * Free space is reported as a Long, while remaining recordable time and recording time come
     * back as Integer.
     */
    void getSDCardFreeSpace(RequestObserver<Long> observer);

    void formatSDCard(String iState, RequestObserver observer);

    void getSDCardState(RequestObserver<Integer> observer);

    void setDeviceLanguage(String language, RequestObserver observer);

    void setTVFormat(String format, RequestObserver observer);

    void getWiFiPassphrase(RequestObserver<String> observer);

    void setWiFiPassphrase(String passed, RequestObserver observer);

    void setWiFiSSID(String ssid, RequestObserver observer);

    void getWiFiSSID(RequestObserver<String> observer);

    void reconectWiFi(String mIP, RequestObserver observer);

    void setLDCState(String iState, RequestObserver observer);

    void setScreenOffDelay(String delay, RequestObserver observer);

    void setKeyTone(String iState, RequestObserver observer);

    void setVolume(String volume, RequestObserver observer);

    void setScreenBrightness(String brightness, RequestObserver observer);

    void setVideoCodecType(String type, RequestObserver observer);

    void setParkingTimeLapseRecordingFPS(String iFPS, RequestObserver observer);

    void setParkingTimeLapseRecordingDuration(String duration, RequestObserver observer);

    /**
     * The only setter that takes a number instead of a String, passed as a boxed Long.
     */
    void setDateAndTime(Long dateAndTime, RequestObserver observer);

    void setPIPState(String iState, RequestObserver observer);

    void setUSBMode(String USBMode, RequestObserver observer);

    void setDateWaterMarkState(String iState, RequestObserver observer);

    void setBootSound(String iState, RequestObserver observer);

    void setAutoRecordingState(String autoRecordingState, RequestObserver observer);

    /**
     * Deletes the given entries, which use the same FileEntity type that getFileListByDir
     * delivers, and reports a single Boolean for the whole list.
     */
    void deleteFile(List<FileEntity> fileList, RequestObserver<Boolean> observer);

    void deleteAllFile(RequestObserver<Boolean> observer);

    void getFileInfo(String dirPath, String fileName, RequestObserver<File> observer);

    void getImage(String dirPath, String fileName, RequestObserver<Bitmap> observer);

    void getBattery(RequestObserver<Integer> observer);

    void setPowerOff(String  delay, RequestObserver observer);

    /**
     * Like takePic, takes no argument besides the observer.
     */
    void reset(RequestObserver observer);
}
