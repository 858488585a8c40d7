/*
 * A video player view that puts an XMediaPlayer backend (XAndroidMediaPlayer or XIjkMediaPlayer)
 * behind its own controls, seek bar and touch gestures. A caller runs init first, which creates
 * the player and registers the surface callback. It then uses the IXMediaPlayer facade methods
 * (setDataSource, prepareAsync, play and so on), which forward to the player. Player callbacks
 * come back to this view, update the controls and are then passed on to the user's listeners. An
 * EventHandler on the main looper polls playback progress every 100 ms and hides panels after a
 * delay. In landscape, drags change screen brightness, music volume or the seek target, and an
 * orientation sensor listener releases a forced screen orientation.
 */
package com.pelveren.coolcam.view;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pelveren.coolcam.R;
import com.pelveren.xplayer.IOrientationChanged;
import com.pelveren.xplayer.IXMediaPlayer;
import com.pelveren.xplayer.XMediaPlayer;
import com.pelveren.xplayer.thirdparty.XAndroidMediaPlayer;
import com.pelveren.xplayer.thirdparty.XIjkMediaPlayer;
import com.pelveren.xplayer.util.Util;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Plays two roles at once. It is the player facade, implementing IXMediaPlayer by delegating to
 * mVideoPlayer, and it is the listener registered on that same player. Each player callback
 * therefore changes the on-screen controls first and then forwards to the matching user listener
 * stored by the setOn...Listener methods.
 */
