/*
 * Plays a video by URI inside a RelativeLayout, drawing frames on a texture render view with a
 * status overlay on top, through an ijkplayer-based IMediaPlayer, and can hand play and pause over
 * to a MediaController. setVideoURI stores the URI and calls openVideo, which proceeds only once a
 * surface holder also exists; onSurfaceCreated supplies that holder, so whichever of the two
 * arrives last starts loading. openVideo stops any earlier player, builds and configures a new
 * one, wires the internal listeners and prepares asynchronously. Those listeners update the
 * overlay and the controller, then forward to the caller's listeners. Losing the surface only
 * detaches the display, stop() and release() tear playback down, and the orientation callbacks
 * switch the view between full size and a height derived from the video's aspect ratio.
 */
package com.pelveren.lercenker.common.view;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelveren.android.base.logger.Logger;
import com.pelveren.lercenker.R;
import com.pelveren.xplayer.IOrientationChanged;

import java.util.Map;

import tv.danmaku.ijk.media.example.widget.media.IRenderView;
import tv.danmaku.ijk.media.example.widget.media.TextureRenderView;
import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.TextureMediaPlayer;

/**
 * 播放器，使用TextureRenderView进行渲染。
 *
 * @see IRenderView
 */
public class VideoView extends RelativeLayout implements IOrientationChanged {
    /**
     * Aspect ratio modes the render view accepts; only index 1, fill-parent, is read, as the
     * starting value of mCurrentAspectRatio.
     */
    private static final int[] s_allAspectRatio = {
            IRenderView.AR_ASPECT_FIT_PARENT,
            IRenderView.AR_ASPECT_FILL_PARENT,
            IRenderView.AR_ASPECT_WRAP_CONTENT,
            IRenderView.AR_16_9_FIT_PARENT,
            IRenderView.AR_4_3_FIT_PARENT};

    /**
     * Application context, used for the AudioManager lookups in openVideo and stop.
     */
    private Context mAppContext = null;
    private Uri mUri = null;

    private IRenderView mRenderView = null;
    /**
     * Set by onSurfaceCreated and cleared by onSurfaceDestroyed; openVideo returns early while it
     * is null.
     */
    private IRenderView.ISurfaceHolder mSurfaceHolder = null;
    /**
     * Recreated by each openVideo and nulled by stop; the public getters return -1 while it is
     * null.
     */
    private IMediaPlayer mMediaPlayer = null;
    private MediaController mMediaController = null;
    /**
     * Last rotation reported through MEDIA_INFO_VIDEO_ROTATION_CHANGED, reapplied whenever
     * setRenderView attaches a render view.
     */
    private int mVideoRotationDegree;
    /**
     * Overlay inflated in initStatusView, holding the error tip and the buffering spinner; it is
     * brought to the front again after a controller attaches.
     */
    private View mMediaStatus;

    private int mVideoSarNum = 0;
    private int mVideoSarDen = 0;
    private int mVideoWidth = 0;
    private int mVideoHeight = 0;
    private TextView mMediaStatusTip;
    private ProgressBar mMediaStatusLoading;

    /**
     * Listeners supplied by the caller; the internal listeners below call them after their own
     * handling, and release() nulls all of them.
     */
    private IMediaPlayer.OnPreparedListener mOnPreparedListener = null;
    private IMediaPlayer.OnCompletionListener mOnCompletionListener = null;
    private IMediaPlayer.OnInfoListener mOnInfoListener = null;
    private IMediaPlayer.OnErrorListener mOnErrorListener = null;
    private MediaController.OnPlayListener mOnPlayListener = null;
    private MediaController.OnStopListener mOnStopListener = null;

    /**
     * Current layout mode, so a repeated orientation callback of the same kind returns early.
     */
    private boolean mPortrait = true;
    /**
     * View height saved before switching to landscape, used for the portrait height when the video
     * size is unknown.
     */
    private int mViewHeightOnPortrait = 0;
    /**
     * Read by createPlayer for the start-on-prepared option and by onPreparedListener, so a change
     * takes effect only at the next openVideo.
     */
    private boolean mAutoStart = false;
    private String mTitle = "";

    private int mCurrentAspectRatio = s_allAspectRatio[1];

