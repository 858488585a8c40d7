/*
 * Plays one recorded video named by the launching intent, streamed from the device URL or read
 * from a local copy, and adds download, share, delete, trim and plate-recognition actions plus an
 * optional GPS track map. onCreate reads the intent, gives the FileDetail to the presenter, then
 * sets up the buttons, the player and GPS loading. Presenter callbacks fill parallel latitude and
 * longitude lists, which drive the map through MapEvent messages on mEventHandler that
 * handleMessage processes. The current-position marker follows playback by using whole seconds of
 * play time as the track index. Orientation callbacks detach or reattach the title, key and map
 * components and call resizeVideoView to refit the video. Back, delete and download results reach
 * the caller through finishWithResult.
 */
package com.pelveren.lercenker.main.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;

import com.pelveren.android.base.logger.Logger;
import com.pelveren.android.corebase.download.Task;
import com.pelveren.android.corebase.download.XDownload;
import com.pelveren.android.corebase.share.XShare;
import com.pelveren.lercenker.R;
import com.pelveren.lercenker.base.BaseMapActivity;
import com.pelveren.lercenker.common.constant.FileConstant;
import com.pelveren.lercenker.common.dialog.ConfirmDialogFragment;
import com.pelveren.lercenker.common.dialog.DownloadDialog;
import com.pelveren.lercenker.common.dialog.LoadingDialog;
import com.pelveren.lercenker.common.entity.DownloadTask;
import com.pelveren.lercenker.common.entity.FileDetail;
import com.pelveren.lercenker.common.entity.OnlineRMCInfo;
import com.pelveren.lercenker.common.util.FileUtil;
import com.pelveren.lercenker.common.util.MultiLanguageUtil;
import com.pelveren.lercenker.common.util.RxHelper;
import com.pelveren.lercenker.common.util.UnitConverter;
import com.pelveren.lercenker.common.util.WeakHandler;
import com.pelveren.lercenker.common.view.AntiShakeClickListener;
import com.pelveren.lercenker.common.view.MediaController;
import com.pelveren.lercenker.common.view.VideoView;
import com.pelveren.lercenker.component.map.AdvancedMapComponent;
import com.pelveren.lercenker.component.videoplayback.VideoPlaybackMainKeyComponent;
import com.pelveren.lercenker.component.videoplayback.VideoPlaybackMapComponent;
import com.pelveren.lercenker.component.videoplayback.VideoPlaybackTitleComponent;
import com.pelveren.lercenker.main.contract.VideoPlayback;
import com.pelveren.lercenker.main.presenter.VideoPlaybackPresenter;
import com.pelveren.lercenker.model.plate.VideoDecoder;
import com.pelveren.lercenker.model.plate.YoloCache;
import com.pelveren.lercenker.viewModel.ViewModelProviderSingleton;
import com.pelveren.open.android.gpsparser.ADSEGPSDataModel;
import com.pelveren.open.android.sr.Creator;
import com.pelveren.open.android.sr.Trim;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;

import unnamed.ToastUtil;

