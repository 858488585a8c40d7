/*
 * Builds Glide requests whose cache signature is the time of the file entity or file detail. When
 * that time changes, the same URL is loaded again instead of being served from the earlier cached
 * entry.
 */
package com.pelveren.lercenker.main.model.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.Headers;
import com.bumptech.glide.signature.ObjectKey;
import com.pelveren.lercenker.common.entity.FileBusinessEntity;
import com.pelveren.lercenker.common.entity.FileDetail;
import com.pelveren.lercenker.main.model.GlideApp;
import com.pelveren.lercenker.main.model.GlideRequest;

import java.io.File;

public class GlideHelper {

    /**
     * Decodes into a Bitmap. The signature is added after load, which Glide accepts in either
     * order.
     */
    public static GlideRequest<Bitmap> loadAsBitMap(Context context, String url, FileDetail detail) {
        return GlideApp.with(context)
                .asBitmap()
                .load(url)
                .signature(new ObjectKey(detail.getTime()));

    }

    @NonNull
    public static GlideRequest<File> loadDownloadOnly(Context context, String url, FileDetail detail) {
        // downloadOnly yields the downloaded source File rather than a decoded image, and it uses
        // the same time-based signature.
        return GlideApp.with(context).downloadOnly().signature(new ObjectKey(detail.getTime())).load(url);
    }

    @NonNull
    public static GlideRequest<Drawable> loadDrawable(Context context, String url, FileBusinessEntity businessEntity) {
        return GlideApp.with(context)
                .load(url)
                .signature(new ObjectKey(businessEntity.getTime()));
    }

    public static GlideRequest<Drawable> loadDrawable(Context context, String url, Headers headers, FileBusinessEntity businessEntity) {
        // Wrapping the URL in GlideUrl sends the given headers with the request. The entity's time
        // still keys the cache.
        return GlideApp.with(context)
                .load(new GlideUrl(url, headers))
                .signature(new ObjectKey(businessEntity.getTime()));
    }

}