    /**
     * Callbacks from the render view; each one ignores holders whose view is not the current
     * mRenderView, such as a view already replaced by setRenderView.
     */
    private final IRenderView.IRenderCallback mSHCallback = new IRenderView.IRenderCallback() {
        @Override
        public void onSurfaceChanged(IRenderView.ISurfaceHolder holder, int format, int width, int height) {
            if (holder.getRenderView() == mRenderView) {
            }
        }

        @Override
        public void onSurfaceCreated(IRenderView.ISurfaceHolder holder, int width, int height) {
            if (holder.getRenderView() != mRenderView) {
                return;
            }
            // The holder is stored first so that openVideo passes its null check.
            mSurfaceHolder = holder;
            if (mMediaPlayer != null) {
                // A player already exists, for example after the surface was destroyed when the
                // screen went off, so it only gets the new surface and playback continues without
                // reopening.
                bindSurfaceHolder(mMediaPlayer, holder);
            } else {
                // No player yet: loads now if a URI is set; otherwise openVideo returns and a
                // later setVideoURI opens the video.
                openVideo();
            }
        }

        @Override
        public void onSurfaceDestroyed(IRenderView.ISurfaceHolder holder) {
            if (holder.getRenderView() != mRenderView) {
                return;
            }
            //屏幕息屏或者切后台，不停播放，不释放和停播消息队列；
            releaseWithoutStop();
            // Closing and dropping the holder makes any openVideo wait for the next
            // onSurfaceCreated.
            if (mSurfaceHolder != null) {
                mSurfaceHolder.closeSurface();
                mSurfaceHolder = null;
            }
        }
    };

    public VideoView(Context context) {
        super(context);
        initVideoView(context);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initVideoView(context);
    }

