/*
 * Displays one photo at a time from the list held by the FileModel singleton, with swipes moving
 * through it and buttons to download, share, delete, refresh or go back. onCreate binds the views
 * before initData passes the start position and the list to PhotoBrowsePresenter, which tracks the
 * current file. showData, the PhotoBrowse.View callback, opens the shared LoadingDialog and
 * updates the title and icons. showPhoto then loads a thumbnail and the original through
 * GlideHelper into the ZoomImageView, and its load callbacks cancel the dialog. Exits go through
 * onResult, which reports download and delete events to the caller and finishes; onDestroy empties
 * the FileModel list.
 */
package com.pelveren.lercenker.main.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelveren.android.base.logger.Logger;
import com.pelveren.android.corebase.download.Task;
import com.pelveren.android.corebase.download.XDownload;
import com.pelveren.lercenker.R;
import com.pelveren.lercenker.base.BaseLinkActivity;
import com.pelveren.lercenker.common.constant.FileConstant;
import com.pelveren.lercenker.common.dialog.ConfirmDialogFragment;
import com.pelveren.lercenker.common.dialog.DownloadDialog;
import com.pelveren.lercenker.common.dialog.LoadingDialog;
import com.pelveren.lercenker.common.entity.DownloadTask;
import com.pelveren.lercenker.common.entity.FileDetail;
import com.pelveren.lercenker.common.util.FileUtil;
import com.pelveren.lercenker.common.view.AntiShakeClickListener;
import com.pelveren.lercenker.common.view.subscaleview.ImageSource;
import com.pelveren.lercenker.common.view.subscaleview.ZoomImageView;
import com.pelveren.lercenker.main.contract.PhotoBrowse;
import com.pelveren.lercenker.main.model.FileModel;
import com.pelveren.lercenker.main.model.glide.GlideHelper;
import com.pelveren.lercenker.main.presenter.PhotoBrowsePresenter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.bumptech.glide.request.target.CustomTarget;
import unnamed.ToastUtil;
import com.bumptech.glide.request.transition.Transition;

/**
 * @Description: 图片浏览界面
 */
public class PhotoBrowseActivity extends BaseLinkActivity<PhotoBrowse.View, PhotoBrowsePresenter> implements PhotoBrowse.View {

    /**
     * Last item passed to showData; the refresh button reloads this one.
     */
    private FileDetail mFileDetail;

    private TextView mNameTv;

    private ImageView mDownloadIv;

    private ImageView mShareIv;

    private TextView mRefreshTv;

    private ZoomImageView mDisplayIv;

    /**
     * Set when a download finishes and never reset, so every later result reports download_event
     * true, even after moving to other photos.
     */
    private boolean downloadEvent = false;

    /**
     * 删除图片弹框
     */
    private ConfirmDialogFragment mDeleteConfirmDialog = null;

    /**
     * 下载进度弹框
     */
    private DownloadDialog mDownloadDialog = null;

    /**
     * Routes button clicks by view id; back only returns a result, and refresh reopens the loading
     * dialog and reloads mFileDetail.
     */
    private AntiShakeClickListener mClickListener = new AntiShakeClickListener(view -> {
        switch (view.getId()) {
            case R.id.photo_browse_back:
                onResult(false, 0);
                break;
            case R.id.photo_browse_refresh:
                LoadingDialog.getInstance().show(PhotoBrowseActivity.this);
                showPhoto(mFileDetail);
                break;
            case R.id.photo_browse_download:
                FileUtil.checkPermission(PhotoBrowseActivity.this);
                // The download dialog and its dismiss listener are created on first use and reused
                // for later downloads.
                if (mDownloadDialog == null) {
                    mDownloadDialog = new DownloadDialog(PhotoBrowseActivity.this);
                    mDownloadDialog.setOnDialogDismissListener(PhotoBrowseActivity.this.onCompleteListener);
                }
                FileDetail detail = mPresenter.getCurrentFileInfo();
                // With no current file, or when no task could be built, the handler stops before
                // the dialog opens, though the dialog object may already exist.
                if (detail == null) return;
                // The target name inserts "_tmp_" plus the current millis before every dot:
                // "a.jpg" at 1000 becomes "a_tmp_1000.jpg", and "a.b.jpg" gets the insert twice.
                Task task = XDownload.getInstance().buildTask(detail.getName(), detail.getUrl(), FileConstant.PHOTO_MEDIA_DIR_PATH + File.separator
                        + detail.getName().replace(".", "_tmp_" + System.currentTimeMillis() + "."), null);
                if (task == null) return;
                List<DownloadTask> tasks = new ArrayList<>();
                tasks.add(new DownloadTask(task, detail.getSize()));

                Map<String, String> paths = new HashMap<>();
                // Maps the file's local path to its time value and hands that map to the dialog
                // together with the single task.
                paths.put(detail.getLocalPath(), detail.getTime());
                mDownloadDialog.setData(tasks, paths);
                mDownloadDialog.show();
                break;
            case R.id.photo_browse_delete:
                if (mDeleteConfirmDialog == null) {
                    mDeleteConfirmDialog = new ConfirmDialogFragment();
                    // The confirm callback is attached once; it deletes whatever file the
                    // presenter holds as current at the moment of confirming.
                    mDeleteConfirmDialog.setOnConfirmListener(o -> mPresenter.deleteFile(PhotoBrowseActivity.this));
                }
                mDeleteConfirmDialog.show(getSupportFragmentManager(), "FILE_DELETE");
                break;
            case R.id.photo_browse_share:
                mPresenter.share(PhotoBrowseActivity.this, "");
                break;
        }
    });

