/*
 * Stand-in for com.pelveren.open.android.sr.SR, the maker's native overlay renderer: it decodes
 * the chosen range of a video, asks the app for an ARGB overlay for every frame, draws it over the
 * frame and encodes the result. Plain: nothing is decoded or encoded. prepare reads the video's
 * size and length from the stand-in video's header ("STANDIN-DASHCAM-VIDEO name duration=ms
 * size=WxH") and its frame rate from its FRAME lines; start walks the range frame by frame at
 * that rate, asks the bitmap listener for each frame's overlay (with the frame's time in the
 * source video) and reports progress, then writes the output as a stand-in video of the range:
 * its header with the range's length, then the input's RMC lines of the seconds in the range
 * and its FRAME lines in the range, their times from the range's start; then it reports
 * completion. The listeners are called on the renderer's own worker thread.
 */
package com.pelveren.open.android.sr;

import android.text.TextUtils;

import com.pelveren.standin.StandInVideo;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SR {

    /** The input cannot be read or declares no video size. */
    private static final int ERROR_INPUT = -1;
    /** The output file cannot be written. */
    private static final int ERROR_OUTPUT = -2;
    /** Frame rate used when the input declares none. */
    private static final float DEFAULT_FPS = 30f;

    private final ExecutorService mWorker = Executors.newSingleThreadExecutor();

    private String mInput;
    private String mOutput;
    private int mStartMs;
    private int mEndMs;

    private int mVideoWidth;
    private int mVideoHeight;
    private float mFps;
    private long mDurationMs;
    private List<String> mLines;
    private volatile float mProgress;
    private volatile boolean mStopped;

    private OnPreparedListener mOnPreparedListener;
    private OnBitmapRequestListener mOnBitmapRequestListener;
    private OnCompleteListener mOnCompleteListener;
    private OnErrorListener mOnErrorListener;

    SR() {
    }

    public void setInput(String input) {
        mInput = input;
    }

    public void setOutput(String output) {
        mOutput = output;
    }

    /**
     * The part of the input to render, in milliseconds of the source video; an empty range means
     * the whole video.
     */
    public void setRange(int startMs, int endMs) {
        mStartMs = startMs;
        mEndMs = endMs;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    public void setOnBitmapRequestListener(OnBitmapRequestListener listener) {
        mOnBitmapRequestListener = listener;
    }

    public void setOnCompleteListener(OnCompleteListener listener) {
        mOnCompleteListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    public int getVideoWidth() {
        return mVideoWidth;
    }

    public int getVideoHeight() {
        return mVideoHeight;
    }

    public float getFPS() {
        return mFps;
    }

    /**
     * Share of the range rendered so far, from 0 to 100.
     */
    public float getProgress() {
        return mProgress;
    }

    /**
     * Reads the input's metadata on the worker thread, then calls the prepared listener, or the
     * error listener when the input has no readable video size.
     */
    public void prepare() {
        mStopped = false;
        mProgress = 0;
        mWorker.execute(() -> {
            if (!readMetadata()) {
                error(ERROR_INPUT);
                return;
            }
            if (!mStopped && mOnPreparedListener != null) {
                mOnPreparedListener.onPrepared(this);
            }
        });
    }

    /**
     * Renders the range on the worker thread; stop ends it early without completion.
     */
    public void start() {
        mWorker.execute(this::render);
    }

    public void stop() {
        mStopped = true;
    }

    public void release() {
        mStopped = true;
        mWorker.shutdown();
    }

    private boolean readMetadata() {
        try {
            mLines = Files.readAllLines(new File(mInput).toPath(), StandardCharsets.UTF_8);
        } catch (IOException | RuntimeException e) {
            return false;
        }
        if (mLines.isEmpty() || StandInVideo.size(mLines.get(0)) == null) {
            return false;
        }
        int frameCount = 0;
        for (String line : mLines) {
            if (StandInVideo.frameTime(line) >= 0) {
                frameCount++;
            }
        }
        mDurationMs = parseInt(StandInVideo.value(mLines.get(0), "duration"));
        mVideoWidth = StandInVideo.size(mLines.get(0))[0];
        mVideoHeight = StandInVideo.size(mLines.get(0))[1];
        mFps = frameCount > 0 && mDurationMs > 0 ? frameCount * 1000f / mDurationMs : DEFAULT_FPS;
        return mVideoWidth > 0 && mVideoHeight > 0;
    }

    private void render() {
        long start = Math.max(0, mStartMs);
        long end = mEndMs > start ? mEndMs : mDurationMs;
        if (mDurationMs > 0) {
            end = Math.min(end, mDurationMs);
        }
        long frames = Math.max(1, (long) Math.ceil((end - start) * mFps / 1000f));
        for (long i = 0; i < frames; i++) {
            if (mStopped) {
                return;
            }
            mProgress = i * 100f / frames;
            long timestampUs = start * 1000 + (long) (i * 1000000L / mFps);
            if (mOnBitmapRequestListener != null) {
                // The real renderer draws the returned overlay over the decoded frame.
                mOnBitmapRequestListener.onBitmapRequest(timestampUs);
            }
        }
        if (mStopped) {
            return;
        }
        try {
            if (TextUtils.isEmpty(mOutput)) {
                throw new IOException("no output");
            }
            write(start, end);
        } catch (IOException e) {
            new File(mOutput).delete();
            error(ERROR_OUTPUT);
            return;
        }
        if (mStopped) {
            new File(mOutput).delete();
            return;
        }
        mProgress = 100;
        if (mOnCompleteListener != null) {
            mOnCompleteListener.onComplete(this);
        }
    }

    /**
     * Writes the range [start, end) of the input, in ms, as a stand-in video; the RMC line of
     * second s is kept when s * 1000 lies in the range.
     */
    private void write(long start, long end) throws IOException {
        File out = new File(mOutput);
        StringBuilder body = new StringBuilder(StandInVideo.header(out.getName(), end - start, mVideoWidth, mVideoHeight) + "\n");
        long second = -1;
        for (String line : mLines.subList(1, mLines.size())) {
            if (line.startsWith("$G") && line.startsWith("RMC,", 3)) {
                second++;
                if (second * 1000 >= start && second * 1000 < end) {
                    body.append(line).append('\n');
                }
            } else if (StandInVideo.frameTime(line) >= start && StandInVideo.frameTime(line) < end) {
                // The frame's time, its first number, counts from the range's start.
                body.append(line.replaceFirst("\\d+", String.valueOf(StandInVideo.frameTime(line) - start))).append('\n');
            }
        }
        File parent = out.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        Files.write(out.toPath(), body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void error(int code) {
        if (!mStopped && mOnErrorListener != null) {
            mOnErrorListener.onError(this, code);
        }
    }

    private static int parseInt(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public interface OnPreparedListener {
        void onPrepared(SR sr);
    }

    /**
     * Returns the overlay for the frame at timestampUs (microseconds of the source video) as
     * ARGB_8888 pixels, 4 bytes per pixel at the video's size.
     */
    public interface OnBitmapRequestListener {
        ByteBuffer onBitmapRequest(long timestampUs);
    }

    public interface OnCompleteListener {
        void onComplete(SR sr);
    }

    public interface OnErrorListener {
        void onError(SR sr, int error);
    }
}
