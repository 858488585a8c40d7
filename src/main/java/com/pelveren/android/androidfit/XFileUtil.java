package com.pelveren.android.androidfit;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.pelveren.android.androidfit.base.Tag;
import com.pelveren.android.base.logger.Logger;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 文件操作辅助类
 * <p>
 * 通常针对兼容Android R(API-30)及以上
 */
public class XFileUtil {

    /**
     * Upper-case suffixes; every lookup upper-cases the file's suffix before comparing, so
     * "clip.mov" and "clip.MOV" both count as video.
     */
    private static final String[] TYPE_VIDEO = {"MP4", "MOV", "TS"};
    private static final String[] TYPE_IMAGE = {"JPG", "PNG"};
    private static final String[] TYPE_AUDIO = {"MP3", "AAC"};

    /**
     * Request code the activity receives in onActivityResult on both delete routes, from the
     * system dialog above Q or from the reflective call below it.
     */
    public static final int DELETE_REQUEST_CODE = 110;

    public static File getFile(Context context, final String filepath) {

        if (TextUtils.isEmpty(filepath)) {
            throw null;
        }

        if (strMatchContentResolverPath(filepath)) {
            return getFile(context, Uri.parse(filepath));
        } else if (isFileURIPath(filepath)) {
            URI uri = null;
            try {
                uri = castStringToURI(filepath);
            } catch (Exception exception) {
                Logger.t(Tag.TAG).e(exception, "getFile catch an exception");
            }
            // URI.create failed; an empty-path File stands in rather than an exception reaching
            // the caller.
            if (uri == null) {
                return new File("");
            }
            return getFile(uri);
        }

        return new File(filepath);
    }

    public static File getFile(@NonNull final URI uri) {
        return new File(uri);
    }

    /**
     * Only external media-store Uris are accepted; the resolved path may be "" when the query
     * finds no row or throws, giving an empty-path File.
     */
    public static File getFile(Context context, @NonNull final Uri uri) {
        if (!strMatchContentResolverPath(uri.toString())) {
            throw new IllegalArgumentException("Uri not file!");
        }

        return new File(castUriToStringPath(context, uri));
    }

    /**
     * delete file or files
     *
     * @param objects type support: String/Uri/URI
     */
    public static void delete(Activity activity, Object... objects) {

        // A null activity or an empty argument list does nothing, so no result callback fires
        // either.
        if (activity == null) {
            return;
        }

        if (objects == null || objects.length == 0) {
            return;
        }

        // isGreaterThanQ means API 30 or higher, where direct File.delete on shared media is
        // replaced by a user-confirmed MediaStore request.
        if (isGreaterThanQ()) {
            List<Uri> uris = getUriForAndroidR(activity, objects);
            deleteOnAndroidR(activity, uris);
        } else {
            List<String> paths = getPathUnderAndroidR(activity, objects);
            deleteUnderAndroidR(paths);
            // Below R the deletion already finished synchronously, so the result is reported at
            // once to mirror the asynchronous callback of the R route.
            onDeleteResultUnderR(activity);
        }
    }

    /**
     * 根据Uri删除文件（Android R及以上）
     */
    private static void deleteOnAndroidR(final Activity activity,
                                         List<Uri> uris) {
        // Items that could not be mapped to a media Uri were dropped earlier, so an empty list
        // means nothing here was deletable and no dialog is shown.
        if (uris.isEmpty()) {
            Logger.t(Tag.TAG).e("deleteOnAndroidR: %s", "uris is null!");
            return;
        }

        PendingIntent pendingIntent;
        try {
            pendingIntent =
                    MediaStore.createDeleteRequest(
                            activity.getContentResolver(), uris);

            // The user's choice arrives later in the activity's onActivityResult with
            // DELETE_REQUEST_CODE; any failure to create or launch the request is only logged.
            activity.startIntentSenderForResult(pendingIntent.getIntentSender(),
                    DELETE_REQUEST_CODE, null, 0, 0, 0, null);
        } catch (Exception e) {
            Logger.t(Tag.TAG).e(e, "deleteOnAndroidR catch an exception!");
        }
    }

