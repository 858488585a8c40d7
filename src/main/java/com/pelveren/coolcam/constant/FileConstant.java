/*
 * Builds the storage paths for the app's media, logs and thumbnails from one root, which is the
 * external storage directory plus AppConstant.APP_NAME. Each path joins a parent path and a folder
 * name with File.separator. All of these are static finals, so Environment is read once, when the
 * class is first initialised, and a later change of storage location is not seen by these strings.
 */
package com.pelveren.coolcam.constant;

import android.os.Environment;

import java.io.File;

/**
 * 一些文件操作的参考值
 *
 */
public class FileConstant {

    /**
     * glide加载图片缓存区大小
     */
    public static final int GLIDE_CACHE_MAX_SIZE = 100 * 1024 * 1024;//100M

    /**
     * 获取全部类型文件
     */
    public static final int FILE_TYPE_LOAD_ALL = Integer.MAX_VALUE;

    /**
     * 获取文件存储路径的根目录
     *
     */
    public static final String ROOT_STORAGE_PATH = Environment.getExternalStorageDirectory().getPath() + File.separator + AppConstant.APP_NAME;


    public static final String MEDIA_DIR_NAME = "Media";

    public static final String PROCESSED_MEDIA_DIR_NAME = "Processed";

    public static final String VIDEO_MEDIA_DIR_NAME = "Video";

    public static final String PHOTO_MEDIA_DIR_NAME = "Photo";

    public static final String CUT_MEDIA_DIR_NAME = "Cut";

    public static final String LOG_DIR_NAME = "Log";

    public static final String IMAGE_CACHE_DIR_NAME = "Thumbnail";

    /**
     * With external storage at R, this is R/CoolCam/Media, so the Video and Photo paths below
     * become R/CoolCam/Media/Video and R/CoolCam/Media/Photo.
     */
    public static final String MEDIA_DIR_PATH = ROOT_STORAGE_PATH + File.separator + MEDIA_DIR_NAME;

    /**
     * 处理过的视频文件夹
     */
    public static final String PROCESSED_MEDIA_DIR_PATH = ROOT_STORAGE_PATH + File.separator + PROCESSED_MEDIA_DIR_NAME;


    public static final String VIDEO_MEDIA_DIR_PATH = MEDIA_DIR_PATH + File.separator + VIDEO_MEDIA_DIR_NAME;

    public static final String PHOTO_MEDIA_DIR_PATH = MEDIA_DIR_PATH + File.separator + PHOTO_MEDIA_DIR_NAME;

    /**
     * Cut is nested under Processed, not under Media, giving R/CoolCam/Processed/Cut.
     */
    public static final String CUT_MEDIA_DIR_PATH = PROCESSED_MEDIA_DIR_PATH + File.separator + CUT_MEDIA_DIR_NAME;

    public static final String LOG_DIR_PATH = ROOT_STORAGE_PATH + File.separator + LOG_DIR_NAME;

    public static final String IMAGE_CACHE_DIR_PATH = ROOT_STORAGE_PATH + File.separator + IMAGE_CACHE_DIR_NAME;

}
