/*
 * Shows one photo from a list held by the presenter, full screen with zoom. The user can swipe
 * through the list and download, share or delete the current photo. The intent supplies a data
 * source code and a starting index, which is first passed through the presenter's checkPositon.
 * Whenever the index changes, onResume runs or the download dialog closes, setCurrentData is
 * called with the source and index; the showData callback then updates the header and buttons and
 * loads the image through Glide. A shared LoadingDialog singleton is shown before each request and
 * cancelled when Glide delivers, fails or clears. A confirmed, successful delete ends the activity
 * with RESULT_OK.
 */
package com.pelveren.coolcam.mvp_view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.pelveren.coolcam.R;
import com.pelveren.coolcam.base.mvp.AbsMVPActivity;
import com.pelveren.coolcam.entity.DownloadEntity;
import com.pelveren.coolcam.entity.FileEntity;
import com.pelveren.coolcam.mvp_contract.PhotoDetailContract;
import com.pelveren.coolcam.mvp_model.GlideApp;
import com.pelveren.coolcam.mvp_model.download.DownloadManager;
import com.pelveren.coolcam.mvp_presenter.PhotoDetailPresenter;
import com.pelveren.coolcam.util.FileUtil;
import com.pelveren.coolcam.view.AntiShakeClickListener;
import com.pelveren.coolcam.view.TouchImageView;
import com.pelveren.coolcam.view.dialog.ConfirmDialog;
import com.pelveren.coolcam.view.dialog.FileDownloadDialog;
import com.pelveren.coolcam.view.dialog.LoadingDialog;
import com.pelveren.coolcam.view.util.GestureListener;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoDetailActivity extends AbsMVPActivity<PhotoDetailContract.View, PhotoDetailPresenter> implements PhotoDetailContract.View {

    private static final String TAG = PhotoDetailActivity.class.getSimpleName();
    /**
     * Intent extra key for the data source code; when absent it reads as -1, which matches no case
     * in initView, so the download and share buttons keep the visibility the layout gives them.
     */
    public static final String ARG_DATA_SOURCE = "data_source";
    /**
     * Intent extra key for the starting index; when absent it reads as 0, and the value is stored
     * only after checkPositon has handled it.
     */
    public static final String ARG_DATA_POSITION = "data_position";

    /**
     * Source code read once from the intent; 0 and 1 behave alike in initView, while 2 checks for
     * a local copy and is also the only code closed by onWifiDisconnect.
     */
    private int mDataSource;
    /**
     * Index into getPhotoListData(); swipes move it by one and only while it stays within 0 to
     * size - 1.
     */
    private int mPosition;

    private AppCompatTextView mTvName;
    private AppCompatImageView mIvBack;
    private AppCompatImageView mIvDownload;
    private AppCompatImageView mIvShare;
    private AppCompatImageView mIvDelete;
    private TouchImageView mTouchImageView;
    private FileDownloadDialog mFileDownloadDialog;
    private Context mContext;
    private ConfirmDialog mConfirmDialog;

    @Override
    protected PhotoDetailPresenter createPresenter() {
        return new PhotoDetailPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_detail_activity);
        mContext = this;
        // initData is called before checkPositon and before initView, which for source 2 reads
        // getPhotoListData at mPosition.
        mPresenter.initData();
        if (getIntent() != null) {
            //初始数据加载
            mDataSource = getIntent().getIntExtra(ARG_DATA_SOURCE, -1);
            mPosition = mPresenter.checkPositon(getIntent().getIntExtra(ARG_DATA_POSITION, 0));
        }
        // Must come after mDataSource and mPosition are set, because the initial button visibility
        // is chosen from them.
        initView();

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // The loading dialog goes up before each data request, and the Glide target in showData
        // takes it down. onResume also runs on return from the share chooser, so the current photo
        // is requested again then too.
        LoadingDialog.getInstance().show();
        mPresenter.setCurrentData(mDataSource, mPosition);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving the screen calls cancelAll on the DownloadManager singleton, the same instance
        // the download button adds to.
        DownloadManager.getInstance().cancelAll();
    }

    @Override
    public void onDownloadComplete() {
        super.onDownloadComplete();
        // Dismissing fires the listener set when the dialog was created, which calls
        // setCurrentData again so showData can swap download for share once a local copy exists.
        mFileDownloadDialog.dismiss();
        Toast.makeText(this, R.string.download_completed, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDownloadOver() {
        super.onDownloadOver();
        // Dismisses like onDownloadComplete and so also triggers the reload, but without the
        // completion toast.
        mFileDownloadDialog.dismiss();
    }

    private void initView() {
        mIvBack = findViewById(R.id.iv_photo_back);
        mIvDownload = findViewById(R.id.iv_photo_download);
        mIvShare = findViewById(R.id.iv_photo_share);
        mIvDelete = findViewById(R.id.iv_photo_delete);
        mTvName = findViewById(R.id.tv_photo_name);
        mTouchImageView = findViewById(R.id.touch_image_view_photo_content);

        mIvBack.setOnClickListener(mViewClickListener);
        mIvDownload.setOnClickListener(mViewClickListener);
        mIvShare.setOnClickListener(mViewClickListener);
        mIvDelete.setOnClickListener(mViewClickListener);
        mTouchImageView.setOnTouchListener(mGestureListener);

        // Chooses the buttons before any data arrives. Sources 0 and 1 always offer share. Source
        // 2 offers share if the file at FileUtil.getLocalFileUri exists, and download if not. The
        // next showData replaces this choice with its own localFile flag.
        switch (mDataSource) {
            case 0:
            case 1: {
                mIvDownload.setVisibility(View.GONE);
                mIvShare.setVisibility(View.VISIBLE);
                break;
            }
            case 2: {
                // Relies on mPosition being a valid index and on the entry being a FileEntity.
                if (new File(FileUtil.getLocalFileUri((FileEntity) mPresenter.getPhotoListData().get(mPosition))).exists()) {
                    mIvDownload.setVisibility(View.GONE);
                    mIvShare.setVisibility(View.VISIBLE);
                } else {
                    mIvDownload.setVisibility(View.VISIBLE);
                    mIvShare.setVisibility(View.GONE);
                }
                break;
            }
            default:
                break;
        }

        // Created once and reused; each delete tap replaces its message and confirm listener.
        mConfirmDialog = new ConfirmDialog(this);
    }


    /**
     * Dispatches on view id; the anti-shake base decides which taps reach onSingleClick.
     */
    private AntiShakeClickListener mViewClickListener = new AntiShakeClickListener() {
        @Override
        protected void onSingleClick(View v) {
            switch (v.getId()) {
                case R.id.iv_photo_back: {
                    finish();
                    break;
                }
                case R.id.iv_photo_download: {
                    // The download is built from the current entry's type, name and URL, and
                    // targets the same local path that initView's existence check uses.
                    FileEntity mFileEntity = (FileEntity) mPresenter.getPhotoListData().get(mPosition);
                    DownloadEntity downloadEntity = new DownloadEntity(mFileEntity.getFileType(), mFileEntity.getName(), mFileEntity.getUrl());
                    downloadEntity.setTarget((FileUtil.getLocalFileUri(mFileEntity)));
                    Log.e(TAG, "Download: " + downloadEntity.toString());
                    DownloadManager.getInstance().add(downloadEntity);
                    // The dialog is created on the first download tap only. Its dismiss listener
                    // reads mDataSource and mPosition when it fires, so after a swipe it reloads
                    // whatever photo is current then.
                    if (mFileDownloadDialog == null) {
                        mFileDownloadDialog = new FileDownloadDialog(mContext);
                        mFileDownloadDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                mPresenter.setCurrentData(mDataSource, mPosition);
                            }
                        });
                    }
                    mFileDownloadDialog.show();
                    break;
                }
                case R.id.iv_photo_share: {
                    String filePath = FileUtil.getLocalFileUri((FileEntity) mPresenter.getPhotoListData().get(mPosition));
                    Log.e(TAG, "Share: " + filePath);
                    Intent share_intent = new Intent();
                    share_intent.setAction(Intent.ACTION_SEND);
                    share_intent.setType("image/*");
                    share_intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + filePath));
                    startActivity(Intent.createChooser(share_intent, "share"));
                    MobclickAgent.onEvent(PhotoDetailActivity.this, "photoShare");
                    break;
                }
                case R.id.iv_photo_delete: {
                    mConfirmDialog.setMessage(getString(R.string.file_confirm_dialog_message_delete));
                    mConfirmDialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            Log.e(TAG, "onSingleClick: " + mPosition + " : " + mPresenter.getPhotoListData().toString());
                            // deleteFile takes a list, so the single current entry is wrapped in
                            // one; the literal 1 and the source code are passed through as given.
                            List dataList = new ArrayList<>();
                            dataList.add(mPresenter.getPhotoListData().get(mPosition));
                            mPresenter.deleteFile(1, mDataSource, dataList);
                        }
                    });
                    mConfirmDialog.show();
                    break;
                }
                default: {

                }
            }
        }
    };

    /**
     * 滑动事件监听
     */
    private GestureListener mGestureListener = new GestureListener(mContext) {
        /**
         * 向左滑
         */
        @Override
        public boolean left() {
            // A left swipe changes photos only when the image view's mLeftDragable flag is false;
            // otherwise only super.left() runs.
            if (!mTouchImageView.mLeftDragable) {
                // Upper bound: with 5 photos and mPosition 4, 4 < 4 fails, so the last-photo toast
                // shows and the index stays 4.
                if (mPosition < mPresenter.getPhotoListData().size() - 1) {
                    Log.e("向左滑", mPosition + "");
                    mPosition++;
                    LoadingDialog.getInstance().show();
                    mPresenter.setCurrentData(mDataSource, mPosition);
                } else {
                    Toast.makeText(PhotoDetailActivity.this, getString(R.string.photo_detail_last_piece), Toast.LENGTH_SHORT).show();
                }
            }
            // The return value always comes from the base listener, whether or not the photo
            // changed.
            return super.left();
        }

        /**
         * 向右滑
         */
        @Override
        public boolean right() {
            // Mirrors left(), using mRightDragable and moving the index down.
            if (!mTouchImageView.mRightDragable) {
                // Lower bound: at index 0 the first-photo toast shows and mPosition stays 0.
                if (mPosition > 0) {
                    Log.e("向右滑", mPosition + "");
                    mPosition--;
                    LoadingDialog.getInstance().show();
                    mPresenter.setCurrentData(mDataSource, mPosition);
                } else {
                    Toast.makeText(PhotoDetailActivity.this, getString(R.string.photo_detail_first_piece), Toast.LENGTH_SHORT).show();
                }
            }
            return super.right();
        }
    };

    @Override
    protected String getChildClassName() {
        return getClass().getSimpleName();
    }

    @Override
    public void onWifiDisconnect() {
        super.onWifiDisconnect();
        // Losing Wi-Fi closes the screen only for source 2; screens for sources 0 and 1 stay open.
        if (mDataSource == 2) {
            finish();
        }
    }

    @Override
    public void showData(String name, String url, Boolean localFile) {
        mTvName.setText(name);
        if (localFile) {
            mIvDownload.setVisibility(View.GONE);
            mIvShare.setVisibility(View.VISIBLE);
        } else {
            mIvDownload.setVisibility(View.VISIBLE);
            mIvShare.setVisibility(View.GONE);
        }
        mIvDelete.setVisibility(View.VISIBLE);

        // DiskCacheStrategy.ALL keeps both the fetched data and the decoded result in Glide's disk
        // cache. A CustomTarget is used so that resetZoom runs before the new drawable is set, and
        // a new photo does not appear at the previous photo's zoom.
        GlideApp.with(this)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(new CustomTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        mTouchImageView.resetZoom();
                        mTouchImageView.setImageDrawable(resource);
                        //图片加载完成后关闭加载框
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                LoadingDialog.getInstance().cancel();
                            }
                        }).start();
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                LoadingDialog.getInstance().cancel();
                            }
                        }).start();
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                LoadingDialog.getInstance().cancel();
                            }
                        }).start();
                    }
                });
    }

    @Override
    public void onDeleteComplete() {
        Toast.makeText(this, R.string.delete_completed, Toast.LENGTH_SHORT).show();
        // The result intent carries the extra "delete" = true with RESULT_OK, so the caller can
        // tell from its result that a delete happened.
        Intent intent = new Intent(this, FileFragment.class);
        intent.putExtra("delete", true);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onDeleteError() {
        // On failure the screen stays open on the same photo and only a toast is shown.
        Toast.makeText(this, R.string.delete_failed, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected boolean needRegisterNetStateReceiver() {
        // Returning true asks the base activity to register its network-state receiver for this
        // screen; onWifiDisconnect responds to those network events.
        return true;
    }
}
