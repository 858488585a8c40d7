/*
 * Presenter for a video detail screen: initData copies the shared file list from DataSave and
 * keeps the playable entries. The view then pages through that filtered list and asks
 * setCurrentData to resolve a name, time and play path for one entry. checkPositon translates a
 * position in the unfiltered list into the filtered one. deleteFile sends a batch delete to a
 * local or device backend and drops each confirmed file from the filtered list. Both lists live
 * here and are shared by every call, so initData has to run before the others.
 */
package com.pelveren.coolcam.mvp_presenter;

import android.util.Log;

import com.pelveren.coolcam.base.mvp.BasePresenter;
import com.pelveren.coolcam.entity.FileEntity;
import com.pelveren.coolcam.interfaces.RequestObserver;
import com.pelveren.coolcam.mvp_contract.VideoDetailContract;
import com.pelveren.coolcam.mvp_model.FileModel;
import com.pelveren.coolcam.mvp_model.protocol.ProtocolProxy;
import com.pelveren.coolcam.util.DataSave;
import com.pelveren.coolcam.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoDetailPresenter extends BasePresenter<VideoDetailContract.View> implements VideoDetailContract.Presenter {

    private static final String TAG = VideoDetailPresenter.class.getSimpleName();

    /**
     * Unfiltered entries copied from DataSave; positions passed to checkPositon refer to this
     * list.
     */
    private List<FileEntity> mBundleDataCache = new ArrayList<>();
    /**
     * Filtered video entries; setCurrentData indexes into it and deleteFile removes from it.
     */
    private List<FileEntity> mVideoListCache = new ArrayList<>();


    @Override
    public void initData() {
        mVideoListCache.clear();
        mBundleDataCache.addAll(DataSave.getDate());
        for (FileEntity entity : mBundleDataCache) {
            // keep only the video file types that have a valid name
            if (entity.getFileType() == 0 ||
                    entity.getFileType() == 3 ||
                    entity.getFileType() == 2) {
                // An entry whose name is null, or the literal text "null", is left out even when
                // its type matches.
                if (entity.getName() != null && !"null".equals(entity.getName()))
                    mVideoListCache.add(entity);
            }
        }
    }


    @Override
    public List<FileEntity> getVideoListData() {
        return mVideoListCache;
    }

    @Override
    public int checkPositon(int position) {
        // Looks the entry up by object in the filtered list: with bundle [type 1, type 0] position
        // 1 gives 0, and a filtered-out entry gives -1.
        return mVideoListCache.indexOf(mBundleDataCache.get(position));
    }

    @Override
    public void setCurrentData(int type,int position) {
        FileEntity localEntity = mVideoListCache.get(position);//本地数据
        if (localEntity != null) {
            String fileName = localEntity.getName();
            String fileTime = FileUtil.formatDateTime(localEntity.getTime());
            String filePath = "";
            // Checked for every type, so the view always learns whether a local copy exists.
            boolean exists = new File(FileUtil.getLocalFileUri(localEntity)).exists();
            // Any type other than 0, 1 or 2 leaves filePath empty.
            switch (type){
                case 0:
                case 1:
                    filePath = FileUtil.getLocalFileUri(localEntity);
                    break;
                case 2:
                    // device file: prefer the local copy if it has been downloaded
                    if (exists) {
                        filePath = FileUtil.getLocalFileUri(localEntity);
                    } else {
                        filePath = localEntity.getUrl();//服务器视频路径
                    }
                    break;
            }

            Log.e(TAG, "setCurrentData: "+ fileName + " : " + fileTime + " : " + filePath + " : "+exists);
            getView().showData(fileName, fileTime, filePath,exists);
        }
    }


    @Override
    public void deleteFile(int mode, final int pageMode, final List<FileEntity> fileList) {

        // counter[0] counts the results received so far and doubles as the index of the file just
        // deleted.
        final int[] counter = new int[2];
        counter[1] = fileList.size();

        RequestObserver observer = new RequestObserver() {
            @Override
            public void onNext(Object o) {
                counter[0]++;
                // Relies on one onNext per file, in list order: the third result removes
                // fileList.get(2).
                FileEntity fileEntity = fileList.get(counter[0] - 1);
                if (mVideoListCache != null && !mVideoListCache.isEmpty()) {
                    mVideoListCache.remove(fileEntity);
                }
            }

            @Override
            public void onError(int e, String msg) {
                getView().onDeleteError();
                Log.e(TAG, "onError: " + msg);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                getView().onDeleteComplete();
            }
        };
        register(observer);

        // Page modes 0 and 1 delete local normal or processed files and 2 goes to the device
        // service; any other value starts no delete and gets no callbacks.
        switch (pageMode) {
            case 0:
                FileModel.getInstance().deleteLocalNormalFile(fileList, observer);
                break;
            case 1:
                FileModel.getInstance().deleteLocalProcessedFile(fileList, observer);
                break;
            case 2:
                ProtocolProxy.getInstance().getService().deleteFile(fileList, observer);
                break;
        }
    }
}
