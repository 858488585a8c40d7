package com.pelveren.coolcam.mvp_contract;

import com.pelveren.coolcam.entity.FileEntity;

import java.util.List;

/*
 define all things about PhotoDetail and implements
 */
public interface PhotoDetailContract {

    //view specific method called by this Presenter
    interface View {
        //delete success
        void onDeleteComplete();

        //delete error
        void onDeleteError();

        /**
         * exist tells the view whether the file is on disk, so it can choose between local and
         * remote display.
         */
        void showData(String filename, String fileUrl, Boolean exist);
    }

    //defined specific method the Presenter must own
    interface Presenter {

        /**
         * Loads the photo list before setCurrentData picks a position in it.
         */
        void initData();

        //set current data
        void setCurrentData(int position, int dataSource);

        //delete picture
        void deleteFile(int dataSource, int fileType, List<FileEntity> listData);

        /**
         * Returns the list the presenter loaded for paging and deletion.
         */
        List<FileEntity> getPhotoListData();

        //check have next position
        int checkPositon(int position);
    }
}
