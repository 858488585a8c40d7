/*
 * Shows a live video stream by pairing a TextureRenderView surface with an IJK player set up for
 * low latency. The constructors build the render view and register mSHCallback on it. Playback
 * needs both a URI and a surface: setVideoURI and onSurfaceCreated each call openVideo, which
 * returns early until both exist. openVideo replaces any earlier player, attaches the internal
 * listeners and prepares the stream asynchronously. When the surface is destroyed, only the
 * display is detached and the player keeps running. A new surface rebinds that same player, while
 * stop or release tears the player down.
 */
package com.pelveren.xplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.Map;

import tv.danmaku.ijk.media.example.widget.media.IRenderView;
import tv.danmaku.ijk.media.example.widget.media.TextureRenderView;
import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.TextureMediaPlayer;

public class XLiveVideoView extends RelativeLayout {

	private static final String TAG = "XLiveVideoView";

	/**
	 * The order matters, because mCurrentAspectRatio takes index 1 (fill parent) as its default.
	 */
	private static final int[] s_allAspectRatio = {
			IRenderView.AR_ASPECT_FIT_PARENT,
			IRenderView.AR_ASPECT_FILL_PARENT,
			IRenderView.AR_ASPECT_WRAP_CONTENT,
			IRenderView.AR_16_9_FIT_PARENT,
			IRenderView.AR_4_3_FIT_PARENT };

	private Context mAppContext = null;
	private Uri mUri = null;
	private IRenderView mRenderView = null;
	private IRenderView.ISurfaceHolder mSurfaceHolder = null;
	private IMediaPlayer mMediaPlayer = null;
	private int mVideoSarNum = 0;
	private int mVideoSarDen = 0;
	private int mVideoWidth = 0;
	private int mVideoHeight = 0;
	private IMediaPlayer.OnCompletionListener mOnCompletionListener = null;
	private IMediaPlayer.OnPreparedListener mOnPreparedListener = null;
	private IMediaPlayer.OnErrorListener mOnErrorListener = null;
	private int mCurrentAspectRatio = s_allAspectRatio[1];
	private int mVideoRotationDegree;
	/**
	 * Assigned during construction, so setVideoViewOnclickListener can use it from then on.
	 */
	TextureRenderView renderView;


	public XLiveVideoView(Context context) {
		super(context);
		initVideoView(context);
	}