    /**
     * 下载完成
     */
    private DownloadDialog.OnDownloadDialogDismissListener onCompleteListener = new DownloadDialog.OnDownloadDialogDismissListener() {
        @Override
        public void onDismiss(boolean isTimeout) {
            // A timed-out dismissal changes nothing. Otherwise the current file is marked local,
            // downloadEvent is raised and the download icon gives way to share, matching what
            // showData shows for a local file.
            if (isTimeout) return;
            ToastUtil.show(getString(R.string.download_completed));
            mPresenter.getCurrentFileInfo().setExistsInLocal(true);
            downloadEvent = true;
            mDownloadIv.setVisibility(View.GONE);
            mShareIv.setVisibility(View.VISIBLE);
        }
    };

    /**
     * 滑动监听
     */
    private ZoomImageView.SlideListener mSlideListener = new ZoomImageView.SlideListener() {
        @Override
        public void left() {
            // Swipes are ignored unless the view reports it is draggable. Left asks for the next
            // photo and right for the previous one; a false reply from the presenter shows the
            // no-more-data toast instead.
            if (mDisplayIv.mDragable) {
                boolean canNext = mPresenter.showNext();
                if (!canNext)
                    ToastUtil.show(getString(R.string.photo_browse_no_more_data));
            }
        }

        @Override
        public void right() {
            if (mDisplayIv.mDragable) {
                boolean canPrevious = mPresenter.showPrevious();
                if (!canPrevious)
                    ToastUtil.show(getString(R.string.photo_browse_no_more_data));
            }
        }
    };

