package com.pelveren.coolcam.mvp_contract;

import com.pelveren.coolcam.entity.FileEntity;

import java.util.List;

/*
 define all things about VideoDetail and implements
 */
public interface VideoDetailContract {

    //view specific method called by this Presenter
    interface View {
        //delete success
        void onDeleteComplete();

        //delete error
        void onDeleteError();

        /**
         * show the data
         */
        void showData(String filename, String fileUrl, String cover, boolean exist);
    }

    //defined specific method the Presenter must own
    interface Presenter {

        /**
         * Loads the video list before setCurrentData picks a position in it.
         */
        void initData();

        //set current data
        void setCurrentData(int position, int dataSource);

        //delete video
        void deleteFile(int dataSource, int fileType, List<FileEntity> listData);

        //check have next position
        int checkPositon(int position);

        /**
         * Returns the list the presenter loaded for paging and deletion.
         */
        List<FileEntity> getVideoListData();

    }
}
