/*
 * Decodes the first playable video track of a file with MediaCodec and hands frames to a
 * FrameCallback as byte arrays, thinned to a target frame rate. startDecoding opens a
 * MediaExtractor, picks the track, checks the decoder's size, level and YUV420Flexible support,
 * configures and starts the codec, optionally seeks, then runs decodeFrames on the calling thread
 * until end of stream, stop, or five seconds without output. The extractor, codec and the stop and
 * isEOS flags are shared instance state. release sets stop and, under the same lock the decode
 * loop takes for each iteration, stops and frees the codec and extractor. Outcomes reach the
 * callback as onError with a DecodeErr or as onOver.
 */
package com.pelveren.lercenker.model.plate;

import android.media.Image;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;

import com.pelveren.lercenker.common.util.ObjUtil;
import com.pelveren.open.android.sr.util.H264CodecUtil;

import java.nio.ByteBuffer;

public class VideoDecoder {
    private static final String TAG = "TAG";
    private MediaExtractor extractor;
    private String videoPath;
    /**
     * Longest gap allowed between output buffers, in elapsedRealtime milliseconds, before
     * decodeFrames gives up and the caller reports OTHER.
     */
    private static final long NO_OUTPUT_TIMEOUT_MS = 5000L;

    /**
     * Only stores the path; nothing is opened until startDecoding.
     */
    public VideoDecoder(String  videoPath) {
        this.videoPath = videoPath;
    }