    /**
     * 根据路径删除文件（Android R以下）
     */
    private static void deleteUnderAndroidR(List<String> paths) {

        for (String path : paths) {
            File file = new File(path);
            // Missing paths and directories are skipped silently; the log records File.delete's
            // boolean result per file.
            if (!file.exists() || file.isDirectory()) {
                continue;
            }

            Logger.t(Tag.TAG).d("deleteUnderAndroidR path: %s, %s", path, file.delete());
        }
    }

    /**
     * 获取Android R及以上的uris
     */
    private static List<Uri> getUriForAndroidR(Activity activity,
                                               Object... objects) {

        List<Uri> uris = new ArrayList<>();

        for (Object object : objects) {

            Uri uri = null;

            if (object instanceof String) {
                uri = castStringPathToAndroidRUri(activity, (String) object);
            } else if (object instanceof Uri) {
                uri = castUriToAndroidRUri(activity, (Uri) object);
            } else if (object instanceof URI) {
                uri = castURIToAndroidRUri(activity, (URI) object);
            } else {
                // An argument of unsupported type stops the scan, so it and everything after it
                // are ignored while earlier Uris are kept.
                return uris;
            }

            // Items that do not resolve to a media-store entry yield null and are left out.
            if (null != uri) {
                uris.add(uri);
            }
        }

        return uris;
    }

    /**
     * 获取Android R以下的paths
     */
    private static List<String> getPathUnderAndroidR(Activity activity,
                                                     Object... objects) {

        List<String> paths = new ArrayList<>();

        for (Object object : objects) {

            String path = null;

            if (object instanceof String) {
                path = castStringPath(activity, (String) object);
            } else if (object instanceof Uri) {
                path = castUriToStringPath(activity, (Uri) object);
            } else if (object instanceof URI) {
                path = castURIToStringPath((URI) object);
            } else {
                // As with the Uri variant, an unsupported type ends the loop and returns only what
                // was collected before it.
                return paths;
            }

            // Null or empty results, such as non-existent files or failed resolver lookups, are
            // skipped.
            if (!TextUtils.isEmpty(path)) {
                paths.add(path);
            }
        }

        return paths;
    }

    private static String castStringPath(Activity activity, String path) {

        // Content Uris bypass the existence check below because they resolve to a path through the
        // resolver.
        if (strMatchContentResolverPath(path)) {
            return castUriToStringPath(activity, Uri.parse(path));
        } else if (isFileURIPath(path)) {
            try {
                path = castStringToURI(path).getPath();
            } catch (Exception exception) {
                Logger.t(Tag.TAG).e(exception, "castStringPath catch an exception");
            }
        }

        File file = new File(path);
        if (!file.exists() || file.isDirectory()) {
            return null;
        }

        return path;
    }

    private static Uri castStringPathToAndroidRUri(Activity activity, String path) {
        if (strMatchContentResolverPath(path)) {
            return castUriToAndroidRUri(activity, Uri.parse(path));
        } else if (isFileURIPath(path)) {
            try {
                path = castStringToURI(path).getPath();
            } catch (Exception exception) {
                Logger.t(Tag.TAG).e(exception, "castStringPath catch an exception");
            }
        }

        // The file must exist on disk before the media store is searched for it by name.
        File file = new File(path);
        if (!file.exists() || file.isDirectory()) {
            return null;
        }

        return getUriByPath(activity, path);
    }

    /**
     * 字符串路径转URI
     *
     * @throws IllegalArgumentException
     */
    public static URI castStringToURI(String path) throws IllegalArgumentException {
        return URI.create(path.replace(" ", "%20"));
    }

    private static Uri castURIToAndroidRUri(Activity activity, URI uri) {

        if (isFileURIPath(uri.toString())) {
            return getUriByPath(activity, uri.getPath());
        }

        return null;
    }

    private static String castURIToStringPath(URI uri) {

        if (isFileURIPath(uri.toString())) {
            return uri.getPath();
        }

        return null;
    }

