/*
 * Builds output file names for cut and watermarked videos from the current time, formatted as
 * yyyy_MMdd_HHmmss, plus the extension of the input file. It also strips the cut or watermark
 * prefix from a raw name. The timestamp uses the default locale and the clock at the moment of the
 * call, so two calls within the same second give the same name.
 */
package com.android.utils;

import android.text.TextUtils;
import android.util.Log;

import com.pelveren.coolcam.constant.FileConstant;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Function:本地缓存视频文件名制定工具类
 */
public class VideoProcessUtil {

    private static final String TAG = VideoProcessUtil.class.getSimpleName();

    /**
     * 截取视频类型文件名称前缀
     */
    public static final String CUT_FILE_PREFIX = "CutVideo_";

    /**
     * 水印类型文件名称前缀
     */
    public static final String WATERMARK_FILE_PREFIX = "Watermark_";

    /**
     * Function:获取截取视频文件名称(输出)
     */
    public static String GetVideoFileNameForCut(String input) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy_MMdd_HHmmss", Locale.getDefault());
        Date curDate = Calendar.getInstance().getTime();
        String date = formatter.format(curDate);

        String result = null;
        // Fallback extension, kept when the input name has no dot and the split below throws.
        String[] postFix = new String[]{"MP4"};

        if (TextUtils.isEmpty(input)) {
            return null;
        }
        File path = new File(input);
        if (!path.exists()) {
            return null;
        }
        String fileName = path.getName();
        // Lowercasing also lowercases the extension, so "Clip.MP4" gives a name ending in ".mp4".
        // Only the "MP4" fallback stays uppercase.
        fileName = fileName.toLowerCase();
        GetRealVideoName(fileName);
        try {
            // Takes the text between the first and second dot of the name, so "a.b.mp4" gives "b".
            // A name without a dot throws, the exception is caught, and the fallback stays.
            postFix = fileName.split("\\.")[1].split(System.getProperty("line.separator"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // For an input ending in .mp4 the result has the form <yyyy_MMdd_HHmmss>_cut.mp4.
        result = date + "_cut" + "." + postFix[0];

        Log.e(TAG, "GetVideoFileNameForCut: result = " + result);
        return result;
    }

    /**
     * Function:获取添加水印视频文件名称(输出)
     * 1.获取输入输出文件不能为同一个名称
     * 2.水印功能名称定义
     */
    public static String GetVideoFileNameForWatermark(String input) {

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy_MMdd_HHmmss", Locale.getDefault());
        Date curDate = Calendar.getInstance().getTime();
        String date = formatter.format(curDate);

        String result = null;
        String[] postFix = new String[]{"MP4"};

        // Unlike the cut variant, this does not check that the input file exists, and the
        // extension keeps its original case.
        if (TextUtils.isEmpty(input)) {
            return null;
        }
        try {
            // This splits only the file name of the input path, so a dot in a directory name is
            // ignored.
            postFix = new File(input).getName().split("\\.")[1].split(System.getProperty("line.separator"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        result = date + "HFK" + "." + postFix[0];
        // A clash is looked for only in the cut media directory, and only one retry is made. The
        // second name is not checked again.
        File resultPath = new File(FileConstant.CUT_MEDIA_DIR_PATH, result);
        if (resultPath.exists()) {
            Log.w(TAG, "已存在同名文件,尝试使用其他名称!");
            // The retry takes a fresh timestamp, so its name differs from the first only if the
            // clock has moved to a new second.
            curDate = Calendar.getInstance().getTime();
            String newDate = formatter.format(curDate);
            try {
                postFix = new File(input).getName().split("\\.")[1].split(System.getProperty("line.separator"));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            result = newDate + "HFK" + "." + postFix[0];
        }

        Log.e(TAG, "GetVideoFileNameForWatermark: result = " + result);
        return result;
    }

    /**
     * Function:获取去除前缀后的文件名称
     *
     * @param rawName ：原始文件名称(含前缀)
     * @return realName:真实文件名称(不含前缀)
     */
    public static String GetRealVideoName(String rawName) {
        String realName = null;
        int startIndex = 0;

        if (TextUtils.isEmpty(rawName)) {
            return null;
        }
        //根据前缀判断, 跳过前缀及其后的时间戳
        if (rawName.toLowerCase().startsWith(WATERMARK_FILE_PREFIX.toLowerCase())) {
            //添加水印文件处理
            startIndex = 25;
        } else if (rawName.toLowerCase().startsWith(CUT_FILE_PREFIX.toLowerCase())) {
            //截取文件处理
            startIndex = 24;
        }
        // Each prefix is followed by 15 more skipped characters: "Watermark_" is 10 characters
        // long and "CutVideo_" is 9. Prefix matching ignores case, and a name with neither prefix
        // is returned whole. A prefixed name shorter than the skip count makes substring throw
        // StringIndexOutOfBoundsException.
        realName = rawName.substring(startIndex);

        return realName;
    }

}
