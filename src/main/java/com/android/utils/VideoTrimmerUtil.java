/*
 * Runs the trim and extracts thumbnails for the trimmer's frame strip. trim builds an FFmpeg
 * command from a millisecond range, writes to the cut media directory under a name from
 * VideoProcessUtil, and reports start and finish through VideoTrimListener.
 * shootVideoThumbInBackground takes evenly spaced frames on a background executor, caches them on
 * disk and passes each one to a callback. It stops early once the shared static threadSwitch is
 * false. The sizing constants split the screen width into one thumbnail per second of the
 * fifteen-second maximum.
 */
package com.android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.pelveren.coolcam.R;
import com.pelveren.coolcam.application.CoolCamApplication;
import com.pelveren.coolcam.constant.FileConstant;
import com.pelveren.coolcam.util.DiskCache;
import com.pelveren.coolcam.util.FileUtil;
import com.android.interfaces.VideoTrimListener;

import iknow.android.utils.DeviceUtil;
import iknow.android.utils.UnitConverter;
import iknow.android.utils.callback.SingleCallback;
import iknow.android.utils.thread.BackgroundExecutor;

import java.io.File;

import nl.bravobit.ffmpeg.ExecuteBinaryResponseHandler;
import nl.bravobit.ffmpeg.FFmpeg;

public class VideoTrimmerUtil {

    private static final String TAG = VideoTrimmerUtil.class.getSimpleName();
    private static final int SCREEN_WIDTH_FULL = DeviceUtil.getDeviceWidth();

    public static final int VIDEO_MAX_TIME = 15;
    public static final long MIN_SHOOT_DURATION = 3000L;
    /**
     * 15 seconds in milliseconds, 15000, the same unit as MIN_SHOOT_DURATION.
     */
    public static final long MAX_SHOOT_DURATION = VIDEO_MAX_TIME * 1000L;
    public static final int MAX_COUNT_RANGE = 15;

    public static final int RECYCLER_VIEW_PADDING = UnitConverter.dpToPx(0);
    public static final int VIDEO_FRAMES_WIDTH = SCREEN_WIDTH_FULL - RECYCLER_VIEW_PADDING * 2;
    /**
     * With the padding at 0 px this is the screen width divided by 15. A screen 1080 px wide gives
     * 72 px per thumbnail, so fifteen thumbnails span VIDEO_FRAMES_WIDTH.
     */
    public static final int THUMB_WIDTH = (SCREEN_WIDTH_FULL - RECYCLER_VIEW_PADDING * 2) / VIDEO_MAX_TIME;
    private static final int THUMB_HEIGHT = UnitConverter.dpToPx(50);
    /**
     * Static flag shared with TrimmerActivity. When it is cleared, the thumbnail loop releases its
     * retriever and returns at its next step.
     */
    public static boolean threadSwitch = true;

