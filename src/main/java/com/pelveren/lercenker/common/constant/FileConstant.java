package com.pelveren.lercenker.common.constant;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Where the app keeps files: downloaded photos under the public Pictures folder, downloaded and cut
 * videos under the public Movies folder, each in a Lercenker_ folder that the file list scans; caches
 * and logs in the app's own storage.
 */
public class FileConstant {

    /**
     * These paths are computed once, when the class loads.
     */
    public static final String PICTURES_ROOT_STORAGE_PATH =
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath();

    public static final String MOVIES_ROOT_STORAGE_PATH =
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getPath();

    public static final String PHOTO_MEDIA_DIR_PATH = PICTURES_ROOT_STORAGE_PATH + File.separator + "Lercenker_Photo";

    public static final String VIDEO_MEDIA_DIR_PATH = MOVIES_ROOT_STORAGE_PATH + File.separator + "Lercenker_Video";

    public static final String CUT_MEDIA_DIR_PATH = MOVIES_ROOT_STORAGE_PATH + File.separator + "Lercenker_Cut";

    /**
     * Videos converted to a shareable format; not one of the folders the file list shows.
     */
    public static final String FORMANT_MEDIA_DIR_PATH = MOVIES_ROOT_STORAGE_PATH + File.separator + "Lercenker_Format";

    /**
     * A named folder in the app's cache, which clearing the cache empties.
     */
    public static String getCacheDir(Context context, String name) {
        // Returns only the path. The folder is not created here.
        return context.getCacheDir().getAbsolutePath() + File.separator + name;
    }

    public static String getLogDirPath(Context context) {
        // Null when shared storage is not available, in which case the log goes to the app's
        // internal files folder. That fallback folder is not created here.
        File dir = context.getExternalFilesDir("Log");
        if (dir == null) {
            dir = new File(context.getFilesDir(), "Log");
        }
        return dir.getAbsolutePath();
    }
}
