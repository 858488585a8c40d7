/*
 * The activity reads the video path, GPS track, plate fps and AR flag from its intent in onCreate,
 * then wires the views, the overlay group and the player. The first prepare of the player does the
 * one-time setup: it sizes the frame, sets the range bar's duration, loads thumbnails and starts a
 * 200 ms polling loop. The range bar and the polling loop keep playback inside the chosen range.
 * The cut button hands that range to SRGroupView, which reports back through onComplete or onError
 * from another thread. onPause cancels a running export, and onDestroy stops polling and releases
 * the player, overlays and bitmaps.
 */
package com.pelveren.lercenker.main.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelveren.lercenker.R;
import com.pelveren.lercenker.adapter.VideoTrimmerAdapter;
import com.pelveren.lercenker.base.BaseMVPActivity;
import com.pelveren.lercenker.common.constant.FileConstant;
import com.pelveren.lercenker.common.constant.TrimConstant;
import com.pelveren.lercenker.common.util.DateUtil;
import com.pelveren.lercenker.common.util.FileUtil;
import com.pelveren.lercenker.common.util.SRUtil;
import com.pelveren.lercenker.common.view.AntiShakeClickListener;
import com.pelveren.lercenker.common.view.RangeSeekBarView;
import com.pelveren.lercenker.common.view.SRGroupView;
import com.pelveren.lercenker.common.view.VideoView;
import com.pelveren.lercenker.main.contract.Default;
import com.pelveren.lercenker.main.presenter.VideoTrimPresenter;
import com.pelveren.lercenker.model.plate.PlateHandle;
import com.pelveren.lercenker.model.plate.YoloCache;
import com.pelveren.lercenker.viewModel.ViewModelProviderSingleton;
import com.pelveren.open.android.gpsparser.ADSEGPSDataModel;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.ToastUtil;

/**
 * Trim ("cut") screen: the user picks a range of a local video on the thumbnail strip, chooses
 * the data overlays (GPS overlays behind the style switch, and the plate boxes found by the
 * playback screen) and exports the range with the overlays drawn in, into the cut folder.
 */
