package com.pelveren.lercenker.common.view.subscaleview.decoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;

import androidx.annotation.NonNull;

/**
 * Interface for image decoding classes, allowing the default {@link android.graphics.BitmapRegionDecoder}
 * based on decoder to be replaced with a custom class.
 */

public interface ImageRegionDecoder {
    /**
     * Called before any calls to {@link #decodeRegion(Rect, int)}. Provides information about the image being
     * loaded and provides a context which may be used to initialise the decoder.
     *
     * @param context         a context.
     * @param sourceUri       a URI referencing the image to be loaded.
     * @return The dimensions of the image.
     * @throws Exception if initialisation fails.
     */
    @NonNull
    Point init(Context context, @NonNull Uri sourceUri) throws Exception;

    /**
     * Decodes a region of the image.
     *
     * @param sRect      The image coordinates of the tile to be loaded
     * @param sampleSize Sample size used for decoding the tile.
     * @return Tile image.
     */
    @NonNull
    Bitmap decodeRegion(@NonNull Rect sRect, int sampleSize);

    /**
     * Should indicate whether the decoder has not been recycled i.e. if the input stream etc. is still active.
     *
     * @return A value indicating whether the decoder is ready.
     */
    boolean isReady();

    /**
     * Releases any resources held by the decoder.
     */
    void recycle();
}
