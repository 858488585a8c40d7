/*
 * Stand-in for ijkplayer's tv.danmaku.ijk.media.player.IjkMediaPlayer, whose work is a native (ffmpeg)
 * player that is not served. It decodes nothing. It keeps a player's states (idle, initialized,
 * preparing, prepared, started, paused, completed, stopped, error, released), runs a clock
 * (SystemClock.uptimeMillis) while started and calls the listeners on the main looper as a player does.
 * - Duration and picture size come from the media's first line, as the stand-in dashcam writes its
 *   recordings: "STANDIN-DASHCAM-VIDEO name duration=ms size=WxH", read from a local file or (http,
 *   https) the first bytes the server sends, on a thread of its own while preparing. A live stream
 *   (rtsp://, rtmp://, rtp://, udp://) or media without that line has duration 0 (unknown), which
 *   never completes and cannot seek, and a picture of 1920x1080.
 * - A local file that does not exist fails the prepare with MEDIA_ERROR_UNKNOWN.
 * - The picture is plain black; snapshot copies it.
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

import com.pelveren.standin.StandInVideo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class IjkMediaPlayer implements IMediaPlayer {
    public static final int IJK_LOG_SILENT = 8;

    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_CODEC = 2;
    public static final int OPT_CATEGORY_PLAYER = 4;

    /** The fourcc "RV32" (32-bit RGB), packed first character lowest. */
    public static final int SDL_FCC_RV32 = 'R' | 'V' << 8 | '3' << 16 | '2' << 24;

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

    /** The prepare in progress; stop and release drop it, so its reading finishes unheard. */
    private Object mPrepareToken;
    private final Runnable mCompletionTask = () -> {
        mPosition = mDuration;
        mState = State.COMPLETED;
        if (mOnCompletionListener != null) {
            mOnCompletionListener.onCompletion(this);
        }
    };

    /**
     * The level is only kept and this player logs nothing, unlike ijkplayer's player, where it
     * sets the log level of the native library.
     */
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

    /**
     * The flag is only kept and keeps no screen on, unlike ijkplayer's player, which keeps the
     * display's screen on while it plays.
     */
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
        Object token = new Object();
        mPrepareToken = token;
        String path = mPath;
        new Thread(() -> {
            String header = readHeader(path);
            mHandler.post(() -> onPrepareDone(token, header));
        }, "IjkMediaPlayer-prepare").start();
    }

    /** The media's first line, or null for a live stream or media that cannot be read. */
    private static String readHeader(String path) {
        Uri uri = Uri.parse(path);
        String scheme = uri.getScheme() == null ? "file" : uri.getScheme().toLowerCase();
        try {
            InputStream in;
            if (scheme.equals("file")) {
                in = new FileInputStream(uri.getPath() == null ? path : uri.getPath());
            } else if (scheme.equals("http") || scheme.equals("https")) {
                HttpURLConnection connection = (HttpURLConnection) new URL(path).openConnection();
                connection.setRequestProperty("Range", "bytes=0-1023");
                in = connection.getInputStream();
            } else {
                return null;
            }
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.ISO_8859_1))) {
                return reader.readLine();
            }
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    private void onPrepareDone(Object token, String header) {
        if (mState != State.PREPARING || token != mPrepareToken) {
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
        String duration = StandInVideo.value(header, "duration");
        mDuration = duration == null ? 0 : Long.parseLong(duration);
        int[] size = StandInVideo.size(header);
        mVideoWidth = size == null ? 1920 : size[0];
        mVideoHeight = size == null ? 1080 : size[1];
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
        mPrepareToken = null;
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

    /**
     * Kept but never called here, unlike ijkplayer's player, which reports events such as
     * buffering start and end through it.
     */
    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        mOnInfoListener = listener;
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        mOnVideoSizeChangedListener = listener;
    }
}
