/*
 * MVP contract for the settings menu. Most Presenter setters share one shape: a method String, an
 * int type and a String value. The View refreshes either a single item through
 * refreshMenuItem(int, String) or the whole mapping through the Map overload. The exceptions to
 * the shared shape are getSDCardState, formatSDCard, systemReset, setDateAndTime, setWiFiSSID and
 * setWiFiPassphrase.
 */
package com.pelveren.coolcam.mvp_contract;

import com.pelveren.coolcam.entity.MenuCommand;

import java.util.Map;

public interface MenuContract {
    interface Presenter {
        /**
         * The int type and String value here have the same types as the two parameters of
         * refreshMenuItem(int, String).
         */
        void setLanguage(String method, int type, String value);

        void setCodecType(String method, int type, String value);

        /**
         * Takes no argument, unlike CameraContract.Presenter.getSDCardState(int). Its result type
         * matches refreshSDCardState(Integer).
         */
        void getSDCardState();

        void formatSDCard(String format);

        void setUSBMode(String method, int type, String value);

        void setVideoResolution(String method, int type, String value);

        void setRecordingAudio(String method, int type, String value);

        void setVolume(String method, int type, String value);

        void setGSensorParam(String method, int type, String value);

        void setFlip(String method, int type, String value);

        void setMirror(String method, int type, String value);

        void setLightFrequency(String method, int type, String value);

        void setISO(String method, int type, String value);

        void setPhotoQuality(String method, int type, String value);

        void setPhotoColor(String method, int type, String value);

        void setWDR(String method, int type, String value);

        void setSharpness(String method, int type, String value);

        void setWhiteBalance(String method, int type, String value);

        void setEVParam(String method, int type, String value);

        void setPhotoResolution(String method, int type, String value);

        /**
         * Takes no parameters. The View side offers refreshSystemReset, which also takes none.
         */
        void systemReset();

        /**
         * The date is a boxed Long, so null is a possible argument. Implementations must decide
         * what null means before unboxing it.
         */
        void setDateAndTime(Long date, int type, String value);

        void setPIPParam(String method, int type, String value);

        void setScreenOffDelay(String method, int type, String value);

        void setScreenBrightness(String method, int type, String value);

        void setParkingTimeLapseRecordingTime(String method, int type, String value);

        void setParkingTimeLapseRecordingFPS(String method, int type, String value);

        void setLoopRecording(String method, int type, String value);

        void setKeyTone(String method, int type, String value);

        void setContinuouslyPhoto(String method, int type, String value);

        void setBootSound(String method, int type, String value);

        void setPowerOff(String method, int type, String value);

        void setDatePrint(String method, int type, String value);

        void setMotionDetect(String method, int type, String value);

        /**
         * The SSID and passphrase are set by separate calls, but the View refreshes both at once
         * through refreshWiFiSSIDPassphrase.
         */
        void setWiFiSSID(String ssid);

        void setWiFiPassphrase(String passphrase);

        void setAutoRecording(String method, int type, String value);

        void setParkingGuardParam(String method, int type, String value);

        void setLDC(String method, int type, String value);

        void setTimedPhoto(String method, int type, String value);

        void setTimeLapseRecordingParam(String method, int type, String value);

        void setTvFormat(String method, int type, String value);
    }

    interface View {
        void refreshDiskFreeSpace(String value);

        /**
         * Refreshes one item, keyed by the same int type that the Presenter setters take.
         */
        void refreshMenuItem(int type, String value);

        /**
         * Overload that refreshes from a whole map of menu commands keyed by String.
         */
        void refreshMenuItem(Map<String, MenuCommand> menuMapping);

        /**
         * Takes a boxed Integer, so the value may be null, unlike the int in
         * CameraContract.View.hintSDCardState.
         */
        void refreshSDCardState(Integer value);

        void refreshSystemReset();

        void refreshWiFiSSIDPassphrase(String ssid, String passphrase);
    }
}
