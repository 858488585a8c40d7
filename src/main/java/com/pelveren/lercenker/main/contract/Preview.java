/*
 * Live preview contract for the connected device. The presenter captures during recording, toggles
 * audio and picture-in-picture, switches work mode, loads the menu and releases resources. The
 * view is pushed recording, battery, storage, resolution, stream, menu and device state, plus
 * stop, disconnect and date-error events, and it answers two boolean queries about the player and
 * a cached shot.
 */
package com.pelveren.lercenker.main.contract;

import android.content.Context;

import com.pelveren.lercenker.common.entity.WorkMode;
import com.pelveren.open.link.LinkMenu;
import com.pelveren.open.link.LinkResult;

import io.reactivex.Observable;

import java.util.List;

public interface Preview {

    interface View {

        void showToast(int resID);

        void updateWorkMode(WorkMode workMode);

        void updateRecordingTime(int seconds);

        void updateRecordingState(boolean isInRecording, boolean isPauseRecording);

        void updateBatteryState(int batteryCapacity);

        void updateRecordingAudio(boolean isRecordingAudio);

        void updateRecordingAnimationState();

        void onVideoSizeDetected(String resolutionString);

        void updateResolution(String resolution);

        void updateLiveStream(String rtspUrl);

        void updateMenuList(List<LinkMenu> menuList);

        void updatePIPState(boolean isPIPKeyOn);

        void updateDeviceState(int deviceState, int stringId);

        void updateTFCardState(int capacity);

        void showTFCardState(int kb);

        void updateTimedPictureState(boolean isTtimedPictureOpen);

        void resetThumbBitmap();

        void onRecordingStopRequested();

        void onRecordingStopFailed();

        void onDisconnected();

        void onMediaFileJumpAllow();

        void onDateError();

        void notifyLoadingStateChanged(boolean isShow);

        void updateMapState(int state);

        void workModeAdapterInit(List<LinkMenu> list);

        void menuFragmentReloadMenu();

        boolean takeCacheShot();

        boolean isPlayerPrepared();
    }

    interface Presenter {

        void captureWhileRecording();

        void setRecordingAudio();

        void setPIPStyle();

        void changWorkMode(WorkMode workMode);

        void release(Context context);

        /**
         * Returns the menu list wrapped in LinkResult as an Observable, so callers receive it by
         * subscribing.
         */
        Observable<LinkResult<List<LinkMenu>>> loadMenu(boolean isReload, boolean isDisconnect);

    }

    /**
     * Separate callback for code that checks whether recording is supported and reports the answer
     * as a boolean.
     */
    interface OnCheckRecSupport {

        void onCheck(boolean supportRec);

    }

}
