/*
 * Static helpers for camera media files. They sort file names into numeric types by extension and
 * pull timestamp digits out of file names to reformat them. They also build local storage paths
 * from a FileEntity's data source and type, and list, create, copy, delete and measure local files
 * and folders. getLocalFileUri relies on getLocalDirNameByFileType, so the type numbers that
 * getFileType produces pick the subfolder. Both display formatters pass their input through
 * parseDateTimeFromFileName first and then parse it as yyyyMMddHHmmss.
 */
package com.pelveren.coolcam.util;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.pelveren.coolcam.constant.FileConstant;
import com.pelveren.coolcam.entity.FileEntity;
import com.pelveren.coolcam.mvp_model.protocol.ProtocolProxy;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Map;
import java.util.TreeMap;

public class FileUtil {
    private final static double KB = 1024.0;
    private final static double MB = KB * KB;
    private final static double GB = KB * KB * KB;

    /**
     * 根据文件名，获取文件的类型
     *
     * @return 0: video; 1: photo; 2: emergency video;
     */
    public static int getFileType(String name, String cameraType) {
        // Suffixes match only in all-upper or all-lower case. Mixed case such as "Jpg", any other
        // extension, and null or empty names all fall through to 1.
        if (!TextUtils.isEmpty(name)) {
            if (name.endsWith("JPG") || name.endsWith("jpg")) {
                return 1;
            } else if (name.endsWith("MOV") || name.endsWith("mov")
                    || name.endsWith("MP4") || name.endsWith("mp4")
                    || name.endsWith("TS") || name.endsWith("ts")) {
                // For video suffixes, only a cameraType of exactly "32" gives 0; any other value,
                // null included, gives 2.
                return "32".equals(cameraType) ? 0 : 2;
            }
        }
        return 1;
    }

    /**
     * 由时间格式的文件名取出其日期部分
     */
    public static String parseDateFromFileName(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }

        // Separators are removed before the first 8 characters are taken, e.g.
        // "1234_56_78-999999.MP4" becomes "12345678". Fewer than 8 remaining characters throws
        // StringIndexOutOfBoundsException.
        fileName = fileName.replace("_", "");
        fileName = fileName.replace("-", "");
        fileName = fileName.substring(0, 8);
        return fileName;
    }

    /**
     * 由时间格式的文件名取出其日期时间部分
     */
    public static String parseDateTimeFromFileName(String fileName) {
        // The length check counts the raw name. A name that is 14 or more characters long can
        // still fall below 14 once separators are stripped, and substring(0, 14) then throws.
        if (TextUtils.isEmpty(fileName) || fileName.length() < 14) {
            return null;
        }
        // Removing _, -, space, : and / turns a form like "1234/56/78 12:34:56" into the 14 digits
        // "12345678123456".
        fileName = fileName.replace("_", "");
        fileName = fileName.replace("-", "");
        fileName = fileName.replace(" ", "");
        fileName = fileName.replace(":", "");
        fileName = fileName.replace("/", "");
        fileName = fileName.substring(0, 14);
        return fileName;
    }

    /**
     * 将yyyyMMddHHmmss格式的时间转换为yyyy/MM/dd HH:mm的格式的时间
     */
    public static String formatDateTime(String dtStr) {
        // Each call builds its own formatters, so no SimpleDateFormat state is shared between
        // calls. Parsing is lenient by default, so out-of-range fields roll over instead of
        // failing.
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMddHHmmss");
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        String showTime = "";
        try {
            // A null from parseDateTimeFromFileName makes parse throw NullPointerException, which
            // is caught along with ParseException.
            showTime = sdf2.format(sdf1.parse(parseDateTimeFromFileName(dtStr)));
        } catch (ParseException | NullPointerException e) {
            e.printStackTrace();
        }
        return showTime;
    }

    /**
     * 将yyyyMMddHHmmss格式的时间转换为yyyy/MM/dd的格式的日期
     */
    public static String formatDate(String dtStr) {
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMddHHmmss");
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy/MM/dd");
        String showTime = "";
        try {
            // Only ParseException is caught here. A name that parseDateTimeFromFileName rejects
            // (null, empty or under 14 characters) throws NullPointerException to the caller,
            // while text that does not parse returns "".
            showTime = sdf2.format(sdf1.parse(parseDateTimeFromFileName(dtStr)));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return showTime;
    }

    /**
     * 获取视频对应的缩略图地址
     */
    public static String getThumbnailUri(String fileName) {
        // The thumbnail address comes from whichever service the protocol proxy singleton
        // currently returns.
        return ProtocolProxy.getInstance().getService().getThumbnailUri(fileName);
    }

    /**
     * 获取本地文件的地址
     */
    public static String getLocalFileUri(FileEntity fileEntity) {
        String fullDir;
        // Sources 0 and 2 share the media folder and 1 uses the processed folder. Any other source
        // gives an empty base, so the result then starts with the separator.
        switch (fileEntity.getDataSource()) {
            case 0:
                fullDir = FileConstant.MEDIA_DIR_PATH;
                break;
            case 1:
                fullDir = FileConstant.PROCESSED_MEDIA_DIR_PATH;
                break;
            case 2:
                fullDir = FileConstant.MEDIA_DIR_PATH;
                break;
            default:
                fullDir = "";
        }
        // Example: source 1, type 2 and name "a.MP4" give PROCESSED_MEDIA_DIR_PATH +
        // "/Video/a.MP4". A type outside 0..3 puts the text "null" in as the folder name.
        return fullDir + File.separator
                + getLocalDirNameByFileType(fileEntity.getFileType())
                + File.separator + fileEntity.getName();
    }

    /**
     * 根据文件类型，返回本地保存路径
     */
    public static String getLocalDirNameByFileType(int fileType) {
        // Types 0 and 2 both map to the same Video folder.
        switch (fileType) {
            case 0:
            case 2:
                return "Video";
            case 1:
                return "Photo";
            case 3:
                return "Cut";
            default:
                return null;
        }
    }

    public static Map<Integer, String> getLocalMediaSubDir(int dataSource) {
        // The TreeMap keeps keys sorted, so callers iterate 0 Video, 1 Photo, 2 EVideo, 3 Cut in
        // that order whatever order the file system lists them. Only these exact names are
        // recorded.
        Map<Integer, String> folderMap = new TreeMap<>();
        // Only 0 picks the media folder; every other value, 2 included, picks the processed
        // folder.
        File baseDir
                = dataSource == 0
                ? new File(FileConstant.MEDIA_DIR_PATH)
                : new File(FileConstant.PROCESSED_MEDIA_DIR_PATH);
        // listFiles gives null for a missing or unreadable folder, and that case returns an empty
        // map.
        File[] subDirs = baseDir.listFiles();
        if (null != subDirs && 0 != subDirs.length) {
            for (File subDir : subDirs) {
                if ("Photo".equals(subDir.getName())) {
                    folderMap.put(1, "Photo");
                } else if ("Video".equals(subDir.getName())) {
                    folderMap.put(0, "Video");
                } else if ("EVideo".equals(subDir.getName())) {
                    folderMap.put(2, "EVideo");
                } else if ("Cut".equals(subDir.getName())) {
                    folderMap.put(3, "Cut");
                }
            }
        }
        return folderMap;
    }

    /**
     * 通知手机扫描文件，使之显示在相册列表中
     */
    public static void scannerMediaFile(File file, Context context) {
        // From KitKat on, the scanner is asked to scan the file's own path. When the scan
        // completes, a scan-file broadcast is also sent for the resulting URI. Older versions
        // instead broadcast media-mounted for the file's parent folder. The callback holds the
        // given context until the scan finishes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            MediaScannerConnection.scanFile(context,
                    new String[]{file.getAbsolutePath()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            mediaScanIntent.setData(uri);
                            context.sendBroadcast(mediaScanIntent);
                        }
                    });
        } else {
            Intent intentBc = new Intent(Intent.ACTION_MEDIA_MOUNTED,
                    Uri.fromFile(new File(file.getParent()).getAbsoluteFile()));
            context.sendBroadcast(intentBc);
        }
    }

    public static void createPath(String filePath) {
        File mFilePath = new File(filePath);
        if (!mFilePath.exists()) {
            try {
                // A dot anywhere in the path marks it as a file, so only its parent folders are
                // made. A bare name with no parent makes getParentFile return null, and the catch
                // logs the resulting NullPointerException.
                if (filePath.contains(".")) {
                    File parentFile = mFilePath.getParentFile();
                    if (!parentFile.exists()) {
                        parentFile.mkdirs();
                    }
                } else {
                    mFilePath.mkdirs();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean isFileExist(String fileUri) {
        if (TextUtils.isEmpty(fileUri)) return false;
        File file = new File(fileUri);
        // Returns false for directories as well as for missing paths.
        return file.exists() && file.isFile();
    }

    /**
     * 删除文件或目录
     */
    public static boolean deleteFile(String filePath) {
        // A null or empty path counts as already deleted and returns true.
        if (TextUtils.isEmpty(filePath)) {
            return true;
        } else {
            return deleteFile(new File(filePath));
        }
    }

    /**
     * 删除文件或目录
     */
    public static boolean deleteFile(File file) {
        if (file == null) {
            throw new NullPointerException("file is null");
        } else if (!file.exists()) {
            // A path that does not exist counts as successfully deleted.
            return true;
        } else if (file.isFile()) {
            return file.delete();
        } else if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files == null) {
                return true;
            } else {
                // The results for individual children are ignored. If any child survives, the
                // final delete of the still non-empty folder fails, and that false is the only
                // signal.
                for (File f : files) {
                    if (f.isFile()) {
                        f.delete();
                    } else if (f.isDirectory()) {
                        deleteFile(f.getAbsolutePath());
                    }
                }
                return file.delete();
            }
        } else {
            // Something that exists but is neither a file nor a directory is left alone and gives
            // false.
            return false;
        }
    }

    /**
     * 获取文件夹大小
     */
    public static long getFolderSize(File file) {

        // Sums file lengths recursively. A plain file or an unreadable folder gives 0 because
        // listFiles returns null. An exception partway through returns the partial sum reached so
        // far.
        long size = 0;
        try {
            File[] files = file.listFiles();
            if (files == null) {
                return 0;
            }
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    size = size + getFolderSize(files[i]);
                } else {
                    size = size + files[i].length();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * 获取格式好的文件大小
     */
    public static String getFormatSize(double size) {
        // Output starts at megabytes, so anything below 1 GB is shown in M. For example, 1572864
        // bytes gives "1.50M" and a few bytes give "0.00M". Results are rounded half-up to 2
        // decimals.
        double megaByte = size / KB / KB;

        double gigaByte = megaByte / KB;
        if (gigaByte < 1) {
            // Building from Double.toString rounds the printed decimal rather than the exact
            // binary value. The terabyte branch below uses the double constructor directly.
            BigDecimal result1 = new BigDecimal(Double.toString(megaByte));
            return result1.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "M";
        }

        double teraBytes = gigaByte / KB;
        if (teraBytes < 1) {
            BigDecimal result2 = new BigDecimal(Double.toString(gigaByte));
            return result2.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "G";
        }

        BigDecimal result4 = new BigDecimal(teraBytes);
        return result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
                + "T";
    }

    public static boolean copyFile(String src, String dst) {
        try {
            InputStream in = new FileInputStream(src);
            // FileOutputStream truncates an existing destination. Any exception, such as a missing
            // source or an unwritable destination, is swallowed and returns false.
            OutputStream out = new FileOutputStream(dst);

            byte[] buffer = new byte[1024];
            int read;
            // read returns -1 at end of stream. A 2500-byte file is copied in reads of 1024, 1024
            // and 452 bytes.
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            in.close();
            out.close();
            return true;
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * 将文件大小转换为带K、M、G为单位的字符串
     */
    public static String formatSize(long size) {
        // Units step by 1024 and show one decimal. For example, 1536 bytes gives "1.5K", 0 gives
        // "0B", and anything under 1024 bytes is printed as a whole number of bytes.
        DecimalFormat df = new DecimalFormat("###.0");
        double kiloByte = size / KB;
        if (kiloByte < 1) {
            return size + "B";
        }
        double megaByte = size / MB;
        if (megaByte < 1) {
            return df.format(kiloByte) + "K";
        }
        double gigaByte = size / GB;
        if (gigaByte < 1) {
            return df.format(megaByte) + "M";
        }
        return df.format(gigaByte) + "G";
    }
}