public class XVideoViewCoolCam extends RelativeLayout
        implements IOrientationChanged,
                   SurfaceHolder.Callback,
                   IXMediaPlayer,
                   IXMediaPlayer.OnPreparedListener,
                   IXMediaPlayer.OnCompletionListener,
                   IXMediaPlayer.OnInfoListener,
                   IXMediaPlayer.OnErrorListener,
                   IXMediaPlayer.OnBufferingUpdateListener,
                   IXMediaPlayer.OnVideoSizeChangedListener,
                   IXMediaPlayer.OnSeekCompleteListener,
                   SeekBar.OnSeekBarChangeListener {
    private final String TAG = XVideoViewCoolCam.class.getSimpleName();
	/* mediaplayer error code */

    static final int MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK = 200;
    static final int MEDIA_ERROR_MALFORMED = -1007;
    static final int MEDIA_ERROR_IO = -1004;
    static final int MEDIA_ERROR_TIMED_OUT = -110;
    static final int MEDIA_ERROR_SERVER_DIED = 100;
    static final int MEDIA_ERROR_UNKNOWN = 1;
    static final int MEDIA_ERROR_UNSUPPORTED = -1010;
    /* mediaplayer info code */
    static final int MEDIA_INFO_UNKNOWN = 1;
    static final int MEDIA_INFO_STARTED_AS_NEXT = 2;
    static final int MEDIA_INFO_VIDEO_RENDERING_START = 3;

    static final int MEDIA_INFO_VIDEO_TRACK_LAGGING = 700;
    static final int MEDIA_INFO_BUFFERING_START = 701;
    static final int MEDIA_INFO_BUFFERING_END = 702;
    static final int MEDIA_INFO_NETWORK_BANDWIDTH = 703;

    static final int MEDIA_INFO_BAD_INTERLEAVING = 800;
    static final int MEDIA_INFO_NOT_SEEKABLE = 801;
    static final int MEDIA_INFO_METADATA_UPDATE = 802;

    static final int MEDIA_INFO_TIMED_TEXT_ERROR = 900;
    static final int MEDIA_INFO_UNSUPPORTED_SUBTITLE = 901;
    static final int MEDIA_INFO_SUBTITLE_TIMED_OUT = 902;

    /* core media palyer*/
    private XMediaPlayer mVideoPlayer;
    /**
     * Holds the last source passed to setDataSource, so that recreatePlayer can load it again into
     * a freshly built player.
     */
    private Uri mUri;

    /* android mediaplayer Listener */
    private IXMediaPlayer.OnPreparedListener mUserOnPreparedListener;
    private IXMediaPlayer.OnCompletionListener mUserOnCompletionListener;
    private IXMediaPlayer.OnErrorListener mUserOnErrorListener;
    private IXMediaPlayer.OnInfoListener mUserOnInfoListener;
    private IXMediaPlayer.OnBufferingUpdateListener mUserOnBufferingUpdateListener;
    private IXMediaPlayer.OnSeekCompleteListener mUserOnSeekCompleteListener;
    private IXMediaPlayer.OnVideoSizeChangedListener mUserOnVideoSizeChangedListener;

    /* UI Components */
    private View mContentView;
    /**
     * The hosting Activity, taken by casting the constructor context. It is used for window
     * brightness, requested orientation, finish() and system services. release clears it.
     */
    private Activity mRef;
    /**
     * The application context, handed to the player backends and to setDataSource.
     */
    private Context mContext;
    private SurfaceView mSurfaceView;
    private SeekBar mSeekBar;
    private AudioManager mAudioManager;

    /* 定时消息 */
    private EventHandler mEventHandler;

    /* Player状态 */
    private boolean mHasPrepared = false;
    /**
     * Kept here as well as in the player, so that a player rebuilt by recreatePlayer gets the same
     * auto-start setting.
     */
    private boolean mStartOnPrepared = true;

    /* 播放模式 */
    private boolean mIsLive = false;
    /**
     * Selects the XAndroidMediaPlayer backend in initPlayer. init forces it to false on listed
     * device models, and recreatePlayer forces it to false too, so the onError retry happens only
     * while it is still true.
     */
    private boolean mUseAndroidPlayer = false;
    /**
     * In media-cut mode, neither taps nor onPrepared ever show the bottom control bar. The
     * orientation listener also never releases a forced orientation in this mode.
     */
    private boolean mIsMediaCut = false;

    /**
     * 定义View视图tag
     */
    private final String VIEW_TAG_CENTER_CTRL = "CENTERCTRL";
    private final String VIEW_TAG_CTRL = "CTRL";
    private final String VIEW_TAG_BRIGHTNESS = "BRIGHTNESS";
    private final String VIEW_TAG_VOLUME = "VOLUME";
    private final String VIEW_TAG_SEEK = "SEEK";

    /* 播放控制管理   */
    private Query mQuery;
    /**
     * Holds the larger of the display width and height (see initViews), so it is the landscape
     * width; onScroll splits the screen at half of it.
     */
    private int mScreenWidth;
    private int mHeightOnPortrait;
    /**
     * A value of -1 means the window brightness has not yet been captured for the current gesture;
     * endGesture resets it to -1.
     */
    private float mCurrnetBrightness = -1f;
    private long mMediaDuration;
    private boolean mIsDragging;
    private int mCurrentOrientation;
    /**
     * The seek target of the current drag, in whole seconds; -1 means no target has been computed.
     */
    private long mNewPosition = -1L;
    /**
     * Tracks the layout state set by onLandscapeOrientation and onPortraitOrientation, not the
     * sensor reading.
     */
    private boolean mPortrait = true;
    /**
     * A value of -1 means the stream volume has not yet been captured for the current gesture;
     * endGesture resets it to -1.
     */
    private int mCurrnetVolume = -1;
    private int mMaxVolume;

    /**
     * Enabled at the end of initViews and disabled in release.
     */
    private OrientationEventListener mOrientationEventListener = null;

    /**
     * Chosen at the first scroll step of a touch and kept until the next onDown, so one drag
     * drives only one of brightness, volume or seek.
     */
    private enum GestureMode {
        NONE,       /* 无操作*/
        BRIGHTNESS, /* 亮度*/
        VOLUME,     /* 音量*/
        SEEK        /* 拖动*/
    }
    private GestureMode mGestureMode = GestureMode.NONE;

    public class XPlayerGestureListener extends GestureDetector.SimpleOnGestureListener {
        private int mTouchSlop;

        @Override
        public boolean onDown(MotionEvent e) {
            // Clears the mode at each new touch, so the first scroll step of this touch picks it
            // again.
            mGestureMode = GestureMode.NONE;
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Taps do nothing before preparation and during live playback, since controls are
            // never shown in those states.
            if (!mHasPrepared || mIsLive)
                return false;
            // Toggles the controls. If they are visible, the pending auto-hide is cancelled and
            // they hide now. Otherwise they are shown and scheduled to hide after
            // DEFAULT_DELAY_TIME (5000 ms). In media-cut mode only the play button toggles.
            if (isViewVisible(R.id.view_player_ctrl)) {
                cancelHideView(R.id.view_player_ctrl);
                if (!mIsMediaCut) {
                    setViewVisibility(R.id.view_player_ctrl, false);
                }
                setViewVisibility(R.id.video_ctrl_play, false);
            } else {
                if (!mIsMediaCut) {
                    setViewVisibility(R.id.view_player_ctrl, true);
                }
                setViewVisibility(R.id.video_ctrl_play, true);
                hideViewDelayed(R.id.view_player_ctrl, DEFAULT_DELAY_TIME);
                hideViewDelayed(R.id.video_ctrl_play, DEFAULT_DELAY_TIME);
            }
            return super.onSingleTapUp(e);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return super.onDoubleTap(e);
        }

        /**
         * 竖屏下屏蔽一切手势操作
         * @param e1                    按下事件
         * @param e2                    移动到的事件
         * @param distanceX             x轴移动距离
         * @param distanceY             y轴移动距离
         * @return                      状态
         */
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // SimpleOnGestureListener.onScroll returns false, so portrait scrolls change nothing
            // and are reported unhandled.
            if (mPortrait) {
                return super.onScroll(e1, e2, distanceX, distanceY);
            }
            // e1 can be null on some Android versions.
            if (e1 == null) {
                return false;
            }
            // x and y are the total displacement since the finger went down, while distanceX and
            // distanceY are only the step since the previous scroll event. The mode is chosen from
            // the first step, and the value is computed from the total.
            float mOldX = e1.getX(), mOldY = e1.getY();
            float x = e2.getX() - mOldX;
            float y = e2.getY() - mOldY;
            if (mGestureMode == GestureMode.NONE) {
                // A horizontal-dominant first step means seek. A vertical first step on the left
                // half of mScreenWidth means brightness, and on the right half means volume. For
                // example, with mScreenWidth 1920, a vertical drag starting at x=600 is brightness
                // and one starting at x=1200 is volume.
                if (Math.abs(distanceX) >= Math.abs(distanceY)) {
                    mGestureMode = GestureMode.SEEK;
                } else if (mOldX < mScreenWidth * 0.5f) {
                    mGestureMode = GestureMode.BRIGHTNESS;
                } else {
                    mGestureMode = GestureMode.VOLUME;
                }
            } else {
                if (mGestureMode == GestureMode.BRIGHTNESS) {
                    // Screen y grows downward, so the value is negated and an upward drag becomes
                    // positive. For example, with a view 1000 px high, dragging up 250 px gives
                    // 0.25.
                    float precent = -y / getHeight();
                    onBrightnessChanged(precent);
                } else if (mGestureMode == GestureMode.SEEK) {
                    if (!mIsLive) {
                        // The fraction of the view width dragged, which onSeek scales to at most
                        // 100 seconds.
                        float precent = x / getWidth();
                        onSeek(precent);
                    }
                } else if (mGestureMode == GestureMode.VOLUME) {
                    float precent = -y / getHeight();
                    onVolumeChanged(precent);
                }
            }
            // Landscape scrolls are always reported as handled.
            return true;
        }
    }

    /**
     * Every constructor goes through initViews, which casts the context to Activity. The view must
     * therefore be created with an Activity context.
     */
    public XVideoViewCoolCam(Context context) {
        super(context);
        initViews(context);
    }

    public XVideoViewCoolCam(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public XVideoViewCoolCam(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Inflates the layout and wires touch, seek bar and click handling, then starts the
     * orientation sensor. No player exists until init is called.
     */
    private void initViews(Context context) {
        mRef = (Activity) context;
        mContext = context.getApplicationContext();
        mContentView = inflate(context, R.layout.view_x_player_coolcam, this); /* 关联视图 */
        mSurfaceView = ( SurfaceView) mContentView.findViewById(R.id.video_surface); /* 显示层 */
        mScreenWidth = mRef.getResources().getDisplayMetrics().widthPixels;
        // Takes the larger display dimension, so the left/right split in onScroll uses the
        // landscape width whatever the orientation at creation.
        mScreenWidth = Math.max(
                mRef.getResources().getDisplayMetrics().widthPixels,
                mRef.getResources().getDisplayMetrics().heightPixels
        );

        mQuery = new Query();
        mAudioManager = (AudioManager) mRef.getSystemService(Context.AUDIO_SERVICE); /* 音量控制 */
        // The music stream's maximum, which onVolumeChanged uses to scale drag fractions into
        // volume steps.
        mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Runs on the main looper, so hide and progress messages touch views on the UI thread.
        mEventHandler = new EventHandler(this, mRef.getMainLooper());       /* 定时器 */

        /* 视频显示层设置手势动作检测 */
        final GestureDetector gestureDetector = new GestureDetector(mRef, new XPlayerGestureListener());
        View videoPlayerView = mContentView.findViewById(R.id.view_x_video_player);
        videoPlayerView.setClickable(true);
        videoPlayerView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Events go to the gesture detector first. An ACTION_UP that the detector does not
                // consume ends the gesture, which commits a seek and schedules the gesture overlay
                // to hide. Returning false for other unconsumed events leaves them to the
                // clickable view.
                if (gestureDetector.onTouchEvent(event))
                    return true;
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_UP:
                        XVideoViewCoolCam.this.endGesture();
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        mSeekBar = (SeekBar) mContentView.findViewById(R.id.video_ctrl_progress);
        mSeekBar.setOnSeekBarChangeListener(this);

        // 设置监听
        mQuery.id(R.id.video_ctrl_back).clicked(onClickListener);
        mQuery.id(R.id.video_ctrl_size).clicked(onClickListener);
        mQuery.id(R.id.video_ctrl_play).clicked(onClickListener);
        mQuery.id(R.id.video_ctrl_display_tips_tv).clicked(onClickListener);

        // Receives raw device angles in degrees at the fastest sensor rate and maps them to
        // right-angle buckets.
        mOrientationEventListener = new OrientationEventListener(mRef, SensorManager.SENSOR_DELAY_FASTEST) {
            @Override
            public void onOrientationChanged(int orientation) {
                if (mRef == null || mRef.isFinishing()) {
                    return;
                }
                // Keeps the previous bucket so that a change can be detected after the mapping
                // below.
                int currentOrientation = mCurrentOrientation;
                if (orientation == ORIENTATION_UNKNOWN) {
                    mCurrentOrientation = ORIENTATION_UNKNOWN;
                    return;
                } else if ((orientation > 350 || orientation < 10)) { // 0度
                    mCurrentOrientation = 0;
                } else if (orientation > 80 && orientation < 100) {
                    mCurrentOrientation = 90;
                } else if (orientation > 170 && orientation < 190) {
                    mCurrentOrientation = 180;
                } else if (orientation > 260 && orientation < 280) {
                    mCurrentOrientation = 270;
                }
                try {
                    // 如果设置了"竖屏锁定"
                    if (Settings.System.getInt(mRef.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION) == 0) {
                        return;
                    }
                } catch (Settings.SettingNotFoundException e) {
                    e.printStackTrace();
                }
                // When the device moves into a new bucket, this clears a lock set by
                // forceSetLandscapeOrientation or forceSetPortraitOrientation, letting the
                // activity follow the sensor again. Media-cut mode skips this.
                if (!mIsMediaCut && currentOrientation != mCurrentOrientation) {
                    mRef.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                }
            }
        };
        mOrientationEventListener.enable();
    }

    /**
     * Live streams always use XIjkMediaPlayer; XAndroidMediaPlayer is used only for on-demand
     * sources when requested. This view is registered for all seven player callbacks.
     */
    private void initPlayer() {
        /* 初始化数据源 */
        if (mUseAndroidPlayer && !mIsLive) {
            Log.i(TAG, "use android mediaplayer!");
            mVideoPlayer = new XAndroidMediaPlayer(mContext);
        } else {
            Log.i(TAG, "use xijk mediaplayer!");
            mVideoPlayer = new XIjkMediaPlayer(mContext, false);
        }

        mVideoPlayer.setOnPreparedListener(this);
        mVideoPlayer.setOnCompletionListener(this);
        mVideoPlayer.setOnInfoListener(this);
        mVideoPlayer.setOnErrorListener(this);
        mVideoPlayer.setOnBufferingUpdateListener(this);
        mVideoPlayer.setOnVideoSizeChangedListener(this);
        mVideoPlayer.setOnSeekCompleteListener(this);
    }

    /**
     * Must run before setDataSource, prepare or surface creation, because those use mVideoPlayer.
     * If the system model equals any entry of Util.getModelList, the Android backend is switched
     * off before the player is created.
     */
    public void init(boolean isLive, boolean userAndroidPlayer) {
        /* 内核相关 */
        mIsLive = isLive;
        mUseAndroidPlayer = userAndroidPlayer;
        if (mUseAndroidPlayer) {
            List<String> list = Util.getModelList();
            int size = list.size();
            int i = 0;
            while (i < size) {
                if (list.get(i).equals(Util.getSystemModel()))
                    mUseAndroidPlayer = false;
                i++;
            }
        }
        initPlayer();
        mSurfaceView.getHolder().addCallback(this); /* 添加SurfaceView监听 */
    }

    /**
     * Works like the two-argument init, and also sets media-cut mode before the player is built.
     */
    public void init(boolean isLive, boolean userAndroidPlayer, boolean isMediaCut) {
        /* 内核相关 */
        mIsLive = isLive;
        mUseAndroidPlayer = userAndroidPlayer;
        mIsMediaCut = isMediaCut;
        if (mUseAndroidPlayer) {
            List<String> list = Util.getModelList();
            int size = list.size();
            int i = 0;
            while (i < size) {
                if (list.get(i).equals(Util.getSystemModel()))
                    mUseAndroidPlayer = false;
                i++;
            }
        }
        initPlayer();
        mSurfaceView.getHolder().addCallback(this); /* 添加SurfaceView监听 */
    }

    /**
     * The retry path. It hides the tip, stops and releases the current player, switches to
     * XIjkMediaPlayer and builds a new one. It then reapplies the auto-start flag, the surface
     * holder and mUri, and prepares asynchronously, so onPrepared fires again when the player is
     * ready.
     */
    private void recreatePlayer() {
        mQuery.id(R.id.video_ctrl_display_tips_tv).gone();
        if (mVideoPlayer != null) {
            mVideoPlayer.stop();
            mVideoPlayer.release();
            mVideoPlayer = null;
        }
        if (mUseAndroidPlayer) {
            mUseAndroidPlayer = false;
        }
        initPlayer();
        // The auto-start flag, display and source must all be set before prepareAsync starts.
        mVideoPlayer.setStartOnPrepared(mStartOnPrepared);
        mVideoPlayer.setDisplay(mSurfaceView.getHolder());
        mVideoPlayer.setDataSource(mContext, mUri);
        mVideoPlayer.prepareAsync();
    }

    private boolean isViewVisible(int viewId) {
        return mContentView.findViewById(viewId).getVisibility() == View.VISIBLE;
    }

    /**
     * Hiding uses INVISIBLE, which keeps the view's layout space, not GONE.
     */
    private void setViewVisibility(int viewId, boolean visible) {
        if (visible)
            mQuery.id(viewId).visible();
        else
            mQuery.id(viewId).invisible();
    }

    /**
     * 开始播放
     */
    private void doPlay() {
        mQuery.id(R.id.video_ctrl_play).image(R.mipmap.ic_pause_coolcam);
        if (mEventHandler != null) {
            mEventHandler.sendEmptyMessage(EVENT_UPDATE_PROGRESS);
        }
        if (mOnPlayListener != null) {
            mOnPlayListener.onPlay();
        }
    }

    /**
     * 停止播放
     */
    private void doNoPlay() {
        mQuery.id(R.id.video_ctrl_play).image(R.mipmap.ic_play_coolcam);
        if (mEventHandler != null) {
            mEventHandler.removeMessages(EVENT_UPDATE_PROGRESS);
        }
        if (mOnStopListener != null) {
            mOnStopListener.onStop();
        }
    }

    /**
     * @param seekBar               seek对象
     * @param progress              进度
     * @param fromUser              用户操作
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) { mQuery.id(R.id.video_ctrl_current).text(formatTime((long) progress * 1000));
    }

    /**
     * @param seekBar               seek对象
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // While the thumb is held, progress polling stops moving the bar and the controls stay
        // visible.
        mIsDragging = true;
        cancelHideView(R.id.view_player_ctrl);
        cancelHideView(R.id.video_ctrl_play);
    }

    /**
     * @param seekBar               seek对象
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The flag is cleared before seek because seek ignores requests while dragging. The
        // auto-hide is armed again afterwards.
        mIsDragging = false;
        if (!mIsLive) {
            seek(seekBar.getProgress());
        }
        hideViewDelayed(R.id.view_player_ctrl, DEFAULT_DELAY_TIME);
        hideViewDelayed(R.id.video_ctrl_play, DEFAULT_DELAY_TIME);
    }

    /**
     * 跳转到制定时间
     * @param msec                  跳转时间，秒为单位
     */
    private void seek(long msec) {
        // Converts seconds to milliseconds, for example 75 becomes 75000. The request is ignored
        // before preparation or during a thumb drag.
        if (!mIsDragging && mHasPrepared) {
            mVideoPlayer.seekTo(msec * 1000);
        }
    }

    /**
     * 更新播放进度
     */
    private void updatePlayProgress() {
        // Writes whole seconds to the seek bar, for example 61999 ms becomes 61. It is skipped
        // while the duration is 0 or less.
        long pos = getCurrentPosition();
        long duration = getDuration();
        if (duration > 0) {
            long seck = pos / 1000;
            mSeekBar.setProgress((int) seck);
        }
    }

    /**
     * 设置为横屏
     */
    private void forceSetLandscapeOrientation() {
        // Shows the top bar and locks the activity to sensor landscape. The orientation listener
        // clears the lock once the device turns into a new bucket.
        mQuery.id(R.id.rl_video_control_top).visible();
        mRef.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE); // 强制横屏
    }

    /**
     * 设置为竖屏
     */
    private void forceSetPortraitOrientation() {
        mQuery.id(R.id.rl_video_control_top).gone();
        mRef.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT); // 强制竖屏
    }

    /**
     * LandscapeOrientation, 横屏
     */
    @Override
    public void onLandscapeOrientation() {
        // Called through IOrientationChanged, and does nothing if already in landscape. It records
        // the current portrait height before the view is stretched to fill its parent, so
        // onPortraitOrientation can restore it.
        if (!mPortrait)
            return;
        /* 记录之前竖屏时的高度 */
        if (getHeight() != 0)
            mHeightOnPortrait = getHeight();
        Log.e(TAG, "mHeightOnPortrait = " + mHeightOnPortrait);
        getLayoutParams().width = LayoutParams.MATCH_PARENT;
        getLayoutParams().height = LayoutParams.MATCH_PARENT;
        setLayoutParams(getLayoutParams());
        mPortrait = false;
        mQuery.id(R.id.rl_video_control_top).visible();
        mQuery.id(R.id.video_ctrl_size).image(R.mipmap.ic_narrow);
    }

    /**
     * PortraitOrientation, 竖屏
     */
    @Override
    public void onPortraitOrientation() {
        if (mPortrait)
            return;
        // Restores the recorded portrait height. If none was recorded, it uses a third of the
        // screen height, for example 640 on a 1920-pixel-high display.
        getLayoutParams().width = LayoutParams.MATCH_PARENT;
        if (mHeightOnPortrait == 0)
            mHeightOnPortrait = mContext.getResources().getDisplayMetrics().heightPixels / 3;
        getLayoutParams().height = mHeightOnPortrait;
        setLayoutParams(getLayoutParams());
        mPortrait = true;
        mQuery.id(R.id.rl_video_control_top).gone();
        mQuery.id(R.id.video_ctrl_size).image(R.mipmap.ic_enlarge);
    }

    /**
     * @return 是否处理了返回事件
     */
    public boolean onBackPressed() {
        // In landscape, Back returns to portrait and reports the event as consumed. In portrait it
        // returns false, so the caller handles Back.
        if (!mPortrait) {
            forceSetPortraitOrientation();
            return true;
        }
        return false;
    }

    /**
     * @param holder                surfaceHolder
     * @param format                格式
     * @param w                     宽
     * @param h                     高
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {

    }

    /**
     * @param holder                surfaceHolder
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Attaches each new surface to the player. surfaceDestroyed detaches it with null. Both
        // need a player, so init must have run before the surface exists.
        mVideoPlayer.setDisplay(holder);
    }

    /**
     * @param holder                surfaceHolder
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mVideoPlayer.setDisplay(null);
    }

    /**
     * 以下为IXMediaPlayer实现
     */
    @Override
    public void setDisplay(SurfaceHolder surfaceHolder) {

    }

    @Override
    public void setSurface(Surface surface) {

    }

    /**
     * @param title                 对象
     */
    public void setTitle(String title) {
        mQuery.id(R.id.video_ctrl_title).text(title);
    }

    /**
     * ----------------------------------------------------
     * IXMediaPlayer
     * ----------------------------------------------------
     */
    @Override
    public void prepare() {
        mVideoPlayer.prepare();
    }

    @Override
    public void prepareAsync() {
        mVideoPlayer.prepareAsync();
    }

    public void setStartOnPrepared(boolean onPrepared) {
        // Stored here as well as passed to the player, so recreatePlayer can apply it to a rebuilt
        // player.
        mStartOnPrepared = onPrepared;
        mVideoPlayer.setStartOnPrepared(onPrepared);
    }

    @Override
    public void play() {
        // Does nothing until onPrepared has run. The controls switch to the playing state before
        // the player starts.
        if (mVideoPlayer != null && mHasPrepared) {
            doPlay();
            mVideoPlayer.play();
        }
    }

    @Override
    public void pause() {
        // The controls switch to stopped and progress polling ends before the player is paused.
        if (mVideoPlayer != null) {
            doNoPlay();
            mVideoPlayer.pause();
        }
    }

    @Override
    public void stop() {
        if (mVideoPlayer != null) {
            doNoPlay();
            mVideoPlayer.stop();
        }
    }

    @Override
    public void reset() {
        if (mVideoPlayer != null) {
            doNoPlay();
            // Gives the SurfaceView's holder back to the player right after the reset.
            mVideoPlayer.reset();
            mVideoPlayer.setDisplay(mSurfaceView.getHolder());
        }
    }

    /**
     * 在销毁Activity时调用
     */
    @Override
    public void release() {
        // doNoPlay runs first because it uses mEventHandler, which is cleared next. All queued
        // hide and progress messages are dropped, the sensor listener is disabled and the Activity
        // references are released. Most methods use these fields afterwards, so the view should
        // not be used after this call.
        doNoPlay();
        if (mEventHandler != null) {
            mEventHandler.removeCallbacksAndMessages(null);
            mEventHandler = null;
        }
        if (mVideoPlayer != null) {
            mVideoPlayer.release();
            mVideoPlayer = null;
        }
        if (mOrientationEventListener != null) {
            mOrientationEventListener.disable();
        }
        mContext = null;
        mRef = null;
    }

    @Override
    public void seekTo(long time) {
        // Takes milliseconds directly, unlike the private seek, which takes seconds.
        mVideoPlayer.seekTo(time);
    }

    @Override
    public void setDataSource(Context context, Uri uri) {
        // The context argument is not used; the application context from initViews is passed
        // instead. The uri is kept for recreatePlayer.
        mUri = uri;
        mVideoPlayer.setDataSource(mContext, mUri);
    }

    @Override
    public void setDataSource(String path) {
        // Passes null as the context, since the overload above ignores that argument.
        setDataSource(null, Uri.parse(path));
    }

    @Override
    public boolean isPlaying() {
        return mVideoPlayer.isPlaying();
    }

    @Override
    public int getVideoWidth() {
        return mVideoPlayer.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return mVideoPlayer.getVideoHeight();
    }

    @Override
    public long getDuration() {
        return mVideoPlayer.getDuration();
    }

    @Override
    public long getCurrentPosition() {
        return mVideoPlayer.getCurrentPosition();
    }

    /**
     * 以下为用户监听接口设置
     */
    @Override
    public void setOnPreparedListener(IXMediaPlayer.OnPreparedListener l) {
        // The user listeners are only stored. The player's own listener slots stay pointed at this
        // view, which calls these listeners after its own handling.
        mUserOnPreparedListener = l;
    }

    @Override
    public void setOnCompletionListener(IXMediaPlayer.OnCompletionListener l) {
        mUserOnCompletionListener = l;
    }

    @Override
    public void setOnBufferingUpdateListener(IXMediaPlayer.OnBufferingUpdateListener l) {
        mUserOnBufferingUpdateListener = l;
    }

    @Override
    public void setOnSeekCompleteListener(IXMediaPlayer.OnSeekCompleteListener l) {
        mUserOnSeekCompleteListener = l;
    }

    @Override
    public void setOnVideoSizeChangedListener(IXMediaPlayer.OnVideoSizeChangedListener l) {
        mUserOnVideoSizeChangedListener = l;
    }

    @Override
    public void setOnErrorListener(IXMediaPlayer.OnErrorListener l) {
        mUserOnErrorListener = l;
    }

    @Override
    public void setOnInfoListener(IXMediaPlayer.OnInfoListener l) {
        mUserOnInfoListener = l;
    }

    /**
     * Override的函数主要有两部分：
     * 1/ 视图层逻辑处理
     * 2/ 播放逻辑处理
     */
    @Override
    public void onPrepared(IXMediaPlayer mp) {
        // Hides any error tip and marks the player prepared. For on-demand media, it shows the
        // controls for 5000 ms. The seek bar max is set in seconds: for example, a duration of
        // 125500 ms gives max 125 and a total of "02:05". Polling starts only when the player is
        // set to auto-start.
        setViewVisibility(R.id.video_ctrl_display_tips_tv, false);
        mHasPrepared = true;
        if (!mIsLive) {
            if (!mIsMediaCut) {
                setViewVisibility(R.id.view_player_ctrl, true);
            }
            hideViewDelayed(R.id.view_player_ctrl, DEFAULT_DELAY_TIME);
            setViewVisibility(R.id.video_ctrl_play, true);
            hideViewDelayed(R.id.video_ctrl_play, DEFAULT_DELAY_TIME);
        }
        /* 更新控制层UI */
        mMediaDuration = getDuration();
        Log.e(TAG, "onPrepared: mMediaDuration = " + mMediaDuration);
        mQuery.id(R.id.video_ctrl_current).text(formatTime(0));
        mQuery.id(R.id.video_ctrl_total).text(formatTime(mMediaDuration));
        if (mMediaDuration > 0)
            mSeekBar.setMax((int) (mMediaDuration / 1000));
        /* 开始播放 */
        if (mVideoPlayer.isStartOnPrepared())
            doPlay();
        if (mUserOnPreparedListener != null)
            mUserOnPreparedListener.onPrepared(mp);
    }

    @Override
    public void onCompletion(IXMediaPlayer mp) {
        // Stops polling and pins the bar at its max, so it shows the end even if the last poll
        // came earlier.
        doNoPlay();
        mSeekBar.setProgress(mSeekBar.getMax());
        if (mUserOnCompletionListener != null)
            mUserOnCompletionListener.onCompletion(mp);
    }

    @Override
    public boolean onInfo(IXMediaPlayer mp, int what, int extra) {
        // Only buffering start and end change the UI, by toggling the loading spinner; other codes
        // are ignored. The user listener's result is returned, or true if no listener is set.
        switch (what) {
            case MEDIA_INFO_BUFFERING_START:
                setViewVisibility(R.id.video_ctrl_loading, true);
                break;
            case MEDIA_INFO_BUFFERING_END:
                setViewVisibility(R.id.video_ctrl_loading, false);
                break;
            case MEDIA_INFO_NETWORK_BANDWIDTH:
                break;
            case MEDIA_INFO_VIDEO_TRACK_LAGGING:
                break;
            case MEDIA_INFO_NOT_SEEKABLE:
                break;
            case MEDIA_INFO_BAD_INTERLEAVING:
                break;
            case MEDIA_INFO_METADATA_UPDATE:
                break;
            case MEDIA_INFO_VIDEO_RENDERING_START:
                break;
            case MEDIA_INFO_UNKNOWN:
                break;
            case MEDIA_INFO_STARTED_AS_NEXT:
                break;
            default:
                break;
        }
        if (mUserOnInfoListener != null)
            return mUserOnInfoListener.onInfo(mp, what, extra);
        else
            return true;
    }

    @Override
    public boolean onError(IXMediaPlayer mp, int what, int extra) {
        // Every error first puts the controls in the stopped state. An unknown error on the
        // Android backend shows a retry tip and rebuilds on XIjkMediaPlayer. Every other case
        // shows the unsupported tip, which a tap can also turn into a rebuild. The user listener
        // is always told, and the error is always reported as handled.
        Log.e(TAG, "Error info : what = " + what + ", extra = " + extra);
        doNoPlay();
        switch (what) {
            case MEDIA_ERROR_UNKNOWN: /* android播放失败后重新启用Ijk播放器播放 */
                if (mUseAndroidPlayer) {
                    Log.w(TAG, "播放失败(Android),正在重试...");
                    mQuery.id(R.id.video_ctrl_display_tips_tv).text(
                            getResources().getText(R.string.tips_retry_play_coolcam)).visible();
                    recreatePlayer();
                } else {
                    Log.w(TAG, "播放失败(IJKPlayer)");
                    mQuery.id(R.id.video_ctrl_display_tips_tv).text(
                            getResources().getText(R.string.tips_unsupport_video_coolcam)).visible();
                }
                break;
            default:
                /* 其他异常 */
                mQuery.id(R.id.video_ctrl_display_tips_tv).text(
                        getResources().getText(R.string.tips_unsupport_video_coolcam)).visible();
                break;
        }
        if (mUserOnErrorListener != null)
            mUserOnErrorListener.onError(mp, what, extra);
        return true;
    }

    @Override
    public void onBufferingUpdate(IXMediaPlayer mp, int percent) {
        // These three callbacks only forward to the user listener when one is set.
        if (mUserOnBufferingUpdateListener != null)
            mUserOnBufferingUpdateListener.onBufferingUpdate(mp, percent);
    }

    @Override
    public void onVideoSizeChanged(IXMediaPlayer mp, int width, int height, int sar_num, int sar_den) {
        if (mUserOnVideoSizeChangedListener != null)
            mUserOnVideoSizeChangedListener.onVideoSizeChanged(mp, width, height, sar_num, sar_den);
    }

    @Override
    public void onSeekComplete(IXMediaPlayer mp) {
        if (mUserOnSeekCompleteListener != null)
            mUserOnSeekCompleteListener.onSeekComplete(mp);
    }

    /**
     * Notifies the OnStopListener or OnPlayListener without changing the player or the controls.
     */
    public void onStop() {
        if (mOnStopListener != null) {
            mOnStopListener.onStop();
        }
    }

    public void onPlay() {
        if (mOnPlayListener != null) {
            mOnPlayListener.onPlay();
        }
    }

    /**
     * Clears only the user listeners. The player's own listeners still point at this view.
     */
    public void resetListeners() {
        mUserOnSeekCompleteListener = null;
        mUserOnVideoSizeChangedListener = null;
        mUserOnBufferingUpdateListener = null;
        mUserOnCompletionListener = null;
        mUserOnErrorListener = null;
        mUserOnInfoListener = null;
        mUserOnPreparedListener = null;
    }

    /**
     * 格式化显示时间
     * @param time          时间(ms)
     * @return              "时:分:秒"
     */
    private String formatTime(long time) {
        // Splits milliseconds into parts. For example, 3725000 ms gives s=3725, hh=1, mm=2, ss=5,
        // formatted as "01:02:05". 65000 ms has no hour part and gives "01:05".
        int s = (int) (time / 1000);
        int ss = s % 60;
        int mm = s / 60 % 60;
        int hh = s / 3600;
        return (hh > 0) ? String.format("%02d:%02d:%02d", hh, mm, ss) : String.format("%02d:%02d", mm, ss);
    }

    /**
     * ---------------------------------------------------------------------------------------------
     * 播放控制层UI管理
     * 主要做多延迟隐藏view操作
     * ---------------------------------------------------------------------------------------------
     */
    static class EventHandler extends Handler {
        /**
         * A weak reference, so delayed messages do not keep the view alive. Each case checks that
         * the view still exists before using it.
         */
        private WeakReference<XVideoViewCoolCam> mParentRef;

        public EventHandler(XVideoViewCoolCam x, Looper looper) {
            super(looper);
            mParentRef = new WeakReference<>(x);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // arg1 carries the view id set by hideViewDelayed.
                case EVENT_HIDE_VIEW:
                    if (mParentRef.get() != null)
                        mParentRef.get().setViewVisibility(msg.arg1, false);
                    break;
                case EVENT_UPDATE_PROGRESS:
                    // A bar update is skipped while the thumb is held. The loop reposts itself
                    // every 100 ms and ends only when doNoPlay or release removes its messages.
                    if (mParentRef.get() != null && !mParentRef.get().mIsDragging) {
                        mParentRef.get().updatePlayProgress();
                    }
                    sendEmptyMessageDelayed(EVENT_UPDATE_PROGRESS, 100);
                    break;
                default:
                    break;
            }
        }
    }

    private static final int EVENT_HIDE_VIEW = 1;
    private static final int EVENT_UPDATE_PROGRESS = 2;
    /**
     * The control bar and play button hide after 5000 ms; the gesture overlays use 300 ms.
     */
    private static final long DEFAULT_DELAY_TIME = 5000;

    /**
     * 根据按钮id延迟隐藏面板区域或者播放按钮
     * @param viewId                view
     * @param delayilli             延迟时间(ms)
     */
    private void hideViewDelayed(int viewId, long delayilli) {
        // Views without a tag are never scheduled. The message carries the id in arg1 and the tag
        // in obj.
        String tag = getViewTagById(viewId);
        if (tag == null) {
            return;
        }
        Message message = mEventHandler.obtainMessage(EVENT_HIDE_VIEW, viewId, 0, tag);
        mEventHandler.sendMessageDelayed(message, delayilli);
    }

    private void cancelHideView(int viewById) {
        String tag = getViewTagById(viewById);
        if (tag == null) {
            return;
        }
        // Removes only the hide messages carrying this view's tag. Handler.removeMessages matches
        // obj by identity, and each call passes the same constant String instance.
        mEventHandler.removeMessages(EVENT_HIDE_VIEW, tag);
    }

    /**
     * ---------------------------------------------------------------------------------------------
     * 手势机动作处理
     * binding:亮度，快进，音量
     * ---------------------------------------------------------------------------------------------
     */
    private void onBrightnessChanged(float percent) {
        // The base brightness is captured once per gesture, because percent is the total drag
        // since touch-down. A window value of 0 or less, such as the "follow system" value -1,
        // starts from 0.5. Positive values under 0.01 are raised to 0.01.
        if (mCurrnetBrightness < 0) {
            mCurrnetBrightness = mRef.getWindow().getAttributes().screenBrightness;
            if (mCurrnetBrightness <= 0.00f)
                mCurrnetBrightness = 0.50f;
            else if (mCurrnetBrightness < 0.01f)
                mCurrnetBrightness = 0.01f;
        }
        WindowManager.LayoutParams attributes = mRef.getWindow().getAttributes();
        // The result is clamped to the range 0.01 to 1.0. For example, 0.5 + 0.25 gives 0.75,
        // shown as "75%", and 0.5 + 0.7 is capped at 1.0, shown as "100%".
        attributes.screenBrightness = mCurrnetBrightness + percent;
        if (attributes.screenBrightness > 1.0f)
            attributes.screenBrightness = 1.0f;
        else if (attributes.screenBrightness < 0.01f) {
            attributes.screenBrightness = 0.01f;
        }
        // The other overlays are hidden and any pending hide of this one is cancelled, so it stays
        // visible for the whole drag.
        setViewVisibility(R.id.video_ctrl_display_seek, false);
        setViewVisibility(R.id.video_ctrl_display_volume, false);
        cancelHideView(R.id.video_ctrl_display_brightness);
        setViewVisibility(R.id.video_ctrl_display_brightness, true);
        mQuery.id(R.id.video_ctrl_brightness_tv).text(((int) (attributes.screenBrightness * 100)) + "%");
        mRef.getWindow().setAttributes(attributes);
    }

    private void onSeek(float percent) {
        // All values here are whole seconds. The reachable offset is at most 100 seconds and
        // shrinks near the end. For example, at position 30 of 200, the window is min(100, 170) =
        // 100, and a drag of half the width gives +50 and a target of 80. At position 190, the
        // window is 10, so the same drag gives +5.
        long currentPosition = getCurrentPosition() / 1000;
        long mMaxSeekableTime = getDuration() / 1000;//duration seconds
        long mMaxWantedSeekableTime = Math.min(100, mMaxSeekableTime - currentPosition);
        long currentPosition1 = (long) (mMaxWantedSeekableTime * percent);
        mNewPosition = currentPosition + currentPosition1;
        // The target is kept within the media's length and stored for endGesture, which performs
        // the actual seek on release.
        if (mNewPosition > mMaxSeekableTime) {
            mNewPosition = mMaxSeekableTime;
        } else if (mNewPosition < 0) {
            mNewPosition = 0L;
            currentPosition1 = -mNewPosition;
        }
        // The overlay updates only for a non-zero offset. For the example above it shows "+50s",
        // "01:20/" and "03:20".
        if (currentPosition1 != 0) {
            setViewVisibility(R.id.video_ctrl_display_brightness, false);
            setViewVisibility(R.id.video_ctrl_display_volume, false);
            cancelHideView(R.id.video_ctrl_display_seek);
            setViewVisibility(R.id.video_ctrl_display_seek, true);
            mQuery.id(R.id.app_video_fastForward).text((currentPosition1 > 0 ? "+" : "") + currentPosition1 + "s");
            mQuery.id(R.id.video_ctrl_fastForward_target).text(formatTime(mNewPosition * 1000) + "/");
            mQuery.id(R.id.video_ctrl_fastForward_all).text(formatTime(mMaxSeekableTime * 1000));
        }
    }

    private void onVolumeChanged(float percent) {
        // The base volume is captured once per gesture, like brightness, because percent is the
        // total drag since touch-down.
        if (mCurrnetVolume == -1) {
            mCurrnetVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (mCurrnetVolume < 0)
                mCurrnetVolume = 0;
        }
        // The drag fraction is scaled by the stream maximum and truncated. For example, with max
        // 15, current 6 and percent 0.25, the target is 6 + 3 (3.75 truncated) = 9. It is clamped
        // to the range 0 to max and applied with flags 0.
        int mTargetVolume = mCurrnetVolume + (int) (percent * mMaxVolume);
        if (mTargetVolume > mMaxVolume) {
            mTargetVolume = mMaxVolume;
        } else if (mTargetVolume < 0) {
            mTargetVolume = 0;
        }
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mTargetVolume,  0);
        // The percentage of the maximum is truncated, so 9 of 15 shows "60%". A result of 0 shows
        // "off" and the volume-off icon.
        double mTemp = (mTargetVolume * 1.0d / mMaxVolume * 100);
        String mVolumeString = (int) mTemp + "%";
        if ((int) mTemp == 0) {
            mVolumeString = "off";
        }
        setViewVisibility(R.id.video_ctrl_display_seek, false);
        setViewVisibility(R.id.video_ctrl_display_brightness, false);
        cancelHideView(R.id.video_ctrl_display_volume);
        setViewVisibility(R.id.video_ctrl_display_volume, true);
        mQuery.id(R.id.video_ctrl_volume_icon).image(
                ((int) mTemp == 0) ? R.drawable.ic_volume_off : R.drawable.ic_volume_up);
        mQuery.id(R.id.video_ctrl_volume_tv).text(mVolumeString);
    }

    /**
     * Ends the current drag according to its mode. Brightness and volume drop their captured base
     * values, so the next gesture reads the current ones. Seek commits the stored target, and
     * every overlay hides after 300 ms.
     */
    private void endGesture() {
        if (mGestureMode == GestureMode.BRIGHTNESS) {
            mCurrnetBrightness = -1f;
            hideViewDelayed(R.id.video_ctrl_display_brightness, 300);
        }
        if (mGestureMode == GestureMode.SEEK) {
            hideViewDelayed(R.id.video_ctrl_display_seek, 300);
            // Positions here are whole seconds; the seek is skipped when no target was set, the
            // target equals the current second or the duration is unknown (zero or less).
            if (mNewPosition >= 0 && mNewPosition != getCurrentPosition() / 1000 && mMediaDuration > 0) {
                mSeekBar.setProgress((int)mNewPosition);
                seek(mNewPosition);
            }
            // The seek target is cleared whether or not a seek was made.
            mNewPosition = -1;
        }
        if (mGestureMode == GestureMode.VOLUME) {
            mCurrnetVolume = -1;
            hideViewDelayed(R.id.video_ctrl_display_volume, 300);
        }
    }

    /**
     * Exactly five views have hide tags. Any other id returns null, which makes hideViewDelayed
     * and cancelHideView do nothing.
     */
    private String getViewTagById(int viewById) {
        if (viewById == R.id.video_ctrl_play)
            return VIEW_TAG_CENTER_CTRL;
        else if (viewById == R.id.view_player_ctrl)
            return VIEW_TAG_CTRL;
        else if (viewById == R.id.video_ctrl_display_brightness)
            return VIEW_TAG_BRIGHTNESS;
        else if (viewById == R.id.video_ctrl_display_seek)
            return VIEW_TAG_SEEK;
        else if (viewById == R.id.video_ctrl_display_volume)
            return VIEW_TAG_VOLUME;
        return null;
    }

    /**
     * Called from doNoPlay and from the public onStop.
     */
    public interface OnStopListener {
        void onStop();
    }

    private OnStopListener mOnStopListener;

    public void setOnStopListener(OnStopListener listener) {
        mOnStopListener = listener;
    }


    /**
     * Called from doPlay and from the public onPlay.
     */
    public interface OnPlayListener {
        void onPlay();
    }

    private OnPlayListener mOnPlayListener;

    public void setOnPlayListener(OnPlayListener listener) {
        mOnPlayListener = listener;
    }


    /**
     * A small fluent helper over the inflated layout. id() selects a view and that choice is kept
     * between calls, so every chain starts with id(). Each operation is skipped when the view is
     * missing or of the wrong type.
     */
    class Query {

        private View view;

        public Query id(int viewById) {
            view = mContentView.findViewById(viewById);
            return this;
        }

        public Query image(int resId) {
            if (view != null && view instanceof ImageView)
                ((ImageView) view).setImageResource(resId);
            return this;
        }

        public Query visible() {
            if (view != null)
                view.setVisibility(View.VISIBLE);
            return this;
        }

        public Query invisible() {
            if (view != null)
                view.setVisibility(View.INVISIBLE);
            return this;
        }

        public Query gone() {
            if (view != null)
                view.setVisibility(View.GONE);
            return this;
        }

        public Query clicked(View.OnClickListener listener) {
            if (view != null && listener != null)
                view.setOnClickListener(listener);
            return this;
        }

        public Query text(CharSequence text) {
            if (view != null && view instanceof TextView)
                ((TextView) view).setText(text);
            return this;
        }

        public Query visibility(int visibility) {
            if (view != null)
                view.setVisibility(visibility);
            return this;
        }
    }

    private final OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            // Back in landscape returns to portrait; back in portrait finishes the hosting
            // Activity.
            if (viewId == R.id.video_ctrl_back) {
                if (!mPortrait) {
                    forceSetPortraitOrientation();
                } else {
                    mRef.finish();
                }
            } else if (viewId == R.id.video_ctrl_play) {
                // The play button toggles between pause and play, and does nothing before
                // preparation.
                if (!mHasPrepared) return;
                if (mVideoPlayer.isPlaying()) {
                    doNoPlay();
                    mVideoPlayer.pause();
                } else {
                    doPlay();
                    mVideoPlayer.play();
                }
            } else if (viewId == R.id.video_ctrl_size) {
                // Toggles full screen and sets the size icon immediately, without waiting for the
                // orientation callbacks.
                if (mPortrait) {
                    forceSetLandscapeOrientation();
                    mQuery.id(R.id.video_ctrl_size).image(R.mipmap.ic_narrow);
                } else {
                    forceSetPortraitOrientation();
                    mQuery.id(R.id.video_ctrl_size).image(R.mipmap.ic_enlarge);
                }
            } else if (viewId == R.id.video_ctrl_display_tips_tv) {
                // Tapping the error tip rebuilds the player on XIjkMediaPlayer and prepares mUri
                // again.
                if (mVideoPlayer != null)
                    recreatePlayer();
            }
        }
    };
}
