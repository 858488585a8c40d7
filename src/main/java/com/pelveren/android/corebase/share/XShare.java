package com.pelveren.android.corebase.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * 功能： 通过系统分享面板分享本地文件
 */
public class XShare {

    /**
     * Opens the system chooser to send one file. A file known to MediaStore is sent by its media
     * uri, any other by a uri of the given FileProvider authority. The mime type comes from the
     * suffix of name; an unknown suffix sends any type.
     *
     * @param activity  the activity that starts the chooser
     * @param path      file path, or a content/file uri string
     * @param authority authority of the app's FileProvider
     * @param name      file name, used for the mime type
     */
    public static void share(Activity activity, String path, String authority, String name) {
        // A null result means path is not a MediaStore file, so a FileProvider uri is made
        // instead. getUriForFile throws when the file lies outside the provider's configured
        // paths.
        Uri uri = XFileUtil.castStringPathToAndroidRUri(activity, path);
        if (uri == null) {
            uri = FileProvider.getUriForFile(activity, authority, new File(path));
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(getMimeType(name));
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // The receiving app can open a content uri only with this read grant.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, "share"));
    }

    private static String getMimeType(String name) {
        int dot = name == null ? -1 : name.lastIndexOf('.');
        String mimeType = dot < 0 ? null
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase());
        return mimeType != null ? mimeType : "*/*";
    }
}
