/*
 * Hosts a video player inside a RelativeLayout with a surface render view and a status overlay on
 * top. A player is only built in openVideo once both a URI and a live surface holder exist, so
 * setting the URI before the surface is ready just waits for onSurfaceCreated to open it. Player
 * callbacks update the shared state (size, rotation, mPrepared, the spinner and retry tip), then
 * go to the optional XMediaController and to the listeners registered from outside. stop() is the
 * single teardown path for the player and is also called first by every reopen. Orientation
 * callbacks resize the view between full screen and a height derived from the video's aspect
 * ratio.
 */
package com.pelveren.xplayer;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Map;

import tv.danmaku.ijk.media.example.widget.media.IRenderView;
import tv.danmaku.ijk.media.example.widget.media.SurfaceRenderView;
import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.TextureMediaPlayer;

public class XVideoView extends RelativeLayout implements IOrientationChanged {
    private static final String TAG = XVideoView.class.getSimpleName();
    /**
     * Application context from initVideoView; the audio focus request in openVideo and the abandon
     * in stop both look up AudioManager through it.
     */
    private Context mAppContext = null;
    private Uri mUri = null;
    private IRenderView mRenderView = null;
    /**
     * Set only by onSurfaceCreated for the current render view and cleared in onSurfaceDestroyed;
     * while null, openVideo returns without doing anything.
     */
    private IRenderView.ISurfaceHolder mSurfaceHolder = null;
    /**
     * Null whenever no video is open: openVideo creates it and stop() releases it and sets it back
     * to null. The public getters below return -1 while it is null.
     */
    private IMediaPlayer mMediaPlayer = null;
    private XMediaController mMediaController = null;

    private int mVideoSarNum = 0;
    private int mVideoSarDen = 0;
    private int mVideoWidth = 0;
    private int mVideoHeight = 0;
    /**
     * Kept so that a render view attached later through setRenderView starts with the last
     * rotation reported by the player.
     */
    private int mVideoRotationDegree = 0;

    private IMediaPlayer.OnPreparedListener mOnPreparedListener = null;
    private IMediaPlayer.OnCompletionListener mOnCompletionListener = null;
    private IMediaPlayer.OnInfoListener mOnInfoListener = null;
    private IMediaPlayer.OnErrorListener mOnErrorListener = null;
    private XMediaController.OnPlayListener mOnPlayListener = null;
    private XMediaController.OnStopListener mOnStopListener = null;

    // 页面方向，竖向
    private boolean mPortrait = true;
    /**
     * Height captured when switching to landscape; onPortraitOrientation falls back to it when the
     * video size is unknown.
     */
    private int mViewHeightOnPortrait = 0;

    private View mMediaStatus;
    private TextView mMediaStatusTip;
    private ProgressBar mMediaStatusLoading;

    private boolean mAutoStart = false;
    /**
     * True from the prepared callback until stop(); setMediaController uses it to decide whether
     * to enable a newly attached controller.
     */
    private boolean mPrepared = false;
    private String mTitle = "";

    private static final int[] s_allAspectRatio = {
            IRenderView.AR_ASPECT_FIT_PARENT,
            IRenderView.AR_ASPECT_FILL_PARENT,
            IRenderView.AR_ASPECT_WRAP_CONTENT,
            IRenderView.AR_16_9_FIT_PARENT,
            IRenderView.AR_4_3_FIT_PARENT,
    };

    /**
     * Index 1 is FILL_PARENT; setRenderView applies this value to every render view it attaches.
     */
    private int mCurrentAspectRatio = s_allAspectRatio[1];

    /**
     * Click handler for the error tip: clears the tip and retries playback. The retry does nothing
     * unless both a URI and a surface are present.
     */
    private final View.OnClickListener onClickListener = v -> {
        mMediaStatusTip.setVisibility(GONE);
        mMediaStatusTip.setText("");
        openVideo();
    };

