package com.pelveren.coolcam.mvp_contract;

import com.pelveren.coolcam.entity.FileEntity;

import java.util.List;
import java.util.Map;

/**
 * MVP contract for browsing, deleting and downloading device and local files.
 */
public interface FileContract {

    /**
     * The view owns the file list; the presenter reads it back through getFileEntities.
     */
    interface View {

        /**
         * init tabs
         */
        void initDirTabs(Map<Integer, String> dirs);

        /**
         * refresh file list
         */
        void refreshFileList(List<FileEntity> list);

        /**
         * get file entities
         */
        List<FileEntity> getFileEntities();

        /**
         * when delete complete
         */
        void onDeleteComplete();

        /**
         * update delete progress
         */
        void updateDeleteProgress(int current, int size);

        /**
         * when error happened
         */
        void onDeleteError();
    }

    /**
     * dataSource picks device, local or processed files; fileType picks the media kind inside that
     * source.
     */
    interface Presenter {

        /**
         * load dir
         */
        void loadDirs(int dataSource);

        /**
         * load device files
         */
        void loadDeviceFile(int fileType, boolean isNeedRefresh, boolean isNeedAnim);

        /**
         * load local file
         */
        void loadLocalFile(int fileType, boolean isNeedRefresh, boolean isNeedAnim);

        /**
         * load processed file
         */
        void loadProcessedFile(int fileType, boolean isNeedRefresh, boolean isNeedAnim);

        /**
         * delete file
         */
        void deleteFile(int dataSource, int fileType, List<FileEntity> list);

        /**
         * download file
         */
        void downloadFile(int dataSource, int fileType, List<FileEntity> list);

        /**
         * get list by current type
         * @return list
         */
        List<FileEntity> getListDataByType(int fileType);
    }
}