    /**
     * 转Android R uri
     */
    private static Uri castUriToAndroidRUri(Activity activity, Uri uri) {
        String path = uri.toString();
        // Entries under the generic ".../file" collection are re-addressed into the video, images
        // or audio collection; Uris already in one of those three pass through unchanged, and any
        // other Uri gives null.
        if (isNormalContentResolverPath(path)) {
            uri = castFileUriToMediaUri(activity, uri);
        } else if (!isMediaContentResolverPath(path)) {
            return null;
        }

        return uri;
    }

    /**
     * Returns "" when the query yields no row or throws. Above Q the path is rebuilt, e.g.
     * RELATIVE_PATH "DCIM/Camera/" and DISPLAY_NAME "a.jpg" give "<external
     * storage>/DCIM/Camera/a.jpg"; below that the DATA column holds the absolute path directly.
     */
    private static String castUriToStringPath(Context context, Uri uri) {

        String path = "";

        try {
            Cursor cursor = context.getContentResolver().query(uri, null,
                    null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int displayNameIndex = isGreaterThanQ()
                        ? cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME)
                        : cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME);
                String displayName = cursor.getString(displayNameIndex);

                if (isGreaterThanQ()) {
                    int relativePathIndex =
                            cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.RELATIVE_PATH);
                    String relativePath = cursor.getString(relativePathIndex);
                    path = Environment.getExternalStorageDirectory()
                            + File.separator
                            + relativePath
                            + displayName;
                } else {
                    int dataIndex = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
                    path = cursor.getString(dataIndex);
                }

