package com.pelveren.lercenker.common.view.subscaleview.decoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.annotation.NonNull;

/**
 * Interface for image decoding classes, allowing the default {@link android.graphics.BitmapFactory}
 * based decoder to be replaced with a custom class.
 */
public interface ImageDecoder {
    /**
     * Decodes the image referenced by the given URI.
     *
     * @param context a context for use in opening the decoder
     * @param uri     the URI of the image to be decoded
     * @return a decoded bitmap
     * @throws Exception if decoding fails.
     */
    @NonNull
    Bitmap decode(Context context, @NonNull Uri uri) throws Exception;
}