    /**
     * Returns false, after printing the stack trace, in three cases: the track has no mime, the
     * decoder's video capabilities reject the width and height, or H264CodecUtil maps the frame
     * rate and level to a size smaller than the video in either dimension. A null mapping skips
     * the level test. Missing integer keys arrive here as -1 from getFormatIntegerValue.
     */
    private boolean checkDecoderSupport(MediaCodecInfo decoderInfo, MediaFormat mediaFormat) {
        try {
            String mime = getFormatStringValue(mediaFormat, MediaFormat.KEY_MIME);
            if (TextUtils.isEmpty(mime)) {
                throw new Exception("mime unknow");
            }
            Log.d(TAG, " format: " + mediaFormat);
            int videoHeigh = getFormatIntegerValue(mediaFormat, MediaFormat.KEY_HEIGHT);
            int videoWidth = getFormatIntegerValue(mediaFormat, MediaFormat.KEY_WIDTH);
            MediaCodecInfo.VideoCapabilities videoCapabilities = decoderInfo.getCapabilitiesForType(mime).getVideoCapabilities();
            if (!videoCapabilities.isSizeSupported(videoWidth, videoHeigh)) {
                Log.d(TAG, "codec unsupport");
                throw new Exception("videosize not support:" + videoWidth + "-" + videoHeigh);
            }
            int level = getFormatIntegerValue(mediaFormat, MediaFormat.KEY_LEVEL);
            int frameRate = getFormatIntegerValue(mediaFormat, MediaFormat.KEY_FRAME_RATE);
            H264CodecUtil.VideoSizeType videoSizeType = H264CodecUtil.getMaxSupportVideoTypeByLevel(frameRate, level);
            if (videoSizeType != null) {
                Log.d(TAG, " videoSizeType:" + videoSizeType);
                if (videoSizeType.getHeight() < videoHeigh ||
                        videoSizeType.getWidth() < videoWidth) {
                    Log.d(TAG, "H264 level unsupport");
                    throw new Exception("level videosize not support:" + videoWidth + "-" + videoHeigh);
                }
            }
            Log.d(TAG, "未找到支持的H264 level");
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    private MediaCodec decoder;

    /**
     * Set when an output buffer carries the end-of-stream flag, which ends the decode loop.
     */
    private boolean isEOS = false;
    /**
     * Set by release and cleared at the start of startDecoding; checked throughout decodeFrames so
     * that a release ends the loop.
     */
    private boolean stop = false;

    /**
     * Returns -1 instead of throwing when the key is absent or not an integer.
     */
    public static int getFormatIntegerValue(MediaFormat mediaFormat, String key) {
        try {
            return mediaFormat.getInteger(key);
        } catch (Exception exc) {
            exc.printStackTrace();
        }
        return -1;
    }

    /**
     * Returns an empty string instead of throwing when the key cannot be read.
     */
    public static String getFormatStringValue(MediaFormat mediaFormat, String key) {
        try {
            return mediaFormat.getString(key);
        } catch (Exception exc) {
            exc.printStackTrace();
        }
        return "";
    }

    /**
     * stop is set before taking the lock, so the decode loop sees it on its next check. The loop
     * holds the lock for one iteration at a time, so the codec and extractor are stopped and freed
     * only between iterations, never during a dequeue. The fields are nulled, so a second call
     * does nothing.
     */
    public void release(){
        stop = true;
        synchronized (this) {
            try {
                if (decoder != null) {
                    decoder.stop();
                    decoder.release();
                    decoder = null;
                }
                if (extractor != null) {
                    extractor.release();
                    extractor = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same as the four-argument form with no output surface, so frames are delivered only as byte
     * arrays.
     */
    public void startDecoding(int targetFrameRate, long startTime, FrameCallback callback) {
        startDecoding(targetFrameRate, startTime, null, callback);
    }

    /**
     * Failure kinds passed to onError. UNSUPPORT_HW covers a track or decoder that fails the
     * checks before configure; OTHER covers thrown exceptions and the no-output timeout.
     */
    public enum DecodeErr {
        OTHER(-1),
        UNSUPPORT_HW(-2),
        ;
        int code;

        DecodeErr(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    /**
     * Runs the whole decode on the calling thread and returns only after decodeFrames ends or a
     * check fails.
     */
    public void startDecoding(int targetFrameRate, long startTime, Surface surface, FrameCallback callback) {
        stop = false;
        try {
            extractor = new MediaExtractor();
            extractor.setDataSource(videoPath);

            // Takes the first track whose mime starts with video/ and for which some decoder on
            // the device lists that mime; any later video tracks are ignored.
            int videoTrackIndex = -1;
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("video/") && isCodecSupported(mime)) {
                    videoTrackIndex = i;
                    break;
                }
            }

            if (videoTrackIndex < 0) {
                throw new RuntimeException("No video track found");
            }

            extractor.selectTrack(videoTrackIndex);
            MediaFormat mediaFormat = extractor.getTrackFormat(videoTrackIndex);
            String mime = mediaFormat.getString(MediaFormat.KEY_MIME);
            if (mime == null) {
                ObjUtil.notNull(callback, it -> {
                    it.onError(DecodeErr.UNSUPPORT_HW);
                });
                return;
            }
            decoder = MediaCodec.createDecoderByType(mime);
            MediaCodecInfo decoderInfo = decoder.getCodecInfo();
            if (!checkDecoderSupport(decoderInfo, mediaFormat)) {
                ObjUtil.notNull(callback, it -> {
                    it.onError(DecodeErr.UNSUPPORT_HW);
                });
                return;
            }
            MediaCodecInfo.CodecCapabilities capabilities = decoderInfo.getCapabilitiesForType(mime);

            // The decoder must list COLOR_FormatYUV420Flexible. That format is then written into
            // the track format so that output buffers can be read through getOutputImage.
            int[] colorFormats = capabilities.colorFormats;
            boolean isColorSupport = false;
            for (int colorFormat : colorFormats) {
                if (colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible) {
                    isColorSupport = true;
                }
            }
            if (!isColorSupport) {
                ObjUtil.notNull(callback, it -> {
                    it.onError(DecodeErr.UNSUPPORT_HW);
                });
                return;
            }

            mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);

            // A null surface leaves the codec in buffer mode; with a surface, releaseOutputBuffer
            // also renders each frame.
            decoder.configure(mediaFormat, surface, null, 0);
            decoder.start();
            // Starts the no-output timer, so the five-second limit counts from here until the
            // first output buffer.
            long lastOutputTime = SystemClock.elapsedRealtime();
            // startTime is in microseconds, and values of 1000 or less decode from the beginning.
            // SEEK_TO_PREVIOUS_SYNC lands on the sync sample at or before startTime. Frames
            // between that sample and startTime are still delivered, because decodeFrames does not
            // filter by start.
            if (startTime > 1000) {
                extractor.seekTo(startTime, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            }
            // true covers both end of stream and a stop from release, so a released decode also
            // ends in onOver.
            boolean decodeResult = decodeFrames(mediaFormat, surface, targetFrameRate, callback, lastOutputTime);
            if (!decodeResult) {
                ObjUtil.notNull(callback, it -> {
                    it.onError(DecodeErr.OTHER);
                });
            } else {
                callback.onOver();
            }

        } catch (Exception e) {
            e.printStackTrace();
            ObjUtil.notNull(callback, it -> {
                it.onError(DecodeErr.OTHER);
            });
        }
    }

    /**
     * Scans every codec on the device, skipping encoders, and matches the mime case-insensitively
     * against each decoder's supported types.
     */
    private boolean isCodecSupported(String mimeType) {
        MediaCodecList codecList = new MediaCodecList(MediaCodecList.ALL_CODECS);
        MediaCodecInfo[] codecInfos = codecList.getCodecInfos();

        for (MediaCodecInfo codecInfo : codecInfos) {
            if (!codecInfo.isEncoder()) {
                for (String type : codecInfo.getSupportedTypes()) {
                    if (type.equalsIgnoreCase(mimeType)) {
                        Log.d(TAG, "Found supported decoder: " + codecInfo.getName());
                        return true;
                    }
                }
            }
        }
        Log.e(TAG, "No decoder found for " + mimeType);
        return false;
    }

    /**
     * Each iteration feeds one sample and drains one output buffer, with each dequeue waiting up
     * to 10 ms, all under the instance lock shared with release.
     */
    private boolean decodeFrames(MediaFormat mediaFormat, Surface surface, int targetFrameRate, FrameCallback callback, long lastOutputTime) {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        int width = mediaFormat.getInteger(MediaFormat.KEY_WIDTH);
        int height = mediaFormat.getInteger(MediaFormat.KEY_HEIGHT);
        long duration = mediaFormat.getLong(MediaFormat.KEY_DURATION);
        // A frame is delivered only when its timestamp reaches targetTimeUs, which then moves one
        // frametimeUs past it. With targetFrameRate 5, frametimeUs is 200000, so from 25 fps input
        // stamped every 40000 µs the frames at 0, 200000 and 400000 µs pass. A targetFrameRate of
        // zero throws ArithmeticException here, which startDecoding reports as OTHER.
        long frametimeUs = 1000000 / targetFrameRate;
        long targetTimeUs = 0;
        boolean inputDone = false;
        while (!isEOS && !stop) {
            synchronized (this) {
                if (decoder == null || stop) {
                    continue;
                }
                int inputBufferIndex = inputDone ? -1 : decoder.dequeueInputBuffer(10000);
                if (inputBufferIndex >= 0 && !stop) {
                    ByteBuffer inputBuffer = decoder.getInputBuffer(inputBufferIndex);
                    if (inputBuffer == null || stop) {
                        Log.e(TAG, "Input buffer is null");
                    } else {
                        int sampleSize = extractor.readSampleData(inputBuffer, 0);
                        if (sampleSize < 0) {
                            // An empty buffer flagged end-of-stream tells the codec that no more
                            // input follows. inputDone then stops further input dequeues while
                            // output keeps draining.
                            decoder.queueInputBuffer(inputBufferIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);

                            inputDone = true;
                        } else {
                            // The sample's own timestamp goes with it, so the output
                            // presentationTimeUs matches the file; advance moves on only after the
                            // current sample is queued.
                            long presentationTimeUs = extractor.getSampleTime();
                            decoder.queueInputBuffer(inputBufferIndex, 0, sampleSize, presentationTimeUs, 0);
                            extractor.advance();
                        }
                    }
                }
                int outputBufferIndex = decoder.dequeueOutputBuffer(info, 10000);
                if (outputBufferIndex >= 0) {
                    lastOutputTime = SystemClock.elapsedRealtime();
                    long presentationTimeUs = info.presentationTimeUs;
                    // After a release, the buffer is handed back and the loop returns true without
                    // delivering the frame.
                    if (stop) {
                        decoder.releaseOutputBuffer(outputBufferIndex, surface != null);
                        return true;
                    }
                    Image image = decoder.getOutputImage(outputBufferIndex);
                    try{
                        if (presentationTimeUs >= targetTimeUs) {
                            long st = System.currentTimeMillis();
                            byte[] yuvData = ImageFormatUtil.getDataFromImage(image, 2);
                            // Width, height and duration come from the track format, not from the
                            // decoder's output format.
                            if (callback != null && yuvData != null) {
                                callback.onFrameDecoded(yuvData, presentationTimeUs, duration, width, height);
                            }
                            targetTimeUs = presentationTimeUs + frametimeUs;
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    // The Image is closed and the buffer released on every output, or the codec
                    // would run out of output buffers.
                    if (image != null) {
                        image.close();
                    }
                    decoder.releaseOutputBuffer(outputBufferIndex, surface != null);
                    // The end-of-stream flag arrives on the last output buffer, which is still
                    // processed above before the loop ends.
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        isEOS = true;
                    }
                } else if (outputBufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    Log.e(TAG, "No output buffer available, trying again later");
                }
                boolean noOutputCounter = stop;
                if (noOutputCounter) {
                    break;
                }
                // lastOutputTime advances only on a real output buffer. Five seconds of
                // INFO_TRY_AGAIN_LATER or other non-buffer results make this return false.
                if (shouldFailForNoOutput(noOutputCounter, lastOutputTime, SystemClock.elapsedRealtime())) {
                    return false;
                }
            }
        }
        return true;
    }

    static boolean isNoOutputTimedOut(long lastOutputTimeMs, long nowMs) {
        return nowMs - lastOutputTimeMs >= NO_OUTPUT_TIMEOUT_MS;
    }

    /**
     * Never fails once stopped. Otherwise it fails when nowMs - lastOutputTimeMs reaches 5000; for
     * example, last output at 1000 and now 6000 fails.
     */
    static boolean shouldFailForNoOutput(boolean stopped, long lastOutputTimeMs, long nowMs) {
        return !stopped && isNoOutputTimedOut(lastOutputTimeMs, nowMs);
    }

    /**
     * Receives thinned frames on the thread that called startDecoding, then onOver or onError when
     * decoding ends.
     */
    public interface FrameCallback {
        void onFrameDecoded(byte[] data, long presentationTimeUs, long duration, int width, int height);
        void onError(DecodeErr err);

        void onOver();
    }
}
