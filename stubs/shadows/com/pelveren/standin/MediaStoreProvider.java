package com.pelveren.standin;

import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the phone's media store, the content provider of authority "media" that Robolectric
 * lacks: one table of the shared files that the media scanner found (ShadowMediaScanner), seen
 * through the external volume's files, images, audio and video collections. Deleting rows deletes
 * their files, as the system's delete prompt does; MediaStore.createDeleteRequest gets a
 * PendingIntent that starts that prompt (action ACTION_DELETE_REQUEST) with the URIs as its clip
 * data.
 */
public class MediaStoreProvider extends ContentProvider {
    public static final String ACTION_DELETE_REQUEST = "com.pelveren.standin.action.MEDIA_DELETE_REQUEST";
    /** The collections by media type (MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE = 1 ...). */
    private static final List<String> COLLECTIONS = Arrays.asList("file", "images", "audio", "video");

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT UNIQUE,"
                + " _display_name TEXT, relative_path TEXT, mime_type TEXT, media_type INTEGER)");
        return true;
    }

    /** The selection of the rows the URI names (content://media/external/images/media[/ID]), then the caller's. */
    private static String where(Uri uri, String selection, String[] selectionArgs, List<String> args) {
        List<String> path = uri.getPathSegments();
        StringBuilder where = new StringBuilder("1");
        int type = path.size() > 1 ? COLLECTIONS.indexOf(path.get(1)) : -1;
        if (type > 0) {
            where.append(" AND media_type = ?");
            args.add(String.valueOf(type));
        }
        String last = uri.getLastPathSegment();
        if (last != null && last.matches("\\d+")) {
            where.append(" AND _id = ?");
            args.add(last);
        }
        if (selection != null && !selection.isEmpty()) {
            where.append(" AND (").append(selection).append(")");
            if (selectionArgs != null) {
                args.addAll(Arrays.asList(selectionArgs));
            }
        }
        return where.toString();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> args = new ArrayList<>();
        String where = where(uri, selection, selectionArgs, args);
        return db.query("files", projection, where, args.toArray(new String[0]), null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The new row's URI always names the files collection, whatever URI was inserted into,
        // while the platform's media store answers within that collection.
        return ContentUris.withAppendedId(MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL),
                db.insert("files", null, values));
    }

    /** Deletes the rows and their files. */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        List<String> args = new ArrayList<>();
        String where = where(uri, selection, selectionArgs, args);
        try (Cursor c = db.query("files", new String[]{"_data"}, where, args.toArray(new String[0]),
                null, null, null)) {
            while (c.moveToNext()) {
                new File(c.getString(0)).delete();
            }
        }
        return db.delete("files", where, args.toArray(new String[0]));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Every update throws in this stub, unlike the platform's media store, which updates the
        // rows that the URI and selection name.
        throw new UnsupportedOperationException("update " + uri);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!MediaStore.CREATE_DELETE_REQUEST_CALL.equals(method)) {
            return super.call(method, arg, extras);
        }
        ClipData uris = extras.getParcelable(MediaStore.EXTRA_CLIP_DATA, ClipData.class);
        Intent prompt = new Intent(ACTION_DELETE_REQUEST);
        prompt.setClipData(uris);
        Bundle result = new Bundle();
        result.putParcelable(MediaStore.EXTRA_RESULT, PendingIntent.getActivity(getContext(), 0, prompt,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT));
        return result;
    }
}
