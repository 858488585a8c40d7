/*
 * Static helpers for the app's local media storage: probing and clearing directories, copying and
 * deleting files, measuring and formatting sizes, and turning file names and timestamps into
 * display strings. Temporary downloads are found by scanning the movie and picture roots for
 * Lercenker_Photo, Lercenker_Video and Lercenker_Cut folders and keeping names that contain
 * "_tmp_". getTotalCacheSize and clearAllCache both use that same list, so the reported cache and
 * the deleted cache cover the same files. Integer file types link getFileType, getDirList and
 * getLocalPathDirByFileType to the photo, video and cut directories. A device file list can be
 * held in a static cache through the set, get and release calls.
 */
package com.pelveren.lercenker.common.util;

import android.app.Activity;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.pelveren.android.base.logger.Logger;
import com.pelveren.lercenker.common.constant.FileConstant;
import com.pelveren.lercenker.common.entity.FileBusinessEntity;
import com.pelveren.lercenker.main.model.FileInfoHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;
import java.util.TreeMap;

import unnamed.PermissionChecker;
import unnamed.PermissionResultListener;

/**
 * 文件工具类
 */
public final class FileUtil {

    /**
     * Binary multiples, each 1024 times the one before, so formatSize divides by 1024, 1048576 and
     * 1073741824 bytes.
     */
    private static final double KB = 1024.0;
    private static final double MB = KB * 1024.0;
    private static final double GB = MB * 1024.0;
    public static int mCurrentMemoryCardType = -1;
    /**
     * Holds the very list reference passed to setDeviceFileListCache. It stays null until that
     * call and after releaseDeviceFileListCache.
     */
    private static List<FileBusinessEntity> mDeviceFileListCache = null;

