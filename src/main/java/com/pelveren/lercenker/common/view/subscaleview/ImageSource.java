package com.pelveren.lercenker.common.view.subscaleview;

import android.graphics.Bitmap;
import android.net.Uri;

import androidx.annotation.NonNull;

import java.io.File;

/**
 * What a {@link ZoomImageView} shows: an image file or URI to decode, or a bitmap already in
 * memory.
 */
public final class ImageSource {
    private final Uri uri;
    private final Bitmap bitmap;

    /**
     * The factories set exactly one of uri and bitmap and pass null for the other. setImage checks
     * the bitmap first.
     */
    private ImageSource(Uri uri, Bitmap bitmap) {
        this.uri = uri;
        this.bitmap = bitmap;
    }

    /**
     * A URI as text, or a file path: text without a scheme, such as "/sdcard/a.jpg", is a file.
     */
    public static ImageSource uri(@NonNull String uri) {
        if (!uri.contains("://")) {
            return new ImageSource(Uri.fromFile(new File(uri)), null);
        }
        return new ImageSource(Uri.parse(uri), null);
    }

    /**
     * A file, content or resource URI.
     */
    public static ImageSource uri(@NonNull Uri uri) {
        return new ImageSource(uri, null);
    }

    /**
     * A decoded bitmap, shown as it is.
     */
    public static ImageSource bitmap(@NonNull Bitmap bitmap) {
        return new ImageSource(null, bitmap);
    }

    Uri getUri() {
        return uri;
    }

    Bitmap getBitmap() {
        return bitmap;
    }
}
