/*
 * Plays one recorded video from the presenter's file list and, when the file carries GPS samples,
 * draws the trip on a Baidu or Google map with a marker that follows playback. The presenter
 * supplies the file details through showData. Once the player is prepared, initData picks an MP4,
 * TS or MOV parser by file name and runs it on a worker thread. Each parser appends decimal-degree
 * samples to the parallel latList and longtidudeList, smooths them with matchLatLngData and posts
 * message 1 to GPSHandler, which builds the map points on the main thread and calls drawPolyLine
 * or drawLineGoogle. Those drawers start a one-second Timer that reads the player position and
 * moves the marker, while toolbar buttons download, share, delete or open TrimmerActivity for the
 * current file.
 */
package com.pelveren.coolcam.mvp_view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.adas.parser.tools.GpsSolver;
import com.adas.parser.tools.RMCInfo;
import com.pelveren.coolcam.R;
import com.pelveren.coolcam.base.mvp.AbsMVPActivity;
import com.pelveren.coolcam.constant.FileConstant;
import com.pelveren.coolcam.entity.DownloadEntity;
import com.pelveren.coolcam.entity.FileEntity;
import com.pelveren.coolcam.map.SupportBMapFragment;
import com.pelveren.coolcam.mvp_contract.VideoDetailContract;
import com.pelveren.coolcam.mvp_model.download.DownloadManager;
import com.pelveren.coolcam.mvp_presenter.VideoDetailPresenter;
import com.pelveren.coolcam.util.FileUtil;
import com.pelveren.coolcam.util.GPSUtil;
import com.pelveren.coolcam.util.RC4;
import com.pelveren.coolcam.view.AntiShakeClickListener;
import com.pelveren.coolcam.view.SegmentView;
import com.pelveren.coolcam.view.XVideoViewCoolCam;
import com.pelveren.coolcam.view.dialog.ConfirmDialog;
import com.pelveren.coolcam.view.dialog.FileDownloadDialog;
import com.pelveren.xplayer.IXMediaPlayer;
import com.android.TrimmerActivity;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.coremedia.iso.IsoFile;
import com.coremedia.iso.boxes.MovieBox;
import com.coremedia.iso.boxes.UnknownBox;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.ntk.tsparse.TSParse;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;