    /**
     * Probes whether a path is writable by creating missing parent directories, creating the file
     * if absent and then deleting it again. Results only go to the log, and any exception is
     * printed and swallowed, so the caller gets no outcome.
     */
    private static void checkFileOperation(String filePath) {
        try {
            Logger.t("Roadcam").d("checkFileOperation: %s", filePath);
            File file = new File(filePath);
            // getParentFile is null for a path with no directory part, and then the mkdirs step is
            // skipped.
            if (file.getParentFile() != null && !file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            if (!file.exists()) {
                boolean isNew = file.createNewFile();
                Logger.t("Roadcam").d("new File: %s", isNew);
            }
            // Runs whether the file was just created or was already there, so an existing file at
            // this path is also removed.
            if (file.exists()) {
                boolean hasDel = file.delete();
                Logger.t("Roadcam").d("delete File: %s", hasDel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Issues the storage permission request with a callback that ignores the result. It then runs
     * the write probes straight away rather than from the callback, so they do not wait for the
     * user's answer.
     */
    public static void checkPermission(FragmentActivity context) {
        String[] permissions = PermissionUtil.getStoragePermissions();
        PermissionChecker.with(context).request(permissions).callback(new PermissionResultListener() {
            @Override
            public void onResult(boolean allPass, @NonNull List<String> granted, @NonNull List<String> denied) {
            }
        });
        // 创建并删除测试文件，检查媒体目录是否可写
        checkFileOperation(FileConstant.VIDEO_MEDIA_DIR_PATH + File.separator + "test.MP4");
        checkFileOperation(FileConstant.PHOTO_MEDIA_DIR_PATH + File.separator + "test.JPG");
    }

    /**
     * Deletes the temporary downloads, then the external cache directory when external storage is
     * mounted, then the internal cache directory. The return value reflects only the last step.
     * deleteDir removes each cache directory itself, not just its contents.
     */
    public static boolean clearAllCache(Activity activity) {
        List<FileBusinessEntity> files = getDownloadTmpFileList();
        int count = files.size();
        String[] urls = new String[count];
        for (int i = 0; i < count; i++) {
            Logger.t("Roadcam").d("Url: %s", files.get(i).getUrl());
            urls[i] = files.get(i).getUrl();
        }
        LocalFileUtil.deleteFiles(activity, urls);
        if ((Environment.getExternalStorageState()).equals(
                Environment.MEDIA_MOUNTED)) {
            deleteDir(activity.getExternalCacheDir());
        }
        return deleteDir(activity.getCacheDir());
    }

    /**
     * 文件拷贝
     */
    public static boolean copyFile(String oldPath, String newPath) {
        // Copies in 1 KB chunks until read reports end of stream. Any exception, such as a missing
        // source or an unwritable target, yields false.
        try {
            byte[] bytes = new byte[1024];

            InputStream inputStream = new FileInputStream(oldPath);
            OutputStream outputStream = new FileOutputStream(newPath);

            int length;
            while ((length = inputStream.read(bytes)) > 0) {
                //写入数据
                outputStream.write(bytes, 0, length);
            }

            //关闭输入输出流
            inputStream.close();
            outputStream.close();
            return true;
        } catch (Exception e) {
            return false;
        }

    }

    /**
     * Copies a directory tree: the target is created when missing, each subdirectory recurses with
     * "/"-joined paths, and each file is copied in 1 KB chunks. It returns false if the target
     * cannot be created, the source cannot be listed, an entry is not a readable regular file, or
     * an exception is thrown. A false midway leaves the files already copied in place.
     */
    public static boolean copyFolder(String oldPath, String newPath) {
        try {
            File newFile = new File(newPath);
            //如果文件夹不存在 则建立新文件夹
            if (!newFile.exists() && !newFile.mkdirs()) {
                Logger.t("Roadcam").d("copyFolder: cannot create directory.");
                return false;
            }
            File oldDir = new File(oldPath);
            String[] file = oldDir.list();
            // list returns null when oldPath is not a directory or cannot be read.
            if (file == null) {
                return false;
            }
            File temp;
            for (String s : file) {
                // Avoids a doubled separator when oldPath already ends with one.
                if (oldPath.endsWith(File.separator)) {
                    temp = new File(oldPath + s);
                } else {
                    temp = new File(oldPath + File.separator + s);
                }
                if (temp.isDirectory()) { //如果是子文件夹
                    copyFolder(oldPath + "/" + s, newPath + "/" + s);
                } else {

                    if (!temp.exists()) {
                        Logger.t("Roadcam").d("copyFolder:  oldFile not exist.");
                        return false;
                    } else if (!temp.isFile()) {
                        Logger.t("Roadcam").d("copyFolder:  oldFile not file.");
                        return false;
                    } else if (!temp.canRead()) {
                        Logger.t("Roadcam").d("copyFolder:  oldFile cannot read.");
                        return false;
                    }

                    FileInputStream fileInputStream = new FileInputStream(temp);
                    FileOutputStream fileOutputStream = new FileOutputStream(newPath + "/" + temp.getName());
                    byte[] buffer = new byte[1024];
                    int length;
                    while ((length = fileInputStream.read(buffer)) != -1) {
                        fileOutputStream.write(buffer, 0, length);
                    }
                    fileInputStream.close();
                    fileOutputStream.flush();
                    fileOutputStream.close();
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 如果父目录不存在，则创建整个路径目录
     */
    public static void createPath(String path) {
        File file = new File(path);
        if (!file.exists()) {
            try {
                // Any dot in the path marks it as a file path, so only the parent is made. For
                // example, "/a/b/c.mp4" creates "/a/b", while "/a/b/c" creates all three levels. A
                // dot inside a directory name also takes the first branch.
                if (path.contains(".")) {
                    File file2 = file.getParentFile();
                    if (!file2.exists()) {
                        file2.mkdirs();
                    }
                } else {
                    file.mkdirs();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Deletes the file when present; whether the delete succeeded is not reported.
     */
    public static void deletFile(String filePath) {
        File resFile = new File(filePath);
        if (resFile.exists()) {
            resFile.delete();
        }
    }

    /**
     * deleteDir.
     *
     * @param dir {@link File}
     * @return boolean
     */
    private static boolean deleteDir(File dir) {
        // Works depth-first: children are deleted before their directory. The first child that
        // fails stops the walk and returns false, leaving the remaining entries. A plain file
        // skips the loop and is deleted directly.
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (String name : children) {
                boolean success = deleteDir(new File(dir, name));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }

    /**
     * Reduces a timestamp string to yyyy/MM/dd by first collapsing it to 14 digits with
     * parseDateTimeFromFileName. A value from formatTime in the pattern yyyy/MM/dd HH:mm:ss
     * becomes yyyyMMddHHmmss and then yyyy/MM/dd. A ParseException is printed and the empty string
     * is returned.
     */
    public static String formatDate(String time) {
        String resultDate = "";
        SimpleDateFormat simpleFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        SimpleDateFormat simpleResultDate = new SimpleDateFormat("yyyy/MM/dd");
        try {
            Date date = simpleFormat.parse(parseDateTimeFromFileName(time));
            resultDate = simpleResultDate.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return resultDate;
    }

    /**
     * Follows the same path as formatDate but keeps hours and minutes. Input shorter than 14
     * characters makes parseDateTimeFromFileName return null, and this method then returns the
     * empty string.
     */
    public static String formatDateTime(String time) {
        String resultDate = "";
        SimpleDateFormat simpleFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        SimpleDateFormat simpleResultDate = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        try {
            time = parseDateTimeFromFileName(time);
            if (TextUtils.isEmpty(time)) {
                return "";
            }
            Date date = simpleFormat.parse(time);
            resultDate = simpleResultDate.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return resultDate;
    }

    /**
     * Picks the largest unit whose value is at least 1 and prints it with one decimal. For
     * example, 1536 bytes gives 1536 / 1024 = 1.5, shown as "1.5K", and 1024 gives "1.0K".
     * Anything under 1024 prints the raw count, such as "500B".
     */
    public static String formatSize(long size) {
        NumberFormat ddf1 = new DecimalFormat("###.0");
        double sizeValue = (double) size;
        double gigaByte = sizeValue / GB;
        if (gigaByte >= 1) {
            return ddf1.format(gigaByte) + "G";
        }
        double megaByte = sizeValue / MB;
        if (megaByte >= 1) {
            return ddf1.format(megaByte) + "M";
        }
        double kiloByte = sizeValue / KB;
        if (kiloByte >= 1) {
            return ddf1.format(kiloByte) + "K";
        }
        return size + "B";
    }

    /**
     * Shifts the epoch millis by the default zone's raw offset and then formats in UTC, which
     * prints the zone's standard local time. getRawOffset excludes any daylight-saving shift.
     * formatDate and formatDateTime later strip this pattern back to 14 digits.
     */
    public static String formatTime(long timeStamp) {
        SimpleDateFormat timeFormat = new SimpleDateFormat(
                "yyyy/MM/dd HH:mm:ss",
                Locale.getDefault());
        int localTimeOffset = TimeZone.getDefault().getRawOffset(); //获取默认时区时间和标准时间之间的偏移值
        TimeZone timeZone = TimeZone.getTimeZone("UTC"); //获取UTC时区
        timeFormat.setTimeZone(timeZone);
        return timeFormat.format(new Date(timeStamp + localTimeOffset));
    }

    public static List<FileBusinessEntity> getDeviceFileListCache() {
        return mDeviceFileListCache;
    }

    /**
     * Type 0 maps to directory keys 0 and 1; any other type maps to key 3.
     */
    public static List<Integer> getDirList(int fileType) {
        List<Integer> list = new ArrayList<>();
        if (fileType == 0) {
            list.add(0);
            list.add(1);
        } else {
            list.add(3);
        }
        return list;
    }

    /**
     * Both the movies root and the pictures root are scanned for all three folder names, and the
     * results are joined.
     */
    private static List<FileBusinessEntity> getDownloadTmpFileList() {
        List<FileBusinessEntity> files = new ArrayList<>();
        files.addAll(getDownloadTmpFilesByDir(FileConstant.MOVIES_ROOT_STORAGE_PATH));
        files.addAll(getDownloadTmpFilesByDir(FileConstant.PICTURES_ROOT_STORAGE_PATH));
        return files;
    }

    /**
     * Looks only one level into the three known subfolders and keeps entries whose names contain
     * "_tmp_". The time comes from the file's modification time via formatTime, and the date is
     * derived from that string. The size is stored as a decimal string of bytes. The url is the
     * file path, which clearAllCache deletes and getTotalCacheSize scans.
     */
    private static List<FileBusinessEntity> getDownloadTmpFilesByDir(String dir) {
        List<FileBusinessEntity> fileList = new ArrayList<>();
        //获取目录下所有文件和文件夹
        File[] files = new File(dir).listFiles();
        //判断files是否为null
        if (files == null || files.length == 0) {
            return fileList;
        }
        for (File file : files) {
            int type;
            int fileType;
            // Photo and Video share constructor value 0 and differ in file type, 0 and 1. Cut uses
            // 1 with file type 3, the key that getLocalPathDirByFileType resolves to the cut
            // directory.
            if ("Lercenker_Photo".equals(file.getName())) {
                type = 0;
                fileType = 0;
            } else if ("Lercenker_Video".equals(file.getName())) {
                type = 0;
                fileType = 1;
            } else if ("Lercenker_Cut".equals(file.getName())) {
                type = 1;
                fileType = 3;
            } else {
                continue;
            }
            File[] subFiles = file.listFiles();
            if (subFiles == null || subFiles.length == 0) {
                continue;
            }
            for (File subFile : subFiles) {
                if (subFile.getName().contains("_tmp_")) {
                    FileBusinessEntity fileEntity = new FileBusinessEntity(type, 1);
                    fileEntity.setFileType(fileType);
                    fileEntity.setName(subFile.getName());
                    fileEntity.setSize(String.valueOf(subFile.length()));
                    fileEntity.setTime(formatTime(subFile.lastModified()));
                    fileEntity.setDate(formatDate(fileEntity.getTime()));
                    fileEntity.setUrl(subFile.getPath());
                    fileList.add(fileEntity);
                }
            }
        }
        return fileList;
    }

    /**
     * Only all-upper or all-lower case extensions count. "a.MP4" with dataType "32" gives 1, and
     * with any other dataType gives 2. "a.Mp4", JPG files, other names and empty names give 0.
     */
    public static int getFileType(String fileName, String dataType) {
        int fileType;
        if (!TextUtils.isEmpty(fileName)) {
            if (fileName.endsWith("JPG") || fileName.endsWith("jpg")) {
                fileType = 0;
            } else if (fileName.endsWith("MOV") || fileName.endsWith("mov")
                    || fileName.endsWith("MP4") || fileName.endsWith("mp4")
                    || fileName.endsWith("TS") || fileName.endsWith("ts")) {
                if ("32".equals(dataType)) {
                    fileType = 1;
                } else {
                    fileType = 2;
                }
            } else {
                fileType = 0;
            }
        } else {
            fileType = 0;
        }
        return fileType;
    }

    /**
     * 递归获取指定目录文件总大小
     */
    public static long getFolderSize(File file) throws Exception {
        long size = 0;
        // A null or non-directory argument makes listFiles return null or throw. Every exception
        // in the body is caught, and the size summed so far is returned, so such input gives 0.
        try {
            File[] allFiles = file.listFiles();

            for (int i = 0; i < allFiles.length; i++) {
                if (allFiles[i].isDirectory()) {
                    size += getFolderSize(allFiles[i]);
                } else {
                    size += allFiles[i].length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * Looks up an entry in the format media directory by exact name and returns its absolute path.
     * It returns null when the directory is missing, is a file, or holds no match.
     */
    public static String getFormatAbsolutePath(String formatName) {
        File formatDir = new File(FileConstant.FORMANT_MEDIA_DIR_PATH);
        if (formatDir.exists() && !formatDir.isFile()) {
            for (File file : formatDir.listFiles()) {
                if (formatName.equals(file.getName())) {
                    String filePath = file.getAbsolutePath();
                    return filePath;
                }
            }
        }
        return null;
    }

    /**
     * 获取大小
     */
    public static String getFormatSize(double size) {
        // Below 1024 MB, prints megabytes with two decimals rounded half up: 524288 bytes gives
        // 0.5 and "0.50M". 1610612736 bytes gives 1536 MB, which is 1.5 GB, shown as "1.50G".
        // Values of 1024 GB and above print terabytes.
        double megaByte = size / 1024 / 1024;
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            // Double.toString gives the shortest decimal form of the value, so setScale rounds
            // that printed form.
            BigDecimal result1 = new BigDecimal(Double.toString(megaByte));

            return result1.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "M";
        }

        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            BigDecimal result2 = new BigDecimal(Double.toString(gigaByte));

            return result2.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "G";
        }

        BigDecimal result3 = new BigDecimal(teraBytes);
        return result3.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "T";
    }

    /**
     * Builds the local path from the directory for the entity's file type plus its name; for
     * example, file type 2 resolves under the video directory.
     */
    public static String getLocalFileUri(FileBusinessEntity entity) {
        String path = getLocalPathDirByFileType(entity.getFileType());
        path += File.separator + entity.getName();
        return path;
    }

    /**
     * Types 1 and 2 share the video directory; any type outside 0 to 3 leaves the path null.
     */
    private static String getLocalPathDirByFileType(int fileType) {
        String path = null;
        switch (fileType) {
            case 0:
                path = FileConstant.PHOTO_MEDIA_DIR_PATH;
                break;
            case 1:
            case 2:
                path = FileConstant.VIDEO_MEDIA_DIR_PATH;
                break;
            case 3:
                path = FileConstant.CUT_MEDIA_DIR_PATH;
                break;
        }
        return path;
    }

    /**
     * Adds up the internal cache, the external cache when storage is mounted, and every temporary
     * download, then formats the total with formatSize. Download sizes are parsed back from the
     * decimal strings set in getDownloadTmpFilesByDir. The temporary paths are also passed to the
     * media scanner, and holding them in an Object array selects the varargs overload.
     */
    public static String getTotalCacheSize(Context context) throws Exception {
        long cacheSize = getFolderSize(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            cacheSize += getFolderSize(context.getExternalCacheDir());
        }
        List<FileBusinessEntity> files = getDownloadTmpFileList();
        int count = files.size();
        Object[] urls = new Object[count];
        for (int i = 0; i < count; i++) {
            urls[i] = files.get(i).getUrl();
            cacheSize += Long.parseLong(files.get(i).getSize());
        }
        scannerMediaFile(context, urls);
        return formatSize(cacheSize);
    }

    /**
     * Returns null for an empty or nonexistent path. Otherwise it builds a name from the current
     * local time as yyyy_MMdd_HHmmss plus the text after the first dot, so "clip.MP4" becomes that
     * timestamp followed by ".MP4". parseDateTimeFromFileName strips such a name back to 14
     * digits.
     */
    public static String getTrimName(String fileName) {
        String newFileName = null;
        if (TextUtils.isEmpty(fileName)) {
            return newFileName;
        }
        File file = new File(fileName);
        if (!file.exists()) {
            return newFileName;
        }
        String[] split = new String[]{};
        String name = file.getName();
        try {
            String endLine = name.split("\\.")[1];
            // Keeps only the part of the extension before any line separator.
            split = endLine.split(System.getProperty("line.separator"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy_MMdd_HHmmss", Locale.getDefault());
        String str = formatter.format(Calendar.getInstance().getTime());
        String newName = str + "." + split[0];
        return newName;
    }

    /**
     * True when the text between the first and second dot equals "TS" in any case, as in "clip.ts"
     * or "clip.TS".
     */
    public static boolean hasToConversion(String localPath) {
        if (localPath == null) {
            return false;
        }
        String[] split = localPath.split("\\.");
        return split[1].equalsIgnoreCase("TS");
    }

    /**
     * With no time recorded by FileInfoHelper for the absolute path, existence alone decides. With
     * a recorded time, the file must exist and that time must equal fileDate exactly, so a
     * differing time gives false even when the file is on disk.
     */
    public static boolean isFileExists(File file, String fileDate) {
        if (file == null) {
            return false;
        }
        FileInfoHelper fileInfoHelper = FileInfoHelper.getInstance();
        String localTime = fileInfoHelper.getInfo(file.getAbsolutePath());
        if (TextUtils.isEmpty(localTime)) {
            return file.exists();
        }
        Logger.t("Roadcam").d("fileinfo：" + file.getAbsolutePath() +
                " time:" + fileDate + "  localTime:"
                + localTime + " exists:" + file.exists());
        if (!Objects.equals(localTime, fileDate) || !file.exists()) {
            return false;
        }
        return true;
    }

    /**
     * 从文件名解析时间
     */
    public static String parseDateFromFileName(String pname) {
        // Removes underscores and hyphens and keeps the first 8 characters, the yyyyMMdd part of a
        // yyyy_MMdd_HHmmss name.
        if (TextUtils.isEmpty(pname)) {
            return null;
        }
        pname = pname.replace("_", "");
        pname = pname.replace("-", "");
        return pname.substring(0, 8); //处理yyyy/mm/dd
    }

    /**
     * 从文件名解析时间
     */
    public static String parseDateTimeFromFileName(String pname) {
        // Strips underscores, hyphens, spaces, colons and slashes and keeps the first 14
        // characters. Both yyyy_MMdd_HHmmss names and yyyy/MM/dd HH:mm:ss times become
        // yyyyMMddHHmmss. Strings shorter than 14 characters before stripping give null.
        if (TextUtils.isEmpty(pname) || pname.length() < 14) {
            return null;
        }
        pname = pname.replace("_", "");
        pname = pname.replace("-", "");
        pname = pname.replace(" ", "");
        pname = pname.replace(":", "");
        pname = pname.replace("/", "");
        return pname.substring(0, 14); //处理yyyy/mm/dd HH:mm:ss
    }

    /**
     * Clearing before dropping the reference also empties the list for any other holder of the
     * same object, because the setter stores the caller's list itself.
     */
    public static void releaseDeviceFileListCache() {
        if (null != mDeviceFileListCache) {
            mDeviceFileListCache.clear();
            mDeviceFileListCache = null;
        }
    }

    /**
     * Keeps the text before the first dot and appends ".MP4", so "clip.TS" gives "clip.MP4". A
     * name without a dot just gets the suffix added.
     */
    public static String replaceFileName(String oldFileName) {
        if (oldFileName == null) {
            return oldFileName;
        }
        String[] split = oldFileName.split("\\.");
        if (split != null && split.length > 0) {
            return split[0] + ".MP4";
        }
        return null;
    }

    /**
     * Uses the application context for the scan; a null file or a null context does nothing.
     */
    public static void scannerMediaFile(Context context, File file) {
        if (file == null || context == null) {
            return;
        }
        MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{file.getAbsolutePath()},
                null, null);
    }

    /**
     * Keeps only String entries and ignores anything else; it returns without scanning when no
     * path is left.
     */
    public static void scannerMediaFile(Context context, Object... files) {
        if (files == null || context == null) {
            return;
        }
        List<String> paths = new ArrayList<>();
        for (Object file : files) {
            if (file instanceof String) {
                paths.add((String) file);
            }
        }
        if (paths.isEmpty()) {
            return;
        }
        MediaScannerConnection.scanFile(context.getApplicationContext(), paths.toArray(new String[]{}),
                null, null);
    }

    public static void setDeviceFileListCache(List<FileBusinessEntity> deviceFileListCache) {
        mDeviceFileListCache = deviceFileListCache;
    }

    /**
     * Maps each known storage folder name to a key: 0 for photo or Photo, 1 for norm or Movie, 2
     * for emr or EVideo. Unknown names are skipped, and a later name with the same key replaces
     * the earlier one. The TreeMap iterates keys in ascending order.
     */
    public static Map<Integer, String> getDirList(String[] storageDirs) {
        Map<Integer, String> map = new TreeMap<>();
        for (String name : storageDirs) {
            switch (name) {
                case "photo":
                case "Photo":
                    map.put(0, name);
                    break;
                case "norm":
                case "Movie":
                    map.put(1, name);
                    break;
                case "emr":
                case "EVideo":
                    map.put(2, name);
                    break;
            }
        }
        return map;
    }
}