public class VideoPlaybackActivity extends BaseMapActivity<VideoPlayback.View, VideoPlaybackPresenter>
        implements VideoPlayback.View, WeakHandler.IHandler {


    /**
     * View references filled by initView; the three components are detached from and reattached to
     * mRlViewContainer as the orientation changes.
     */
    private RelativeLayout mRlViewContainer = null;
    private VideoPlaybackTitleComponent mTitleComponent = null;
    private VideoView mVideoView = null;
    private VideoPlaybackMainKeyComponent mMainKeyComponent = null;
    private VideoPlaybackMapComponent mMapComponent = null;
    private MediaController mMediaCtrl = null;


    /**
     * List position received as the "current_position" extra; it is handed back unchanged as
     * "position" when the page closes.
     */
    private int mCurrentPosition;
    /**
     * Comes from the "ar" extra; it adds the plate-decoding step before trimming and is passed on
     * to the trim page.
     */
    private boolean mNeedAR;
    private FileDetail mFileDetail = null;
    private DownloadDialog mDownloadDialog = null;
    private ConfirmDialogFragment mDeleteConfirmDialog = null;


    /**
     * Carries MapEvent messages to handleMessage; releaseHandler sets it to null, so every send
     * checks for null first.
     */
    private WeakHandler mEventHandler = null;

    /**
     * Set once INIT_MAP_MARKERS has drawn the track; the play and stop listeners start or clear
     * the marker loop only after that.
     */
    private boolean mMapInitialized = false;
    private List<ADSEGPSDataModel> mLocalGPSTrackData = null;
    private List<OnlineRMCInfo> mOnlineGPSTrackData = null;
    /**
     * Parallel coordinate lists used with playback seconds as the index; both load callbacks
     * append to them, so index i of each describes the same track point.
     */
    private List<Double> mLatList = new ArrayList<>();
    private List<Double> mLonList = new ArrayList<>();


    /**
     * While true, the prepared listener does not auto-start and the download dismiss listener
     * neither reopens the map nor resumes playback.
     */
    private boolean mAppInBackground = false;
    /**
     * Set when a download finishes on this page and reported to the caller as "download_event".
     */
    private boolean downloadEvent = false;
    /**
     * Position in ms saved by recreatePlayer; a nonzero value makes the prepared listener seek
     * there once and then reset it to 0.
     */
    private long mPlayerRestoreTime = 0;
    /**
     * Counts buffering starts during device-only playback to pace the slow-network toast.
     */
    private int mBufferingCount = 0;
    /**
     * Whether playback was running before a pause, a rotation or the download dialog; resume paths
     * restart the video only when this is true.
     */
    private boolean mIsPlayingBefore = false;
    /**
     * True while the download dialog is up; the prepared and resume paths then keep the player
     * paused.
     */
    private boolean mDownloadViewShowing = false;
    /**
     * Orientation as last handled; onLandscapeOrientation and onPortraitOrientation act only when
     * it actually changes.
     */
    private boolean mIsPortrait = true;
    /**
     * Set by the prepared listener and cleared by the error listener; resizeVideoView reads the
     * video dimensions only while it is true.
     */
    private boolean mMediaPlayerPrepared = false;
    //视频宽高比小于1是竖屏视频
    private volatile boolean mIsPortraitVideoSize = false;

    /**
     * 车牌识别
     */
    private View mArHintCard;
    private TextView mArHintText;
    /**
     * Plate data from onPlateData, handed to the plate view model before the trim page opens and
     * cleared in onDestroy.
     */
    YoloCache mYoloCache;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_playback);
        // The handler must exist before initPlayer and initGPSTracks, whose listeners and
        // callbacks send map messages through it.
        mEventHandler = new WeakHandler(this);
        initView();
        initData();

        // A missing file_info extra leaves mFileDetail null, so the presenter, display, player and
        // GPS setup are all skipped.
        if (mFileDetail != null) {
            mPresenter.setFileDetail(mFileDetail);

            initDisplay();
            initPlayer();
            initGPSTracks();
        }
    }

    private void initData() {
        if (getIntent() != null) {
            // Defaults are position 0 and AR off; the file extra has no default and may be null.
            mCurrentPosition = getIntent().getIntExtra("current_position", 0);
            mNeedAR = getIntent().getBooleanExtra("ar", false);
            mFileDetail = (FileDetail) getIntent().getSerializableExtra("file_info");
        } else {
            Logger.t("Lercenker").w("video play page get null intent");
        }
    }

    @Override
    protected void onWifiConnectionStateChanged(boolean available) {
        super.onWifiConnectionStateChanged(available);

        // Losing Wi-Fi closes the page only for files that exist on the device; the result is not
        // set here.
        if (!available && mFileDetail.isExistsInDevice()) {
            //监听设备断开连接,退出播放界面
            finish();
        }
    }

    @Override
    protected void onNetBridgeStateChanged(boolean available) {
        super.onNetBridgeStateChanged(available);

        // Reloads the stream on every bridge change; recreatePlayer saves the position so the
        // prepared listener can seek back to it.
        recreatePlayer();
    }

    @Override
    protected void onProxyLifecycleChanged(Lifecycle.Event event) {
        super.onProxyLifecycleChanged(event);

        switch (event) {
            case ON_RESUME:
                // Orientation handling is requested on every resume, even when nothing was
                // playing.
                requestScreenOrientationEvent();

                // Only playback that was running at the last pause is resumed, so a video the user
                // paused stays paused.
                if (!mIsPlayingBefore) {
                    break;
                }

                /*
                 * 下载对话框显示时不要启动播放
                 */
                if (mDownloadViewShowing) {
                    break;
                }

                if (mVideoView != null) {
                    mVideoView.start();
                }
                break;
            case ON_PAUSE:
                if (mVideoView != null) {
                    // Saved before pausing so that ON_RESUME knows whether to restart.
                    mIsPlayingBefore = mVideoView.isPlaying();

                    mVideoView.pause();
                }
                break;
        }
    }

    @Override
    protected void onAppLifecycleChanged(boolean foreground) {
        super.onAppLifecycleChanged(foreground);

        mAppInBackground = !foreground;
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void onBackPressed() {
        // In portrait, back leaves the page; in landscape it only rotates to portrait and saves
        // the play state first.
        if (isOrientationPortrait()) {
            finishWithResult(false, mCurrentPosition);
        } else {
            mIsPlayingBefore = mVideoView.isPlaying();
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        Logger.t("Lercenker").e("video onActivityResult requestCode: %s, resultCode: %s", requestCode, resultCode);
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // On success for request code 110, the local path is rescanned through
            // FileUtil.scannerMediaFile and the page closes with delete_event true; on any other
            // result the permission check runs again.
            case 110:
                // 用来标识请求是否已经得到授权
                if (resultCode == RESULT_OK) {
                    FileUtil.scannerMediaFile(this, new File(mFileDetail.getLocalPath()));
                    ToastUtil.showToast(getString(R.string.delete_completed));

                    finishWithResult(true, mCurrentPosition);
                } else {
                    FileUtil.checkPermission(this);
                }
                break;
        }
    }

    private void finishWithResult(boolean isDelete, int currentPosition) {
        // The result code is RESULT_OK in every case; the extras tell the caller whether a
        // download finished, whether the file was deleted, and which list position to restore.
        Intent pos = new Intent();
        pos.putExtra("download_event", downloadEvent);
        pos.putExtra("delete_event", isDelete);
        pos.putExtra("position", currentPosition);
        setResult(RESULT_OK, pos);
        finish();
    }

    private void initView() {
        mRlViewContainer = (RelativeLayout) findViewById(R.id.video_playback_view_container);
        mTitleComponent = (VideoPlaybackTitleComponent) findViewById(R.id.video_playback_component_title);
        mVideoView = (VideoView) findViewById(R.id.video_playback_video_view);
        mMainKeyComponent = (VideoPlaybackMainKeyComponent) findViewById(R.id.video_playback_component_main_key);
        mMapComponent = (VideoPlaybackMapComponent) findViewById(R.id.video_playback_component_map);
        mArHintCard = findViewById(R.id.cv_ar_hint);
        mArHintText = (TextView) findViewById(R.id.tv_ar_hint);
        mTitleComponent.setOnBackClickListener(onBackClickListener);
        mTitleComponent.setOnCutClickListener(onCutClickListener);
        mMainKeyComponent.setOnDownloadClickListener(onDownloadClickListener);
        mMainKeyComponent.setOnShareClickListener(onShareClickListener);
        mMainKeyComponent.setOnDeleteClickListener(onDeleteClickListener);

        // Full controller with gesture control and no title in portrait; onLandscapeOrientation
        // turns the title on.
        mMediaCtrl = new MediaController(this);
        mMediaCtrl.enableSimpleControl(false)
                .enableTitle(false)
                /*
                 * 支持手势控制
                 */
                .enableGestureControl(true);
        // Saves whether the video was playing when the controller's back button is used.
        mMediaCtrl.setOnBackClickListener(() -> mIsPlayingBefore = mVideoView.isPlaying());

        mVideoView.setMediaController(mMediaCtrl);
        // Auto-play is off because the prepared listener starts playback itself after its
        // background, dialog and seek checks.
        mVideoView.enableAutoPlay(false);
    }

    /**
     * Usable size for fitting a portrait video: the full display width, and the display height
     * minus 40dp and minus the navigation bar height when a bar is reported. Example: a 1080x2340
     * display where 40dp is 120px and the bar is 132px gives 1080x2088.
     */
    private int[] getAvailableWindowSize() {
        int widthPixels = getResources().getDisplayMetrics().widthPixels;
        int heightPixels = getResources().getDisplayMetrics().heightPixels;
        int dp40 = UnitConverter.dp2px(this, 40);
        int heightFixed = hasNavigationBar() ? getNavigationBarHeight() : 0;
        heightPixels -= (dp40 + heightFixed);
        return new int[]{widthPixels, heightPixels};
    }

    // 获取底部栏高度
    private int getNavigationBarHeight() {
        Resources resources = getResources();
        // Looks up the platform's navigation_bar_height dimension by name in the android package.
        int resourceId = resources.getIdentifier("navigation_bar_height",
                "dimen", "android");
        //获取NavigationBar的高度
        return resources.getDimensionPixelSize(resourceId);
    }

    // 检测是否有底部栏
    private boolean hasNavigationBar() {
        // Starts from the platform config_showNavigationBar flag. The qemu.hw.mainkeys system
        // property, read by reflection on android.os.SystemProperties, overrides it: "1" means no
        // bar, "0" means a bar, and any other value keeps the config result. Reflection failures
        // are ignored, so the config value stands.
        boolean hasNavigationBar = false;
        Resources rs = getResources();
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            hasNavigationBar = rs.getBoolean(id);
        }
        try {
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception ignored) {
        }
        return hasNavigationBar;
    }

    private void initDisplay() {
        mTitleComponent.setTitle(mFileDetail.getName());

        //文件存在于EVideo列表时不显示删除按钮
        if (mFileDetail.isExistsInEVideo()) {
            mMainKeyComponent.hideDeleteKey();
        } else {
            mMainKeyComponent.showDeleteKey();
        }

        // Local copies get the share key and a timestamp from the file's last-modified time;
        // device-only files get the download key and a timestamp parsed from the file name. A file
        // in neither place leaves these keys and the timestamp unchanged here.
        if (mFileDetail.isExistsInLocal()) {
            mMainKeyComponent.showShareKey();
            mMainKeyComponent.hideDownloadKey();
            mMainKeyComponent.setFileTs(FileUtil.formatTime(new File(mFileDetail.getLocalPath()).lastModified()));

        } else if (mFileDetail.isExistsInDevice()) {
            mMainKeyComponent.hideShareKey();
            mMainKeyComponent.showDownloadKey();
            mMainKeyComponent.setFileTs(FileUtil.formatDateTime(mFileDetail.getName()));
        }
    }

    private void initPlayer() {
        // Without a URL no listeners are set and no stream loads, although the rest of the page
        // still shows.
        if (TextUtils.isEmpty(mFileDetail.getUrl())) {
            return;
        }

        mVideoView.setTitle(mFileDetail.getName());
        mVideoView.setOnErrorListener((iMediaPlayer, what, extra) -> {
            //播放异常后隐藏各种按钮(裁剪、分享等)
            mMediaPlayerPrepared = false;
            mTitleComponent.hideCutKey();
            mMainKeyComponent.hideShareKey();
            return false;
        });
        mVideoView.setOnPreparedListener(iMediaPlayer -> {
            mMediaPlayerPrepared = true;
            // A width-to-height ratio below 1 marks a portrait video; for example 720x1280 gives
            // 0.5625. It is set before resizeVideoView and shouldShowMap read it.
            mIsPortraitVideoSize =
                    ((float) iMediaPlayer.getVideoWidth()) / ((float) iMediaPlayer.getVideoHeight()) < 1.0f;

            // Only landscape-shaped videos enable auto-rotation and the size toggle; portrait
            // videos keep the portrait screen layout.
            if (!mIsPortraitVideoSize) {
                mMediaCtrl.enableAutoRotation(true).togglePlayerSizeCtrlViewState(true);
                requestScreenOrientationEvent();
            }

            // Refits the view now that the real dimensions are known.
            resizeVideoView(isOrientationPortrait());

            //仅本地文件,视频长度大于5秒且非竖屏视频时显示剪切按钮
            if (mFileDetail.isExistsInLocal() && !mFileDetail.isExistsInDevice()
                    && mVideoView.getDuration() > 5000 && !mIsPortraitVideoSize) {
                mTitleComponent.showCutKey();
            }

            // Layout and the cut key are set even when the checks below stop the auto-start.
            if (mAppInBackground) {
                return;
            }

            /*
             * 下载对话框显示时不要启动播放
             */
            if (mDownloadViewShowing) {
                return;
            }

            // Restores the position saved by recreatePlayer, then clears it so that a later
            // prepare does not seek again.
            if (mPlayerRestoreTime != 0) {
                mVideoView.seekTo(mPlayerRestoreTime);
                mPlayerRestoreTime = 0;
            }

            mVideoView.start();
        });
        mVideoView.setOnPlayListener(() -> {
            // Starting playback restarts the once-per-second marker loop, but only after the map
            // markers exist.
            if (mMapInitialized && mEventHandler != null) {
                mEventHandler.sendEmptyMessage(MapEvent.UPGRADE_MARKERS);
            }
        });
        mVideoView.setOnStopListener(() -> {
            if (mMapInitialized && mEventHandler != null) {
                // Removes every pending message, which ends the UPGRADE_MARKERS loop.
                mEventHandler.removeCallbacksAndMessages(null);
            }
        });
        mVideoView.setOnInfoListener((mp, what, extra) -> {
            // Only device-only streams count buffering. The count is checked before it grows:
            // starts 1 to 4 are silent, starts 5, 6 and 7 each show the slow-network toast, and
            // the 8th resets the count to 0 and leaves it at 1, so the pattern repeats every seven
            // events.
            if (mFileDetail.isExistsInDevice() && !mFileDetail.isExistsInLocal()) {
                if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    if (mBufferingCount > 6) {
                        mBufferingCount = 0;
                    } else if (mBufferingCount > 3) {
                        ToastUtil.showToast(getString(R.string.video_playback_tip_network_slow));
                    }

                    mBufferingCount++;
                }
            }
            return false;
        });
        // Loading starts here; the prepared listener above takes over once the stream is ready.
        mVideoView.setVideoPath(mFileDetail.getUrl());
    }

    private void recreatePlayer() {
        // The saved position is used by the prepared listener after the path reloads.
        mPlayerRestoreTime = mVideoView.getCurrentPosition();

        mVideoView.setVideoPath(mFileDetail.getUrl());
    }

    private void initGPSTracks() {
        // Device files load GPS from the remote path only when the presenter reports support;
        // every other file parses its local path. Results arrive in the two load-finish callbacks
        // below.
        if (mFileDetail.isExistsInDevice()) {
            if (mPresenter.isFileGPSInfoSupported()) {
                mPresenter.loadOnlineGPSData(mFileDetail.getRemotePath());
            }
        } else {
            mPresenter.loadLocalGPSData(mFileDetail.getLocalPath());
        }
    }

    /*
     * ===========================================================================
     *
     * 解析完成
     *
     * ===========================================================================
     */
    @Override
    public void onLocalGPSDataLoadFinish(boolean success, List<ADSEGPSDataModel> gpsTracks) {
        // Each point's coordinates are converted to double and appended in order, so index i
        // matches the i-th track sample; a failure or a null list leaves the map off.
        if (success && gpsTracks != null) {
            mLocalGPSTrackData = gpsTracks;

            for (ADSEGPSDataModel gpsData : gpsTracks) {
                mLonList.add((double) gpsData.getLongitude());
                mLatList.add((double) gpsData.getLatitude());
            }

            initMap();
        }
    }

    @Override
    public void onOnlineGPSDataLoadFinish(boolean success, List<OnlineRMCInfo> gpsTracks) {
        // Same as the local case, but for the device-side records.
        if (success && gpsTracks != null) {
            mOnlineGPSTrackData = gpsTracks;

            for (OnlineRMCInfo gpsData : gpsTracks) {
                mLonList.add(gpsData.getLongitude());
                mLatList.add(gpsData.getLatitude());
            }

            initMap();
        }
    }

    /*
     * ===========================================================================
     *
     * 地图逻辑
     *
     * ===========================================================================
     */
    private void initMap() {
        // Requires at least two points and a landscape-shaped video; the panel is built through
        // the handler rather than inline.
        if (shouldShowMap() && mEventHandler != null) {
            mEventHandler.sendEmptyMessage(MapEvent.INIT_MAP_FRAG);
        }
    }

    /*
     * ===========================================================================
     *
     * 地图操作触发
     *
     * ===========================================================================
     */
    @Override
    protected void onMapReady() {
        super.onMapReady();

        // Called once the map opened by openMap is ready; the markers are drawn through the
        // handler.
        if (mEventHandler != null) {
            mEventHandler.sendEmptyMessage(MapEvent.INIT_MAP_MARKERS);
        }
    }

    /*
     * ===========================================================================
     *
     * 地图面板
     *
     * ===========================================================================
     */
    private void initMapPanel() {
        mMapComponent.show();
    }

    /**
     * 轨迹点多于一个且不是竖屏视频时显示地图
     */
    private boolean shouldShowMap() {
        // Example: lists with one point, or a 720x1280 video, keep the map hidden even when GPS
        // loaded.
        return !mLonList.isEmpty() && !mLatList.isEmpty()
                && Math.min(mLatList.size(), mLonList.size()) > 1
                && !mIsPortraitVideoSize;
    }


    private void prepareToShare() {
        // Files whose names need conversion are shared as a converted copy in the format
        // directory; the conversion runs only when no converted copy exists yet.
        if (FileUtil.hasToConversion(mFileDetail.getName())) {
            String newName = FileUtil.replaceFileName(mFileDetail.getName());
            String destFileName = FileConstant.FORMANT_MEDIA_DIR_PATH + File.separator + newName;
            //校验转换后的文件是否存在
            if (FileUtil.getFormatAbsolutePath(newName) == null) {
                LoadingDialog.getInstance().show(this);
                Trim trim = Creator.createTrim();
                trim.setInputOutput(mFileDetail.getLocalPath(), destFileName);

                // Trim.convert runs on the IO scheduler. The emitted empty string is ignored, and
                // the known destination path is shared on the main thread. On error the loading
                // dialog closes and nothing is shared.
                Disposable disposable = Observable.create((ObservableEmitter<String> emitter) -> {
                    trim.convert();
                    emitter.onNext("");
                    emitter.onComplete();
                }).compose(RxHelper.schedulersIO2Main()).subscribe(trimmedFilePath -> {
                            LoadingDialog.getInstance().cancel(this);
                            share(destFileName);
                        }
                        , throwable -> {
                            LoadingDialog.getInstance().cancel(this);
                        });
                mPresenter.addToBag(disposable);
            } else {
                share(destFileName);
            }
        } else {
            share(mFileDetail.getLocalPath());
        }
    }

    private void share(String path) {
        // Uses one fixed file provider authority, whichever copy's path is shared.
        XShare.share(VideoPlaybackActivity.this, path, "com.pelveren.coolcam.fileprovider", mFileDetail.getName());
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // Shows the map panel and opens the map in its container; onMapReady then posts
            // INIT_MAP_MARKERS.
            case MapEvent.INIT_MAP_FRAG:
                initMapPanel();
                openMap(mMapComponent.getMapContainer(),true);
                break;
            case MapEvent.INIT_MAP_MARKERS:
                // The track index is the playback time in whole seconds, clamped to the last
                // point. Example: 30 points and a position of 45,300 ms give index 45, clamped to
                // 29.
                int mapCount = Math.min(mLatList.size(), mLonList.size());
                int currentPosition = 0;
                if (mVideoView != null && mVideoView.getCurrentPosition() > 0) {
                    currentPosition = (int) mVideoView.getCurrentPosition() / 1000;
                }

                // Empty lists skip all drawing and leave mMapInitialized false, so play events
                // never start the marker loop.
                if (mLatList.size() == 0 || mLonList.size() == 0) {
                    return;
                }

                //绘制游览线路
                drawOrUpdatePolyline(5, mLatList, mLonList);
                //地图移到当前播放进度对应的坐标
                setMapStatus(mLatList.get((currentPosition >= mapCount ? (mapCount - 1) : currentPosition)),
                        mLonList.get((currentPosition >= mapCount ? (mapCount - 1) : currentPosition))
                );

                int zhResourceId;
                int enResourceId;
                // 绘制轨迹起始点和终点
                if (MultiLanguageUtil.getInstance().getLanguageLocale() == Locale.SIMPLIFIED_CHINESE) {
                    zhResourceId = R.drawable.ic_map_marker_start_zh;
                    enResourceId = R.drawable.ic_map_marker_end_zh;
                } else {
                    zhResourceId = R.drawable.ic_map_marker_start_en;
                    enResourceId = R.drawable.ic_map_marker_end_en;
                }
                // 标记类型: 3 当前位置, 2 起点, 4 终点
                addOrUpdateMarker(3, mLatList.get(0), mLonList.get(0), R.mipmap.ic_map_marker);
                addOrUpdateMarker(2, mLatList.get(0), mLonList.get(0), zhResourceId);
                addOrUpdateMarker(4, mLatList.get(mLatList.size() - 1), mLonList.get(mLatList.size() - 1), enResourceId);

                // Set before the loop is posted so that later play events may restart it too.
                mMapInitialized = true;

                if (mEventHandler != null) {
                    mEventHandler.sendEmptyMessage(MapEvent.UPGRADE_MARKERS);
                }
                break;
            case MapEvent.UPGRADE_MARKERS:
                // Moves the current marker to the point for the current second and reposts itself
                // every 1000 ms. Example: at 12,500 ms the marker goes to index 12. Once the index
                // passes the last point the loop stops without reposting.
                int startMarkerIndex = 0;
                if (mVideoView.getCurrentPosition() > 0) {
                    startMarkerIndex = (int) mVideoView.getCurrentPosition() / 1000;
                }

                if (startMarkerIndex >= Math.min(mLatList.size(), mLonList.size())) {
                    return;
                }

                addOrUpdateMarker(3, mLatList.get(startMarkerIndex), mLonList.get(startMarkerIndex), R.mipmap.ic_map_marker);

                if (mEventHandler != null) {
                    mEventHandler.sendEmptyMessageDelayed(MapEvent.UPGRADE_MARKERS, 1000);
                }
                break;
        }
    }

    /*
     * ===========================================================================
     *
     * 下载视图
     *
     * ===========================================================================
     */
    private final DownloadDialog.OnDownloadDialogDismissListener onDownloadDialogDismissListener = (userInput) -> {
        // userInput false means the dialog closed by itself after the download, so the toast,
        // download flag and key swap apply; a user dismissal only clears the showing flag and goes
        // through the resume steps below.
        mDownloadViewShowing = false;

        if (!userInput) {
            ToastUtil.showToast(getString(R.string.download_completed));
        }

        if (!userInput) {
            downloadEvent = true;

            // 隐藏"下载"按钮与展示"分享"按钮
            mMainKeyComponent.hideDownloadKey();
            mMainKeyComponent.showShareKey();
        }

        if (mAppInBackground) {
            return;
        }

        // 竖屏时重新打开地图
        if (shouldShowMap()) {
            // Reopens the map only with the advanced map in portrait, matching the download click,
            // which closes the map only in that mode.
            if (useAdvancedMap() && mIsPortrait) {
                openMap(mMapComponent.getMapContainer(),true);
            }
        }

        // 之前还在播放的视频在下载视图关闭后恢复播放
        if (!mIsPlayingBefore) {
            return;
        }

        mVideoView.start();
    };

    /*
     * ===========================================================================
     *
     * 用户交互
     *
     * ===========================================================================
     */
    private final AntiShakeClickListener onBackClickListener = new AntiShakeClickListener(v -> {
        finishWithResult(false, mCurrentPosition);
    });
    private final AntiShakeClickListener onCutClickListener = new AntiShakeClickListener(v -> {
        // Trimming waits while the presenter is still loading GPS. With AR on, plate decoding must
        // finish first: the click shows a hint and starts decoding if it is not already running.
        // Otherwise the plate cache goes to the shared view model, and the trim page opens with
        // the local path, local GPS track and plate frame rate.
        if (mPresenter.isGpsInfoLoad()) {
            ToastUtil.setGravity(Gravity.CENTER);
            ToastUtil.showToast(R.string.gps_info_loading);

        } else if (mNeedAR && !mPresenter.isPlateDecodeOver()) {
            showPlateDecodingHint();
            if (!mPresenter.isPlateDecodeing()) {
                initPlates();
            }
        } else {
            ViewModelProviderSingleton.getPlateViewModel(getApplication()).setPlateCache(mYoloCache);
            VideoTrimActivity.jump(VideoPlaybackActivity.this, mFileDetail.getLocalPath(),
                    mLocalGPSTrackData, VideoPlaybackPresenter.PLATE_FPS, mNeedAR);
        }

    });
    private final AntiShakeClickListener onDownloadClickListener = new AntiShakeClickListener(v -> {
        // After the permission check, an open advanced map is closed instead of pausing; in every
        // other case the play state is saved and the video paused so the dismiss listener can
        // resume it.
        FileUtil.checkPermission(VideoPlaybackActivity.this);
        if (isMapShown()) {
            if (useAdvancedMap()) {
                closeMap();
            } else {
                mIsPlayingBefore = mVideoView.isPlaying();
                mVideoView.pause();
            }
        } else {
            mIsPlayingBefore = mVideoView.isPlaying();
            mVideoView.pause();
        }
        // Created once and reused for later downloads on this page.
        if (null == mDownloadDialog) {
            mDownloadDialog = new DownloadDialog(this);
            mDownloadDialog.setOnDialogDismissListener(onDownloadDialogDismissListener);
        }
        //添加下载
        Task downloadTaskTemp = XDownload.getInstance().buildTask(mFileDetail.getName(), mFileDetail.getUrl(),
                //下载中途文件临时名字
                FileConstant.VIDEO_MEDIA_DIR_PATH + File.separator
                        + mFileDetail.getName().replace(".", "_tmp_" + System.currentTimeMillis() + "."), null);
        // Without a task the dialog is not shown.
        if (downloadTaskTemp == null) {
            return;
        }

        List<DownloadTask> undownloadedTask = new ArrayList<>();
        undownloadedTask.add(new DownloadTask(downloadTaskTemp, mFileDetail.getSize()));
        Map<String, String> localFileMap = new HashMap<>();
        // Maps the local destination path to the file time for the dialog.
        localFileMap.put(mFileDetail.getLocalPath(), mFileDetail.getTime());
        mDownloadDialog.setData(undownloadedTask, localFileMap);
        // Set before show so the lifecycle and prepared listeners keep playback paused while the
        // dialog is up.
        mDownloadViewShowing = true;
        mDownloadDialog.show();
    });
    private final AntiShakeClickListener onShareClickListener = new AntiShakeClickListener(v -> {
        prepareToShare();
    });

    private final AntiShakeClickListener onDeleteClickListener = new AntiShakeClickListener(v -> {
        showDeleteConfirmDialog(mFileDetail);
    });

    private void showDeleteConfirmDialog(FileDetail fileDetail) {
        // With the advanced map, the confirmation is shown through AdvancedMapComponent; otherwise
        // a reusable ConfirmDialogFragment confirms, passing false for the online-deleted flag.
        if (useAdvancedMap()) {
            AdvancedMapComponent.toggleDeleteConfirmViewState(this, true, fileDetail);
        } else {
            if (mDeleteConfirmDialog == null) {
                mDeleteConfirmDialog = new ConfirmDialogFragment();
                mDeleteConfirmDialog.setOnConfirmListener((pos) -> onDeleteConfirmed(false));
            }

            mDeleteConfirmDialog.show(getSupportFragmentManager(), "FILE_DELETE");
        }
    }

    @Override
    public void onDeleteOnlineFileFinish(boolean result) {
        // Only a successful remote delete closes the page, with delete_event true; a failure keeps
        // the page open.
        if (result) {
            finishWithResult(true, mCurrentPosition);
        }
    }

    @Override
    protected void onDeleteConfirmed(boolean onlineFileDeleted) {
        // Device files stop playback before the remote delete, whose result comes back in
        // onDeleteOnlineFileFinish. Local files are deleted unless the flag says the online copy
        // is already gone, and plate decoding is stopped in both cases.
        if (mFileDetail.isExistsInDevice()) {
            if (mVideoView != null) {
                mVideoView.stop();
            }

            mPresenter.deleteOnlineFile(mFileDetail.getRemotePath());
        } else {
            if (!onlineFileDeleted) {
                mPresenter.deleteLocalFile(this, mFileDetail);
            }

            mPresenter.stopDecode();
        }
    }

    @Override
    protected void onLocationClicked() {
        super.onLocationClicked();

        // Recenters the map on the point for the current second; past the last point nothing
        // moves.
        int progress = (int) (mVideoView.getCurrentPosition() / 1000);

        if (progress >= Math.min(mLatList.size(), mLonList.size())) {
            return;
        }

        setMapStatus(mLatList.get(progress), mLonList.get(progress));
    }

    private void releaseHandler() {
        // Clearing the queued messages before dropping the reference stops the marker loop from
        // running after destroy.
        if (mEventHandler != null) {
            mEventHandler.removeCallbacksAndMessages(null);
            mEventHandler = null;
        }
    }

    @NonNull
    @Override
    protected VideoPlaybackPresenter createPresenter() {
        return new VideoPlaybackPresenter(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The handler is released before the player is stopped and nulled, so no queued map
        // message reads mVideoView afterwards.
        releaseHandler();
        closeMap();
        if (mVideoView != null) {
            mVideoView.stop();
            mVideoView.release();
            mVideoView = null;
        }

        if (mDownloadDialog != null) {
            mDownloadDialog.cancel();
            mDownloadDialog = null;
        }
        // Clears the shared plate cache that was set for the trim page.
        ViewModelProviderSingleton.getPlateViewModel(getApplication()).setPlateCache(null);
    }

    @Override
    public void onLandscapeOrientation() {
        super.onLandscapeOrientation();
        // Runs once per change; repeated landscape callbacks return here.
        if (!mIsPortrait) {
            return;
        }

        mIsPortrait = false;

        // The map, the download dialog and the title, key and map components are removed so the
        // video can fill the screen.
        if (shouldShowMap()) {
            closeMap();
        }

        if (mDownloadDialog != null && mDownloadDialog.isShowing()) {
            mDownloadDialog.dismiss();
        }

        // The controller title shows only in landscape.
        mMediaCtrl.enableTitle(true);
        if (mVideoView != null) {
            mVideoView.onLandscapeOrientation();
        }

        mTitleComponent.detach(mRlViewContainer);
        mMainKeyComponent.detach(mRlViewContainer);
        mMapComponent.detach(mRlViewContainer);

        resizeVideoView(false);
    }

    @Override
    public void onPortraitOrientation() {
        super.onPortraitOrientation();

        if (mIsPortrait) {
            return;
        }

        mIsPortrait = true;

        mMediaCtrl.enableTitle(false);
        // Rebuilds the portrait stack: title at the top, the video below the title, the key bar
        // below the video, and the map below the key bar when it should show.
        RelativeLayout.LayoutParams layoutParams = null;
        layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        );
        mTitleComponent.attach(mRlViewContainer, layoutParams);

        if (mVideoView != null) {
            ((RelativeLayout.LayoutParams) mVideoView.getLayoutParams())
                    .addRule(RelativeLayout.BELOW, mTitleComponent.getId());

            mVideoView.onPortraitOrientation();

            layoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            );
            layoutParams.addRule(RelativeLayout.BELOW, mVideoView.getId());
            mMainKeyComponent.attach(mRlViewContainer, layoutParams);
        }

        // Resizing comes after the key bar is attached because the portrait-video branch changes
        // the key bar's layout rules.
        resizeVideoView(true);

        if (shouldShowMap()) {
            layoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            );
            layoutParams.addRule(RelativeLayout.BELOW, mMainKeyComponent.getId());
            mMapComponent.attach(mRlViewContainer, layoutParams);
            openMap(mMapComponent.getMapContainer(),true);
        }
    }

    private void resizeVideoView(boolean isOrientationPortrait) {
        // 竖屏方向下横屏视频在标题栏下方展示, 竖屏视频居中
        RelativeLayout.LayoutParams params = null;
        // The ratio stays 0 until the player is prepared, so before that the layout uses the fixed
        // 210dp height or full width.
        float videoRadio = 0.0f;
        if (mVideoView != null) {
            if (mMediaPlayerPrepared) {
                videoRadio =
                        ((float) mVideoView.getVideoWidth()) / ((float) mVideoView.getVideoHeight());
            }
            params = (RelativeLayout.LayoutParams) mVideoView.getLayoutParams();
        } else {
            params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        Logger.e("resizeVideoView:" + isOrientationPortrait);
        if (isOrientationPortrait) {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            if (mVideoView != null && mMediaPlayerPrepared) {
                int screenWidth = getResources().getDisplayMetrics().widthPixels;
                //高度:比例=宽度:宽度/比例
                if (videoRadio >= 1) {
                    // Example: a 1080px-wide screen and a 16:9 video give 1080 / 1.778 = 607px of
                    // height; a result that is not positive falls back to 210dp.
                    int realVideoHeight = (int) (screenWidth / videoRadio);

                    Logger.e("resizeVideoView_height:" + realVideoHeight);
                    if (realVideoHeight > 0) {
                        params.height = realVideoHeight;
                    } else {
                        params.height = UnitConverter.dp2px(this, 210);
                    }
                    params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    params.addRule(RelativeLayout.BELOW, mTitleComponent.getId());
                } else {
                    // Portrait videos are fitted inside the available window. Example: 1080x2088
                    // available gives a window ratio of about 0.517; a 9:16 video (0.5625) is
                    // wider than that, so the width is 1080 and the height is 1080 / 0.5625 =
                    // 1920.
                    int numbers[] = getAvailableWindowSize();
                    int availableWidth = numbers[0];
                    int availableHeight = numbers[1];
                    float windowRadio = (availableWidth * 1.0f) / (availableHeight * 1.0f);
                    if (videoRadio >= windowRadio) {
                        //进行宽度适配
                        params.width = (int) (availableWidth * 1.0f);
                        params.height = (int) (availableWidth * 1.0f / videoRadio);
                    } else {
                        //进行高度适配
                        params.width = (int) (availableHeight * 1.0f * videoRadio);
                        params.height = (int) (availableHeight * 1.0f);
                    }

                    // 竖屏视频居中显示, 按键栏置于底部
                    ((RelativeLayout.LayoutParams) mMainKeyComponent.getLayoutParams()).removeRule(
                            RelativeLayout.BELOW);
                    ((RelativeLayout.LayoutParams) mMainKeyComponent.getLayoutParams()).addRule(
                            RelativeLayout.ALIGN_PARENT_BOTTOM);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                    params.removeRule(RelativeLayout.BELOW);
                }
            } else {
                params.height = UnitConverter.dp2px(this, 210);
                params.addRule(RelativeLayout.BELOW, mTitleComponent.getId());
            }
        } else {
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;

            int screenHeight = getResources().getDisplayMetrics().heightPixels;

            if (mVideoView != null && mMediaPlayerPrepared) {
                // Landscape fits by height. Example: a 1080px-tall screen and a 16:9 video give a
                // width of 1920px; a result that is not positive falls back to full width.
                int realVideoWidth = (int) (screenHeight * videoRadio);
                if (realVideoWidth > 0) {
                    params.width = realVideoWidth;
                } else {
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                }
            } else {
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            }

            // Removes the rules left by the portrait layout so the video centers in landscape.
            params.removeRule(RelativeLayout.CENTER_HORIZONTAL);
            params.removeRule(RelativeLayout.ABOVE);
            params.removeRule(RelativeLayout.BELOW);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
        }
        if (mVideoView != null) {
            mVideoView.setLayoutParams(params);
        }
        // 竖屏视频强制关闭轨迹地图
        if (mIsPortraitVideoSize) {
            closeMap();
            mMapComponent.detach(mRlViewContainer);
        }
    }

    @Override
    public Context getContext() {
        // Returns the application context, not the activity.
        return getApplicationContext();
    }

    @Override
    public void showToast(final int msgId) {
        ToastUtil.showToast(getString(msgId));
    }

    private void showPlateDecodingHint() {
        ToastUtil.setGravity(Gravity.CENTER);
        ToastUtil.showToast(R.string.please_wait_plate_over);
    }

    /*
     * 启动车牌识别
     */
    private void initPlates() {
        // Called only from the cut click with AR on, so the else branch covers files with no local
        // copy; both paths pass the local path and PLATE_FPS to the presenter.
        if (mFileDetail.isExistsInLocal() && mNeedAR) {
            mPresenter.preparePlates(this, mFileDetail.getLocalPath(), VideoPlaybackPresenter.PLATE_FPS);
        } else {
            mPresenter.loadPlatesInfoAsync(this, mFileDetail.getLocalPath(), VideoPlaybackPresenter.PLATE_FPS);
        }
    }

    @Override
    public void onPlateData(YoloCache yoloCache) {
        // A null result keeps any earlier cache.
        if (yoloCache == null) {
            return;
        }
        this.mYoloCache = yoloCache;
    }

    public void onBitmap(Bitmap bitmap) {
        ImageView ivBitmap = (ImageView) findViewById(R.id.iv_p);
        // Posted to the view so the bitmap is set on the UI thread.
        ivBitmap.post(() -> ivBitmap.setImageBitmap(bitmap));
    }

    /**
     * 车牌转码器变更
     */
    @Override
    public void onPlateDecodeChange() {
        Logger.d("更换车牌解码器");
    }

    /**
     * 车牌解码出错
     */
    @Override
    public void onPlateError(int errorCode) {
        // AR车牌识别解码后的处理
        ToastUtil.setGravity(Gravity.CENTER);
        // Unsupported hardware decoding shows the failure message, and every other code shows the
        // decode-over message; the hint card is hidden in both cases.
        if (errorCode == VideoDecoder.DecodeErr.UNSUPPORT_HW.getCode()) {
            ToastUtil.showToast(R.string._plate_decode_failed);
        } else {
            ToastUtil.showToast(R.string._plate_decode_over);
        }
        mArHintCard.setVisibility(View.GONE);
    }

    /**
     * 车牌转码进度
     */
    @Override
    public void onPlateProgress(int progress) {
        // Runs on the UI thread; the "{p}" placeholder in the string is replaced with the progress
        // number.
        runOnUiThread(() -> {
            String tmp = getString(R.string.ar_decode_progress);
            mArHintText.setText(tmp.replace("{p}", progress + ""));
        });
    }

    @Override
    public void onPlateStart() {
        mArHintCard.setVisibility(View.VISIBLE);
        mArHintText.setText(R.string.ar_decodeing);
    }

    @Override
    public void onPlateStop() {
        // Stop only makes the card invisible and keeps its space, while end and error remove it
        // with GONE.
        mArHintCard.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onPlateEnd() {
        // AR车牌识别解码后的处理
        ToastUtil.setGravity(Gravity.CENTER);
        ToastUtil.showToast(R.string._plate_decode_over);

        mArHintCard.setVisibility(View.GONE);

    }

    /**
     * what codes for mEventHandler messages, handled in handleMessage.
     */
    interface MapEvent {
        int INIT_MAP_FRAG = 0;
        int INIT_MAP_MARKERS = 1;
        int UPGRADE_MARKERS = 2;
    }

}
