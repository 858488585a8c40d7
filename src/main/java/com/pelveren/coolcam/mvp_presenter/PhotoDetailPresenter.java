/*
 * Prepares a photo viewer. It takes the entries saved in DataSave, keeps only the photos in a
 * second list, maps positions between the two lists, and shows one photo's name, path and whether
 * it exists locally. deleteFile removes entries from the photo list as each deletion is confirmed.
 */
package com.pelveren.coolcam.mvp_presenter;

import android.util.Log;

import com.pelveren.coolcam.base.mvp.BasePresenter;
import com.pelveren.coolcam.entity.FileEntity;
import com.pelveren.coolcam.interfaces.RequestObserver;
import com.pelveren.coolcam.mvp_contract.PhotoDetailContract;
import com.pelveren.coolcam.mvp_model.FileModel;
import com.pelveren.coolcam.mvp_model.protocol.ProtocolProxy;
import com.pelveren.coolcam.util.DataSave;
import com.pelveren.coolcam.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoDetailPresenter extends BasePresenter<PhotoDetailContract.View>
        implements PhotoDetailContract.Presenter {

    private static final String TAG = "PhotoDetailPresenter";

    private List<FileEntity> mBundleDataCache = new ArrayList<>();

    private List<FileEntity> mPhotoListCache = new ArrayList<>();

    @Override
    public void initData() {
        mPhotoListCache.clear();
        // Adds to mBundleDataCache without clearing it, while the photo list is rebuilt from
        // scratch. Only type 1 entries whose name is neither null nor the string "null" count as
        // photos.
        mBundleDataCache.addAll(DataSave.getDate());
        for (FileEntity fileEntity : mBundleDataCache) {
            if (fileEntity.getFileType() == 1 &&
                    fileEntity.getName() != null && !"null".equals(fileEntity.getName())) {
                mPhotoListCache.add(fileEntity);
            }
        }
    }

    @Override
    public List<FileEntity> getPhotoListData() {
        return mPhotoListCache;
    }

    @Override
    public int checkPositon(int position) {
        // Translates a position in the full list, which may hold headers and other types, into an
        // index in the photo list. indexOf uses equals and returns -1 when the entry is not in the
        // photo list.
        FileEntity fileEntity = mBundleDataCache.get(position);
        int finalpostion = mPhotoListCache.indexOf(fileEntity);
        return finalpostion;
    }

    @Override
    public void setCurrentData(int value, int position) {
        FileEntity fileEntity = mPhotoListCache.get(position);
        if (fileEntity != null) {
            String backupname = fileEntity.getName();
            String urlPath = "";
            // Value 0 shows the local file path and 2 shows the remote URL; any other value passes
            // an empty path.
            switch (value) {
                case 0:
                    urlPath = FileUtil.getLocalFileUri(fileEntity);
                    break;
                case 2:
                    urlPath = fileEntity.getUrl();
                    break;
            }
            // The existence check always uses the local path, whatever value selected, so the view
            // learns whether the photo is already saved locally.
            Boolean b = new File(FileUtil.getLocalFileUri(fileEntity)).exists();
            Log.e(TAG, "setCurrentData: " + backupname + " : " + urlPath + " : " + b);
            getView().showData(backupname, urlPath, b);
        }
    }

    @Override
    public void deleteFile(int type, int fileprov, final List<FileEntity> list) {
        final int counter[] = new int[]{0, list.size()};
        RequestObserver requestObserver = new RequestObserver() {
            @Override
            public void onNext(Object o) {
                counter[0]++;
                // The nth confirmation is matched to list.get(n-1). Only the photo list is
                // updated, not mBundleDataCache, so checkPositon returns -1 for a deleted entry.
                FileEntity fileEntity = list.get(counter[0] - 1);
                if (mPhotoListCache != null && !mPhotoListCache.isEmpty()) {
                    mPhotoListCache.remove(fileEntity);
                }
            }
            @Override
            public void onError(int code, String message) {
                getView().onDeleteError();
                Log.e(TAG, "onError: " + message);
            }
            @Override
            public void onComplete() {
                super.onComplete();
                getView().onDeleteComplete();
            }
        };
        register(requestObserver);
        // 0 and 1 delete local normal and processed files, and 2 deletes on the device.
        switch (fileprov) {
            case 0:
                FileModel.getInstance().deleteLocalNormalFile(list, requestObserver);
                break;
            case 1:
                FileModel.getInstance().deleteLocalProcessedFile(list, requestObserver);
                break;
            case 2:
                ProtocolProxy.getInstance().getService().deleteFile(list, requestObserver);
                break;
        }
    }
}