	public XLiveVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initVideoView(context);
	}

	public XLiveVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initVideoView(context);
	}

	/**
	 * Caches the video size, then forwards the event to the client listener that is set at that
	 * moment.
	 */
	private final IMediaPlayer.OnPreparedListener onPreparedListener = mp -> {
		mVideoWidth = mp.getVideoWidth();
		mVideoHeight = mp.getVideoHeight();
		if (mOnPreparedListener != null) {
			mOnPreparedListener.onPrepared(mp);
		}
	};

	private final IMediaPlayer.OnVideoSizeChangedListener onVideoSizeChangedListener = (mp, width, height, sar_num, sar_den) -> {

	};

	private final IMediaPlayer.OnInfoListener onInfoListener = new IMediaPlayer.OnInfoListener() {
		@Override
		public boolean onInfo(IMediaPlayer mp, int what, int extra) {
			if (what == IMediaPlayer.MEDIA_INFO_VIDEO_ROTATION_CHANGED ) {

				// The rotation is stored so that setRenderView can reapply it to any later render
				// view.
				mVideoRotationDegree = extra;
				if (mRenderView != null)
					mRenderView.setVideoRotation(extra);


			}
			// Returns true for every info code, handled or not.
			return true;
		}
	};

	private final IMediaPlayer.OnErrorListener onErrorListener = (mp, what, extra) -> {
		/*
		 * 如果没有注册接口，则返回true，不弹窗提示
		 */
		if (mOnErrorListener != null) {
			return mOnErrorListener.onError(mp, what, extra);
		}
		return true;
	};

	public void setOnPreparedListener(IMediaPlayer.OnPreparedListener l) {
		mOnPreparedListener = l;
	}

	/**
	 * This listener is handed to the player only inside openVideo. A later call has no effect
	 * until the next openVideo. The prepared and error listeners, by contrast, are read when each
	 * callback fires.
	 */
	public void setOnCompletionListener(IMediaPlayer.OnCompletionListener l) {
		mOnCompletionListener = l;
	}

	public void setOnErrorListener(IMediaPlayer.OnErrorListener l) {
		mOnErrorListener = l;
	}

	public void setVideoPath(String path) {
		setVideoURI(Uri.parse(path));
	}

	public void setVideoURI(Uri uri) {
		setVideoURI(uri, null);
	}

	private final IRenderView.IRenderCallback mSHCallback = new IRenderView.IRenderCallback() {
		@Override
		public void onSurfaceChanged(IRenderView.ISurfaceHolder holder, int format, int w, int h) {
			// Every callback ignores holders from a render view other than the current one, such
			// as a view already replaced by setRenderView.
			if (holder.getRenderView() != mRenderView) {
				return;
			}
		}

		@Override
		public void onSurfaceCreated(IRenderView.ISurfaceHolder holder, int width, int height) {
			if (holder.getRenderView() != mRenderView) {
				return;
			}

			// If a player survived an earlier surface loss, it is rebound. Otherwise, the
			// openVideo call that was deferred for lack of a surface runs now.
			mSurfaceHolder = holder;
			if (mMediaPlayer != null)
				bindSurfaceHolder(mMediaPlayer, holder);
			else
				openVideo();

		}

		@Override
		public void onSurfaceDestroyed(IRenderView.ISurfaceHolder holder) {
			if (holder.getRenderView() != mRenderView) {
				return;
			}

			/*
			 * 不停止播放, 仅解除显示并销毁Surface, 并非android.view中的onDestroy
			 */
			releaseWithoutStop();
			// The surface is closed only after the player's display has been cleared by
			// releaseWithoutStop.
			if (mSurfaceHolder != null) {
				mSurfaceHolder.closeSurface();
				mSurfaceHolder = null;
			}
		}


	};

	/**
	 * 绑定SurfaceView, 并设置给MediaPlayer
	 */
	private void bindSurfaceHolder(IMediaPlayer mp, IRenderView.ISurfaceHolder holder) {
		// A null holder clears the player's display rather than binding anything.
		if (mp == null)
			return;

		if (holder == null)
			mp.setDisplay(null);
		else
			holder.bindToMediaPlayer(mp);

	}

	private IMediaPlayer createPlayer() {
		IjkMediaPlayer ijkMediaPlayer = new IjkMediaPlayer();
		IjkMediaPlayer.native_setLogLevel(IjkMediaPlayer.IJK_LOG_SILENT);
		// 跳过解码率过滤
		ijkMediaPlayer.setOption(2, "skip_loop_filter", 0);
		ijkMediaPlayer.setOption(2, "skip_frame", 5);
		// 设置使用udp协议
		ijkMediaPlayer.setOption(1, "rtsp_transport", "udp");
		ijkMediaPlayer.setOption(1,"dns_cache_clear", 1);
		//on连接超时
		ijkMediaPlayer.setOption(1,"reconnect", 1);
		// 自动开始
		ijkMediaPlayer.setOption(4, "start-on-prepared", 1);
		// 设置渲染像素格式
		ijkMediaPlayer.setOption(4, "overlay-format", IjkMediaPlayer.SDL_FCC_RV32);
		ijkMediaPlayer.setOption(4, "mediacodec-all-videos", 0);
		ijkMediaPlayer.setOption(4, "opensles", 0);
		ijkMediaPlayer.setOption(4, "framedrop", 1);
		ijkMediaPlayer.setOption(4, "min-frames", 2);
		ijkMediaPlayer.setOption(4, "fast", 1);

		ijkMediaPlayer.setOption(4, "infbuf", 1); // 1: unlimited
		ijkMediaPlayer.setOption(4, "fflags", "nobuffer"); // nobuffer: decrease delay
		ijkMediaPlayer.setOption(4, "packet-buffering", 0); // no buffer
		// The IJK player is wrapped in TextureMediaPlayer, and that wrapper is what openVideo
		// stores and binds to the surface holder.
		return new TextureMediaPlayer(ijkMediaPlayer);
	}

	private void initRenderView() {
		renderView = new TextureRenderView(getContext());

		if (mMediaPlayer != null) {
			renderView.getSurfaceHolder().bindToMediaPlayer(mMediaPlayer);
		}
		setRenderView(renderView);
	}

	private void initVideoView(Context context) {
		// The application context is kept for the AudioManager lookups in stop and openVideo.
		mAppContext = context.getApplicationContext();
		initRenderView();

		setFocusable(true);
		setFocusableInTouchMode(true);
		requestFocus();
	}

	public boolean isPlaying() {
		return mMediaPlayer != null && mMediaPlayer.isPlaying();
	}

	/**
	 * Drops the prepared and error listeners but keeps the completion listener.
	 */
	public void release() {
		//释放播放器
		stop();
		mOnPreparedListener = null;
		mOnErrorListener = null;
	}

	public void stop() {
		if (mMediaPlayer != null) {
			mMediaPlayer.stop();
			// The player is released and nulled after stopping. Audio focus is abandoned only when
			// a player existed.
			mMediaPlayer.release();
			mMediaPlayer = null;
			/*
			 * 释放音频焦点
			 */
			((AudioManager) mAppContext.getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(null);
		}
	}

	private void setVideoURI(Uri uri, Map<String, String> headers) {
		mUri = uri;
		// Without a surface yet, openVideo returns at once, and onSurfaceCreated starts playback
		// later.
		openVideo();
		requestLayout();
		invalidate();
	}

	private void openVideo() {
		if (mUri == null || mSurfaceHolder == null) {
			return;
		}
		// Any previous player is stopped and released before a new one is built, so at most one
		// exists.
		stop();

		((AudioManager) mAppContext.getSystemService(Context.AUDIO_SERVICE)).requestAudioFocus(null, AudioManager.STREAM_MUSIC,
				AudioManager.AUDIOFOCUS_GAIN);

		try {
			mMediaPlayer = createPlayer();
			mMediaPlayer.setOnPreparedListener(onPreparedListener);
			mMediaPlayer.setOnInfoListener(onInfoListener);
			mMediaPlayer.setOnVideoSizeChangedListener(onVideoSizeChangedListener);
			mMediaPlayer.setOnCompletionListener(mOnCompletionListener);
			mMediaPlayer.setOnErrorListener(onErrorListener);

			mMediaPlayer.setDataSource(mUri.toString());

			bindSurfaceHolder(mMediaPlayer, mSurfaceHolder);
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mMediaPlayer.setScreenOnWhilePlaying(true);
			// No start call follows. Playback begins once prepared, because createPlayer sets the
			// start-on-prepared option.
			mMediaPlayer.prepareAsync();

		} catch (Exception e) {
			Log.e(TAG, "create player catch an exception: " + e);
			// Setup failures go through the same error path as player errors. mMediaPlayer may be
			// null here if createPlayer itself threw.
			onErrorListener.onError(mMediaPlayer, IMediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		}

	}

	private void releaseWithoutStop() {
		// Only the output is detached, and decoding continues until stop is called.
		if (mMediaPlayer != null)
			mMediaPlayer.setDisplay(null);
	}


	private void setRenderView(IRenderView renderView) {
		// The old view is detached from the player, unregistered and removed before the new one is
		// added, so callbacks come only from the current view.
		if (mRenderView != null) {
			if (mMediaPlayer != null)
				mMediaPlayer.setDisplay(null);

			View renderUIView = mRenderView.getView();
			mRenderView.removeRenderCallback(mSHCallback);
			mRenderView = null;
			removeView(renderUIView);
		}

		if (renderView == null)
			return;

		mRenderView = renderView;
		// The stored aspect ratio and rotation are reapplied so that a replacement view matches
		// the previous one.
		renderView.setAspectRatio(mCurrentAspectRatio);

		View renderUIView = mRenderView.getView();
		LayoutParams lp = new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		lp.addRule(CENTER_IN_PARENT);
		renderUIView.setLayoutParams(lp);
		addView(renderUIView);

		mRenderView.addRenderCallback(mSHCallback);
		mRenderView.setVideoRotation(mVideoRotationDegree);
	}

	public int getVideoHeight() {
		// -1 means no player exists yet, as opposed to a reported size.
		if (mMediaPlayer == null) {
			return -1;
		}
		return mMediaPlayer.getVideoHeight();
	}

	public int getVideoWidth() {
		if (mMediaPlayer == null) {
			return -1;
		}
		return mMediaPlayer.getVideoWidth();
	}

	public boolean snapshot(Bitmap bitmap) {
		// Returns false when there is no player. Otherwise, the player's snapshot result is
		// returned.
		return mMediaPlayer != null && mMediaPlayer.snapshot(bitmap);
	}

	public void setVideoViewOnclickListener(TextureRenderView.VideoViewOnclickListener listener) {
		renderView.setVideoViewOnclickListener(listener);
	}
}