    /**
     * Each callback first compares the holder's render view with mRenderView, so events from a
     * render view that has since been replaced are ignored.
     */
    private final IRenderView.IRenderCallback mSHCallback = new IRenderView.IRenderCallback() {
        @Override
        public void onSurfaceChanged(IRenderView.ISurfaceHolder holder, int format, int w, int h) {
            if (holder.getRenderView() != mRenderView) {
                return;
            }
        }

        @Override
        public void onSurfaceCreated(IRenderView.ISurfaceHolder holder, int width, int height) {
            if (holder.getRenderView() != mRenderView) {
                return;
            }
            // If a player already exists (for example, the surface was destroyed and then
            // recreated), only the new surface is re-bound; otherwise a pending URI is opened now.
            mSurfaceHolder = holder;
            if (mMediaPlayer != null) {
                bindSurfaceHolder(mMediaPlayer, holder);
            } else {
                openVideo();
            }
        }

        @Override
        public void onSurfaceDestroyed(IRenderView.ISurfaceHolder holder) {
            if (holder.getRenderView() != mRenderView) {
                return;
            }
            // Only detaches the display; the player and its position are kept. Closing and
            // clearing the holder stops openVideo from running until a new surface arrives.
            releaseWithoutStop();
            if (mSurfaceHolder != null) {
                mSurfaceHolder.closeSurface();
                mSurfaceHolder = null;
            }
        }
    };

    private final IMediaPlayer.OnVideoSizeChangedListener onVideoSizeChangedListener =
            (mp, width, height, sarNum, sarDen) -> applyVideoSize(mp);

    /**
     * Copies the size and sample aspect ratio from the player. They reach the render view only
     * when both dimensions are non-zero, so an early 0x0 report is stored but not applied.
     * requestLayout makes the render view re-measure with the new size.
     */
    private void applyVideoSize(IMediaPlayer mp) {
        mVideoWidth = mp.getVideoWidth();
        mVideoHeight = mp.getVideoHeight();
        mVideoSarNum = mp.getVideoSarNum();
        mVideoSarDen = mp.getVideoSarDen();
        if (mRenderView != null && mVideoWidth != 0 && mVideoHeight != 0) {
            mRenderView.setVideoSize(mVideoWidth, mVideoHeight);
            mRenderView.setVideoSampleAspectRatio(mVideoSarNum, mVideoSarDen);
            requestLayout();
        }
    }

    /**
     * Marks the player prepared, applies the size, clears any old error tip, then enables and
     * shows the controller before notifying the outside listener. createPlayer passed mAutoStart
     * as start-on-prepared; this block never calls start() and with auto play only reports the
     * play event.
     */
    private final IMediaPlayer.OnPreparedListener onPreparedListener = iMediaPlayer -> {
        mPrepared = true;
        applyVideoSize(iMediaPlayer);
        mMediaStatusTip.setVisibility(GONE);
        mMediaStatusTip.setText("");
        if (mMediaController != null) {
            mMediaController.setEnabled(true);
            mMediaController.show();
        }
        if (mOnPreparedListener != null) {
            mOnPreparedListener.onPrepared(iMediaPlayer);
        }
        if (mAutoStart) {
            onPlay();
        }
    };