    /**
     * 初始化数据
     */
    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            // Without a current_position extra the list starts at index 0; a null intent leaves
            // the presenter without data.
            int defPosition = intent.getIntExtra("current_position", 0);
            List<FileDetail> list = FileModel.getInstance().getFileDetails();
            mPresenter.setupData(defPosition, list);
        }
    }

    /**
     * 初始化View
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        ImageView mBackIv = (ImageView) findViewById(R.id.photo_browse_back);
        mNameTv = (TextView) findViewById(R.id.photo_browse_name);
        mDownloadIv = (ImageView) findViewById(R.id.photo_browse_download);
        mShareIv = (ImageView) findViewById(R.id.photo_browse_share);
        ImageView mDeleteIv = (ImageView) findViewById(R.id.photo_browse_delete);
        mRefreshTv = (TextView) findViewById(R.id.photo_browse_refresh);
        mDisplayIv = (ZoomImageView) findViewById(R.id.photo_browse_display);

        mBackIv.setOnClickListener(mClickListener);
        mDownloadIv.setOnClickListener(mClickListener);
        mShareIv.setOnClickListener(mClickListener);
        mDeleteIv.setOnClickListener(mClickListener);
        mRefreshTv.setOnClickListener(mClickListener);

        mDisplayIv.setSlideListener(mSlideListener);
    }

    /**
     * 返回数据
     */
    private void onResult(boolean isDelete, int deletePosition) {
        // Each exit builds the same three extras; plain back, the back key and Wi-Fi loss all pass
        // isDelete false with position 0.
        Intent data = new Intent();
        data.putExtra("download_event", downloadEvent);
        data.putExtra("delete_event", isDelete);
        data.putExtra("event_position", deletePosition);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    /**
     * 下载并加载原图
     */
    private void loadOriginal(FileDetail fileInfo) {
        // The original is fetched as a file so its path can be used twice: the presenter derives a
        // double-tap zoom scale from it, and then the view loads it by URI. The loading dialog is
        // cancelled when the image loads, on preview, image or tile errors, on preview release, on
        // ready, and when the Glide request is cleared or fails.
        GlideHelper.loadDownloadOnly(this, fileInfo.getUrl(), fileInfo).into(new CustomTarget<File>() {
            @Override
            public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                float scale = mPresenter.getPhotoScale(PhotoBrowseActivity.this, resource.getAbsolutePath());
                mDisplayIv.setDoubleTapZoomScale(scale);
                mDisplayIv.setImage(ImageSource.uri(resource.getAbsolutePath()));
                mDisplayIv.setOnImageEventListener(new ZoomImageView.OnImageEventListener() {
                    @Override
                    public void onImageLoaded() {
                        LoadingDialog.getInstance().cancel(PhotoBrowseActivity.this);
                    }

                    @Override
                    public void onPreviewLoadError(Exception e) {
                        e.printStackTrace();
                        LoadingDialog.getInstance().cancel(PhotoBrowseActivity.this);
                    }

                    @Override
                    public void onImageLoadError(Exception e) {
                        e.printStackTrace();
                        LoadingDialog.getInstance().cancel(PhotoBrowseActivity.this);
                    }

                    @Override
                    public void onTileLoadError(Exception e) {
                        e.printStackTrace();
                        LoadingDialog.getInstance().cancel(PhotoBrowseActivity.this);
                    }

                    @Override
                    public void onPreviewReleased() {
                        LoadingDialog.getInstance().cancel(PhotoBrowseActivity.this);
                    }

                    @Override
                    public void onReady() {
                        LoadingDialog.getInstance().cancel(PhotoBrowseActivity.this);
                    }
                });
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
                LoadingDialog.getInstance().cancel(PhotoBrowseActivity.this);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                LoadingDialog.getInstance().cancel(PhotoBrowseActivity.this);
            }
        });
    }

    /**
     * 加载图片
     *
     * @param fileInfo 图片信息
     */
    private void showPhoto(FileDetail fileInfo) {
        // Returns with no URL, after cancelling the loading dialog opened by showData or
        // refresh.
        if (TextUtils.isEmpty(fileInfo.getUrl())) {
            LoadingDialog.getInstance().cancel(this);
            return;
        }
        // With a thumbnail URL, the thumbnail request runs first and loadOriginal follows whether
        // that request succeeds or fails; the bitmap is not placed in the view. If the request is
        // cleared, only the dialog is cancelled. Without a thumbnail URL, the original loads
        // directly.
        if (!TextUtils.isEmpty(fileInfo.getThumbUrl())) {
            // 先加载缩略图，再加载原图
            GlideHelper.loadAsBitMap(this, fileInfo.getThumbUrl(), fileInfo).into(new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    loadOriginal(fileInfo);
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                    LoadingDialog.getInstance().cancel(PhotoBrowseActivity.this);
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                    loadOriginal(fileInfo);
                }
            });
        } else {
            loadOriginal(fileInfo);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        Logger.t("Lercenker").d("onActivityResult requestCode: %s, resultCode: %s", requestCode, resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 110 with RESULT_OK, the current file's local path goes to the media
        // scanner and the screen finishes as a deletion at the presenter's current position; any
        // other result code calls checkPermission again.
        if (requestCode == 110) {
            if (resultCode == Activity.RESULT_OK) {
                FileUtil.scannerMediaFile(this, new File(mPresenter.getCurrentFileInfo().getLocalPath()));
                ToastUtil.show(getString(R.string.delete_completed));
                onResult(true, mPresenter.getCurrentPosition());
            } else {
                FileUtil.checkPermission(this);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The back key returns the same non-delete result as the back button.
        onResult(false, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_browse);
        initViews();
        initData();
    }

    @Override
    public void onDeleteResult(int deletePosition, boolean isSuccess) {
        // Success closes the screen and reports the deleted position; failure only shows a toast
        // and stays open.
        if (isSuccess) {
            ToastUtil.show(getString(R.string.delete_completed));
            onResult(true, deletePosition);
        } else {
            ToastUtil.show(getString(R.string.delete_failed));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Replaces the shared list with an empty one, so the next opening of this screen finds no
        // photos unless the list is set again first.
        FileModel.getInstance().setFileDetails(new ArrayList<FileDetail>());
    }

    @Override
    protected void onWifiConnectionStateChanged(boolean isConnected) {
        super.onWifiConnectionStateChanged(isConnected);
        // On losing Wi-Fi, the screen closes only when the current file is marked as existing on
        // the device; other files stay viewable.
        if (!isConnected) {
            FileDetail fileDetail = mPresenter.getCurrentFileInfo();
            if (fileDetail != null && fileDetail.isExistsInDevice()) {
                onResult(false, 0);
            }
        }
    }

    @Override
    public void showData(FileDetail fileDetail) {
        mFileDetail = fileDetail;
        // The dialog opened here is closed by showPhoto or by its load callbacks.
        LoadingDialog.getInstance().show(this);
        mNameTv.setText(fileDetail.getName());
        // Icons by location: on the device only shows download and hides share; a local copy, with
        // or without a device copy, shows share and hides download; in neither place the icons
        // keep their previous state.
        if (fileDetail.isExistsInDevice() && !fileDetail.isExistsInLocal()) {
            mDownloadIv.setVisibility(View.VISIBLE);
            mShareIv.setVisibility(View.GONE);
        } else if (fileDetail.isExistsInDevice() && fileDetail.isExistsInLocal()) {
            mDownloadIv.setVisibility(View.GONE);
            mShareIv.setVisibility(View.VISIBLE);
        } else if (!fileDetail.isExistsInDevice() && fileDetail.isExistsInLocal()) {
            mDownloadIv.setVisibility(View.GONE);
            mShareIv.setVisibility(View.VISIBLE);
        }
        showPhoto(fileDetail);
    }

    @NonNull
    @Override
    protected PhotoBrowsePresenter createPresenter() {
        return new PhotoBrowsePresenter(this);
    }
}
