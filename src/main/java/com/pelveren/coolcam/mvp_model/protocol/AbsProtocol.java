/*
 * Gives every IProtocol operation a do-nothing default, so a subclass can override only the
 * commands it supports. No method here reads its arguments or calls its observer. getThumbnailUri
 * is the one method with a return value, and it returns null. A caller that reaches one of these
 * defaults through IProtocol gets no callback at all, neither success nor failure. Any code that
 * only continues from the observer will not continue.
 */
package com.pelveren.coolcam.mvp_model.protocol;

import android.graphics.Bitmap;

import com.pelveren.coolcam.entity.FileEntity;
import com.pelveren.coolcam.entity.MenuCommand;
import com.pelveren.coolcam.interfaces.RequestObserver;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * Declared abstract although every method has a body, so it can only be used through a subclass.
 */
public abstract class AbsProtocol implements IProtocol {


    /**
     * The default drops both the address and the raw observer, so it sets up no connection state.
     */
    @Override
    public void initConnection(String mIP, RequestObserver observer) {

    }

    /**
     * A subclass that keeps this default never delivers a menu map, which leaves nothing to pass
     * on to getCurrentMenuStatus.
     */
    @Override
    public void getMenuList(RequestObserver<Map<String, MenuCommand>> observer) {

    }

    @Override
    public void getVersion(RequestObserver<String> observer) {

    }

    @Override
    public void getCurrentMenuStatus(Map<String, MenuCommand> menuList, RequestObserver<Boolean> observer) {

    }

    @Override
    public void getDirList(RequestObserver<Map<Integer, String>> observer) {

    }

    /**
     * Returns null instead of an address, so any caller that builds an image request from this
     * result has to check for null first.
     */
    @Override
    public String getThumbnailUri(String filePath) {
        return null;
    }

    @Override
    public void getFileCountByDir(String dir, RequestObserver<Integer> observer) {

    }

    /**
     * The dir map is never read, and with this default no file list reaches the observer, not even
     * an empty one.
     */
    @Override
    public void getFileListByDir(Map<Integer, String> dir, RequestObserver<List<FileEntity>> observer) {

    }

    @Override
    public void getThumbnail(String dirPath, String fileName, RequestObserver<Bitmap> observer) {

    }

    @Override
    public void getLiveStreamUrl(RequestObserver<Map<Integer, String>> observer) {

    }

    @Override
    public void setLiveStreamState(String iState, RequestObserver observer) {

    }

    @Override
    public void getRecordingState(RequestObserver<Boolean> observer) {

    }

    /**
     * Unlike most setters, this one has a String-typed observer, but the default still delivers
     * nothing to it.
     */
    @Override
    public void setRecordingState(String recordingState, RequestObserver<String> observer) {

    }

    @Override
    public void takePic(RequestObserver observer) {

    }

    @Override
    public void takePicDuringRecording(String takePic, RequestObserver observer) {

    }

    @Override
    public void setRecordingAudio(String iState, RequestObserver observer) {

    }

    @Override
    public void setLoopRecordingParam(String loop, RequestObserver observer) {

    }

    @Override
    public void setWDRHDRState(String wdrhdr, RequestObserver observer) {

    }

    @Override
    public void setRecordingResolution(String resolution, RequestObserver observer) {

    }

    @Override
    public void setFlipState(String flip, RequestObserver observer) {

    }

    @Override
    public void setMirrorState(String iState, RequestObserver observer) {

    }

    @Override
    public void setEV(String value, RequestObserver observer) {

    }

    @Override
    public void setWhiteBalance(String iMode, RequestObserver observer) {

    }

    @Override
    public void setISO(String iISO, RequestObserver observer) {

    }

    @Override
    public void setLightFrequency(String iMode, RequestObserver observer) {

    }

    @Override
    public void setMotionDetectionState(String state, RequestObserver observer) {

    }

    @Override
    public void setParkingGuardParam(String param, RequestObserver observer) {

    }

    @Override
    public void setGSensorSensitivity(String sensitivity, RequestObserver observer) {

    }

    @Override
    public void getWorkMode(RequestObserver<Integer> observer) {

    }

    /**
     * The observer is Boolean-typed, so an override can report success or failure; this default
     * reports neither.
     */
    @Override
    public void setWorkMode(String iMode, RequestObserver<Boolean> observer) {

    }

    @Override
    public void setTimedPhoto(String time, RequestObserver observer) {

    }