    public static void trim(Context context, final String inputFile, final String outputFile,
                            long startMs, long endMs, VideoTrimListener callback) {
        // The output name is built from the input path, so VideoProcessUtil gives a name only when
        // the input file exists on disk.
        String outFileName = VideoProcessUtil.GetVideoFileNameForCut(inputFile);

        // The start is truncated to whole seconds but the length is rounded. For startMs 2500 and
        // endMs 9800, start is 2, giving "00:00:02", and the length is 7300 / 1000.0 = 7.3,
        // rounded to 7, giving "00:00:07".
        String start = convertSecondsToTime(startMs / 1000);
        String duration = convertSecondsToTime(Math.round((endMs - startMs) / 1000.0));

        // This full path is what onFinishTrim receives on success.
        final String tempOutFile = FileConstant.CUT_MEDIA_DIR_PATH + File.separator + outFileName;

        FileUtil.createPath(tempOutFile);
        // Each argument is passed separately, so paths may contain spaces.
        // "-ss" before "-i" seeks the input, and "-codec copy" copies streams without re-encoding.
        final String[] cmd = new String[]{"-ss", start, "-t", duration, "-i", inputFile, "-codec", "copy", tempOutFile};

        try {
            FFmpeg.getInstance(context).execute(cmd, new ExecuteBinaryResponseHandler() {

                @Override
                public void onSuccess(String message) {
                    // callback must be non-null. It is called on start and on success; a failure
                    // only shows a toast and logs, and calls no listener method.
                    callback.onFinishTrim(tempOutFile);
                    Log.e(TAG, "onSuccess Cut");
                }

                @Override
                public void onStart() {
                    callback.onStartTrim();
                }

                @Override
                public void onFailure(String message) {
                    Toast.makeText(CoolCamApplication.getInstance().getApplicationContext(), R.string.clip_video_save_fail, Toast.LENGTH_SHORT).show();
                    Log.e(TAG, "onFailure Cut: " + message);
                }
            });
        } catch (Exception e) {
            // Exceptions thrown while starting FFmpeg get the same failure toast as a failed cut.
            Toast.makeText(CoolCamApplication.getInstance().getApplicationContext(), R.string.clip_video_save_fail, Toast.LENGTH_SHORT).show();
            Log.e(TAG, "trim Exception: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * startPosition and endPosition are in milliseconds. totalThumbsCount frames are spread evenly
     * from start to end, and the callback gets each bitmap together with the interval in
     * milliseconds.
     */
    public static void shootVideoThumbInBackground(final Context context, final Uri videoUri, final int totalThumbsCount, final long startPosition,
                                                   final long endPosition, final SingleCallback<Bitmap, Integer> callback) {

        BackgroundExecutor.execute(
                new BackgroundExecutor.Task("", 0L, "") {
                    @Override
                    public void execute() {
                        try {
                            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                            mediaMetadataRetriever.setDataSource(context, videoUri);
                            // Frame times are passed to the retriever in microseconds
                            long interval = (endPosition - startPosition) / (totalThumbsCount - 1);
                            DiskCache diskCache = new DiskCache();

                            // With start 0, end 15000 and 15 thumbnails, the interval is 15000 /
                            // 14 = 1071 ms by integer division. Frames are requested at 0, 1071
                            // and so on up to 14994 ms, just short of the end.
                            for (long i = 0; i < totalThumbsCount; ++i) {
                                Log.e(TAG, "LHP execute: " + i);
                                // The flag is checked before each frame, so clearing it stops work
                                // between frames, not in the middle of one.
                                if (!threadSwitch) {
                                    mediaMetadataRetriever.release();
                                    return;
                                }
                                Log.e(TAG, "LHP threadSwitch execute: " + i);
                                Bitmap bitmap = null;
                                // The cache key is the URI string with the index appended, so it
                                // names a thumbnail by its slot, not by its time position.
                                String key = videoUri.toString() + i;
                                bitmap = diskCache.getBitmapCache(key);

                                if (bitmap == null) {
                                    long frameTime = startPosition + interval * i;
                                    // OPTION_CLOSEST_SYNC returns the nearest sync frame, which
                                    // can lie away from frameTime.
                                    bitmap = mediaMetadataRetriever.getFrameAtTime(frameTime * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                                    try {
                                        if (bitmap != null) {
                                            // Scaled without filtering to THUMB_WIDTH by
                                            // THUMB_HEIGHT before caching, so cached and fresh
                                            // thumbnails have the same size.
                                            bitmap = Bitmap.createScaledBitmap(bitmap, THUMB_WIDTH, THUMB_HEIGHT, false);
                                            diskCache.addBitmapCache(key, bitmap);
                                        }
                                    } catch (Throwable e) {
                                        e.printStackTrace();
                                    }
                                }

                                // A frame that could not be read is skipped, so the callback may
                                // fire fewer than totalThumbsCount times.
                                if (bitmap != null) {
                                    callback.onSingleCallback(bitmap, (int) interval);
                                }
                            }
                            mediaMetadataRetriever.release();
                        } catch (final Throwable e) {
                            // Any error, including one from setDataSource, goes to the default
                            // uncaught-exception handler instead of being swallowed.
                            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                        }
                    }
                }
        );
    }

    public static String getVideoFilePath(String url) {
        if (TextUtils.isEmpty(url) || url.length() < 5) return "";
        if (url.substring(0, 4).equalsIgnoreCase("http")) {
            //从网络获取视频
            return url;
        } else {
            return "file://" + url;
        }
    }

    /**
     * Formats whole seconds as HH:MM:SS. For example, 75 gives "00:01:15". For 3725, minute is 62,
     * which gives hour 1, minute 2 and second 3725 - 3600 - 120 = 5, so "01:02:05". Zero or
     * negative input gives "00:00" with only two fields, and 100 hours or more is capped at
     * "99:59:59".
     */
    private static String convertSecondsToTime(long seconds) {
        String timeStr = null;
        int hour = 0;
        int minute = 0;
        int second = 0;
        if (seconds <= 0) {
            return "00:00";
        } else {
            minute = (int) seconds / 60;
            if (minute < 60) {
                second = (int) seconds % 60;
                timeStr = "00:" + unitFormat(minute) + ":" + unitFormat(second);
            } else {
                hour = minute / 60;
                if (hour > 99) {
                    return "99:59:59";
                }
                minute = minute % 60;
                second = (int) (seconds - hour * 3600 - minute * 60);
                timeStr = unitFormat(hour) + ":" + unitFormat(minute) + ":" + unitFormat(second);
            }
        }
        return timeStr;
    }

    /**
     * Pads 0 to 9 with one leading zero. Larger and negative values print as they are.
     */
    private static String unitFormat(int i) {
        String retStr = null;
        if (i >= 0 && i < 10) {
            retStr = "0" + Integer.toString(i);
        } else {
            retStr = "" + i;
        }
        return retStr;
    }

}
