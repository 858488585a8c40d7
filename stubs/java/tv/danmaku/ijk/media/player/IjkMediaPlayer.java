/*
 * Stand-in for ijkplayer's tv.danmaku.ijk.media.player.IjkMediaPlayer, whose work is a native (ffmpeg)
 * player that is not served. It decodes nothing. It keeps a player's states (idle, initialized,
 * preparing, prepared, started, paused, completed, stopped, error, released), runs a clock
 * (SystemClock.uptimeMillis) while started and calls the listeners on the main looper as a player does.
 * - Duration: 0 (unknown) for a live stream (rtsp://, rtmp://, rtp://, udp://). Otherwise the system
 *   property "ijkstub.duration" (ms) if it is set, else, for a local file, its size read at a nominal
 *   8 Mbit/s (1,000,000 bytes a second), else 0. A zero duration never completes and cannot seek.
 * - A local file that does not exist fails the prepare with MEDIA_ERROR_UNKNOWN.
 * - The picture is plain black, of the size in the system property "ijkstub.video.size" ("WxH",
 *   default 1920x1080); snapshot copies it.
 * Options (setOption, native_setLogLevel) are kept; "start-on-prepared" (player category) is honoured.
 */
package tv.danmaku.ijk.media.player;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class IjkMediaPlayer implements IMediaPlayer {
    public static final int IJK_LOG_SILENT = 8;

    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_CODEC = 2;
    public static final int OPT_CATEGORY_PLAYER = 4;

    /** The fourcc "RV32" (32-bit RGB), packed first character lowest. */
    public static final int SDL_FCC_RV32 = 'R' | 'V' << 8 | '3' << 16 | '2' << 24;

    private static final long BYTES_PER_SECOND = 1_000_000L;

    private static int sLogLevel;

    private enum State { IDLE, INITIALIZED, PREPARING, PREPARED, STARTED, PAUSED, COMPLETED, STOPPED, ERROR, END }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<String, String> mOptions = new HashMap<>();
    private State mState = State.IDLE;
    private String mPath;
    private Surface mSurface;
    private int mStreamType;
    private boolean mScreenOnWhilePlaying;
    private long mDuration;
    private int mVideoWidth;
    private int mVideoHeight;
    /** The position when the clock last stopped or was set (ms). */
    private long mPosition;
    /** The uptime at which the clock last started. */
    private long mStartedAt;

    private OnPreparedListener mOnPreparedListener;
    private OnCompletionListener mOnCompletionListener;
    private OnErrorListener mOnErrorListener;
    private OnInfoListener mOnInfoListener;
    private OnVideoSizeChangedListener mOnVideoSizeChangedListener;

    private final Runnable mPrepareTask = this::onPrepareDone;
    private final Runnable mCompletionTask = () -> {
        mPosition = mDuration;
        mState = State.COMPLETED;
        if (mOnCompletionListener != null) {
            mOnCompletionListener.onCompletion(this);
        }
    };

    public static void native_setLogLevel(int level) {
        sLogLevel = level;
    }

    public void setOption(int category, String name, long value) {
        mOptions.put(category + ":" + name, String.valueOf(value));
    }

    public void setOption(int category, String name, String value) {
        mOptions.put(category + ":" + name, value);
    }

    @Override
    public void setDataSource(String path) {
        if (mState != State.IDLE) {
            throw new IllegalStateException("setDataSource in state " + mState);
        }
        mPath = path;
        mState = State.INITIALIZED;
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
        mSurface = holder == null ? null : holder.getSurface();
    }

    @Override
    public void setSurface(Surface surface) {
        mSurface = surface;
    }

    @Override
    public void setAudioStreamType(int streamType) {
        mStreamType = streamType;
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        mScreenOnWhilePlaying = screenOn;
    }

    @Override
    public void prepareAsync() {
        if (mState != State.INITIALIZED && mState != State.STOPPED) {
            throw new IllegalStateException("prepareAsync in state " + mState);
        }
        mState = State.PREPARING;
        mHandler.post(mPrepareTask);
    }

    private void onPrepareDone() {
        if (mState != State.PREPARING) {
            return;
        }
        Uri uri = Uri.parse(mPath);
        String scheme = uri.getScheme() == null ? "file" : uri.getScheme().toLowerCase();
        File file = scheme.equals("file") ? new File(uri.getPath() == null ? mPath : uri.getPath()) : null;
        if (file != null && !file.isFile()) {
            mState = State.ERROR;
            // As with Android's player, an error nobody handles ends the playback.
            boolean handled = mOnErrorListener != null && mOnErrorListener.onError(this, MEDIA_ERROR_UNKNOWN, 0);
            if (!handled && mOnCompletionListener != null) {
                mOnCompletionListener.onCompletion(this);
            }
            return;
        }
        boolean live = scheme.equals("rtsp") || scheme.equals("rtmp") || scheme.equals("rtp") || scheme.equals("udp");
        String duration = System.getProperty("ijkstub.duration");
        if (live) {
            mDuration = 0;
        } else if (duration != null) {
            mDuration = Long.parseLong(duration.trim());
        } else if (file != null) {
            mDuration = file.length() * 1000 / BYTES_PER_SECOND;
        } else {
            mDuration = 0;
        }
        String[] size = System.getProperty("ijkstub.video.size", "1920x1080").toLowerCase().split("x");
        mVideoWidth = Integer.parseInt(size[0].trim());
        mVideoHeight = Integer.parseInt(size[1].trim());
        mPosition = 0;
        mState = State.PREPARED;

        if (mOnVideoSizeChangedListener != null) {
            mOnVideoSizeChangedListener.onVideoSizeChanged(this, mVideoWidth, mVideoHeight, 1, 1);
        }
        if (mOnPreparedListener != null) {
            mOnPreparedListener.onPrepared(this);
        }
        if (mState == State.PREPARED && "1".equals(mOptions.get(OPT_CATEGORY_PLAYER + ":start-on-prepared"))) {
            start();
        }
    }

    @Override
    public void start() {
        if (mState != State.PREPARED && mState != State.PAUSED && mState != State.COMPLETED) {
            return;
        }
        // Starting at the end plays again from the beginning.
        if (mDuration > 0 && mPosition >= mDuration) {
            mPosition = 0;
        }
        mState = State.STARTED;
        mStartedAt = SystemClock.uptimeMillis();
        scheduleCompletion();
    }

    @Override
    public void pause() {
        if (mState != State.STARTED) {
            return;
        }
        mPosition = getCurrentPosition();
        mState = State.PAUSED;
        mHandler.removeCallbacks(mCompletionTask);
    }

    @Override
    public void stop() {
        if (mState == State.IDLE || mState == State.INITIALIZED || mState == State.ERROR || mState == State.END) {
            return;
        }
        mPosition = getCurrentPosition();
        mState = State.STOPPED;
        mHandler.removeCallbacks(mPrepareTask);
        mHandler.removeCallbacks(mCompletionTask);
    }

    @Override
    public void release() {
        mHandler.removeCallbacksAndMessages(null);
        mState = State.END;
        mSurface = null;
        mOnPreparedListener = null;
        mOnCompletionListener = null;
        mOnErrorListener = null;
        mOnInfoListener = null;
        mOnVideoSizeChangedListener = null;
    }

    @Override
    public void seekTo(long msec) {
        if (!hasMedia() || mDuration <= 0) {
            return;
        }
        mPosition = Math.max(0, Math.min(msec, mDuration));
        if (mState == State.STARTED) {
            mStartedAt = SystemClock.uptimeMillis();
            scheduleCompletion();
        }
    }

    private void scheduleCompletion() {
        mHandler.removeCallbacks(mCompletionTask);
        if (mDuration > 0) {
            mHandler.postDelayed(mCompletionTask, mDuration - mPosition);
        }
    }

    private boolean hasMedia() {
        return mState == State.PREPARED || mState == State.STARTED || mState == State.PAUSED
                || mState == State.COMPLETED;
    }

    @Override
    public boolean isPlaying() {
        return mState == State.STARTED;
    }

    @Override
    public long getCurrentPosition() {
        if (mState != State.STARTED) {
            return mPosition;
        }
        long position = mPosition + SystemClock.uptimeMillis() - mStartedAt;
        return mDuration > 0 ? Math.min(position, mDuration) : position;
    }

    @Override
    public long getDuration() {
        return mDuration;
    }

    @Override
    public int getVideoWidth() {
        return mVideoWidth;
    }

    @Override
    public int getVideoHeight() {
        return mVideoHeight;
    }

    @Override
    public boolean snapshot(Bitmap bitmap) {
        if (!hasMedia() || bitmap == null || mVideoWidth <= 0 || mVideoHeight <= 0) {
            return false;
        }
        bitmap.eraseColor(Color.BLACK);
        return true;
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        mOnInfoListener = listener;
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        mOnVideoSizeChangedListener = listener;
    }
}