public class VideoDetailActivity extends AbsMVPActivity<VideoDetailContract.View, VideoDetailPresenter>
        implements VideoDetailContract.View, OnMapReadyCallback {

    private static final String TAG = "VideoDetailActivity";
    /**
     * Copied from the ARG_DATA_SOURCE extra, or -1 when the extra is missing. In initView, 0 and 1
     * show share and delete, and 2 shows download. Source 2 also makes onWifiDisconnect close the
     * screen.
     */
    private int mDataSource;
    /**
     * Index into mPresenter.getVideoListData(), after the presenter's checkPositon has adjusted
     * it. Every toolbar action and initData look up the current file with this index, so it must
     * stay within that list.
     */
    private int mPosition;
    private Context mContext;
    /**
     * Player duration in milliseconds, captured in onPrepared. The trim button works only when it
     * exceeds 3000, and onPrepared hides that button at 3000 or less.
     */
    private long mDuration;
    private MapView mBaiduMapView = null;
    private GoogleMap mGoogleMap = null;
    /**
     * Set by showData. When false and the video is at least 3840x2160, onlineHighResolutionVideo
     * blocks playback.
     */
    private boolean mLocalFile = true;
    /**
     * Set by the player's error listener. Once true, the share button does nothing, but download
     * and delete stay usable.
     */
    private boolean mBadFile = false;
    /**
     * Set when a delete is confirmed, so that every later showData resets the player before it
     * loads the next data source.
     */
    private boolean mReset = false;


    /**
     * Intent extra keys read in onCreate: the source kind and the starting index in the
     * presenter's list.
     */
    public static final String ARG_DATA_SOURCE = "data_source";
    public static final String ARG_DATA_POSITION = "data_position";


    /* ui controller
     * --------------------------------------------------------------------------------------------
     *
     */
    private LinearLayoutCompat mLlVideoCutTitle;
    private AppCompatImageView mIvVideoBack;
    private AppCompatImageView mIvVideoDownload;
    private AppCompatImageView mIvVideoShare;
    private AppCompatImageView mIvVideoDelete;
    private AppCompatTextView mTvVideoName;
    private AppCompatTextView mTvVideoTime;
    private AppCompatImageView mIvVideoCut;
    private XVideoViewCoolCam mPlayer;
    private AppCompatImageView mIvLocation;
    private AppCompatButton mBtMapChange;

    private SegmentView mSegmentView;
    private ConfirmDialog mConfirmDialog;
    private FileDownloadDialog mFileDownloadDialog;
    /**
     * Hex strings of the sample offsets read from the last unknown box inside the MP4 moov box.
     * getVideoInfo fills this list and then walks it.
     */
    private List<String> headList = new ArrayList<>();
    /**
     * latList and longtidudeList are parallel lists in decimal degrees, so index i in both is one
     * sample. Worker threads fill them, matchLatLngData may rewrite them, and GPSHandler reads
     * them on the main thread.
     */
    private List<Double> latList = new ArrayList<>();
    private List<Double> longtidudeList = new ArrayList<>();
    /**
     * Raw GPS-coordinate points for the Baidu map, one per sample, filled by GPSHandler.
     * moveLooper converts them to Baidu coordinates as playback reaches each second.
     */
    private List<com.baidu.mapapi.model.LatLng> mBLatLngs = new ArrayList<>();
    /**
     * Timer that drives the Google marker. moveLooperGoogle cancels and replaces it, and onDestroy
     * cancels it.
     */
    Timer timer;
    /**
     * Timer that drives the Baidu marker. It is replaced by moveLooper and cancelled in onDestroy.
     */
    private Timer mBaiduTimer;
    com.google.android.gms.maps.model.Marker markerGoogle;
    /**
     * Main-thread handler used only for post and postDelayed. onDestroy clears it so queued marker
     * moves and the delayed finish do not run after teardown.
     */
    private Handler mHandler;
    private Marker mBMoveMarker;
    private Polyline mBPolyline;
    /**
     * Set to convert from GPS coordinates in initView, and shared by GPSHandler, drawPolyLine and
     * the Baidu timer. Each use is a coord call followed by convert, so those two calls must stay
     * paired.
     */
    private CoordinateConverter converter;
    private SupportBMapFragment mBaiduSupportMapFragment;
    private SupportMapFragment mGoogleSupportMapFragment;
    /**
     * Chooses which map fragment is shown and which drawer GPSHandler calls. It starts from the
     * locale country, and drawers, the segment view and the map-change button rewrite it.
     */
    private boolean mBaiduMapDefault = true;
    /**
     * Counts how many times a drawer has run. While it is 0, onResume hides both map fragments and
     * onPrepared parses the file. Below 2, a map switch triggers one more draw, so after both maps
     * have drawn, switching only changes which fragment is visible.
     */
    private int mDrawPolyLine=0;
    /**
     * Google line points after the near-zero points are removed. The first entry anchors the red
     * marker and is the fallback target when a sample is exactly zero.
     */
    private ArrayList<LatLng> mPolyLines;
    /**
     * Baidu-coordinate points gathered by drawPolyLine. Its first entry is the fallback target for
     * the Baidu marker.
     */
    private ArrayList<com.baidu.mapapi.model.LatLng> mBPolyLines = new ArrayList<>();
    /**
     * Google points that moveLooperGoogle indexes by whole seconds of playback. GPSHandler appends
     * to it and drawLineGoogle appends more.
     */
    private List<LatLng> latLngAll = new ArrayList<>();
    /**
     * True between onPause and the next onResume. Timer tasks and the runnables they post return
     * early while it is set, and onResume uses it to skip reloading data after a pause.
     */
    private boolean mPause = false;
    private GPSHandler mGPSHandler;
    /**
     * Key chosen from latLongKeys during detection, or taken from GpsSolver in movParser. Every
     * encrypted field is decrypted with it.
     */
    private String latLongKey = "";
    /**
     * Set true by key detection in tsParser or getVideoInfo, or copied from GpsSolver in
     * movParser. Once detection sets it, later MP4 records skip the detection step and read the
     * longer field layout.
     */
    private boolean isEncrypted = false;
    /**
     * Text that a probe field must decrypt to before a candidate key is accepted.
     */
    private String PLAINCODE = "samplevendor";
    /**
     * Candidate keys tried in array order. The first key that turns the probe field into PLAINCODE
     * wins, and if none matches, the file is read as unencrypted.
     */
    private String[] latLongKeys = {"GPS_KEY_PLACEHOLDER_01",
            "GPS_KEY_PLACEHOLDER_02",
            "GPS_KEY_PLACEHOLDER_03",
            "GPS_KEY_PLACEHOLDER_04",
            "GPS_KEY_PLACEHOLDER_05",
            "GPS_KEY_PLACEHOLDER_06",
            "GPS_KEY_PLACEHOLDER_07",
            "GPS_KEY_PLACEHOLDER_08",
            "GPS_KEY_PLACEHOLDER_09",
            "GPS_KEY_PLACEHOLDER_10",
            "GPS_KEY_PLACEHOLDER_11",
            "GPS_KEY_PLACEHOLDER_12",
            "GPS_KEY_PLACEHOLDER_13",
            "GPS_KEY_PLACEHOLDER_14",
            "GPS_KEY_PLACEHOLDER_15",
            "GPS_KEY_PLACEHOLDER_16",
            "GPS_KEY_PLACEHOLDER_17",
            "GPS_KEY_PLACEHOLDER_18",
            "GPS_KEY_PLACEHOLDER_19",
            "GPS_KEY_PLACEHOLDER_20",};
    PolylineOptions polylineOptionsGoogle;
    com.google.android.gms.maps.model.Polyline mPolylineGoogle;


    @Override
    protected VideoDetailPresenter createPresenter() {
        return new VideoDetailPresenter();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order below matters: the presenter data must exist before checkPositon runs,
        // mPosition and mBaiduMapDefault must be set before initView reads them, and initView must
        // assign mPlayer before initPlayer uses it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_detail_activity);
        mContext = this;
        mPresenter.initData();
        if (getIntent() != null) {
            // A missing extra gives -1, which matches no case in initView's switch, so all four
            // toolbar icons keep their layout visibility.
            int dataSource = getIntent().getIntExtra(ARG_DATA_SOURCE, -1);
            mDataSource = dataSource;
            int position = getIntent().getIntExtra(ARG_DATA_POSITION, 0);
            mPosition = mPresenter.checkPositon(position);
        }
        // A locale country of CN makes the Baidu map the default. Any other country, including an
        // empty one, selects Google. The value also sets the initial segment selection in
        // initView.
        String country = getResources().getConfiguration().locale.getCountry();
        if ("CN".equals(country)) {
            mBaiduMapDefault = true;
        } else {
            mBaiduMapDefault = false;
        }
        initView();
        mGPSHandler = new GPSHandler(this);
        initPlayer();
    }

    /**
     * Returns true only for a non-local source whose reported width and height both reach 3840 and
     * 2160. A remote 3840x1600 video therefore still plays. onPrepared and onResume both use this
     * check to hold back playback.
     */
    private boolean onlineHighResolutionVideo() {
        /**
         * 线上的高分辨率视频，暂不播放详情
         */
        {
            Log.e(TAG, "mLocalFile:" + mLocalFile);
            if (!mLocalFile && mPlayer.getVideoWidth() >= 3840 && mPlayer.getVideoHeight() >= 2160) {
                return true;
            }
        }
        return false;
    }


    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // mPause starts false, so the data source is loaded on the first resume. Returning from a
        // pause skips the reload, and the flag is then cleared.
        if (!mPause) {
            mPresenter.setCurrentData(mDataSource, mPosition);
        }
        mPause = false;
        if (mPlayer != null) {
            checkScreenOrientation();
            // Playback resumes unless the video is a remote high-resolution one or the download
            // dialog is still open. onDownloadComplete restarts playback once that dialog closes.
            if (!onlineHighResolutionVideo() && (mFileDownloadDialog == null || !mFileDownloadDialog.isShowing())) {
                mPlayer.play();
            }
        }
        // The map area stays hidden until a drawer has run and shown one of the fragments.
        if (mDrawPolyLine == 0) {
            getSupportFragmentManager().beginTransaction().hide(mBaiduSupportMapFragment).hide(mGoogleSupportMapFragment).commit();
        }


    }


    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // Raising the flag stops both marker timers from moving markers while the activity is
        // paused.
        mPause = true;
        if (mPlayer != null) {
            mPlayer.pause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.e(TAG, "onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e(TAG, "onDestroy");
        // Teardown order: release the player, drop queued work on both handlers so no runnable
        // touches released views, cancel both timers, then cancel every pending download.
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (mGPSHandler != null) {
            mGPSHandler.removeCallbacksAndMessages(null);
            mGPSHandler = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (mBaiduTimer != null) {
            mBaiduTimer.cancel();
            mBaiduTimer = null;
        }
        DownloadManager.getInstance().cancelAll();
    }

    @Override
    public void onDownloadComplete() {
        super.onDownloadComplete();
        // Closes the progress dialog and resumes the player, which the download click paused.
        mFileDownloadDialog.dismiss();
        Toast.makeText(VideoDetailActivity.this, R.string.download_completed, Toast.LENGTH_SHORT).show();
        if (mPlayer != null) mPlayer.play();
    }

    @Override
    public void onDownloadOver() {
        super.onDownloadOver();
        mFileDownloadDialog.dismiss();
    }

    @Override
    public void onBackPressed() {
        // The player gets the first chance to consume Back, and the activity closes only if it
        // declines.
        if (null != mPlayer && mPlayer.onBackPressed()) return;
        finish();
    }


    @Override
    public void onLandscapeOrientation() {
        super.onLandscapeOrientation();
        if (mPlayer != null) mPlayer.onLandscapeOrientation();
        // In landscape, the title row with the file actions is hidden. onPortraitOrientation shows
        // it again.
        mLlVideoCutTitle.setVisibility(View.GONE);
    }


    @Override
    public void onPortraitOrientation() {
        super.onPortraitOrientation();
        if (mPlayer != null) mPlayer.onPortraitOrientation();
        mLlVideoCutTitle.setVisibility(View.VISIBLE);
    }

    /**
     * Binds views, installs click handling and chooses icon visibility from mDataSource. It reads
     * mPosition and the presenter list for source 2, so both must already be set.
     */
    private void initView() {
        mPlayer = findViewById(R.id.x_video_view);
        mLlVideoCutTitle = findViewById(R.id.ll_video_cut_title);
        mIvVideoBack = findViewById(R.id.iv_video_back);
        mIvVideoDownload = findViewById(R.id.iv_video_download);
        mIvVideoShare = findViewById(R.id.iv_video_share);
        mIvVideoDelete = findViewById(R.id.iv_video_delete);
        mTvVideoName = findViewById(R.id.tv_video_name);
        mTvVideoTime = findViewById(R.id.tv_video_time);
        mIvVideoCut = findViewById(R.id.iv_video_title_function_click);
        mIvLocation = findViewById(R.id.iv_map_location);
        mBtMapChange = findViewById(R.id.bt_map_change);
        mSegmentView = findViewById(R.id.segment_view_map_change);

        mIvVideoBack.setOnClickListener(mViewClickListener);
        mIvVideoDownload.setOnClickListener(mViewClickListener);
        mIvVideoShare.setOnClickListener(mViewClickListener);
        mIvVideoDelete.setOnClickListener(mViewClickListener);

        // The four action icons stay disabled until onPrepared or the error listener enables them,
        // so no action runs before the player has accepted or rejected the file.
        mIvVideoCut.setEnabled(false);
        mIvVideoShare.setEnabled(false);
        mIvVideoDownload.setEnabled(false);
        mIvVideoDelete.setEnabled(false);

        mIvVideoCut.setOnClickListener(mViewClickListener);
        mIvLocation.setOnClickListener(mViewClickListener);
        mBtMapChange.setOnClickListener(mViewClickListener);
        // Segment 0 is Baidu and segment 1 is Google. The initial selection follows
        // mBaiduMapDefault.
        String[] contents = {getString(R.string.map_button_baidu), getString(R.string.map_button_google)};
        mSegmentView.contentView(contents, 20, mBaiduMapDefault);
        mSegmentView.setOnSegmentViewClickListener(new SegmentView.onSegmentViewClickListener() {
            @Override
            public void onSegmentViewClick(View view, int position) {
                switch (position) {
                    case 0:
                        getSupportFragmentManager().beginTransaction().show(mBaiduSupportMapFragment).hide(mGoogleSupportMapFragment).commit();
                        mBaiduMapDefault = true;
                        break;
                    case 1:
                        getSupportFragmentManager().beginTransaction().hide(mBaiduSupportMapFragment).show(mGoogleSupportMapFragment).commit();
                        mBaiduMapDefault = false;
                        break;
                }
                // While fewer than two draws have happened, switching maps asks GPSHandler to draw
                // the track on the newly selected map.
                if (mDrawPolyLine < 2) {
                    mGPSHandler.obtainMessage(1).sendToTarget();
                }

            }
        });
        // Sources 0 and 1 offer share and delete. Source 2 offers download and hides trimming, and
        // showData later sets download and share again from the localFile flag.
        switch (mDataSource) {
            case 0:
            case 1:
                mIvVideoDownload.setVisibility(View.GONE);
                mIvVideoShare.setVisibility(View.VISIBLE);
                mIvVideoDelete.setVisibility(View.VISIBLE);
                break;
            case 2:
                mIvVideoDownload.setVisibility(View.VISIBLE);
                mIvVideoShare.setVisibility(View.GONE);
                // Entries with file type 2 in source 2 cannot be deleted from this screen.
                if (mPresenter.getVideoListData().get(mPosition).getFileType() == 2) {
                    mIvVideoDelete.setVisibility(View.GONE);
                } else {
                    mIvVideoDelete.setVisibility(View.VISIBLE);
                }
                mIvVideoCut.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        mConfirmDialog = new ConfirmDialog(this);
        // Both map fragments come from the layout, so these lookups must run after setContentView.
        // Every fragment transaction in this class uses these two references.
        mBaiduSupportMapFragment = (SupportBMapFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_baidu_map);
        mGoogleSupportMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_google_map);
        mHandler = new MyHandle(this);
        converter = new CoordinateConverter();
        converter.from(CoordinateConverter.CoordType.GPS);
    }

    private void initPlayer() {
        // On a playback error, download, share and delete are enabled so the file can still be
        // managed, trimming is hidden, and mBadFile makes the share click return early.
        mPlayer.init(false, false, false);
        mPlayer.setOnErrorListener(new IXMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IXMediaPlayer mp, int what, int extra) {
                mIvVideoShare.setEnabled(true);
                mIvVideoDownload.setEnabled(true);
                mIvVideoDelete.setEnabled(true);
                mIvVideoCut.setVisibility(View.GONE);
                mBadFile = true;
                return false;
            }
        });
        // With start-on-prepare enabled, playback begins as soon as prepareAsync finishes.
        // onPrepared then rewinds to position 0.
        mPlayer.setStartOnPrepared(true);
    }

    @Override
    public void onWifiDisconnect() {
        super.onWifiDisconnect();
        // Closes the screen when Wi-Fi drops, but only for data source 2.
        if (mDataSource == 2) finish();
    }

    @Override
    protected String getChildClassName() {
        return getClass().getSimpleName();
    }


    @Override
    public void showData(String name, String time, String path, boolean localFile) {
        mLocalFile = localFile;
        mTvVideoName.setText(name);
        mTvVideoTime.setText(time);
        mPlayer.setTitle(name);
        // After a delete, the player is reset so the new source replaces the old one.
        if (mReset) {
            mPlayer.reset();
        }

        if (localFile) {
            mIvVideoDownload.setVisibility(View.GONE);
            mIvVideoShare.setVisibility(View.VISIBLE);
        } else {
            mIvVideoDownload.setVisibility(View.VISIBLE);
            mIvVideoShare.setVisibility(View.GONE);
        }

        // The listener is installed before setDataSource and prepareAsync, so the prepared
        // callback cannot fire without it.
        mPlayer.setOnPreparedListener(new IXMediaPlayer.OnPreparedListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public void onPrepared(IXMediaPlayer mp) {
                // For a remote video of at least 3840x2160, the high-resolution notice is shown,
                // the controls are disabled, the player is reset and the activity finishes after
                // 3000 ms through mHandler.
                if (onlineHighResolutionVideo()) {
                    findViewById(R.id.video_player_high_resolution).setVisibility(View.VISIBLE);
                    findViewById(R.id.video_ctrl_play).setVisibility(View.GONE);
                    findViewById(R.id.video_ctrl_play).setEnabled(false);
                    findViewById(R.id.video_ctrl_size).setEnabled(false);
                    findViewById(R.id.video_ctrl_progress).setEnabled(false);
                    mPlayer.reset();
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 3000);
                } else {
                    Log.e(TAG, "onPrepared getDuration: " + mPlayer.getDuration());
                    // Duration in milliseconds. It gates trimming both here and in the trim click.
                    mDuration = mPlayer.getDuration();
                    mIvVideoCut.setEnabled(true);
                    mIvVideoShare.setEnabled(true);
                    mIvVideoDownload.setEnabled(true);
                    mIvVideoDelete.setEnabled(true);
                    mPlayer.seekTo(0);
                    // The GPS track is parsed only until a drawer has run, so re-preparing after a
                    // download does not parse the file again.
                    if (mDrawPolyLine == 0) {
                        initData();
                    }
                    // A clip of 3000 ms or less cannot be trimmed, so its trim button is hidden.
                    if (mDuration <= 3000) {
                        mIvVideoCut.setVisibility(View.GONE);
                    }
                }
            }
        });

        mPlayer.setDataSource(path);
        mPlayer.prepareAsync();
    }

    /**
     * Chooses a GPS parser from a substring test on the lower-cased file name, checked in the
     * order mp4, ts, mov. A name such as trip_ts.mov contains ts, so the TS parser runs. Every
     * parser runs on a new thread so file I/O stays off the main thread.
     */
    private void initData() {
        String fileName = mPresenter.getVideoListData().get(mPosition).getName();
        String fileNameLowerCase = fileName.toLowerCase();
        FileEntity file = mPresenter.getVideoListData().get(mPosition);
        final String uri = FileUtil.getLocalFileUri(file);
        Log.e(TAG, "initData: " + uri);
        if (fileNameLowerCase.contains("mp4")) {
            Thread thread = new Thread() {
                @Override
                public void run() {
                    try {
                        // Any exception from getVideoInfo, including a failed parse, is swallowed,
                        // and then no track is drawn.
                        getVideoInfo(true, uri);
                    } catch (Exception e) {
                    }
                }
            };
            thread.start();
        } else if (fileNameLowerCase.contains("ts")) {
            // Fixed scratch path where TSParse writes its extracted stream. It is deleted first so
            // that the existence check after parse reflects only this run.
            final String pesFIle = FileConstant.MEDIA_DIR_PATH + File.separator + "tspes";
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (FileUtil.isFileExist(pesFIle)) {
                        FileUtil.deleteFile(pesFIle);
                    }
                    TSParse.parse(uri, pesFIle);
                    // If TSParse produced no file, an empty name tells tsParser to scan the
                    // original TS file instead.
                    if (FileUtil.isFileExist(pesFIle)) {
                        tsParser(pesFIle, uri);
                    } else {
                        tsParser("", uri);
                    }
                }
            }).start();
        } else if (fileNameLowerCase.contains("mov")) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    movParser(uri);
                }
            }).start();
        }

    }

    /**
     * Gets RMC samples from GpsSolver, which also reports whether the file is encrypted and which
     * key to use. Each sample becomes one decimal-degree pair. An exception stops the loop and
     * skips the draw message, but points already appended stay in the lists.
     */
    private void movParser(String uri) {
        
        try {
            List<RMCInfo> mRmcInfos = GpsSolver.getInstance().getGpsData(uri);
            isEncrypted = GpsSolver.getInstance().isEncrypted();
            latLongKey = GpsSolver.getInstance().getlatLongKey();

            if (mRmcInfos == null) {
                return;
            }
            for (int index = 0; index < mRmcInfos.size(); index++) {
                RMCInfo rmcInfo = mRmcInfos.get(index);
                String lat = rmcInfo.getLat();//纬度
                String lon = rmcInfo.getLog();//经度
                //纬度的表示格式为度分格式DDMM.MMMM (D表示度， M表示分)；北南半球用N/S表示，北半球为N，南半球为S；例如：(31  12.3456,N)表示的纬度为北纬31度12分20.736秒 (百度地图使用的单位：角度制，如北京的纬度为39.9086)
                //经度的表示格式为度分格式DDMM.MMMM (D表示度， M表示分)；东西半球用E/W表示，东半球为E，西半球为W；例如：(121 23.4567,E)表示的经度为东经 121度 23分27.402秒 (百度地图使用的单位：角度制，如北京的经度为116.3997)
                float latFloat;
                float lonFloat;
                if (isEncrypted) {
                    // An encrypted field is hex text. It is cut at its first 00 byte, turned into
                    // a string, decrypted with latLongKey and parsed. When the first byte is 00,
                    // the text is null and the coordinate falls back to 0.
                    String latText = hexStringToString(getValidString(lat));
                    if (latText != null) {
                        latFloat = Float.parseFloat(RC4.enRC4LuckyCamNext(latText, latLongKey));
                    } else {
                        latFloat = 0;
                    }
                    String lonText = hexStringToString(getValidString(lon));
                    if (lonText != null) {
                        lonFloat = Float.parseFloat(RC4.enRC4LuckyCamNext(lonText, latLongKey));
                    } else {
                        lonFloat = 0;
                    }
                } else {
                    latFloat = hexStr2Float(lat);
                    lonFloat = hexStr2Float(lon);
                }
                Log.d("------->", "lat,log:" + latFloat + "," + lonFloat);
                String EWInd = rmcInfo.getEWInd();//东西半球
                String NSInd = rmcInfo.getNSInd();//北南半球
                //经度
                double v1 = Math.floor((lonFloat / 100));
                double v2 = Math.floor(lonFloat) % 100 / 60;
                double v3 = (lonFloat - Math.floor(lonFloat)) / 60;
                double longitude;
                // Only an E indicator keeps longitude positive. Any other value, including null,
                // makes it negative.
                if ("E".equals(EWInd)) {
                    longitude = v1 + v2 + v3;
                } else {
                    longitude = -(v1 + v2 + v3);
                }
                longtidudeList.add(longitude);
                //纬度
                double w1 = Math.floor((latFloat / 100));
                double w2 = Math.floor(latFloat) % 100 / 60;
                double w3 = (latFloat - Math.floor(latFloat)) / 60;
                double latitude;
                // Only an S indicator makes latitude negative. Any other value, including null,
                // keeps it positive.
                if ("S".equals(NSInd)) {
                    latitude = -(w1 + w2 + w3);
                } else {
                    latitude = w1 + w2 + w3;
                }
                latList.add(latitude);
                Log.e("---", latitude + "");
                Log.e("---", longitude + "");
                // Each sample is smoothed right after both lists have received it. Smoothing
                // starts once the list holds three samples, so index is always at least 2 when the
                // comparison runs.
                matchLatLngData(index);
            }
            mGPSHandler.obtainMessage(1).sendToTarget();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Scans a TS or extracted stream file in fixed cells of MRCCOUNT bytes through the shared
     * randomAccessFile. Cells whose first three bytes match TSFLAG supply one coordinate pair. The
     * method clears both coordinate lists first, so only this file's samples are kept.
     */
    private void tsParser(String pesFile, String uri) {
        latList.clear();
        longtidudeList.clear();
        if ("".equals(pesFile)) {
            mFile = new File(uri);
        } else {
            mFile = new File(pesFile);
        }
        mFileSize = mFile.length();
        try {
            randomAccessFile = new RandomAccessFile(mFile, "rw");
        } catch (FileNotFoundException e) {
            Log.e(TAG, "tsParser: FileNotFoundException");
            e.printStackTrace();
            return;
        }
        if (!isEncrypted) {
            // Key detection reads the 16 bytes at zero-based offset 98 of the file, trims them at
            // the first 00 byte and tries every candidate key until one decrypts them to
            // PLAINCODE. A key found here switches every cell to the encrypted layout.
            byte[] randomData = getRandomData(98, 16);
            String s = bytesToHexString(randomData);
            String validString = getValidString(s);
            String encryption = hexStringToString(validString);
            Log.e(TAG, "tsParser encryption : " + encryption);
            if (encryption != null) {
                for (int i = 0, length = latLongKeys.length; i < length; i++) {

                    String decrypted = RC4.enRC4LuckyCamNext(encryption, latLongKeys[i]);
                    if (PLAINCODE.equals(decrypted)) {
                        latLongKey = latLongKeys[i];
                        isEncrypted = true;
                        break;
                    }
                }
            }

        }
        // Integer division drops a trailing partial cell. A 1900-byte file gives 10 cells at
        // offsets 0, 188, …, 1692, and its last 20 bytes are ignored.
        int cellCount = (int) (mFileSize / MRCCOUNT);
        Log.e("LHP", "tsParser: " + cellCount);
        for (int k = 0; k < cellCount; k++) {
            //读取块
            String[] str = isEncrypted ? readEncryptedMRCTypeString(k * MRCCOUNT) : readMRCTypeString(k * MRCCOUNT);
            if (TSFLAG.equals(str[0])) {
                //写入经纬度
                String latHex = str[11];
                String longtidudeHex = str[12];
                float longtidudeFloat;
                float latFloat;
                if (isEncrypted) {
                    // In the encrypted layout the fields have already been decrypted to decimal
                    // text, so they are parsed directly rather than read as float bits. A cell
                    // whose field is missing or not a number is skipped.
                    try {
                        longtidudeFloat = Float.parseFloat(longtidudeHex);
                        latFloat = Float.parseFloat(latHex);
                    } catch (RuntimeException e) {
                        continue;
                    }

                } else {
                    longtidudeFloat = hexStr2Float(longtidudeHex);
                    latFloat = hexStr2Float(latHex);
                }
                //东西半球、南北半球
                String strDong_For_TS = str[9];
                String strBei_For_TS = str[8];

                // Same ddmm.mmmm conversion as in movParser: whole degrees, plus whole minutes
                // divided by 60, plus the fractional minute divided by 60. For 3112.3456, this
                // gives 31 + 0.2 + 0.00576 = 31.20576.
                double latDegree = Math.floor((latFloat / 100));
                double latMinute = Math.floor(latFloat) % 100 / 60;
                double latSecond = (latFloat - Math.floor(latFloat)) / 60;
                double longtidudeDegree = Math.floor((longtidudeFloat / 100));
                double longtidudeMinute = Math.floor(longtidudeFloat) % 100 / 60;
                double longtidudeSecond = (longtidudeFloat - Math.floor(longtidudeFloat)) / 60;


                // An indicator byte of 45 keeps longitude positive. Any other value, including a
                // null from a short read, negates it.
                if ("45".equals(strDong_For_TS)) {
                    longtidudeList.add(longtidudeDegree + longtidudeMinute + longtidudeSecond);
                } else {
                    longtidudeList.add(-(longtidudeDegree + longtidudeMinute + longtidudeSecond));
                }

                // An indicator byte of 53 negates latitude, and every other value keeps it
                // positive.
                if ("53".equals(strBei_For_TS)) {
                    latList.add(-(latDegree + latMinute + latSecond));
                } else {
                    latList.add(latDegree + latMinute + latSecond);
                }


            }
        }
        // The track is smoothed and drawn only when more than two cells matched. With two or
        // fewer, nothing is posted and the map stays hidden.
        if (latList.size() > 2) {
            for (int index = 0; index < latList.size(); index++) {
                // At index 0, matchLatLngData reads index -1 and throws. The catch skips that
                // sample and the loop goes on.
                try {
                    matchLatLngData(index);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            mGPSHandler.obtainMessage(1).sendToTarget();
        }
        try {
            randomAccessFile.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Encrypted cell layout: tag at offset 0, single bytes at 34, 35 and 36, then a 20-byte
     * latitude at 38 and a 20-byte longitude at 58. Each field is trimmed at its first 00 byte,
     * turned into text and decrypted with latLongKey. On an IOException, the slots read so far are
     * returned and the rest stay null.
     */
    private String[] readEncryptedMRCTypeString(long index) {
        String str[] = new String[15];
        byte[] mTypeByte = new byte[3];
        byte[] mLatLongByte = new byte[1];
        byte[] mLongByte = new byte[1];
        byte[] mBDongByte = new byte[1];
        byte[] mBBeiByte = new byte[20];//纬度
        byte[] mBLongByte = new byte[20];//经度
        try {
            long position = index;
            randomAccessFile.seek(position);
            randomAccessFile.read(mTypeByte);
            str[0] = bytesToHexString(mTypeByte);
            if (TSFLAG.equals(str[0])) {

                long posA = (long) (position + 34);
                randomAccessFile.seek(posA);
                randomAccessFile.read(mBDongByte);
                str[7] = bytesToHexString(mBDongByte);
                long posB = (long) (posA + 1);
                randomAccessFile.seek(posB);
                randomAccessFile.read(mLongByte);
                str[8] = bytesToHexString(mLongByte);
                long posC = (long) (posB + 1);
                randomAccessFile.seek(posC);
                randomAccessFile.read(mLatLongByte);
                str[9] = bytesToHexString(mLatLongByte);
                long posD = (long) (posC + 2);
                randomAccessFile.seek(posD);
                randomAccessFile.read(mBBeiByte);
                // A field whose first byte is 00 trims to an empty string, so hexStringToString
                // returns null. The slot then stays null and tsParser skips the cell when
                // parseFloat fails.
                str[11] = hexStringToString(getValidString(bytesToHexString(mBBeiByte)));
                if (str[11] != null) {
                    str[11] = RC4.enRC4LuckyCamNext(str[11], latLongKey);
                }
                long longtidudeIndex = (long) (posD + 20);
                randomAccessFile.seek(longtidudeIndex);
                randomAccessFile.read(mBLongByte);
                str[12] = hexStringToString(getValidString(bytesToHexString(mBLongByte)));
                if (str[12] != null) {
                    str[12] = RC4.enRC4LuckyCamNext(str[12], latLongKey);
                }
                Log.e("LHP", "tsParser readMRCTypeString: " + Arrays.toString(str));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Plain cell layout: the same tag and indicator offsets as the encrypted reader, but latitude
     * and longitude are 4 bytes each, at offsets 38 and 42, and are returned as hex for
     * hexStr2Float.
     */
    private String[] readMRCTypeString(long index) {
        String str[] = new String[15];
        byte[] mTypeByte = new byte[3];
        byte[] mLatLongByte = new byte[1];
        byte[] mLongByte = new byte[1];
        byte[] mBDongByte = new byte[1];
        byte[] mBBeiByte = new byte[4];//纬度
        byte[] mBLongByte = new byte[4];//经度
        try {
            long position = index;
            randomAccessFile.seek(position);
            randomAccessFile.read(mTypeByte);
            str[0] = bytesToHexString(mTypeByte);
            if (TSFLAG.equals(str[0])) {

                long posA = (long) (position + 34);
                randomAccessFile.seek(posA);
                randomAccessFile.read(mBDongByte);
                str[7] = bytesToHexString(mBDongByte);
                long posB = (long) (posA + 1);
                randomAccessFile.seek(posB);
                randomAccessFile.read(mLongByte);
                str[8] = bytesToHexString(mLongByte);
                long posC = (long) (posB + 1);
                randomAccessFile.seek(posC);
                randomAccessFile.read(mLatLongByte);
                str[9] = bytesToHexString(mLatLongByte);
                long posD = (long) (posC + 2);
                randomAccessFile.seek(posD);
                randomAccessFile.read(mBBeiByte);
                str[11] = bytesToHexString(mBBeiByte);
                long longtidudeIndex = (long) (posD + 4);
                randomAccessFile.seek(longtidudeIndex);
                randomAccessFile.read(mBLongByte);
                str[12] = bytesToHexString(mBLongByte);

                Log.e("LHP", "readMRCTypeString: " + Arrays.toString(str));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Reads length bytes at zero-based offset index of the shared randomAccessFile. On an
     * IOException or a short read, the unread bytes stay 0.
     */
    public byte[] getRandomData(long index, int length) {
        long position;
        byte[] data = new byte[length];
        try {
            position = index;
            randomAccessFile.seek(position);
            randomAccessFile.read(data);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Reads a table of sample offsets from the last unknown box inside moov, then reads a
     * fixed-layout record at each offset straight from the file with readBigFile. Each record has
     * its indicator bytes and latitude and longitude, either as 4-byte floats or as 20-byte
     * encrypted text. The isMP4 false branch reads a byte-masked digit layout through read
     * instead.
     */
    private void getVideoInfo(boolean isMP4, String mp4Path) {

        IsoFile isoFile = null;
        try {
            isoFile = new IsoFile(mp4Path);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // If the IsoFile constructor threw, isoFile is still null here and this call throws.
        // initData's catch then swallows it.
        MovieBox moov = isoFile.getMovieBox();
        if (moov != null) {
            List<UnknownBox> list = moov.getBoxes(UnknownBox.class);
            UnknownBox unknownBox = list.get(list.size() - 1);
            ByteBuffer data = unknownBox.getData();
            byte[] array = data.array();
            // Four zero bytes are placed before the box data and seven after it, so every position
            // in the hex string below is shifted by 8 hex characters.
            byte[] rvData = new byte[array.length + 7];
            System.arraycopy(array, 0, rvData, 4, array.length);
            String str = bytesToHexString(rvData);
            Log.e("头2", str);

            // Hex characters 16 to 24 are the box data's bytes 4 to 7, read as a big-endian entry
            // count. For example, 00000003 gives p = 3.
            String headHex = str.substring(16, 24);
            Log.e("头", headHex);
            int p = Integer.parseInt(headHex, 16);
            Log.e("长度", p + "");
            for (int k = 0; k < p; k++) {
                // Entry k is at hex characters 24 + 16k to 32 + 16k, which are the first four
                // bytes of an 8-byte slot starting at box-data byte 8 + 8k. Only those four bytes
                // are kept, as the record offset.
                String locationHex = str.substring(24 + k * 16, 32 + k * 16);
                headList.add(locationHex);
            }

            Log.e("位置信息集合", headList.toString());
            String gpsStr = bytesToHexString(rvData);
            Log.e("GPS位置信息：", gpsStr);
            //根据位置信息拆解出 位置信息
            if (isMP4) {
                for (int j = 0; j < headList.size(); j++) {
                    long offset = Long.valueOf(headList.get(j), 16);
                    // readBigFile addresses are 1-based, so these read zero-based bytes 0x28 and
                    // 0x48 past the offset. A 41 or 56 at the first address selects the near
                    // layout. A match only at the second address selects a layout shifted by 32
                    // bytes, and a record with neither is skipped.
                    long flagIndex = 0x29 + offset;
                    long altFlagIndex = 0x49 + offset;
                    String flag = readBigFile(flagIndex, flagIndex, mp4Path);
                    boolean nearHead;
                    if ("41".equals(flag) || "56".equals(flag)) {
                        nearHead = true;
                    } else {
                        flag = readBigFile(altFlagIndex, altFlagIndex, mp4Path);
                        if ("41".equals(flag) || "56".equals(flag)) {
                            nearHead = false;
                        } else {
                            continue;
                        }
                    }
                    String latIndicator;
                    String lonIndicator;
                    String latHexNoHead;
                    String longtidudeHexNoHead;
                    if (nearHead) {
                        // Key detection runs on the first record that reaches it while isEncrypted
                        // is false. It reads 16 bytes at 0x69 to 0x78, trims them at a 00 byte and
                        // tries each candidate key against PLAINCODE.
                        if (!isEncrypted) {

                            String encryption = hexStringToString(getValidString(readBigFile(0x69 + offset, 0x78 + offset, mp4Path)));
                            Log.e(TAG, "getVideoInfo encryption : " + encryption);
                            if (encryption != null) {
                                for (int i1 = 0, length = latLongKeys.length; i1 < length; i1++) {

                                    String decrypted = RC4.enRC4LuckyCamNext(encryption, latLongKeys[i1]);
                                    if (PLAINCODE.equals(decrypted)) {
                                        latLongKey = latLongKeys[i1];
                                        isEncrypted = true;
                                        break;
                                    }
                                }
                            }
                        }
                        if (isEncrypted) {
                            latIndicator = readBigFile(0x2a + offset, 0x2a + offset, mp4Path);
                            lonIndicator = readBigFile(0x2b + offset, 0x2b + offset, mp4Path);
                            // Encrypted layout: 20-byte latitude at addresses 0x2d to 0x40 and
                            // 20-byte longitude at 0x41 to 0x54. A field that trims to empty skips
                            // the whole record before either list is touched, which keeps the two
                            // lists the same length.
                            String lat = readBigFile(0x2d + offset, 0x40 + offset, mp4Path);
                            latHexNoHead = hexStringToString(getValidString(lat));
                            if (latHexNoHead == null) {
                                continue;
                            }
                            latHexNoHead = RC4.enRC4LuckyCamNext(latHexNoHead, latLongKey);
                            String longtidude = readBigFile(0x41 + offset, 0x54 + offset, mp4Path);
                            longtidudeHexNoHead = hexStringToString(getValidString(longtidude));
                            if (longtidudeHexNoHead == null) {
                                continue;
                            }
                            longtidudeHexNoHead = RC4.enRC4LuckyCamNext(longtidudeHexNoHead, latLongKey);
                        } else {
                            Log.e(TAG, "getVideoInfo: 111");
                            latIndicator = readBigFile(0x2a + offset, 0x2a + offset, mp4Path);
                            lonIndicator = readBigFile(0x2b + offset, 0x2b + offset, mp4Path);
                            // Plain layout: 4-byte latitude at 0x2d to 0x30 and 4-byte longitude
                            // at 0x31 to 0x34, decoded later by hexStr2Float.
                            latHexNoHead = readBigFile(0x2d + offset, 0x30 + offset, mp4Path);
                            longtidudeHexNoHead = readBigFile(0x31 + offset, 0x34 + offset, mp4Path);

                            Log.e(TAG, "getVideoInfo longtidude: " + longtidudeHexNoHead);
                        }
                    } else {
                        if (!isEncrypted) {
                            // The far layout adds 32 to every address. In the plain branch this is
                            // written directly as 0x4a to 0x54, which equals 0x2a + 32 through
                            // 0x34 + 32.
                            String encryption = hexStringToString(getValidString(readBigFile(0x69 + offset + 32, 0x78 + offset + 32, mp4Path)));

                            if (encryption != null) {
                                for (int i1 = 0, length = latLongKeys.length; i1 < length; i1++) {

                                    String decrypted = RC4.enRC4LuckyCamNext(encryption, latLongKeys[i1]);
                                    if (PLAINCODE.equals(decrypted)) {
                                        latLongKey = latLongKeys[i1];
                                        isEncrypted = true;
                                        break;
                                    }
                                }
                            }
                        }
                        if (isEncrypted) {
                            latIndicator = readBigFile(0x2a + offset + 32, 0x2a + offset + 32, mp4Path);
                            lonIndicator = readBigFile(0x2b + offset + 32, 0x2b + offset + 32, mp4Path);
                            String lat = readBigFile(0x2d + offset + 32, 0x40 + offset + 32, mp4Path);
                            latHexNoHead = hexStringToString(getValidString(lat));
                            Log.e(TAG, "getVideoInfo lat : " + latHexNoHead);
                            if (latHexNoHead == null) {
                                continue;
                            }
                            latHexNoHead = RC4.enRC4LuckyCamNext(latHexNoHead, latLongKey);
                            String longtidude = readBigFile(0x41 + offset + 32, 0x54 + offset + 32, mp4Path);
                            longtidudeHexNoHead = hexStringToString(getValidString(longtidude));
                            Log.e(TAG, "getVideoInfo longtidude : " + longtidudeHexNoHead);
                            if (longtidudeHexNoHead == null) {
                                continue;
                            }
                            longtidudeHexNoHead = RC4.enRC4LuckyCamNext(longtidudeHexNoHead, latLongKey);
                        } else {
                            latIndicator = readBigFile(0x4a + offset, 0x4a + offset, mp4Path);
                            lonIndicator = readBigFile(0x4b + offset, 0x4b + offset, mp4Path);
                            latHexNoHead = readBigFile(0x4d + offset, 0x50 + offset, mp4Path);
                            longtidudeHexNoHead = readBigFile(0x51 + offset, 0x54 + offset, mp4Path);
                        }
                    }
                    Log.e(TAG, "getVideoInfo longtidude: " + longtidudeHexNoHead);
                    float longtidudeFloat;
                    if (isEncrypted) {
                        // In encrypted mode the decrypted text must be a decimal number. A parse
                        // failure throws out of getVideoInfo, and initData's catch ends the whole
                        // parse.
                        longtidudeFloat = Float.parseFloat(longtidudeHexNoHead);
                    } else {
                        longtidudeFloat = hexStr2Float(longtidudeHexNoHead);
                    }
                    Log.e(TAG, "getVideoInfo long1 : " + longtidudeFloat);
                    // Same ddmm.mmmm split as the other parsers. Longitude stays positive only for
                    // an indicator of 45.
                    double jing1 = Math.floor((longtidudeFloat / 100));
                    double jing2 = Math.floor(longtidudeFloat) % 100 / 60;
                    double jing3 = (longtidudeFloat - Math.floor(longtidudeFloat)) / 60;

                    if ("45".equals(lonIndicator)) {
                        //东 Longtidude
                        longtidudeList.add((jing1 + jing2 + jing3));
                    } else {
                        longtidudeList.add(-(jing1 + jing2 + jing3));
                    }
                    float latFloat;
                    if (isEncrypted) {
                        latFloat = Float.parseFloat(latHexNoHead);
                    } else {
                        latFloat = hexStr2Float(latHexNoHead);
                    }

                    double wei1 = Math.floor((latFloat / 100));
                    double wei2 = Math.floor(latFloat) % 100 / 60;
                    double wei3 = (latFloat - Math.floor(latFloat)) / 60;

                    // Latitude is negated only for an indicator of 53.
                    if ("53".equals(latIndicator)) {
                        latList.add(-(wei1 + wei2 + wei3));
                    } else {
                        latList.add(wei1 + wei2 + wei3);
                    }
                    // Called after both lists have received this entry, so the last index is the
                    // newest point even when entries have been skipped.
                    matchLatLngData(latList.size() - 1);


                }
            } else {
                for (int j = 0; j < headList.size(); j++) {
                    // In this layout, each offset string is parsed as an int. The indicator bytes
                    // sit at offsets 57 and 66, latitude at 58 to 65 and longitude at 67 to 75,
                    // all read with the 1-based read helper.
                    int headInt = Integer.parseInt(headList.get(j), 16);
                    int derectionFirstHeadIndex = headInt + 57;
                    String strBeiLast = read(derectionFirstHeadIndex, derectionFirstHeadIndex, mp4Path);
                    int derectionSecondHeadIndex = headInt + 66;
                    String strDongLast = read(derectionSecondHeadIndex, derectionSecondHeadIndex, mp4Path);
                    // Every byte is XORed with 0xaa before use, and then 0x30 is subtracted from
                    // each latitude or longitude byte to give one digit.
                    int strBeiInt = Integer.parseInt(strBeiLast, 16) ^ 0xaa;
                    int strDongInt = Integer.parseInt(strDongLast, 16) ^ 0xaa;
                    String latHex = read(headInt + 58, headInt + 65, mp4Path);

                    String latLocation1 = latHex.substring(0, 2);
                    String latLocation2 = latHex.substring(2, 4);
                    String latLocation3 = latHex.substring(4, 6);
                    String latLocation4 = latHex.substring(6, 8);
                    String latLocation5 = latHex.substring(8, 10);
                    String latLocation6 = latHex.substring(10, 12);
                    String latLocation7 = latHex.substring(12, 14);
                    String latLocation8 = latHex.substring(14, 16);
                    int latA = Integer.parseInt(latLocation1, 16) ^ 0xaa;
                    int latB = Integer.parseInt(latLocation2, 16) ^ 0xaa;
                    int latC = Integer.parseInt(latLocation3, 16) ^ 0xaa;
                    int latD = Integer.parseInt(latLocation4, 16) ^ 0xaa;
                    int latE = Integer.parseInt(latLocation5, 16) ^ 0xaa;
                    int latF = Integer.parseInt(latLocation6, 16) ^ 0xaa;
                    int latG = Integer.parseInt(latLocation7, 16) ^ 0xaa;
                    int latH = Integer.parseInt(latLocation8, 16) ^ 0xaa;
                    //纬度数0032 . 8986 BCD解码
                    String latAndB = String.valueOf(latA - 0x30) + String.valueOf(latB - 0x30);
                    String latBCDCode = String.valueOf(latC - 0x30) + String.valueOf(latD - 0x30) + String.valueOf(latE - 0x30) + String.valueOf(latF - 0x30) + String.valueOf(latG - 0x30) + String.valueOf(latH - 0x30);
                    latBCDCode = latAndB + latBCDCode;
                    String latShowNumber = latBCDCode.substring(0, 4) + "." + latBCDCode.substring(4, latBCDCode.length());
                    Log.e("纬度数", latShowNumber);
                    float latFloat = Float.valueOf(latShowNumber);
                    double latDegree = Math.floor((latFloat / 100));
                    double latMinute = Math.floor(latFloat) % 100 / 60;
                    double latSecond = (latFloat - Math.floor(latFloat)) / 60;

                    //当为北纬时，标准方法直接+ （因为南半球会出现负数）
                    if (strBeiInt == 83) {
                        latList.add(-(latDegree + latMinute + latSecond));
                    } else {
                        latList.add(latDegree + latMinute + latSecond);
                    }
                    int longtidudeLocationOneIndex = headInt + 67;
                    int longtidudeLocationtwoIndex = headInt + 75;
                    // Longitude takes nine bytes, so its digit string gets the point after the
                    // fifth digit. 012123456 would become 01212.3456.
                    String longtidudeHex = read(longtidudeLocationOneIndex, longtidudeLocationtwoIndex, mp4Path);

                    String longtidudeLocation1 = longtidudeHex.substring(0, 2);
                    String longtidudeLocation2 = longtidudeHex.substring(2, 4);
                    String longtidudeLocation3 = longtidudeHex.substring(4, 6);
                    String longtidudeLocation4 = longtidudeHex.substring(6, 8);
                    String longtidudeLocation5 = longtidudeHex.substring(8, 10);
                    String longtidudeLocation6 = longtidudeHex.substring(10, 12);
                    String longtidudeLocation7 = longtidudeHex.substring(12, 14);
                    String longtidudeLocation8 = longtidudeHex.substring(14, 16);
                    String longtidudeLocation9 = longtidudeHex.substring(16, 18);
                    //经度计算BCD解码
                    int longtidudeA = Integer.parseInt(longtidudeLocation1, 16) ^ 0xaa;
                    int longtidudeB = Integer.parseInt(longtidudeLocation2, 16) ^ 0xaa;
                    int longtidudeC = Integer.parseInt(longtidudeLocation3, 16) ^ 0xaa;
                    int longtidudeD = Integer.parseInt(longtidudeLocation4, 16) ^ 0xaa;
                    int longtidudeE = Integer.parseInt(longtidudeLocation5, 16) ^ 0xaa;
                    int longtidudeF = Integer.parseInt(longtidudeLocation6, 16) ^ 0xaa;
                    int longtidudeG = Integer.parseInt(longtidudeLocation7, 16) ^ 0xaa;
                    int longtidudeH = Integer.parseInt(longtidudeLocation8, 16) ^ 0xaa;
                    int longtidudeI = Integer.parseInt(longtidudeLocation9, 16) ^ 0xaa;

                    String longtidudeAndB = String.valueOf(longtidudeA - 0x30) + String.valueOf(longtidudeB - 0x30) + String.valueOf(longtidudeC - 0x30);
                    String longtidudeBCDCode = String.valueOf(longtidudeD - 0x30) + String.valueOf(longtidudeE - 0x30) + String.valueOf(longtidudeF - 0x30) + String.valueOf(longtidudeG - 0x30) + String.valueOf(longtidudeH - 0x30) + String.valueOf(longtidudeI - 0x30);
                    longtidudeBCDCode = longtidudeAndB + longtidudeBCDCode;
                    String longtidudeShowNumber = longtidudeBCDCode.substring(0, 5) + "." + longtidudeBCDCode.substring(5, longtidudeBCDCode.length());
                    Log.e("经度数", longtidudeShowNumber);

                    float longtidudeFloat = Float.valueOf(longtidudeShowNumber);
                    double longtidudeBigDegree = Math.floor((longtidudeFloat / 100));
                    double longtidudeTinySecond1 = Math.floor(longtidudeFloat) % 100 / 60;
                    double longtidudeTinySecond2 = (longtidudeFloat - Math.floor(longtidudeFloat)) / 60;
                    //当为东经时，标准方法直接+ （因为西半球会出现负数）
                    if (strDongInt == 87) {
                        longtidudeList.add(-(longtidudeBigDegree + longtidudeTinySecond1 + longtidudeTinySecond2));
                    } else {
                        longtidudeList.add(longtidudeBigDegree + longtidudeTinySecond1 + longtidudeTinySecond2);
                    }

                    // This branch smooths with the loop counter j. That matches the newest index
                    // because this loop never skips a record.
                    matchLatLngData(j);
                }
            }
            // Posted once after all records, so GPSHandler builds the map from the complete lists
            // on the main thread.
            mGPSHandler.obtainMessage(1).sendToTarget();
        }
    }

    /**
     * Builds the Google track from the parsed samples, shows the Google fragment and, once the map
     * is ready, adds start and end markers, a green line and the moving red marker. mDrawPolyLine
     * is incremented before the empty check, so an empty track still counts as a draw.
     */
    private void drawLineGoogle() {
        mDrawPolyLine++;
        mPolyLines = new ArrayList<>();
        for (int i = 0; i < latList.size(); i++) {
            // Each sample is converted with GPSUtil.gps84_To_Gcj02 and appended to latLngAll, and
            // the point at index i is then taken from latLngAll.
            latLngAll.addAll(GPSUtil.gps84_To_Gcj02(latList.get(i), longtidudeList.get(i)));
            LatLng latLng = latLngAll.get(i);
            // Points with both |latitude| and |longitude| at 2 degrees or less are left out of the
            // line. Zero-filled samples would otherwise pull the line to the origin.
            if (Math.abs(latLng.latitude) <= 2 && Math.abs(latLng.longitude) <= 2) {
                continue;
            }
            mPolyLines.add(latLng);
        }
        Log.e("LHP", "drawPolyLine: " + mPolyLines.size());
        // With no usable point, nothing is shown and the map fragments keep their current
        // visibility.
        if (mPolyLines.isEmpty()) {
            return;
        }
        mBaiduMapDefault = false;
        getSupportFragmentManager().beginTransaction().hide(mBaiduSupportMapFragment).show(mGoogleSupportMapFragment).commit();
        mSegmentView.setVisibility(View.VISIBLE);
        mIvLocation.setVisibility(View.VISIBLE);
        final LatLng start = new LatLng(mPolyLines.get(0).latitude, mPolyLines.get(0).longitude);
        // The map is ready only asynchronously, so every overlay and the marker timer are created
        // inside the callback, using the already final mPolyLines.
        mGoogleSupportMapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                mGoogleMap = googleMap;
                //添加起始点位图标
                mGoogleMap.addMarker(new MarkerOptions().position(start).icon(BitmapDescriptorFactory.fromResource(R.mipmap.map_market_ic_start)));
                mGoogleMap.moveCamera(CameraUpdateFactory.newLatLng(start));
                final LatLng end = new LatLng(mPolyLines.get(mPolyLines.size() - 1).latitude, mPolyLines.get(mPolyLines.size() - 1).longitude);
                //添加结束点位图标
                mGoogleMap.addMarker(new MarkerOptions().position(end).icon(BitmapDescriptorFactory.fromResource(R.mipmap.map_market_ic_end)));
                mGoogleMap.moveCamera(CameraUpdateFactory.newLatLng(end));
                // Zoom 16 is applied after centring on the end point. The animateCamera call below
                // then pans back to the first point.
                mGoogleMap.moveCamera(CameraUpdateFactory.zoomTo(16));

                //创建polylineOptions
                polylineOptionsGoogle = new PolylineOptions();

                //设置polyline中的points
                polylineOptionsGoogle.addAll(mPolyLines);
                polylineOptionsGoogle.width(10);
                polylineOptionsGoogle.color(Color.GREEN);
                //添加Polyline
                mPolylineGoogle = mGoogleMap.addPolyline(polylineOptionsGoogle);
                mGoogleMap.animateCamera(CameraUpdateFactory.newLatLng(mPolyLines.get(0)));
                markerGoogle = mGoogleMap.addMarker(new MarkerOptions().flat(true).anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory.fromResource(R.mipmap.map_marker_ic_pin_red)).position(mPolyLines.get(0)));
                // The timer starts only after markerGoogle exists, because its runnables move that
                // marker.
                moveLooperGoogle();
            }
        });


    }


    /**
     * Converts each consecutive pair of samples to Baidu coordinates and adds a line overlay. On
     * every pass, a new overlay is added from all points gathered so far, and mBPolyline keeps the
     * last one. Then it shows the Baidu fragment, places the moving, start and end markers and
     * starts moveLooper.
     */
    private void drawPolyLine() {
        mDrawPolyLine++;
        ArrayList<com.baidu.mapapi.model.LatLng> bd09LatLngs = new ArrayList<>();
        // Pairs run from i to i + 1, so n samples give n - 1 pairs. Each interior point is
        // appended twice, once as an end and once as the next start.
        for (int i = 0; i < mBLatLngs.size() - 1; i++) {
            com.baidu.mapapi.model.LatLng start = mBLatLngs.get(i);
            com.baidu.mapapi.model.LatLng end = mBLatLngs.get(i + 1);
            // A pair is skipped when its start latitude is within 2 degrees of zero.
            if (Math.abs(start.latitude) <= 2 || Math.abs(start.latitude) <= 2) {
                continue;
            }
            //查看接口调用 支持 gps 转百度
            converter.coord(start);
            com.baidu.mapapi.model.LatLng desLatLng = converter.convert();
            //查看接口调用 支持 gps 转百度
            converter.coord(end);
            com.baidu.mapapi.model.LatLng endLatLng = converter.convert();

            bd09LatLngs.add(desLatLng);
            bd09LatLngs.add(endLatLng);

            OverlayOptions overlayOptions = new com.baidu.mapapi.map.PolylineOptions()
                    .points(bd09LatLngs)
                    .width(6)
                    .color(0xFF00FF00);
            mBPolyline = (Polyline) mBaiduMapView.getMap().addOverlay(overlayOptions);
        }
        mBPolyLines = bd09LatLngs;
        Log.e("LHP", "drawPolyLine: " + mBPolyLines.size());
        // Without any converted point, the fragments and markers are left untouched. mDrawPolyLine
        // has already been counted.
        if (bd09LatLngs.isEmpty()) {
            return;
        }
        mBaiduMapDefault = true;
        getSupportFragmentManager().beginTransaction().show(mBaiduSupportMapFragment).hide(mGoogleSupportMapFragment).commit();
        mSegmentView.setVisibility(View.VISIBLE);
        mIvLocation.setVisibility(View.VISIBLE);
        com.baidu.mapapi.model.LatLng latLng = bd09LatLngs.get(0);
        OverlayOptions options = new com.baidu.mapapi.map.MarkerOptions().flat(true).anchor(0.5f, 0.5f).icon(com.baidu.mapapi.map.BitmapDescriptorFactory.fromResource(R.mipmap.map_marker_ic_pin_red)).position(latLng);
        mBMoveMarker = (Marker) mBaiduMapView.getMap().addOverlay(options);
        mBaiduMapView.getMap().animateMapStatus(MapStatusUpdateFactory.newLatLng(latLng));

        BitmapDescriptor startPoint = com.baidu.mapapi.map.BitmapDescriptorFactory.fromResource(R.mipmap.map_market_ic_start);
        OverlayOptions startOption = new com.baidu.mapapi.map.MarkerOptions().position(bd09LatLngs.get(0)).icon(startPoint);
        mBaiduMapView.getMap().addOverlay(startOption);

        com.baidu.mapapi.model.LatLng endLatLan = bd09LatLngs.get(bd09LatLngs.size() - 1);
        BitmapDescriptor endPoint = com.baidu.mapapi.map.BitmapDescriptorFactory.fromResource(R.mipmap.map_market_ic_end);
        OverlayOptions endOption = new com.baidu.mapapi.map.MarkerOptions().position(endLatLan).icon(endPoint);
        mBaiduMapView.getMap().addOverlay(endOption);
        // The marker timer reads the player's position, so it starts only while a player exists.
        if (mPlayer != null) {
            moveLooper();
        }
    }

    /**
     * Once a second on the Timer thread, maps the playback time to two entries of latLngAll and
     * moves markerGoogle to them on the main thread. Each call cancels any earlier timer, so only
     * one task runs.
     */
    public void moveLooperGoogle() {
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                if (mPlayer != null) {
                    if (mPause) {
                        return;
                    }
                    // Whole seconds of playback. At 5.4 s, showTime is 5, so entries 3 and 4 are
                    // used. Nothing moves in the first two seconds or once showTime reaches the
                    // list size.
                    int showTime = (int) (mPlayer.getCurrentPosition() / 1000);
                    Log.e("现在的时间", showTime + "  --" + latLngAll.size());
                    if (showTime < latLngAll.size() && showTime > 1) {
                        if (mPlayer.isPlaying()) {

                            final LatLng startPoint = latLngAll.get(showTime - 2);
                            final LatLng endPoint = latLngAll.get(showTime - 1);

                            // A start point within 2 degrees of zero moves nothing. When it is
                            // exactly 0,0, the marker is sent back to the first line point, but
                            // only if both of its coordinates differ from that point.
                            if (Math.abs(startPoint.latitude) <= 2 && Math.abs(startPoint.longitude) <= 2) {
                                if (Math.abs(startPoint.latitude) == 0 && Math.abs(startPoint.longitude) == 0) {
                                    if (!(mPolyLines == null) && mHandler != null) {
                                        mHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (mPause) {
                                                    return;
                                                }
                                                LatLng latLng = mPolyLines.get(0);
                                                LatLng position = markerGoogle.getPosition();
                                                if (latLng != null && position != null && position.latitude != latLng.latitude && position.longitude != latLng.longitude) {
                                                    markerGoogle.setPosition(latLng);
                                                    mGoogleMap.animateCamera(CameraUpdateFactory.newLatLng(latLng));
                                                }
                                            }
                                        });
                                    }
                                }
                                return;
                            }

                            // Map objects are changed on the main thread. The start and end moves
                            // are queued in that order, and each re-checks mPause because a pause
                            // can arrive after queuing.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (mPause) {
                                        return;
                                    }
                                    markerGoogle.setPosition(startPoint);
                                }
                            });
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (mPause) {
                                        return;
                                    }
                                    markerGoogle.setPosition(endPoint);
                                }
                            });
                        }
                    }
                }

            }
        }, 0, 1000);
    }

    /**
     * Baidu counterpart of moveLooperGoogle. It indexes the raw mBLatLngs by whole seconds and
     * converts both points with the shared converter before moving mBMoveMarker.
     */
    public void moveLooper() {
        if (mBaiduTimer != null) {
            mBaiduTimer.cancel();
        }
        mBaiduTimer = new Timer();
        mBaiduTimer.schedule(new TimerTask() {
            public void run() {
                if (mPlayer != null) {
                    if (mPause) {
                        return;
                    }
                    int showTime = (int) (mPlayer.getCurrentPosition() / 1000);
                    Log.e("现在的时间", showTime + "--" + mBLatLngs.size());
                    if (showTime < mBLatLngs.size() && showTime > 1) {
                        if (mPlayer.isPlaying()) {

                            com.baidu.mapapi.model.LatLng startPoint = mBLatLngs.get(showTime - 2);
                            //gl84 转百度
                            converter.coord(startPoint);
                            final com.baidu.mapapi.model.LatLng bdStart = converter.convert();
                            com.baidu.mapapi.model.LatLng endPoint = mBLatLngs.get(showTime - 1);
                            //gl84 转百度
                            converter.coord(endPoint);
                            final com.baidu.mapapi.model.LatLng end = converter.convert();
                            // A converted start within 2 degrees of zero moves nothing. When it is
                            // exactly 0,0 and a line exists, the marker returns to the first line
                            // point if it is elsewhere.
                            if (Math.abs(bdStart.latitude) <= 2 && Math.abs(bdStart.longitude) <= 2) {
                                if (Math.abs(bdStart.latitude) == 0 && Math.abs(bdStart.longitude) == 0
                                        && !mBPolyLines.isEmpty() && mHandler != null) {
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (mPause) {
                                                return;
                                            }
                                            com.baidu.mapapi.model.LatLng latLng = mBPolyLines.get(0);
                                            com.baidu.mapapi.model.LatLng position = mBMoveMarker.getPosition();
                                            if (latLng != null && position != null && position.latitude != latLng.latitude && position.longitude != latLng.longitude) {
                                                mBMoveMarker.setPosition(latLng);
                                                mBaiduMapView.getMap().animateMapStatus(MapStatusUpdateFactory.newLatLng(latLng));
                                            }
                                        }
                                    });
                                }
                                return;
                            }
                            mBMoveMarker.setPosition(bdStart);

                            // The end move is queued on the main handler and rechecks mPause and
                            // the map before setting the position.
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (mPause) {
                                        return;
                                    }
                                    if (mBaiduMapView.getMap() == null) {
                                        Log.e("位置", "mapView null");
                                        return;
                                    }
                                    mBMoveMarker.setPosition(end);
                                }
                            });
                        }
                    }
                }

            }
        }, 0, 1000);
    }

    /**
     * Turns bytes into lower-case hex, two characters per byte. {0x0A, 0xFF} gives 0aff. A null or
     * empty array returns null, not an empty string.
     */
    public static String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder("");
        if (src == null || src.length <= 0) {
            return null;
        }
        for (int i = 0; i < src.length; i++) {
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }

    /**
     * Reads bytes at 1-based addresses strSaddress through strEaddress, both inclusive, by
     * skipping strSaddress - 1 bytes. readBigFile(0x2a, 0x2a, f) returns the single byte at
     * zero-based offset 0x29. On a short read, trailing bytes stay 0. If an exception occurs
     * before the array exists, the result is null.
     */
    public static String readBigFile(long strSaddress, long strEaddress, String strFileName) {

        byte[] b = null;
        int byteNumber = -1;
        //要读取以哪个数字字节为开头,距离头文件的字节数
        long startPointAddress = -1;
        try {
            byteNumber = (int) (strEaddress - strSaddress + 1);
            startPointAddress = strSaddress - 1;
            b = new byte[byteNumber];
            FileInputStream in = new FileInputStream(strFileName);
            BufferedInputStream bis = null;
            long k1 = startPointAddress;//当读取大文件时，跳过k的文件字节数
            in.skip(k1);
            bis = new BufferedInputStream(in);
            bis.read(b, 0, byteNumber);
            in.close();
            bis.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("数值", bytesToHexString(b));
        return bytesToHexString(b);
    }

    /**
     * Turns hex pairs into bytes and decodes them as UTF-8. Spaces are removed first, an odd
     * trailing nibble is dropped, and a pair that fails to parse leaves a 0 byte. A null or empty
     * input returns null, which the callers use to detect an empty field.
     */
    public String hexStringToString(String hexStr) {
        if (hexStr == null || hexStr.equals("")) {
            return null;
        }
        hexStr = hexStr.replace(" ", "");
        byte[] bytes = new byte[hexStr.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            //将每2位16进制整数组装成一个字节
            try {
                bytes[i] = (byte) (Integer.parseInt(hexStr.substring(i * 2, i * 2 + 2), 16)
                        & 0xFF);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            hexStr = new String(bytes, "UTF-8");
            new String();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hexStr;
    }

    /**
     * Copies hex pairs up to the first 00 pair. 3132003f gives 3132, and 003132 gives an empty
     * string. The input must have even length, because an odd length makes the final substring
     * throw.
     */
    public String getValidString(String str) {
        String temp = "";
        for (int k = 0, mVideoTimeValueTempLength = str.length(); k < mVideoTimeValueTempLength; k++, k++) {
            String charStr = str.substring(k, k + 2);
            if ("00".equals(charStr)) {
                break;
            }
            temp += charStr;
        }
        return temp;
    }

    /**
     * Decodes hex into bytes and reads them as a little-endian float through getFloat. If decoding
     * fails, the array stays empty, and getFloat then throws ArrayIndexOutOfBoundsException.
     */
    private Float hexStr2Float(String value) {
        byte[] valueByte = {};
        try {
            valueByte = Hex.decodeHex(value.toCharArray());
        } catch (DecoderException e) {
            e.printStackTrace();
        }
        return getFloat(valueByte, 0);
    }

    /**
     * Smooths the newest sample against the one before it, separately for latitude and longitude,
     * once the list holds more than two samples. When they differ by more than 0.05 degrees and
     * the earlier value is smaller, every earlier entry is overwritten with the new value.
     * Otherwise the new entry is replaced by the earlier value. For [30.0, 30.0, 30.1] at position
     * 2, entries 0 and 1 become 30.1. For [30.1, 30.1, 30.0], entry 2 becomes 30.1.
     */
    private void matchLatLngData(int position) {
        if (latList.size() > 2) {
            int differ = position - 1;
            Log.e(TAG, "值" + Math.abs(latList.get(differ) - latList.get(position)));
            if (Math.abs(latList.get(differ) - latList.get(position)) > 0.05) {
                if (latList.get(differ) < latList.get(position)) {
                    for (int k = 0; k < position; k++) {
                        latList.set(k, latList.get(position));
                    }
                } else {
                    latList.set(position, latList.get(differ));
                }
            }
            if (Math.abs(longtidudeList.get(differ) - longtidudeList.get(position)) > 0.05) {
                if (longtidudeList.get(differ) < longtidudeList.get(position)) {
                    for (int l = 0; l < position; l++) {
                        longtidudeList.set(l, longtidudeList.get(position));
                    }
                } else {
                    longtidudeList.set(position, longtidudeList.get(differ));
                }
            }
        }

    }

    /**
     * int version of readBigFile, with the same 1-based inclusive addressing: read(58, 65, f)
     * returns the 8 bytes at zero-based offsets 57 to 64 as 16 hex characters.
     */
    public static String read(int strSaddress, int strEaddress, String strFileName) {

        byte[] b = null;
        int byteNumber = -1;
        //要读取以哪个数字字节为开头,距离头文件的字节数
        int startPointAddress = -1;
        try {
            byteNumber = strEaddress - strSaddress + 1;
            startPointAddress = strSaddress - 1;
            b = new byte[byteNumber];
            FileInputStream in = new FileInputStream(strFileName);
            BufferedInputStream bis = null;
            int k = startPointAddress;//当读取大文件时，跳过k的文件字节数后，在读取
            in.skip(k);
            bis = new BufferedInputStream(in);

            bis.read(b, 0, byteNumber);

            in.close();
            bis.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bytesToHexString(b);
    }


    /**
     * 计算当前角度
     *
     * @param index 当前点的索引
     * @return 当前点所在与下一个点的直线所对应的角度
     */
    private double getAngle(int index) {
        // Heading of the segment from point index to point index + 1 of the last Baidu overlay. An
        // index without a following point throws.
        if ((index + 1) >= mBPolyline.getPoints().size()) {
            throw new RuntimeException("index out of bonds");
        }
        com.baidu.mapapi.model.LatLng startPoint = mBPolyline.getPoints().get(index);
        com.baidu.mapapi.model.LatLng endPoint = mBPolyline.getPoints().get(index + 1);
        return getAngle(startPoint, endPoint);
    }

    /**
     * 计算当前角度
     *
     * @param startPoint 起始位置经纬度
     * @param endPoint   结束位置经纬度
     * @return 当前点所在与下一个点的直线所对应的角度
     */
    private double getAngleGoogle(LatLng startPoint, LatLng endPoint) {
        // Returns a heading in degrees from the latitude-over-longitude slope. An equal longitude
        // gives 0 going up in latitude and 180 otherwise. From (0,0) to (1,1), the slope is 1 and
        // the angle is 45 - 90 = -45. From (0,0) to (-1,-1), the 180 offset applies and the angle
        // is 135.
        double slope = getSlopeGoogle(startPoint, endPoint);
        if (slope == Double.MAX_VALUE) {
            if (endPoint.latitude > startPoint.latitude) {
                return 0;
            } else {
                return 180;
            }
        }
        float deltAngle = 0;
        if ((endPoint.latitude - startPoint.latitude) * slope < 0) {
            deltAngle = 180;
        }
        double radio = Math.atan(slope);
        double angle = 180 * (radio / Math.PI) + deltAngle - 90;
        return angle;

    }

    /**
     * 计算当前角度
     *
     * @param startPoint 起始位置经纬度
     * @param endPoint   结束位置经纬度
     * @return 当前点所在与下一个点的直线所对应的角度
     */
    private double getAngle(com.baidu.mapapi.model.LatLng startPoint, com.baidu.mapapi.model.LatLng endPoint) {
        // Baidu-type version of getAngleGoogle, using the same slope rules and the same results.
        double slope = getSlope(startPoint, endPoint);
        if (slope == Double.MAX_VALUE) {
            if (endPoint.latitude > startPoint.latitude) {
                return 0;
            } else {
                return 180;
            }
        }
        float deltAngle = 0;
        if ((endPoint.latitude - startPoint.latitude) * slope < 0) {
            deltAngle = 180;
        }
        double radio = Math.atan(slope);
        double angle = 180 * (radio / Math.PI) + deltAngle - 90;
        return angle;

    }

    /**
     * Slope of the segment as the latitude change over the longitude change. Double.MAX_VALUE
     * marks an equal-longitude segment, so the caller never divides by zero.
     */
    private double getSlopeGoogle(LatLng startPoint, LatLng endPoint) {
        if (endPoint.longitude == startPoint.longitude) {
            return Double.MAX_VALUE;
        }
        double slope = ((endPoint.latitude - startPoint.latitude) / (endPoint.longitude - startPoint.longitude));
        return slope;
    }


    private double getSlope(com.baidu.mapapi.model.LatLng startPoint, com.baidu.mapapi.model.LatLng endPoint) {
        if (endPoint.longitude == startPoint.longitude) {
            return Double.MAX_VALUE;
        }
        double slope = ((endPoint.latitude - startPoint.latitude) / (endPoint.longitude - startPoint.longitude));
        return slope;
    }

    /**
     * Builds an int from four bytes, least significant first, and reinterprets it as IEEE float
     * bits. The masks strip the sign extension of the lower bytes. Bytes 00 00 80 3f give
     * 0x3f800000, which is 1.0f. At least four bytes from index are needed.
     */
    public static float getFloat(byte[] b, int index) {
        int l;
        l = b[index + 0];
        l &= 0xff;
        l |= ((long) b[index + 1] << 8);
        l &= 0xffff;
        l |= ((long) b[index + 2] << 16);
        l &= 0xffffff;
        l |= ((long) b[index + 3] << 24);
        return Float.intBitsToFloat(l);
    }

    /**
     * A single listener handles every toolbar button, the location button and the map-change
     * button. The anti-shake base routes clicks here through onSingleClick.
     */
    private AntiShakeClickListener mViewClickListener = new AntiShakeClickListener() {
        @Override
        protected void onSingleClick(View v) {
            switch (v.getId()) {
                case R.id.iv_video_back:
                    finish();
                    break;

                case R.id.iv_video_download:
                    // Playback is paused before the download starts. The download targets the same
                    // local path that FileUtil.getLocalFileUri later gives for sharing and
                    // parsing.
                    if (mPlayer != null && mPlayer.isPlaying()) {
                        mPlayer.pause();

                    }
                    FileEntity file = mPresenter.getVideoListData().get(mPosition);
                    DownloadEntity download = new DownloadEntity(file.getFileType(), file.getName(), file.getUrl());
                    download.setTarget(FileUtil.getLocalFileUri(file));
                    Log.e(TAG, "Download: " + download.toString());
                    DownloadManager.getInstance().add(download);

                    // The dialog is created once. Its dismiss listener asks the presenter to
                    // reload the current entry, which calls showData again.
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
                    MobclickAgent.onEvent(VideoDetailActivity.this, "download ", "play");
                    break;
                case R.id.iv_video_share:
                    if (mBadFile) {
                        return;
                    }
                    FileEntity entityShare = mPresenter.getVideoListData().get(mPosition);
                    String share = FileUtil.getLocalFileUri(entityShare);
                    Log.e(TAG, "Share: " + share);
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("video/*");
                    Uri tmpFileUri = Uri.parse("file://" + share);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, tmpFileUri);
                    startActivity(Intent.createChooser(shareIntent, "share"));
                    MobclickAgent.onEvent(VideoDetailActivity.this, "videoShare");
                    break;
                case R.id.iv_video_delete:
                    mConfirmDialog.setMessage(getString(R.string.file_confirm_dialog_message_delete));
                    mConfirmDialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            // Delete marks mReset, resets the player so it no longer holds the
                            // file, and asks the presenter to delete a one-element list. The
                            // result arrives in onDeleteComplete or onDeleteError.
                            mReset = true;
                            Log.e(TAG, "Delete: " + mPosition + " : " + mPresenter.getVideoListData().toString());
                            List<FileEntity> fileEntityList = new ArrayList<>();
                            fileEntityList.add(mPresenter.getVideoListData().get(mPosition));
                            if (mPlayer != null) mPlayer.reset();
                            mPresenter.deleteFile(0, mDataSource, fileEntityList);
                        }
                    });
                    mConfirmDialog.show();
                    break;
                case R.id.iv_video_title_function_click:
                    // Trimming opens TrimmerActivity with the local path, name and time, but only
                    // for clips longer than 3000 ms. Shorter clips show a message instead.
                    if (mDuration > 3 * 1000) {
                        if (mPlayer != null) {
                            mPlayer.pause();
                        }
                        FileEntity entity = mPresenter.getVideoListData().get(mPosition);
                        final String path = FileUtil.getLocalFileUri(entity);
                        final String name = entity.getName();
                        final String time = entity.getTime();
                        TrimmerActivity.go(VideoDetailActivity.this, path, name, time);
                    } else {
                        Toast.makeText(mContext, mContext.getString(R.string.Video_trimmer_time_3), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.iv_map_location:
                    // Centres on the moving marker of the map in use, at zoom 18 for Baidu or 16
                    // for Google. Both markers exist only after that map's track has been drawn.
                    if (mBaiduMapDefault) {
                        MapStatus.Builder builder = new MapStatus.Builder();
                        builder.target(mBMoveMarker.getPosition()).zoom((float) 18.0);
                        mBaiduMapView.getMap().setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                    } else {
                        mGoogleMap.moveCamera(CameraUpdateFactory.zoomTo(16));
                        mGoogleMap.animateCamera(CameraUpdateFactory.newLatLng(markerGoogle.getPosition()));
                    }

                    break;
                case R.id.bt_map_change:
                    // Toggles the visible map and, like the segment view, requests one more draw
                    // while fewer than two draws have happened.
                    if (mBaiduMapDefault) {
                        getSupportFragmentManager().beginTransaction().hide(mBaiduSupportMapFragment).show(mGoogleSupportMapFragment).commit();
                        mBaiduMapDefault = false;
                    } else {
                        getSupportFragmentManager().beginTransaction().show(mBaiduSupportMapFragment).hide(mGoogleSupportMapFragment).commit();
                        mBaiduMapDefault = true;
                    }
                    if (mDrawPolyLine < 2) {
                        mGPSHandler.obtainMessage(1).sendToTarget();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Static handler with a weak reference, so queued work does not keep the activity strongly
     * reachable. It handles no messages itself, and the activity uses it for post and postDelayed.
     */
    private static class MyHandle extends Handler {
        private WeakReference<VideoDetailActivity> mWeakRef;

        private MyHandle(VideoDetailActivity activity) {
            this.mWeakRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }

    /**
     * Created on the main thread in onCreate, so message 1 sent from a parser thread is handled on
     * the main thread, where map views and fragments can be changed. Each access goes through
     * mWeakRef.get().
     */
    private static class GPSHandler extends Handler {
        private WeakReference<VideoDetailActivity> mWeakRef;

        private GPSHandler(VideoDetailActivity activity) {
            this.mWeakRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // An empty track ends here, so the map stays hidden.
                if (mWeakRef.get().latList.size() == 0) {
                    return;
                }
                Log.e("LHP", "handleMessage: " + mWeakRef.get().latList.size());
                if (mWeakRef.get().mBaiduMapDefault) {
                    // Every sample becomes a raw point in mBLatLngs. The map is centred at zoom 18
                    // on the converted first sample before drawPolyLine runs.
                    for (int i = 0; i < mWeakRef.get().latList.size(); i++) {
                        com.baidu.mapapi.model.LatLng latLng = new com.baidu.mapapi.model.LatLng(mWeakRef.get().latList.get(i), mWeakRef.get().longtidudeList.get(i));
                        mWeakRef.get().mBLatLngs.add(latLng);
                    }
                    com.baidu.mapapi.model.LatLng latLng = new com.baidu.mapapi.model.LatLng(mWeakRef.get().latList.get(0), mWeakRef.get().longtidudeList.get(0));
                    Log.e("纬度-------", mWeakRef.get().latList.toString());
                    Log.e("经度-------", mWeakRef.get().longtidudeList.toString());
                    mWeakRef.get().converter.coord(latLng);
                    com.baidu.mapapi.model.LatLng bdStart = mWeakRef.get().converter.convert();
                    MapStatus.Builder builder = new MapStatus.Builder();
                    builder.target(bdStart).zoom((float) 18.0);
                    // The Baidu MapView is taken from its fragment only here, so mBaiduMapView is
                    // set only once a Baidu draw has been requested.
                    mWeakRef.get().mBaiduMapView = mWeakRef.get().mBaiduSupportMapFragment.getMapView();
                    mWeakRef.get().mBaiduMapView.getMap().setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                    mWeakRef.get().mBaiduMapView.showZoomControls(false);
                    mWeakRef.get().drawPolyLine();
                } else {
                    Log.e("LHP", "handleMessage: " + mWeakRef.get().latList.size());
                    // Raw samples are appended to latLngAll before drawLineGoogle adds its
                    // converted points.
                    for (int i = 0; i < mWeakRef.get().latList.size(); i++) {
                        LatLng latLng = new LatLng(mWeakRef.get().latList.get(i), mWeakRef.get().longtidudeList.get(i));
                        mWeakRef.get().latLngAll.add(latLng);
                    }
                    mWeakRef.get().drawLineGoogle();

                }

            }
            super.handleMessage(msg);
        }
    }

    /**
     * File cursor shared by tsParser, both cell readers and getRandomData. tsParser opens it and
     * closes it after the scan.
     */
    private RandomAccessFile randomAccessFile;
    /**
     * Size in bytes of each cell that tsParser steps through.
     */
    private int MRCCOUNT = 188;
    private File mFile;
    private long mFileSize = 0;
    /**
     * Hex form of the three bytes that mark a cell carrying coordinates.
     */
    private String TSFLAG = "474300";


    /**
     * Reports the delete, returns RESULT_OK with a delete extra to the caller, and closes the
     * screen.
     */
    @Override
    public void onDeleteComplete() {
        Toast.makeText(VideoDetailActivity.this, R.string.delete_completed, Toast.LENGTH_SHORT).show();
        Intent intent = new Intent(this, FileFragment.class);
        intent.putExtra("delete", true);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onDeleteError() {
        Toast.makeText(VideoDetailActivity.this, R.string.delete_failed, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;

        // Add a marker in Sydney and move the camera
        LatLng sydney = new LatLng(-34, 151);
        mGoogleMap.addMarker(new MarkerOptions().position(sydney).title("Marker in Sydney"));
        mGoogleMap.moveCamera(CameraUpdateFactory.newLatLng(sydney));
    }

    @Override
    protected boolean needRegisterNetStateReceiver() {
        return true;
    }
}
