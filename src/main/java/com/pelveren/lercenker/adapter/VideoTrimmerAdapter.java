/*
 * Shows a horizontal strip of video frame bitmaps, one thumbnail per item, each sized to a fixed
 * fraction of the screen width. Frames are appended with addBitmaps and recycled with
 * clearBitmaps. Neither method notifies the adapter, so callers must refresh it after changing
 * frames.
 */
package com.pelveren.lercenker.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelveren.lercenker.R;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VideoTrimmerAdapter extends RecyclerView.Adapter {

    private Context context;

    /**
     * A copy-on-write list, so clearBitmaps iterates over a snapshot while frames may still be
     * added.
     */
    private List<Bitmap> mBitmaps =  new CopyOnWriteArrayList();

    private LayoutInflater mInflater;

    public VideoTrimmerAdapter(Context context) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }

    public void addBitmaps(Bitmap bitmap) {
        mBitmaps.add(bitmap);
    }

    public void clearBitmaps() {
        // Every bitmap is recycled before being dropped, so bitmaps handed in must not be drawn
        // elsewhere afterwards.
        for (Bitmap bitmap : mBitmaps) {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        mBitmaps.clear();
    }

    @Override
    public int getItemCount() {
        return mBitmaps.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TrimmerViewHolder(context, mInflater.inflate(R.layout.item_video_trim_thumb, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        TrimmerViewHolder viewHolder = (TrimmerViewHolder) holder;
        viewHolder.thumbImageView.setImageBitmap(mBitmaps.get(position));
    }

    static class TrimmerViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbImageView;

        TrimmerViewHolder(Context context, View view) {
            super(view);
            thumbImageView = view.findViewById(R.id.video_trim_thumb_item_image);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) thumbImageView.getLayoutParams();
            // Each thumbnail is one sixtieth of the screen width; for example, 1080 px gives 18
            // px.
            layoutParams.width = context.getResources().getDisplayMetrics().widthPixels / 60;
            thumbImageView.setLayoutParams(layoutParams);
        }
    }
}