    /**
     * Handles rotation and the buffering spinner itself. It always forwards to the outside
     * listener, but returns true whatever that listener returns.
     */
    private final IMediaPlayer.OnInfoListener onInfoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            switch (what) {
                case IMediaPlayer.MEDIA_INFO_VIDEO_ROTATION_CHANGED:
                    mVideoRotationDegree = extra;
                    if (mRenderView != null) {
                        mRenderView.setVideoRotation(extra);
                    }
                    break;
                case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                    mMediaStatusLoading.setVisibility(VISIBLE);
                    break;
                case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                    mMediaStatusLoading.setVisibility(GONE);
                    break;
            }
            if (mOnInfoListener != null) {
                mOnInfoListener.onInfo(mp, what, extra);
            }
            return true;
        }
    };

    /**
     * Shows the controller and tells it playback completed, then notifies the outside listeners.
     * The player is not released here; it stays in mMediaPlayer.
     */
    private final IMediaPlayer.OnCompletionListener onCompletionListener = iMediaPlayer -> {
        mMediaStatusLoading.setVisibility(GONE);
        if (mMediaController != null) {
            mMediaController.show();
            mMediaController.onComplete();
        }
        if (mOnCompletionListener != null) {
            mOnCompletionListener.onCompletion(iMediaPlayer);
        }
        onStop();
    };

    /**
     * Shows the tappable retry tip and reports a stop. The failed player is kept until the retry's
     * openVideo calls stop(). Returns the outside listener's result, or true when there is none.
     */
    private final IMediaPlayer.OnErrorListener onErrorListener = (iMediaPlayer, framework_err, impl_err) -> {
        mMediaStatusLoading.setVisibility(GONE);
        mMediaStatusTip.setVisibility(VISIBLE);
        mMediaStatusTip.setText("播放错误,点击重试");
        onStop();
        if (mOnErrorListener != null) {
            return mOnErrorListener.onError(iMediaPlayer, framework_err, impl_err);
        }
        return true;
    };

    public XVideoView(Context context) {
        super(context);
        initVideoView(context);
    }

    public XVideoView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initVideoView(context);
    }

    public XVideoView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initVideoView(context);
    }

    /**
     * The render view is added before the status view, so the overlay sits above the video.
     */
    private void initVideoView(Context context) {
        mAppContext = context.getApplicationContext();
        initRenderView();
        initStatusView();
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
    }

    public void setTitle(String title) {
        mTitle = title;
        if (mMediaController != null) {
            mMediaController.setTitle(title);
        }
    }

    /**
     * Hands the current player, if any, and the stored play/stop listeners to the new controller.
     * The overlay is brought to the front again after attachView so it stays above children added
     * since initStatusView.
     */
    public void setMediaController(XMediaController mediaController) {
        mMediaController = mediaController;
        if (mediaController != null) {
            if (mMediaPlayer != null) {
                mMediaController.setMediaPlayer(mMediaPlayer);
            }
            mMediaController.setOnPlayListener(mOnPlayListener);
            mMediaController.setOnStopListener(mOnStopListener);
            mediaController.attachView(this);
            mMediaStatus.bringToFront();
            // The controller is only enabled once a player has prepared; otherwise it is
            // enabled later in the prepared callback.
            mediaController.setEnabled(mMediaPlayer != null && (mPrepared || mMediaPlayer.isPlaying()));
        }
    }

    public long getDuration() {
        return mMediaPlayer == null ? -1 : mMediaPlayer.getDuration();
    }

    public long getCurrentPosition() {
        return mMediaPlayer == null ? -1 : mMediaPlayer.getCurrentPosition();
    }

    public void seekTo(long msec) {
        if (mMediaPlayer != null) {
            mMediaPlayer.seekTo(msec);
        }
    }

    public boolean isPlaying() {
        return mMediaPlayer != null && mMediaPlayer.isPlaying();
    }

    public int getVideoWidth() {
        return mMediaPlayer == null ? -1 : mMediaPlayer.getVideoWidth();
    }

    public int getVideoHeight() {
        return mMediaPlayer == null ? -1 : mMediaPlayer.getVideoHeight();
    }

    public void setVideoPath(String path) {
        setVideoURI(Uri.parse(path));
    }

    public void setVideoURI(Uri uri) {
        setVideoURI(uri, null);
    }

    /**
     * Stores the URI and tries to open it; if no surface exists yet, openVideo returns and
     * onSurfaceCreated opens it later.
     */
    private void setVideoURI(Uri uri, Map<String, String> headers) {
        mUri = uri;
        openVideo();
        requestLayout();
        invalidate();
    }

    public void enableAutoPlay(boolean enabled) {
        mAutoStart = enabled;
    }

    /**
     * Requires both a URI and a surface. stop() first releases any previous player, which also
     * fires the stop listener. Listeners are set and the surface is bound before prepareAsync, so
     * no early callback is missed.
     */
    private void openVideo() {
        if (mUri == null || mSurfaceHolder == null) {
            return;
        }
        stop();
        AudioManager am = (AudioManager) mAppContext.getSystemService(Context.AUDIO_SERVICE);
        // Focus is requested with a null listener, and stop() abandons it with null as well.
        am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        try {
            mMediaPlayer = createPlayer();
            if (mMediaController != null) {
                mMediaController.setTitle(mTitle);
                mMediaController.setMediaPlayer(mMediaPlayer);
            }
            mMediaPlayer.setOnPreparedListener(onPreparedListener);
            mMediaPlayer.setOnVideoSizeChangedListener(onVideoSizeChangedListener);
            mMediaPlayer.setOnInfoListener(onInfoListener);
            mMediaPlayer.setOnCompletionListener(onCompletionListener);
            mMediaPlayer.setOnErrorListener(onErrorListener);
            mMediaPlayer.setDataSource(mUri.toString());
            bindSurfaceHolder(mMediaPlayer, mSurfaceHolder);
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setScreenOnWhilePlaying(true);
            mMediaPlayer.prepareAsync();
        } catch (Exception ex) {
            Log.e(TAG, "create player catch an exception: " + ex);
            onErrorListener.onError(mMediaPlayer, IMediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    /**
     * A null player is a no-op; a null holder clears the player's display instead of binding.
     */
    private void bindSurfaceHolder(IMediaPlayer player, IRenderView.ISurfaceHolder holder) {
        if (player == null) {
            return;
        }
        if (holder == null) {
            player.setDisplay(null);
        } else {
            holder.bindToMediaPlayer(player);
        }
    }

    /**
     * Builds the player with native logging silenced and the options below applied, which
     * openVideo relies on happening before prepareAsync. The result is wrapped in
     * TextureMediaPlayer.
     */
    private IMediaPlayer createPlayer() {
        IjkMediaPlayer ijkMediaPlayer = new IjkMediaPlayer();
        IjkMediaPlayer.native_setLogLevel(IjkMediaPlayer.IJK_LOG_SILENT);
        // 是否开启环路过滤: 0开启，画面质量高，解码开销大，48关闭，画面质量差点，解码开销小
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", 0);
        // 低延迟配置
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_frame", 5);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "rtsp_transport", "udp");
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "dns_cache_clear", 1);
        // 使用自带的重新连接模式
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "reconnect", 1);
        // Read once, when the player is created, so calling enableAutoPlay later affects only the
        // next openVideo.
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", mAutoStart ? 1 : 0);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "overlay-format", IjkMediaPlayer.SDL_FCC_RV32);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-all-videos", 1); // enable medicodec
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-auto-rotate", 1);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-handle-resolution-change", 1);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "opensles", 0);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 5);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "packet-buffering", 1);
        return new TextureMediaPlayer(ijkMediaPlayer);
    }

    private void initRenderView() {
        setRenderView(new SurfaceRenderView(getContext()));
    }

    /**
     * The overlay fills the view, and its tip is the retry target for onClickListener.
     */
    private void initStatusView() {
        mMediaStatus = inflate(getContext(), R.layout.media_status, null);
        mMediaStatusTip = mMediaStatus.findViewById(R.id.media_status_tip);
        mMediaStatusLoading = mMediaStatus.findViewById(R.id.media_status_loading);
        mMediaStatusTip.setOnClickListener(onClickListener);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mMediaStatus.setLayoutParams(params);
        addView(mMediaStatus);
        mMediaStatus.bringToFront();
    }

    /**
     * Detaches the old render view by clearing the player's display, removing the callback and
     * removing its view. Passing null stops there. A new view is centred at full size, given the
     * current aspect ratio and rotation, and registered for surface callbacks.
     */
    private void setRenderView(IRenderView view) {
        if (mRenderView != null) {
            if (mMediaPlayer != null) {
                mMediaPlayer.setDisplay(null);
            }
            View renderUIView = mRenderView.getView();
            mRenderView.removeRenderCallback(mSHCallback);
            mRenderView = null;
            removeView(renderUIView);
        }
        if (view == null) {
            return;
        }
        mRenderView = view;
        view.setAspectRatio(mCurrentAspectRatio);
        View renderUIView = mRenderView.getView();
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.addRule(CENTER_IN_PARENT);
        renderUIView.setLayoutParams(params);
        addView(renderUIView);
        mRenderView.addRenderCallback(mSHCallback);
        mRenderView.setVideoRotation(mVideoRotationDegree);
    }

    /**
     * Only unbinds the surface; the player is neither stopped nor released.
     */
    private void releaseWithoutStop() {
        if (mMediaPlayer != null) {
            mMediaPlayer.setDisplay(null);
        }
    }

    /**
     * stop() runs first, so the stop listener is still notified before all the listeners are
     * cleared.
     */
    public void release() {
        stop();
        if (mMediaController != null) {
            mMediaController.release();
            mMediaController = null;
        }
        mOnPreparedListener = null;
        mOnInfoListener = null;
        mOnCompletionListener = null;
        mOnErrorListener = null;
        mOnPlayListener = null;
        mOnStopListener = null;
    }

    /**
     * Delegates to the controller when one is attached. Without one it starts the player directly
     * and notifies the play listener; with neither, nothing happens.
     */
    public void start() {
        if (mMediaController != null) {
            mMediaController.start();
            return;
        }
        if (mMediaPlayer != null) {
            mMediaPlayer.start();
            onPlay();
        }
    }

    /**
     * The stop listener fires even when there is no player. mPrepared resets only when a player
     * was actually released.
     */
    public void stop() {
        mMediaStatusLoading.setVisibility(GONE);
        if (mMediaController != null) {
            mMediaController.setMediaPlayer(null);
        }
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
            mPrepared = false;
            AudioManager am = (AudioManager) mAppContext.getSystemService(Context.AUDIO_SERVICE);
            am.abandonAudioFocus(null);
        }
        onStop();
    }

    /**
     * Follows the same delegation as start(): the controller handles the pause if attached,
     * otherwise the player is paused directly and the stop listener fires.
     */
    public void pause() {
        if (mMediaController != null) {
            mMediaController.pause();
            return;
        }
        if (mMediaPlayer != null) {
            mMediaPlayer.pause();
            onStop();
        }
    }

    /**
     * Returns early when already in portrait. The height is screen width divided by the video's
     * aspect ratio; for example, width 1080 with a 1920x1080 video gives 1080 / 1.7777778 = 607.
     * When there is no player the getters return -1, so the saved height is used instead, then a
     * third of the screen height if that is still 0.
     */
    @Override
    public void onPortraitOrientation() {
        if (mPortrait) {
            return;
        }
        if (mMediaController != null) {
            mMediaController.onPortraitOrientation();
        }
        getLayoutParams().width = LayoutParams.MATCH_PARENT;
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int videoWidth = getVideoWidth();
        int videoHeight = getVideoHeight();

        int height = mViewHeightOnPortrait;
        if (videoWidth > 0 && videoHeight > 0) {
            height = (int) (screenWidth / (videoWidth * 1.0f / videoHeight));
        }
        if (height <= 0) {
            height = getResources().getDisplayMetrics().heightPixels / 3;
        }
        getLayoutParams().height = height;
        setLayoutParams(getLayoutParams());
        mPortrait = true;
    }

    @Override
    public void onLandscapeOrientation() {
        if (!mPortrait) {
            return;
        }
        if (mMediaController != null) {
            mMediaController.onLandscapeOrientation();
        }
        // getHeight() is 0 before the first layout, and in that case the earlier saved value is
        // kept.
        if (getHeight() != 0) {
            mViewHeightOnPortrait = getHeight();
        }
        getLayoutParams().width = LayoutParams.MATCH_PARENT;
        getLayoutParams().height = LayoutParams.MATCH_PARENT;
        setLayoutParams(getLayoutParams());
        mPortrait = false;
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        mOnInfoListener = listener;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    /**
     * Stored here and also handed to any attached controller; setMediaController passes it on
     * again to a controller attached later.
     */
    public void setOnPlayListener(XMediaController.OnPlayListener listener) {
        mOnPlayListener = listener;
        if (mMediaController != null) {
            mMediaController.setOnPlayListener(listener);
        }
    }

    public void setOnStopListener(XMediaController.OnStopListener listener) {
        mOnStopListener = listener;
        if (mMediaController != null) {
            mMediaController.setOnStopListener(listener);
        }
    }

    /**
     * Null-safe helpers; onPlay and onStop are no-ops when no listener is registered.
     */
    private void onPlay() {
        if (mOnPlayListener != null) {
            mOnPlayListener.onPlay();
        }
    }

    private void onStop() {
        if (mOnStopListener != null) {
            mOnStopListener.onStop();
        }
    }
}