                Logger.t(Tag.TAG).d("castUriToStringPath path: %s", path);
            }

            if (cursor != null) {
                cursor.close();
            }

        } catch (Exception e) {
            Logger.t(Tag.TAG).e(e, "castUriToStringPath catch an exception");
        }

        return path;
    }

    /**
     * 获取文件uri
     */
    private static Uri castFileUriToMediaUri(Context context, Uri fileUri) {

        Cursor cursor = context.getContentResolver().query(fileUri,
                null,
                null,
                null,
                null);

        Uri contentUri = null;

        if (cursor != null && cursor.moveToFirst()) {

            int idColumn = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID);
            int nameColumn =
                    cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME);

            int id = cursor.getInt(idColumn);
            String fileName = cursor.getString(nameColumn);

            String fileType = getSuffix(fileName);

            Logger.t(Tag.TAG).d("getFileTypeByPathName suffix: %s : %s", fileName, fileType);

            Uri uri = null;

            if (Arrays.asList(TYPE_VIDEO)
                    .contains(fileType.toUpperCase())) {
                uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            } else if (Arrays.asList(TYPE_IMAGE)
                    .contains(fileType.toUpperCase())) {
                uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            } else if (Arrays.asList(TYPE_AUDIO)
                    .contains(fileType.toUpperCase())) {
                uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            }

            if (uri != null) {
                contentUri = ContentUris.withAppendedId(uri, id);
            }
        }

        if (cursor != null) {
            cursor.close();
        }

        return contentUri;
    }

    /**
     * 判断是否是内容提供者的路径
     */
    private static boolean strMatchContentResolverPath(String path) {
        // Case-insensitive prefix test covering every external media collection, including
        // ".../file".
        return path.toLowerCase().startsWith("content://media/external");
    }

    private static boolean isMediaContentResolverPath(String path) {
        return path.contains("content://media/external/video")
                || path.contains("content://media/external/images")
                || path.contains("content://media/external/audio");
    }

    private static boolean isNormalContentResolverPath(String path) {
        return path
                .toLowerCase()
                .startsWith("content://media/external/file");
    }

    private static boolean isFileURIPath(String path) {
        return path.toLowerCase().startsWith("file://");
    }

    /**
     * True only for API levels strictly above Q, so Q itself takes the path-based branch.
     */
    private static boolean isGreaterThanQ() {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.Q;
    }

    private static void onDeleteResultUnderR(Activity activity) {
        try {
            // getDeclaredMethod looks only at the activity's runtime class, not its superclasses;
            // if that class does not declare onActivityResult the exception is printed and no
            // result is delivered.
            Method method =
                    activity.getClass().getDeclaredMethod(
                            "onActivityResult",
                            new Class[] {int.class, int.class, Intent.class});
            method.setAccessible(true);
            // The data Intent is null, so a handler for this code must not expect extras on this
            // route.
            method.invoke(activity, DELETE_REQUEST_CODE, Activity.RESULT_OK, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Text after the last dot; with no dot, lastIndexOf gives -1, so the whole string comes back,
     * e.g. "a.b.mp4" gives "mp4" and "README" gives "README".
     */
    private static String getSuffix(String end) {
        return end.substring(end.lastIndexOf(".") + 1);
    }

    /**
     * Same slicing on "/", giving the last path segment, or the whole string if there is no slash.
     */
    private static String getNameFromPath(String path) {
        return path.substring(path.lastIndexOf("/") + 1);
    }

    /**
     * Looks up the media-store row for an absolute path by its file name, then confirms the match
     * by rebuilding each row's full path, since several folders may hold files with the same name.
     * Returns null when no row's path equals the input.
     */
    private static Uri getUriByPath(Context context, String path) {
        String fileName = getNameFromPath(path);

        Uri contentUri = null;

        String type = getSuffix(fileName);

        Uri externalUri;
        String selection;

        // Above Q the search is narrowed to the typed collection chosen by suffix; below it the
        // generic "external" files collection is searched, so any file type can match there.
        if (isGreaterThanQ()) {
            if (Arrays.asList(TYPE_VIDEO).contains(type.toUpperCase())) {
                externalUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                selection = MediaStore.Video.Media.DISPLAY_NAME + " = ?";

            } else if (Arrays.asList(TYPE_IMAGE).contains(type.toUpperCase())) {
                externalUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                selection = MediaStore.Images.Media.DISPLAY_NAME + " = ?";

            } else if (Arrays.asList(TYPE_AUDIO).contains(type.toUpperCase())) {
                externalUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                selection = MediaStore.Audio.Media.DISPLAY_NAME + " = ?";
            } else {
                selection = null;
                externalUri = null;
            }
        } else {

            externalUri = MediaStore.Files.getContentUri("external");

            selection = MediaStore.Files.FileColumns.DISPLAY_NAME + " = ?";
        }

        // Above Q an unsupported suffix leaves both null, so nothing is queried.
        if (externalUri == null || TextUtils.isEmpty(selection)) {
            return null;
        }

        String[] selectionArgs = {
                fileName
        };

        Cursor cursor = context.getContentResolver()
                .query(externalUri,
                        null,
                        selection,
                        selectionArgs,
                        null);

        while (cursor != null && cursor.moveToNext()) {
            int columnIndexOrThrow;
            if (isGreaterThanQ()) {
                if (Arrays.asList(TYPE_VIDEO).contains(type.toUpperCase())) {
                    columnIndexOrThrow = cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID);
                } else if (Arrays.asList(TYPE_IMAGE).contains(type.toUpperCase())) {
                    columnIndexOrThrow = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
                } else if (Arrays.asList(TYPE_AUDIO).contains(type.toUpperCase())) {
                    columnIndexOrThrow = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID);
                } else {
                    columnIndexOrThrow = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID);
                }
            } else {
                columnIndexOrThrow = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID);
            }
            int id = cursor.getInt(columnIndexOrThrow);

            String relativePath;
            // Rebuilt the same way as in castUriToStringPath, so the comparison below needs the
            // input path in that exact form, including the same storage root and separators.
            if (isGreaterThanQ()) {
                int relativePathIndex =
                        cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.RELATIVE_PATH);
                relativePath = cursor.getString(relativePathIndex);
                relativePath = Environment.getExternalStorageDirectory()
                        + File.separator
                        + relativePath
                        + fileName;
            } else {
                int dataIndex = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
                relativePath = cursor.getString(dataIndex);
            }

            Uri uri = ContentUris.withAppendedId(externalUri, id);
            Logger.t(Tag.TAG).d("getContentByPathName relativePath: %s : uri: %s",
                    relativePath, uri.toString());

            // First exact match wins; rows with the same name in other folders are skipped.
            if (path.equals(relativePath)) {
                contentUri = uri;
                break;
            }
        }

        if (cursor != null) {
            cursor.close();
        }

        return contentUri;
    }
}