public class VideoTrimActivity extends BaseMVPActivity<VideoTrimActivity, VideoTrimPresenter>
        implements Default.View, SRGroupView.SRResultListener {

    /**
     * These extra keys are shared by jump, which writes them, and onCreate, which reads them back.
     */
    private static final String EXTRA_PATH = "path";
    private static final String EXTRA_GPS_TRACK = "gps_track";
    private static final String EXTRA_PLATE_FPS = "plate_fps";
    private static final String EXTRA_NEED_AR = "ar";

    /** How often the playback position is checked against the range, in ms. */
    private static final long POSITION_INTERVAL = 200;

    private FrameLayout mPlayerFrame;
    private VideoView mVideoView;
    private RelativeLayout mSRParent;
    private SRGroupView mSRGroupView;
    private TextView mStartTimeTv;
    private TextView mEndTimeTv;
    private RangeSeekBarView mRangeSeekBar;
    private VideoTrimmerAdapter mThumbAdapter;

    private String mLocalPath;
    private List<ADSEGPSDataModel> mGpsTrack;
    private int mPlateFps;
    private boolean mNeedAR;

    private boolean mPrepared;
    private String mOutputPath;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Opens the trim screen for a local video. The GPS track (one sample per second, may be null)
     * drives the GPS overlays; with needAR the plate boxes of the cache the playback screen put in
     * the PlateViewModel are drawn too.
     */
    public static void jump(Activity activity, String localPath, List<ADSEGPSDataModel> gpsTrack,
                            int plateFps, boolean needAR) {
        Intent intent = new Intent(activity, VideoTrimActivity.class);
        intent.putExtra(EXTRA_PATH, localPath);
        // The ArrayList copy gives putExtra a Serializable list type. A null track is stored as
        // null and comes back as null in onCreate, where SRUtil.isCanMark decides whether it can
        // be used.
        intent.putExtra(EXTRA_GPS_TRACK, gpsTrack == null ? null : new ArrayList<>(gpsTrack));
        intent.putExtra(EXTRA_PLATE_FPS, plateFps);
        intent.putExtra(EXTRA_NEED_AR, needAR);
        activity.startActivity(intent);
    }

    @NonNull
    @Override
    protected VideoTrimPresenter createPresenter() {
        return new VideoTrimPresenter(this);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_trim);
        Intent intent = getIntent();
        mLocalPath = intent.getStringExtra(EXTRA_PATH);
        mGpsTrack = (List<ADSEGPSDataModel>) intent.getSerializableExtra(EXTRA_GPS_TRACK);
        // If the extra is missing, the plate fps falls back to 1.
        mPlateFps = intent.getIntExtra(EXTRA_PLATE_FPS, 1);
        mNeedAR = intent.getBooleanExtra(EXTRA_NEED_AR, false);
        // The order matters: initSR uses the overlay group found in initView, initPlayer reads
        // mRangeSeekBar, and initPlates adds to the overlay group's plate list.
        initView();
        initSR();
        initPlayer();
        initPlates();
    }

    private void initView() {
        findViewById(R.id.video_trim_header_back).setOnClickListener(v -> finish());
        ImageView cut = findViewById(R.id.video_trim_header_cut);
        cut.setOnClickListener(new AntiShakeClickListener(v -> startCut()));
        TextView title = findViewById(R.id.video_trim_header_title);
        title.setText(new File(mLocalPath).getName());
        TextView dateTime = findViewById(R.id.video_trim_file_datetime_tv);
        dateTime.setText(FileUtil.formatTime(new File(mLocalPath).lastModified()));

        mPlayerFrame = findViewById(R.id.sr_frame);
        mVideoView = findViewById(R.id.video_trim_player);
        mSRParent = findViewById(R.id.sr_parent);
        mSRGroupView = findViewById(R.id.sr_group);
        mStartTimeTv = findViewById(R.id.start_time_tv);
        mEndTimeTv = findViewById(R.id.end_time_tv);

        CompoundButton srSwitch = findViewById(R.id.switch_sr);
        srSwitch.setOnCheckedChangeListener((button, isChecked) -> {
            // The GPS overlays need a track; without one the switch goes back off.
            if (isChecked && !SRUtil.isCanMark(mGpsTrack)) {
                ToastUtil.showToast(R.string.cut_unsupport_sr);
                // Unchecking here calls this listener again with isChecked false, which reaches
                // setFunStatus and keeps the overlay state in line with the switch.
                button.setChecked(false);
                return;
            }
            mSRGroupView.setFunStatus(SRGroupView.SRFunIndex.SR_VIEW, isChecked);
        });

        RecyclerView thumbList = findViewById(R.id.video_trim_thumbnail_list);
        thumbList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mThumbAdapter = new VideoTrimmerAdapter(this);
        thumbList.setAdapter(mThumbAdapter);

        mRangeSeekBar = new RangeSeekBarView(this);
        ViewGroup rangeContainer = findViewById(R.id.video_trim_rangeseekbar_container);
        rangeContainer.addView(mRangeSeekBar, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mRangeSeekBar.setOnRangeChangedListener(new RangeSeekBarView.OnRangeChangedListener() {
            @Override
            public void onRangeChanging(long start, long end) {
                // The time labels follow every intermediate range. The player only seeks to the
                // new start in onRangeChanged.
                showRange(start, end);
            }

            @Override
            public void onRangeChanged(long start, long end) {
                mVideoView.seekTo(start);
            }
        });
    }

    private void initSR() {
        mSRGroupView.setSRParentView(mSRParent);
        mSRGroupView.setPlayerView(mVideoView);
        mSRGroupView.setSRListener(this);
        // The same check as the style switch, so overlays get data only from a track the switch
        // would also accept.
        if (SRUtil.isCanMark(mGpsTrack)) {
            mSRGroupView.initData(mGpsTrack);
        }
    }

    private void initPlayer() {
        mVideoView.enableAutoPlay(false);
        mVideoView.setOnPreparedListener(mp -> {
            // The flag limits the size and range setup to the first prepare. Because autoplay is
            // off, every prepare still seeks to the range start and starts playing.
            boolean firstPrepare = !mPrepared;
            mPrepared = true;
            if (firstPrepare) {
                onFirstPrepared(mp.getVideoWidth(), mp.getVideoHeight(), mVideoView.getDuration());
            }
            mVideoView.seekTo(mRangeSeekBar.getStart());
            mVideoView.start();
        });
        mVideoView.setOnPlayListener(() -> {
            // The overlay animation is stopped before it restarts, so a play after a pause does
            // not run it twice.
            mSRGroupView.stopWaterView();
            mSRGroupView.startPlayWater();
        });
        mVideoView.setOnStopListener(() -> mSRGroupView.stopWaterView());
        mVideoView.setOnCompletionListener(mp -> {
            // At the end of the file, playback loops back to the start of the range, not to zero.
            mVideoView.seekTo(mRangeSeekBar.getStart());
            mVideoView.start();
        });
        // A tap on the video (outside the overlays) pauses or resumes it.
        mSRParent.setOnClickListener(v -> {
            if (mVideoView.isPlaying()) {
                mVideoView.pause();
            } else if (mPrepared) {
                mVideoView.start();
            }
        });
        mVideoView.setOnErrorListener((mp, what, extra) -> {
            ToastUtil.showToast(R.string.unsupported_video);
            return false;
        });
        mVideoView.setVideoPath(mLocalPath);
    }

    /**
     * Sizes the player frame to the video's aspect at full width, then builds the overlays for
     * that size, selects the first range and loads the thumbnails.
     */
    private void onFirstPrepared(int videoWidth, int videoHeight, long duration) {
        // The guard avoids a division by zero when the size is unknown; the frame then keeps its
        // layout height. For example, a 1920x1080 video on a 1080 px wide screen gives a height of
        // 1080 * 1080 / 1920 = 607 after integer division.
        if (videoWidth > 0 && videoHeight > 0) {
            int frameWidth = getResources().getDisplayMetrics().widthPixels;
            ViewGroup.LayoutParams params = mPlayerFrame.getLayoutParams();
            params.height = frameWidth * videoHeight / videoWidth;
            mPlayerFrame.setLayoutParams(params);
            mSRGroupView.setVideoWidth(videoWidth);
            mSRGroupView.setVideoHeight(videoHeight);
            mSRGroupView.setParentHeight(params.height);
        }
        // The overlays measure themselves against the parent, so they are added after its layout.
        mSRParent.post(() -> mSRGroupView.srViewInit(mPlateFps));

        // A negative duration is clamped to 0 before it reaches the range bar.
        mRangeSeekBar.setDuration(Math.max(0, duration), TrimConstant.MIN_TRIM_LENGTH, TrimConstant.MAX_TRIM_LENGTH);
        showRange(mRangeSeekBar.getStart(), mRangeSeekBar.getEnd());
        loadThumbnails(duration);
        // Polling starts only after the first prepare. It reposts itself until onDestroy removes
        // the handler's callbacks.
        mHandler.post(mPositionRunnable);
    }

    /**
     * Keeps playback inside the range and moves the position line.
     */
    private final Runnable mPositionRunnable = new Runnable() {
        @Override
        public void run() {
            long position = mVideoView.getCurrentPosition();
            // The seek back happens only while playing. For example, with a range of 5000–15000
            // ms, a playing position of 15100 jumps back to 5000, while a paused position past the
            // end is left alone.
            if (mVideoView.isPlaying() && position >= mRangeSeekBar.getEnd()) {
                mVideoView.seekTo(mRangeSeekBar.getStart());
            }
            // The position line is never given a negative value.
            mRangeSeekBar.setPosition(Math.max(0, position));
            mHandler.postDelayed(this, POSITION_INTERVAL);
        }
    };

    private void showRange(long start, long end) {
        // Milliseconds become whole seconds by integer division, so 65999 ms shows as 65 s.
        mStartTimeTv.setText(DateUtil.convertTime(start / 1000));
        mEndTimeTv.setText(DateUtil.convertTime(end / 1000));
    }

    /**
     * Takes THUMBNAIL_DISPLAY_COUNT frames spread over the whole video, so the strip spans the
     * screen width; frames the video cannot give are left out.
     */
    private void loadThumbnails(long duration) {
        if (duration <= 0) {
            return;
        }
        // The container's height is read at this point. If it is still 0, the Math.max below
        // scales frames to 1 px high.
        int thumbWidth = getResources().getDisplayMetrics().widthPixels / TrimConstant.THUMBNAIL_DISPLAY_COUNT;
        int thumbHeight = findViewById(R.id.video_trim_thumbnail_container).getHeight();
        Disposable disposable = Observable.<Bitmap>create(emitter -> {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(mLocalPath);
                // If the count were 10 and the duration 60000 ms, the interval would be 6000 ms.
                // Frame i would then be requested at i * 6,000,000 µs, since getFrameAtTime takes
                // microseconds, and the nearest sync frame is returned.
                long interval = duration / TrimConstant.THUMBNAIL_DISPLAY_COUNT;
                // The loop stops early once the subscription is disposed.
                for (int i = 0; i < TrimConstant.THUMBNAIL_DISPLAY_COUNT && !emitter.isDisposed(); i++) {
                    Bitmap frame = retriever.getFrameAtTime(i * interval * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                    if (frame != null) {
                        emitter.onNext(Bitmap.createScaledBitmap(frame, Math.max(1, thumbWidth), Math.max(1, thumbHeight), false));
                    }
                }
            } finally {
                // The retriever is released even when setDataSource or a frame grab throws.
                retriever.release();
            }
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bitmap -> {
                    mThumbAdapter.addBitmaps(bitmap);
                    // Each bitmap is appended, so the inserted position is always the last index.
                    mThumbAdapter.notifyItemInserted(mThumbAdapter.getItemCount() - 1);
                }, throwable -> {
                });
        // The presenter keeps the subscription so it can be disposed with the screen.
        mPresenter.addToBag(disposable);
    }

    /**
     * Hands the plate boxes to the overlays once the cache is smoothed (PlateHandle).
     */
    private void initPlates() {
        // Plate boxes are added only when the caller asked for AR and the shared view model holds
        // a cache.
        if (!mNeedAR) {
            return;
        }
        YoloCache cache = ViewModelProviderSingleton.getPlateViewModel(getApplication()).getPlateCache();
        if (cache == null) {
            return;
        }
        new PlateHandle(cache).handlePlate(this, () -> {
            // Smoothing may finish after the screen is gone, so the list is filled only while the
            // activity is alive.
            if (!isDestroyed()) {
                mSRGroupView.getPlateList().addAll(cache.getDetectList());
            }
        });
    }

    private void startCut() {
        // A cut is ignored before the video is prepared or while an export is already set up
        // (isSRInit).
        if (!mPrepared || mSRGroupView.isSRInit) {
            return;
        }
        String name = FileUtil.getTrimName(mLocalPath);
        if (name == null) {
            ToastUtil.showToast(R.string.clip_video_edit_failed);
            return;
        }
        // The output path is kept in a field because onComplete, onError and onPause all use it
        // later.
        mOutputPath = FileConstant.CUT_MEDIA_DIR_PATH + File.separator + name;
        FileUtil.createPath(mOutputPath);
        mVideoView.pause();
        // The range bounds, in milliseconds, are narrowed to int for the export.
        mSRGroupView.initSR(mLocalPath, mOutputPath, (int) mRangeSeekBar.getStart(), (int) mRangeSeekBar.getEnd());
    }

    @Override
    public void onPrepared() {
    }

    /**
     * Called on the renderer's thread.
     */
    @Override
    public void onComplete() {
        runOnUiThread(() -> {
            // Scanning registers the new file with the media store before the screen closes.
            FileUtil.scannerMediaFile(this, new File(mOutputPath));
            ToastUtil.showToast(R.string.clip_video_edit_success);
            finish();
        });
    }

    /**
     * Called on the renderer's thread.
     */
    @Override
    public void onError(int errorCode) {
        runOnUiThread(() -> {
            // The partly written output file is removed when the export fails.
            SRUtil.deleteFile(mOutputPath);
            ToastUtil.showToast(R.string.clip_video_edit_failed);
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        mSRGroupView.onResume();
    }

    /**
     * Leaving the screen cancels a running export and pauses the video.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mSRGroupView.isSRInit) {
            // The output path is passed so the cancel can deal with the partial file.
            mSRGroupView.srCancel(mOutputPath);
        }
        mVideoView.pause();
    }

    @Override
    protected void onDestroy() {
        // Polling is removed first, because the runnable calls mVideoView, which is released just
        // below.
        mHandler.removeCallbacksAndMessages(null);
        if (mSRGroupView != null) {
            mSRGroupView.release();
        }
        if (mVideoView != null) {
            mVideoView.release();
        }
        if (mThumbAdapter != null) {
            mThumbAdapter.clearBitmaps();
        }
        super.onDestroy();
    }
}
