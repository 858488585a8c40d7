/*
 * Drives a photo viewer over a list of FileDetail entries and a current index. setupData stores
 * both, and every other method reads them, so setupData must run first. showNext and showPrevious
 * move the index past null entries and push the new item to the view. deleteFile, share and
 * getCurrentFileInfo act on the item at the index. Files on the device are deleted through
 * RxLinkSDK on an IO thread with the result reported on the main thread, while local files are
 * deleted directly.
 */
package com.pelveren.lercenker.main.presenter;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

import com.pelveren.android.base.logger.Logger;
import com.pelveren.android.corebase.share.XShare;
import com.pelveren.lercenker.base.DisposablePresenter;
import com.pelveren.lercenker.base.LinkSdkResultStateObserver;
import com.pelveren.lercenker.common.entity.FileDetail;
import com.pelveren.lercenker.common.util.LocalFileUtil;
import com.pelveren.lercenker.common.util.RxHelper;
import com.pelveren.lercenker.excption.LinkSdkException;
import com.pelveren.lercenker.main.contract.PhotoBrowse;
import com.pelveren.lercenker.model.RxLinkSDK;

import java.util.List;

public class PhotoBrowsePresenter extends DisposablePresenter<PhotoBrowse.View> implements PhotoBrowse.Presenter {
    private List<FileDetail> mFileList;
    private int mPosition;

    public PhotoBrowsePresenter(PhotoBrowse.View view) {
        super(view);
    }

    @Override
    public void deleteFile(Activity activity) {
        // Copies the index before the asynchronous delete so the callback reports the deleted
        // item's index even if showNext or showPrevious move mPosition meanwhile.
        int fPosition = mPosition;
        FileDetail fileDetail = mFileList.get(fPosition);
        if(fileDetail.isExistsInDevice()){
            // The observer is added to the presenter's bag, so disposing the bag cancels a pending
            // delete; both callbacks check getView() before reporting.
            RxLinkSDK.deleteFile(fileDetail.getRemotePath())
                    .compose(RxHelper.schedulersIO2Main())
                    .subscribe(new LinkSdkResultStateObserver() {
                        @Override
                        public void onSuccess(Integer linkSdkResult) {
                            if(getView() != null){
                                getView().onDeleteResult(fPosition, true);
                            }
                        }

                        @Override
                        public void onState(Integer state) {
                            Logger.t("Lercenker").e("deleteFile State : %s", state);
                        }

                        @Override
                        public void onFail(LinkSdkException e) {
                            if(getView() != null){
                                getView().onDeleteResult(fPosition, false);
                            }
                            doOnFail("deleteFile", e);
                        }
                    }.addToBag(getBag()));
        } else {
            // Files not on the device are deleted at once, and no onDeleteResult is sent for them.
            LocalFileUtil.deleteFiles(activity, fileDetail.getLocalPath());
        }
    }

    public int getCurrentPosition() {
        return mPosition;
    }

    @Override
    public FileDetail getCurrentFileInfo() {
        return mFileList.get(mPosition);
    }

    public float getPhotoScale(Context context, String uri) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first decode only reads the image size into outHeight without loading pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(uri, options);
        options.inSampleSize = 1;
        options.inJustDecodeBounds = false;
        int height = options.outHeight;
        // Scales the image so its height fills 80% of the screen height; a 2000 px screen and a
        // 1000 px tall image give 2000 * 0.8 / 1000 = 1.6.
        return displayMetrics.heightPixels * 0.8f / height;
    }

    @Override
    public void setupData(int mPosition, List<FileDetail> mFileList) {
        // Both values are stored before the checks below.
        this.mFileList = mFileList;
        this.mPosition = mPosition;

        if (this.mFileList == null || this.mFileList.isEmpty()) {
            return;
        }

        // Valid indexes are 0 to size - 1; with 5 items, a position of 5 shows nothing.
        if (mPosition < 0 || mPosition > this.mFileList.size() - 1) {
            return;
        }
        FileDetail fileDetail = mFileList.get(mPosition);
        getView().showData(fileDetail);
    }

    @Override
    public void share(Activity activity, String packageName) {
        XShare.share(activity, mFileList.get(mPosition).getLocalPath(), "com.pelveren.coolcam.fileprovider",
                mFileList.get(mPosition).getName());
    }

    @Override
    public boolean showNext() {
        if (mFileList == null || mFileList.isEmpty()) {
            return false;
        }

        if (mPosition == mFileList.size() - 1) {
            return false;
        }

        FileDetail next = mFileList.get(++mPosition);

        // Skips null entries; with [A, null, null, B] at index 0, the loop ends at index 3 and B
        // is shown.
        while (next == null && mPosition != mFileList.size() - 1) {
            next = mFileList.get(++mPosition);
        }

        getView().showData(next);

        return true;
    }

    @Override
    public boolean showPrevious() {
        if (mFileList == null || mFileList.isEmpty()) {
            return false;
        }

        // Backward movement stops at index 1, and the loop below also breaks there while skipping
        // nulls; at index 3 of [X, A, null, B] it moves to 2 (null), then to 1, and shows A.
        if (mPosition == 1) {
            return false;
        }

        FileDetail previous = mFileList.get(--mPosition);
        while (previous == null) {
            if (mPosition == 1) {
                break;
            }
            previous = mFileList.get(--mPosition);
        }
        getView().showData(previous);

        return true;
    }


}
