/*
 * MVP contract for the camera screen, pairing Presenter requests to the device with View callbacks
 * that show the results. Every Presenter method returns void, so a value a getter fetches can only
 * reach the screen through one of the View update methods.
 */
package com.pelveren.coolcam.mvp_contract;

import com.pelveren.coolcam.entity.MenuCommand;
import com.pelveren.coolcam.entity.WorkMode;

import java.util.Map;

public interface CameraContract {
    /**
     * Callbacks that receive camera state such as battery, work mode, recording status, storage,
     * stream URL and menu data.
     */
    interface View {
        void updateBatteryState(int batteryState);

        void updateWorkMode(WorkMode workMode);

        void updateRecordingState(boolean isRecording, boolean isTimeLapse);

        void updateTimedPictureState(boolean start);

        void updateRecordingTime(Integer recordingTime);

        void updateDiskFreeSpace(String diskFreeSpace);

        void updateLiveStream(String url);

        /**
         * Gets the whole menu mapping together with the current resolution string, rather than the
         * resolution alone.
         */
        void updateResolution(Map<String, MenuCommand> menuMapping, String videoAndPhotoResolution);

        void updateRecordingAudio(boolean isRecording, int value);

        void updateDateAndTime(int value);

        void updateWiFiPassphrase(String passphrase);

        void updateMenuList(Map<String, MenuCommand> list);

        void showToast(String text);

        void updateVersion(String version);

        void hintSDCardState(int status);

        void updateRecordableTimeRemaining(int time);

        void updatePIPParam(int value);
    }

    /**
     * Commands and queries sent toward the camera. Setters take the new value, and getters take
     * nothing except getSDCardState.
     */
    interface Presenter {
        void setWorkMode(WorkMode workMode);

        void takePicture();

        void getVersion();

        void getPhotoResolution();

        void getRecordingTime();

        void getVideoResolution();

        void setRecordingAudio();

        void getDiskFreeSpace();

        void getLiveStreamUrl();

        void getWiFiPassphrase();

        void loadMenu(boolean shouldCache);

        void getBattery();

        void setPIPParam(String method, int value);

        void captureWhileRecording();

        /**
         * Unlike MenuContract.Presenter.getSDCardState, this one takes an int argument.
         */
        void getSDCardState(int value);

        void setDateAndTime(Long date);

        void getRecordableTimeRemaining();

        void getRecordingState();

        void getWorkMode();

        void setRecordingState(String state);
    }
}
