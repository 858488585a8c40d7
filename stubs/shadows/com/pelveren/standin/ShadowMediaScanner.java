/*
 * A path that is no longer a file has its rows deleted, and its callback gets a null uri. A file
 * outside external storage gets a null uri too, and no row is written for it. A file that already
 * has a row keeps that row unchanged, and only its uri is reported.
 */
package com.pelveren.standin;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;

/**
 * Stand-in for the phone's media scanner, which Robolectric only records: each scanned file in
 * external storage gets its row in the media store (MediaStoreProvider), with its name, its folder
 * relative to the storage and its type from its suffix; a file that is gone loses its row.
 */
@Implements(MediaScannerConnection.class)
public class ShadowMediaScanner {

    @Implementation
    protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                                   MediaScannerConnection.OnScanCompletedListener callback) {
        Uri files = MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL);
        String root = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
        for (String path : paths) {
            File file = new File(path);
            Uri uri = null;
            if (!file.isFile()) {
                context.getContentResolver().delete(files, MediaStore.MediaColumns.DATA + " = ?", new String[]{path});
            } else if (file.getAbsolutePath().startsWith(root)) {
                try (Cursor c = context.getContentResolver().query(files, new String[]{MediaStore.MediaColumns._ID},
                        MediaStore.MediaColumns.DATA + " = ?", new String[]{file.getAbsolutePath()}, null)) {
                    uri = c.moveToFirst() ? Uri.withAppendedPath(files, c.getString(0)) : null;
                }
                if (uri == null) {
                    String name = file.getName();
                    String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                            name.substring(name.lastIndexOf('.') + 1).toLowerCase());
                    ContentValues row = new ContentValues();
                    row.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
                    row.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
                    String folder = file.getAbsolutePath().substring(root.length());
                    row.put(MediaStore.MediaColumns.RELATIVE_PATH, folder.substring(0, folder.length() - name.length()));
                    row.put(MediaStore.MediaColumns.MIME_TYPE, mime);
                    row.put(MediaStore.Files.FileColumns.MEDIA_TYPE, mime == null ? 0
                            : mime.startsWith("image/") ? MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE
                            : mime.startsWith("audio/") ? MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO
                            : mime.startsWith("video/") ? MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO : 0);
                    uri = context.getContentResolver().insert(files, row);
                }
            }
            // The callback runs synchronously on the caller's thread before scanFile returns,
            // whereas the platform's scanFile scans in the background and calls back later.
            if (callback != null) {
                callback.onScanCompleted(path, uri);
            }
        }
    }
}
