/*
 * Photo viewer contract: the presenter takes a start position and file list, steps through it,
 * shares and deletes, and the view shows file details and delete results.
 */
package com.pelveren.lercenker.main.contract;

import android.app.Activity;

import com.pelveren.lercenker.common.entity.FileDetail;

import java.util.List;

public interface PhotoBrowse {

    interface View {

        void showData(FileDetail fileDetail);

        void onDeleteResult(int position, boolean forceRefresh);
    }

    interface Presenter {

        void setupData(int position, List<FileDetail> fileList);

        FileDetail getCurrentFileInfo();

        boolean showNext();

        boolean showPrevious();

        void share(Activity activity, String url);

        void deleteFile(Activity activity);

    }

}
