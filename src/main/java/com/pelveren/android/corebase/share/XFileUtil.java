package com.pelveren.android.corebase.share;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.pelveren.android.base.logger.Logger;

import java.io.File;
import java.net.URI;
import java.util.Arrays;

class XFileUtil {
    public XFileUtil() {

    }

    /**
     * Lower-cases before the prefix test, so upper-case forms match too; it is the broad gate for
     * both content branches.
     */
    private static boolean strMatchContentResolverPath(String path) {
        return path.toLowerCase().startsWith("content://media/external");
    }

    private static boolean isFileURIPath(String path) {
        return path.toLowerCase().startsWith("file://");
    }

    private static boolean isNormalContentResolverPath(String path) {
        return path.toLowerCase().startsWith("content://media/external/file");
    }

    /**
     * Unlike the prefix checks, this one is case-sensitive and uses contains, so the segment may
     * appear anywhere in the string.
     */
    private static boolean isMediaContentResolverPath(String path) {
        return path.contains("content://media/external/video") || path.contains("content://media/external/images") || path.contains("content://media/external/audio");

    }

    /**
     * Returns null for a media/external content string that is neither the file collection nor
     * video, images or audio, for a missing path and for a directory.
     */
    public static Uri castStringPathToAndroidRUri(Activity activity, String stringPath) {
        if (strMatchContentResolverPath(stringPath)) {
            if (isNormalContentResolverPath(stringPath)) {
                return castUriToAndroidRUri(activity, Uri.parse(stringPath));
            } else if (isMediaContentResolverPath(stringPath)) {
                return castUriToAndroidRUri(activity, Uri.parse(stringPath));
            }
        } else {
            if (isFileURIPath(stringPath)) {
                try {
                    stringPath = castStringToURI(stringPath).getPath();
                } catch (Exception e) {
                    Logger.t(Tag.TAG).e(e, "castStringPath catch an exception");
                }
            }

            File file = new File(stringPath);
            if (!file.exists()) {
                return null;
            }
            if (file.isDirectory()) {
                return null;
            }

            return getUriByPath(activity, stringPath);
        }
        return null;
    }

    /**
     * Only spaces are escaped; any other character illegal in a URI still makes URI.create throw
     * IllegalArgumentException.
     */
    private static URI castStringToURI(String string) throws IllegalArgumentException {
        return URI.create(string.replace(" ", "%20"));
    }


    /**
     * Re-checks the same prefixes as its caller; a Uri matching neither gives null.
     */
    private static Uri castUriToAndroidRUri(final Activity activity, final Uri uri) {
        final String uriStr = uri.toString();
        if (isNormalContentResolverPath(uriStr)) {
            return castFileUriToMediaUri(activity, uri);
        } else if (isMediaContentResolverPath(uriStr)) {
            return uri;
        }
        return null;
    }


    /**
     * Text after the last '/', or the whole string when there is none, since lastIndexOf gives -1
     * and -1 + 1 is 0.
     */
    private static String getNameFromPath(String pathName) {
        return pathName.substring(pathName.lastIndexOf("/") + 1);
    }

    /**
     * Strictly greater, so API level Q itself takes the branches that query the Files collection
     * and read the data column.
     */
    private static boolean isGreaterThanQ() {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.Q;
    }

    /**
     * Example: "clip.final.MP4" gives "MP4"; with no dot the whole name comes back.
     */
    private static String getSuffix(String unknownSuffix) {
        return unknownSuffix.substring(unknownSuffix.lastIndexOf(".") + 1);
    }


    /**
     * Suffixes are compared after toUpperCase, so "mp4" counts as video; a suffix not listed here,
     * such as JPEG, maps to no media collection.
     */
    private static final String[] TYPE_VIDEO = {"MP4", "MOV", "TS", "AVI"};
    private static final String[] TYPE_IMAGE = {"JPG", "PNG"};
    private static final String[] TYPE_AUDIO = {"MP3", "AAC"};

