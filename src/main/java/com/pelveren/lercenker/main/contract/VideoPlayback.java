/*
 * Video playback contract: the presenter checks GPS support, loads GPS track data from a URL or a
 * local file name and deletes local or online files, and the view gets plate-recognition progress,
 * data and errors, GPS load results and delete outcomes.
 */
package com.pelveren.lercenker.main.contract;

import android.app.Activity;
import android.content.Context;

import com.pelveren.lercenker.common.entity.FileDetail;
import com.pelveren.lercenker.common.entity.OnlineRMCInfo;
import com.pelveren.lercenker.model.plate.YoloCache;
import com.pelveren.open.android.gpsparser.ADSEGPSDataModel;

import java.util.List;

public interface VideoPlayback {

    interface View {

        Context getContext();

        /**
         * isFinishing and isDestroyed match Activity's own methods, so an Activity implementing
         * View already provides them.
         */
        boolean isFinishing();

        boolean isDestroyed();

        void showToast(int resID);

        void onPlateStart();

        void onPlateData(YoloCache data);

        void onPlateError(int errorCode);

        void onPlateEnd();

        void onPlateProgress(int percent);

        void onPlateStop();

        void onOnlineGPSDataLoadFinish(boolean isSuccess, List<OnlineRMCInfo> infos);

        void onLocalGPSDataLoadFinish(boolean isSuccess, List<ADSEGPSDataModel> adseGPSDataModels);

        void onPlateDecodeChange();

        void onDeleteOnlineFileFinish(boolean isSuccess);

    }

    interface Presenter {

        boolean isFileGPSInfoSupported();

        void loadOnlineGPSData(String url);

        void loadLocalGPSData(String fileName);

        void deleteLocalFile(Activity activity, FileDetail fileDetail);

        void deleteOnlineFile(String fileName);

    }

}