    public VideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initVideoView(context);
    }

    /**
     * Attaches the player to the holder's surface, or clears the player's display when the holder
     * is null; a null player does nothing.
     */
    private void bindSurfaceHolder(IMediaPlayer mp, IRenderView.ISurfaceHolder surfaceHolder) {
        if (mp == null) {
            return;
        }
        if (surfaceHolder == null) {
            mp.setDisplay(null);
        } else {
            surfaceHolder.bindToMediaPlayer(mp);
        }
    }

    /**
     * Builds a fresh IjkMediaPlayer, sets codec, format and player options, and wraps it in a
     * TextureMediaPlayer. Only openVideo calls it, once per opening.
     */
    private IMediaPlayer createPlayer() {
        IjkMediaPlayer ijkMediaPlayer = new IjkMediaPlayer();
        IjkMediaPlayer.native_setLogLevel(IjkMediaPlayer.IJK_LOG_SILENT);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", 0);
        //帧跳过：0：不跳过，48：跳过
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_frame", 5);
        //使用 TCP 或 UDP：tcp或udp
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "rtsp_transport", "udp");
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "dns_cache_clear", 1);
        //重连次数
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "reconnect", 1);
        //准备完成后是否自动开始播放：1，自动播放；0，不自动播放
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", mAutoStart ? 1 : 0);
        //指定输出像素格式：RV32
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "overlay-format", IjkMediaPlayer.SDL_FCC_RV32);

        //硬解码开关。直接显示（log中）：[mediacodec] codec opened, width x height
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-all-videos", 1);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-auto-rotate", 1);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-handle-resolution-change", 1);
        //Android 是否使用 OpenSL ES 进行音频输出
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "opensles", 0);
        //跳帧。如果 CPU 运行不动时，跳帧追赶
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 5l);
        //0,一边缓存一边播放；1，先缓存完在播放
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "packet-buffering", 1);

        return new TextureMediaPlayer(ijkMediaPlayer);
    }

    /**
     * Tapping the tip after an error hides it and retries openVideo with the stored URI.
     */
    private final View.OnClickListener onClickListener = (view) -> {
        mMediaStatusTip.setVisibility(GONE);
        mMediaStatusTip.setText("");
        openVideo();
    };

    /**
     * The overlay fills the parent; bringToFront keeps it above the render view added earlier in
     * initVideoView.
     */
    private void initStatusView() {
        mMediaStatus = inflate(getContext(), R.layout.view_media_status, null);
        mMediaStatusTip = mMediaStatus.findViewById(R.id.media_status_tip);
        mMediaStatusLoading = mMediaStatus.findViewById(R.id.media_status_loading);

        mMediaStatusTip.setOnClickListener(onClickListener);

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mMediaStatus.setLayoutParams(params);
        addView(mMediaStatus);
        mMediaStatus.bringToFront();
    }

    private void initRenderView() {
        TextureRenderView renderView = new TextureRenderView(getContext());
        // During initVideoView no player exists yet, so this branch is skipped there.
        if (mMediaPlayer != null) {
            renderView.getSurfaceHolder().bindToMediaPlayer(mMediaPlayer);
        }
        setRenderView(renderView);
    }

    /**
     * The render view is added before the status overlay so that the overlay sits above the video.
     */
    private void initVideoView(Context context) {
        mAppContext = context.getApplicationContext();
        initRenderView();
        initStatusView();
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
    }

    /**
     * When preparation finishes, this records the video size, clears the error tip, and enables
     * and shows the controller before forwarding. With auto-start it also notifies the play
     * listener; the player itself was already told to start by the start-on-prepared option.
     */
    private final IMediaPlayer.OnPreparedListener onPreparedListener = (mp) -> {
        mVideoWidth = mp.getVideoWidth();
        mVideoHeight = mp.getVideoHeight();
        mMediaStatusTip.setVisibility(GONE);
        mMediaStatusTip.setText("");
        if (mMediaController != null) {
            mMediaController.setEnabled(true);
            mMediaController.show();
        }

        if (mOnPreparedListener != null) {
            mOnPreparedListener.onPrepared(mp);
        }

        if (mAutoStart) {
            onPlay();
        }
    };

    /**
     * Applies rotation changes to the render view and toggles the spinner on buffering start and
     * end, then forwards. It returns true whatever the forwarded listener returns.
     */
    private final IMediaPlayer.OnInfoListener onInfoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            switch (what) {
                case IMediaPlayer.MEDIA_INFO_VIDEO_ROTATION_CHANGED:
                    mVideoRotationDegree = extra;
                    if (mRenderView != null)
                        mRenderView.setVideoRotation(extra);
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
     * At the end of the media, hides the spinner, lets the controller show its completed state,
     * forwards, and finally notifies the stop listener.
     */
    private final IMediaPlayer.OnCompletionListener onCompletionListener = (mp) -> {
        mMediaStatusLoading.setVisibility(GONE);
        if (mMediaController != null) {
            mMediaController.show();
            mMediaController.onComplete();
        }

        if (mOnCompletionListener != null) {
            mOnCompletionListener.onCompletion(mp);
        }

        onStop();
    };

    /**
     * Shows the unsupported-video tip, which the click listener turns into a retry. Returns the
     * caller listener's result if one is set, otherwise true.
     */
    private final IMediaPlayer.OnErrorListener onErrorListener = (mp, what, extra) -> {
        mMediaStatusLoading.setVisibility(GONE);
        mMediaStatusTip.setVisibility(VISIBLE);
        mMediaStatusTip.setText(R.string.videoview_tip_unsupported_video);
        onStop();
        if (mOnErrorListener != null) {
            return mOnErrorListener.onError(mp, what, extra);
        }
        return true;
    };

    /*
     * detach the display from the media player without stopping playback
     */
    private void releaseWithoutStop() {
        // The player keeps running without a display; onSurfaceCreated later binds the new surface
        // to it.
        if (mMediaPlayer != null)
            mMediaPlayer.setDisplay(null);
    }

    /**
     * Swaps the render view by detaching the display, unregistering the callback and removing the
     * old view, then adds the new one with the current aspect ratio and rotation. Passing null
     * only removes.
     */
    private void setRenderView(IRenderView renderView) {
        if (mRenderView != null) {
            if (mMediaPlayer != null)
                mMediaPlayer.setDisplay(null);

            View renderUIView = mRenderView.getView();
            mRenderView.removeRenderCallback(mSHCallback);
            // mRenderView is nulled before removeView, so a surface callback fired during removal
            // fails the identity check in mSHCallback.
            mRenderView = null;
            removeView(renderUIView);
        }

        if (renderView == null)
            return;

        mRenderView = renderView;

        renderView.setAspectRatio(mCurrentAspectRatio);

        View renderUIView = mRenderView.getView();
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        renderUIView.setLayoutParams(lp);
        addView(renderUIView);

        mRenderView.addRenderCallback(mSHCallback);
        mRenderView.setVideoRotation(mVideoRotationDegree);
    }

    /**
     * Sets video path.
     *
     * @param path the path of the video.
     */
    public void setVideoPath(String path) {
        // Parses the string into a Uri and goes through setVideoURI.
        setVideoURI(Uri.parse(path));
    }

    /**
     * Sets video URI.
     *
     * @param uri the URI of the video.
     */
    public void setVideoURI(Uri uri) {
        setVideoURI(uri, null);
    }

    /**
     * Sets video URI using specific headers.
     *
     * @param uri     the URI of the video.
     * @param headers the headers for the URI request, currently ignored.
     */
    private void setVideoURI(Uri uri, Map<String, String> headers) {
        // Opens at once only if a surface already exists; otherwise onSurfaceCreated opens it
        // later.
        mUri = uri;
        openVideo();
        requestLayout();
        invalidate();
    }

    private void openVideo() {
        // Both are required, so loading starts from whichever of setVideoURI and onSurfaceCreated
        // runs second.
        if (mUri == null || mSurfaceHolder == null) {
            // not ready for playback just yet, will try again later
            return;
        }
        // Releases any earlier player and fires onStop before the new player is built.
        stop();

        AudioManager am = (AudioManager) mAppContext.getSystemService(Context.AUDIO_SERVICE);
        // Audio focus is requested on each opening and abandoned in stop only when a player
        // existed.
        am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

        try {
            mMediaPlayer = createPlayer();

            if (mMediaController != null) {
                mMediaController.setTitle(mTitle);
                mMediaController.setMediaPlayer(mMediaPlayer);
            }

            mMediaPlayer.setOnPreparedListener(onPreparedListener);
            mMediaPlayer.setOnInfoListener(onInfoListener);
            mMediaPlayer.setOnCompletionListener(onCompletionListener);
            mMediaPlayer.setOnErrorListener(onErrorListener);

            // The data source is set before the surface is bound and before prepareAsync;
            // onPreparedListener or onErrorListener reports the outcome.
            mMediaPlayer.setDataSource(mUri.toString());
            bindSurfaceHolder(mMediaPlayer, mSurfaceHolder);
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setScreenOnWhilePlaying(true);
            mMediaPlayer.prepareAsync();
        } catch (Exception ex) {
            String modifier = "create player catch an exception: ";
            Logger.t("Lercenker").e(ex, modifier);
            // Setup exceptions take the same path as playback errors, so the tip shows and the
            // stop listener fires; mMediaPlayer is passed as it stands and may be non-null.
            onErrorListener.onError(mMediaPlayer, IMediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    /**
     * Sets MediaController to be used.<br/>
     * After the MediaController is set, this view is attached to it.<br/>
     * ##MediaController可控制播放和进度
     *
     * @param controller the MediaController
     */
    public void setMediaController(MediaController controller) {
        // Hands the controller the current player and stored listeners and attaches it; it starts
        // enabled only if a player is already playing, and onPreparedListener enables it later
        // otherwise.
        mMediaController = controller;
        if (mMediaController != null) {
            if (mMediaPlayer != null) {
                mMediaController.setMediaPlayer(mMediaPlayer);
            }
            mMediaController.setOnPlayListener(mOnPlayListener);
            mMediaController.setOnStopListener(mOnStopListener);
            mMediaController.attachView(this);
            mMediaStatus.bringToFront();
            mMediaController.setEnabled(mMediaPlayer != null && mMediaPlayer.isPlaying());
        }
    }

    /**
     * Enables to begin playback immediately after data is ready.
     *
     * @param autoPlay the autoPlay flag.
     *                 <p>
     *                 Default is <code>false</code>.
     */
    public void enableAutoPlay(boolean autoPlay) {
        mAutoStart = autoPlay;
    }

    /**
     * Sets the callback to be invoked when the media file is loaded and ready to go.
     */
    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    /**
     * Sets the callback to be invoked when the end of a media file has been reached during playback.
     */
    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    /**
     * Sets the callback to be invoked when an error occurs during playback or setup.
     */
    public void setOnErrorListener(IMediaPlayer.OnErrorListener l) {
        mOnErrorListener = l;
    }

    /**
     * Sets the callback {@link IMediaPlayer.OnInfoListener} to be invoked when an info/warning is available.
     */
    public void setOnInfoListener(IMediaPlayer.OnInfoListener l) {
        mOnInfoListener = l;
    }

    /**
     * Sets the listener will be called when the file is to be played.
     */
    public void setOnPlayListener(MediaController.OnPlayListener listener) {
        // Stored and pushed to any controller; setMediaController also passes the stored value, so
        // either call order works.
        mOnPlayListener = listener;
        if (mMediaController != null) {
            mMediaController.setOnPlayListener(listener);
        }
    }

    /**
     * Sets the listener will be called when the playback stops.
     */
    public void setOnStopListener(MediaController.OnStopListener listener) {
        // Same storage and forwarding rule as setOnPlayListener.
        mOnStopListener = listener;
        if (mMediaController != null) {
            mMediaController.setOnStopListener(listener);
        }
    }

    /**
     * Sets the title of the video; if {@link MediaController} is set, the title is passed to it.
     */
    public void setTitle(String title) {
        // Stored so that openVideo can give it to a controller attached later.
        mTitle = title;
        if (mMediaController != null) {
            mMediaController.setTitle(title);
        }
    }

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

    /**
     * Stops playback immediately, release the media player.
     * Use <code>stop()</code> to immediately release the player,
     * calling <code>stop()</code> explicitly to reclaim resources
     * as soon as possible.
     */
    public void stop() {
        // Hides the spinner, detaches the controller, then stops, releases and drops the player
        // and abandons focus. onStop fires even when no player existed, so every openVideo fires
        // it once before loading.
        mMediaStatusLoading.setVisibility(GONE);
        if (mMediaController != null) {
            mMediaController.setMediaPlayer(null);
        }
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;

            AudioManager am = (AudioManager) mAppContext.getSystemService(Context.AUDIO_SERVICE);
            am.abandonAudioFocus(null);
        }
        onStop();
    }

    @Override
    public void onLandscapeOrientation() {
        //竖屏之外的方向都是横屏
        if (!mPortrait) {
            return;
        }
        if (mMediaController != null) {
            mMediaController.onLandscapeOrientation();
        }
        // A height of 0 means the view was never laid out, so the earlier saved value is kept.
        if (getHeight() != 0) {
            mViewHeightOnPortrait = getHeight();
        }
        getLayoutParams().width = LayoutParams.MATCH_PARENT;
        getLayoutParams().height = LayoutParams.MATCH_PARENT;
        setLayoutParams(getLayoutParams());
        mPortrait = false;
    }

    @Override
    public void onPortraitOrientation() {
        if (mPortrait) {
            return;
        }
        if (mMediaController != null) {
            mMediaController.onPortraitOrientation();
        }
        // The height comes from the screen width and the video ratio: width 1080 with a 1920x1080
        // video gives 1080 / 1.778 ≈ 607. Without a player the getters return -1, so the saved
        // height is used, and if that is 0 a third of the screen height, e.g. 2340 / 3 = 780.
        getLayoutParams().width = LayoutParams.MATCH_PARENT;
        //有视频尺寸时按比例计算高度，高度不大于0时认为未设置，取屏幕高度的三分之一
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int videoWidth = getVideoWidth();
        int videoHeight = getVideoHeight();
        int height = mViewHeightOnPortrait;
        if (videoWidth > 0 && videoHeight > 0) {
            height = (int) (screenWidth / (videoWidth * 1.0f / videoHeight));
        }
        if (height <= 0) {
            int screenHeight = getResources().getDisplayMetrics().heightPixels;
            height = screenHeight / 3;
        }
        getLayoutParams().height = height;
        setLayoutParams(getLayoutParams());
        mPortrait = true;
    }

    /**
     * With a controller, starting goes through it; otherwise this starts the player directly and
     * notifies the play listener.
     */
    public void start() {
        if (mMediaController != null) {
            mMediaController.start();
        } else if (mMediaPlayer != null) {
            mMediaPlayer.start();
            onPlay();
        }
    }

    /**
     * With a controller, pausing goes through it; otherwise this pauses the player directly and
     * notifies the stop listener.
     */
    public void pause() {
        if (mMediaController != null) {
            mMediaController.pause();
        } else if (mMediaPlayer != null) {
            mMediaPlayer.pause();
            onStop();
        }
    }

    /**
     * Release controller and other resources.
     */
    public void release() {
        // Releases the player through stop() first, so the stop listener fires before the
        // listeners are cleared.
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
     * Seek the video at the position.
     *
     * @param position the position in milliseconds for the video to seek.
     */
    public void seekTo(long position) {
        // Does nothing when no player exists.
        if (mMediaPlayer != null) {
            mMediaPlayer.seekTo(position);
        }
    }

    /**
     * Whether the video is playing.
     */
    public boolean isPlaying() {
        return mMediaPlayer != null && mMediaPlayer.isPlaying();
    }

    /**
     * Returns the duration of the video in milliseconds, or -1 if there is no player.
     */
    public long getDuration() {
        // A -1 here stands for no player, not a media length.
        if (mMediaPlayer == null) {
            return -1;
        }
        return mMediaPlayer.getDuration();
    }

    /**
     * Returns the current position of the playing in milliseconds, or -1 if there is no player.
     */
    public long getCurrentPosition() {
        if (mMediaPlayer == null) {
            return -1;
        }
        return mMediaPlayer.getCurrentPosition();
    }

    /**
     * Returns the width in pixel of the video, or -1 if the {@link IMediaPlayer} is null.
     */
    public int getVideoWidth() {
        // onPortraitOrientation treats -1 as unknown size and falls back to the saved height.
        if (mMediaPlayer == null) {
            return -1;
        }
        return mMediaPlayer.getVideoWidth();
    }

    /**
     * Returns the height in pixel of the video, or -1 if the {@link IMediaPlayer} is null.
     */
    public int getVideoHeight() {
        if (mMediaPlayer == null) {
            return -1;
        }
        return mMediaPlayer.getVideoHeight();
    }
}