    /**
     * Example: "/storage/emulated/0/DCIM/a.mp4" gives name "a.mp4" and suffix "mp4", so above Q
     * the video collection is queried for display name "a.mp4".
     */
    private static Uri getUriByPath(final Context context, final String pathName) {
        final String typeName = getNameFromPath(pathName);
        final String suffix = getSuffix(typeName);

        Uri contentUri = null;
        String selection = null;
        // Above Q only the three typed collections are queried, so an unlisted suffix leaves
        // contentUri null and the method returns null; at or below Q the Files collection serves
        // every suffix.
        if (isGreaterThanQ()) {
            if (Arrays.asList(TYPE_VIDEO).contains(suffix.toUpperCase())) {
                contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                selection = MediaStore.Video.Media.DISPLAY_NAME + " = ?";
            } else if (Arrays.asList(TYPE_IMAGE).contains(suffix.toUpperCase())) {
                contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                selection = MediaStore.Images.Media.DISPLAY_NAME + " = ?";
            } else if (Arrays.asList(TYPE_AUDIO).contains(suffix.toUpperCase())) {
                contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                selection = MediaStore.Audio.Media.DISPLAY_NAME + " = ?";
            }

        } else {
            contentUri = MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL);
            selection = MediaStore.MediaColumns.DISPLAY_NAME + " = ?";
        }

        if (contentUri == null || TextUtils.isEmpty(selection)) {
            return null;
        }

        Uri uri = null;
        final String[] selectionArgs = {typeName};
        Cursor cursor = context.getContentResolver().query(contentUri, null, selection, selectionArgs, null);
        // Several rows can share a display name, so each is checked against the full path and the
        // first exact match wins; with no match the result stays null.
        while (cursor != null && cursor.moveToNext()) {
            int fileId;
            if (isGreaterThanQ()) {
                if (Arrays.asList(TYPE_VIDEO).contains(suffix.toUpperCase())) {
                    fileId = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
                } else if (Arrays.asList(TYPE_IMAGE).contains(suffix.toUpperCase())) {
                    fileId = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                } else if (Arrays.asList(TYPE_AUDIO).contains(suffix.toUpperCase())) {
                    fileId = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
                } else {
                    fileId = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID));
                }
            } else {
                fileId = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID));
            }


            // Above Q the full path is rebuilt from the relative path; below it comes from the data column
            String relativePath;
            if (isGreaterThanQ()) {
                final String columnPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.RELATIVE_PATH));
                // For example storage root + "/" + "DCIM/" + "a.mp4"; the comparison below is
                // exact string equality, so the rebuilt form must match the caller's spelling of
                // the path.
                relativePath = Environment.getExternalStorageDirectory() + File.separator + columnPath + typeName;
            } else {
                relativePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
            }
            final Uri uri1 = ContentUris.withAppendedId(contentUri, fileId);
            Logger.t(Tag.TAG).d("getContentByPathName relativePath: %s : uri: %s", relativePath, uri1.toString());
            if (pathName.equals(relativePath)) {
                uri = uri1;
                break;
            }
        }
        if (cursor != null) {
            cursor.close();
        }

        return uri;
    }

    /**
     * Reads _ID and DISPLAY_NAME from the first row of the file-collection Uri and appends that
     * same id to the collection picked by the name's suffix. Gives null when the query yields no
     * row or the suffix is in none of the lists.
     */
    private static Uri castFileUriToMediaUri(final Context context, final Uri uri) {
        Uri mediaUri = null;
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            int idIndex = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID);
            int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME);
            int id = cursor.getInt(idIndex);
            String mediaPath = cursor.getString(columnIndex);
            String suffix = getSuffix(mediaPath);
            Logger.t(Tag.TAG).d("getFileTypeByPathName suffix: %s : %s", mediaPath, suffix);
            Uri contentUri = null;
            if (Arrays.asList(TYPE_VIDEO).contains(suffix.toUpperCase())) {
                contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            } else if (Arrays.asList(TYPE_IMAGE).contains(suffix.toUpperCase())) {
                contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            } else if (Arrays.asList(TYPE_AUDIO).contains(suffix.toUpperCase())) {
                contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            }

            if (contentUri != null) {
                mediaUri = ContentUris.withAppendedId(contentUri, id);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return mediaUri;
    }
}
