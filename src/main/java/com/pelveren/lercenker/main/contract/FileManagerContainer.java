/*
 * Contract for the screen around the file lists: the presenter loads directories for a storage
 * type, deletes files, queues downloads and prepares copies, and the view answers with directory
 * tabs, storage-state changes, copy and download dialogs, toasts and delete results. Loading state
 * reaches the view through the inherited ILoadingContainer callback.
 */
package com.pelveren.lercenker.main.contract;

import android.content.Context;

import com.pelveren.lercenker.common.entity.CopyFileInfo;
import com.pelveren.lercenker.common.entity.DownloadTask;
import com.pelveren.lercenker.common.entity.FileBusinessEntity;
import com.pelveren.lercenker.common.entity.FileMessage;

import java.util.List;
import java.util.Map;

public interface FileManagerContainer {

    interface View extends ILoadingContainer {

        void diskChangeResult();

        void onReceiveMessage(FileMessage message);

        /**
         * The result is a boxed Boolean, so an implementation that unboxes it must handle null.
         */
        void onDeleteResult(Boolean result, boolean isMultiple);

        void notifyInitFinished();

        void notifyStorageChanged(int newType);

        void notifyExternalStorageState(int state);

        void updateDirTabs(List<Integer> typeList);

        void notifyStorageSelectStateChanged(boolean isEnable);

        void notifyMultipleStorageState(boolean isEnable);

        void showCopyDialog(List<CopyFileInfo> copyFileInfos);

        void showDownloadDialog(List<DownloadTask> downloadTasks, Map<String, String> audioPathMap);

        void showToast(int resId);

    }

    interface Presenter {

        void loadDirs(int storageType);

        void deleteFile(Context context, int storageType, int position, List<FileBusinessEntity> deleteList);

        void addDownloadTask(List<FileBusinessEntity> deleteList);

        void addCopyData(Context context, List<FileBusinessEntity> deleteList);

    }

}