    @Override
    public void setContinueShot(String iNumber, RequestObserver observer) {

    }

    @Override
    public void setTimeLapseRecordingParam(String interval, RequestObserver observer) {

    }

    @Override
    public void setPhotoResolution(String resolution, RequestObserver observer) {

    }

    /**
     * Getters typed to MenuCommand, such as this one and getRecordingResolution, answer with a
     * single menu entry; the default supplies none.
     */
    @Override
    public void getPhotoResolution(RequestObserver<MenuCommand> observer) {

    }

    @Override
    public void setPhotoQuality(String sharpness, RequestObserver observer) {

    }

    @Override
    public void setSharpness(String sharpness, RequestObserver observer) {

    }

    @Override
    public void setPhotoColor(String iColor, RequestObserver observer) {

    }

    @Override
    public void getRecordingResolution(RequestObserver<MenuCommand> observer) {

    }

    @Override
    public void getRecordableTimeRemaining(RequestObserver<Integer> observer) {

    }

    @Override
    public void getRecordingTime(RequestObserver<Integer> observer) {

    }

    @Override
    public void getSDCardFreeSpace(RequestObserver<Long> observer) {

    }

    /**
     * Calling this default does nothing to the card and reports nothing back.
     */
    @Override
    public void formatSDCard(String iState, RequestObserver observer) {

    }

    @Override
    public void getSDCardState(RequestObserver<Integer> observer) {

    }

    @Override
    public void setDeviceLanguage(String language, RequestObserver observer) {

    }

    @Override
    public void setTVFormat(String format, RequestObserver observer) {

    }

    @Override
    public void getWiFiPassphrase(RequestObserver<String> observer) {

    }

    @Override
    public void setWiFiPassphrase(String passed, RequestObserver observer) {

    }

    @Override
    public void setWiFiSSID(String ssid, RequestObserver observer) {

    }

    @Override
    public void getWiFiSSID(RequestObserver<String> observer) {

    }

    /**
     * Has the same address-plus-raw-observer shape as initConnection, and this default ignores
     * both.
     */
    @Override
    public void reconectWiFi(String mIP, RequestObserver observer) {

    }

    @Override
    public void setLDCState(String iState, RequestObserver observer) {

    }

    @Override
    public void setScreenOffDelay(String delay, RequestObserver observer) {

    }

    @Override
    public void setKeyTone(String iState, RequestObserver observer) {

    }

    @Override
    public void setVolume(String volume, RequestObserver observer) {

    }

    @Override
    public void setScreenBrightness(String brightness, RequestObserver observer) {

    }

    @Override
    public void setVideoCodecType(String type, RequestObserver observer) {

    }

    @Override
    public void setParkingTimeLapseRecordingFPS(String iFPS, RequestObserver observer) {

    }

    @Override
    public void setParkingTimeLapseRecordingDuration(String duration, RequestObserver observer) {

    }

    /**
     * The boxed Long is never unboxed here, so passing null does not throw in this default.
     */
    @Override
    public void setDateAndTime(Long dateAndTime, RequestObserver observer) {

    }

    @Override
    public void setPIPState(String iState, RequestObserver observer) {

    }

    @Override
    public void setUSBMode(String USBMode, RequestObserver observer) {

    }

    @Override
    public void setDateWaterMarkState(String iState, RequestObserver observer) {

    }

    @Override
    public void setBootSound(String iState, RequestObserver observer) {

    }

    @Override
    public void setAutoRecordingState(String autoRecordingState, RequestObserver observer) {

    }

    /**
     * The default neither reads nor modifies the file list.
     */
    @Override
    public void deleteFile(List<FileEntity> fileList, RequestObserver<Boolean> observer) {

    }

    /**
     * Like deleteFile, nothing is removed and the Boolean observer never hears back.
     */
    @Override
    public void deleteAllFile(RequestObserver<Boolean> observer) {

    }

    @Override
    public void getFileInfo(String dirPath, String fileName, RequestObserver<File> observer) {

    }

    @Override
    public void getImage(String dirPath, String fileName, RequestObserver<Bitmap> observer) {

    }

    @Override
    public void getBattery(RequestObserver<Integer> observer) {

    }

    /**
     * The delay is a String like the other setter values, and the default ignores it.
     */
    @Override
    public void setPowerOff(String  delay, RequestObserver observer) {

    }

    /**
     * Like every other default here, this returns without touching the observer.
     */
    @Override
    public void reset(RequestObserver observer) {

    }
}
