/*
 * Shows every task held by the DownloadManager singleton as a list row with a progress ring, name,
 * size text, a start/pause button and a cancel button. Rows are indexes into getAllTask(), so the
 * adapter keeps no list of its own and reads the manager's current list on every bind, click and
 * count. Binding a row attaches an AdapterDownloadListener to the task's entity, which redraws
 * that row on progress and the whole list on cancel or completion. When cancel or completion
 * leaves no tasks, an Event is posted on the default EventBus.
 */
package com.pelveren.coolcam.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelveren.coolcam.R;
import com.pelveren.coolcam.application.CoolCamApplication;
import com.pelveren.coolcam.entity.DownloadEntity;
import com.pelveren.coolcam.entity.event.Event;
import com.pelveren.coolcam.mvp_model.download.DownloadManager;
import com.pelveren.coolcam.mvp_model.download.DownloadTask;
import com.pelveren.coolcam.util.FileUtil;
import com.tengchong.android.CircleLoadingView;

import org.greenrobot.eventbus.EventBus;

public class DownloadListAdapter extends RecyclerView.Adapter {
    private static final String TAG = DownloadListAdapter.class.getSimpleName();

    /**
     * Used both to inflate rows and to decode the row icons.
     */
    private Context mContext;

    public DownloadListAdapter(Context context) {
        mContext = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.file_download_recycler_item, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    /**
     * Joins the two FileUtil.formatSize results with "/", giving text of the form
     * downloaded/total.
     */
    private String getMbSize(long progress, long total) {
        StringBuilder builder = new StringBuilder();
        builder.append(FileUtil.formatSize(progress));
        builder.append("/");
        builder.append(FileUtil.formatSize(total));
        return builder.toString();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final DownloadTask downloadTask = DownloadManager.getInstance().getAllTask().get(position);
        DownloadEntity entity = downloadTask.getEntity();
        ViewHolder viewHolder = (ViewHolder) holder;
        // Reusing an entity's existing listener and only moving its position keeps one listener
        // per entity across rebinds; the cast expects any listener already set to be this
        // adapter's AdapterDownloadListener.
        if (null != entity.getListener()) {
            ((AdapterDownloadListener) entity.getListener()).setPosition(position);
        } else {
            entity.setListener(new AdapterDownloadListener(position));
        }
        // Multiplying total by 1f forces float division, e.g. 512 of 2048 bytes gives 0.25 * 100 =
        // 25, cast to int 25.
        float percent = (entity.getProgress() / (entity.getTotal() * 1f)) * 100f;
        viewHolder.progress.setPercent((int) percent);

        // file type 1 is a photo, 0 and 2 are videos
        Bitmap bitmap = null;
        if (entity.getFileType() == 1) {
            bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.file_download_img_photo);
        } else if (entity.getFileType() == 0 || entity.getFileType() == 2) {
            bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.file_download_img_video);
        }
        // For a file type other than 0, 1 or 2 the bitmap stays null and the recycled view keeps
        // its previous image.
        if (null != bitmap) {
            viewHolder.progress.setImageBitmap(bitmap);
        }
        viewHolder.name.setText(entity.getName());
        viewHolder.size.setText(getMbSize(entity.getProgress(), entity.getTotal()));
        // state 1 is running, 5 is an error, 0 and 2 are idle
        if (downloadTask.getState() == 0
                || downloadTask.getState() == 2) {
            viewHolder.downloadCtrl.setBackgroundResource(R.mipmap.file_download_ic_start);
        } else if (downloadTask.getState() == 1) {
            viewHolder.downloadCtrl.setBackgroundResource(R.mipmap.file_download_ic_pause);
        } else if (downloadTask.getState() == 5) {
            // On each bind of a task in state 5 the download_error toast is shown again, and the
            // button returns to the start icon so the same button can retry.
            Toast.makeText(CoolCamApplication.getInstance().getApplicationContext(),
                    R.string.download_error, Toast.LENGTH_SHORT).show();
            viewHolder.downloadCtrl.setBackgroundResource(R.mipmap.file_download_ic_start);
        }
        viewHolder.downloadCtrl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The task is looked up again at click time, using the position captured when this
                // row was bound.
                DownloadTask tmpTask = DownloadManager.getInstance().getAllTask().get(position);
                DownloadEntity entity = tmpTask.getEntity();
                Log.e(TAG, "position = " + position +
                        ", name = " + entity.getName());
                // States 0, 2 and 5 all start the entity, so an errored download restarts from the
                // same button; state 1 pauses, and any other state ignores the click.
                if (tmpTask.getState() == 0
                        || tmpTask.getState() == 2
                        || tmpTask.getState() == 5) {
                    Log.e(TAG, "on start");
                    DownloadManager.getInstance().start(entity);
                } else if (tmpTask.getState() == 1) {
                    Log.e(TAG, "on pause");
                    DownloadManager.getInstance().pause(entity);
                }
            }
        });
        viewHolder.downloadCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DownloadTask tmpTask = DownloadManager.getInstance().getAllTask().get(position);
                DownloadEntity entity = tmpTask.getEntity();
                Log.e(TAG, "tmpTask: " + entity.getName() + ", size = " + entity.getProgress());
                DownloadManager.getInstance().cancel(entity);
                // Event code 3 with value 0 is posted only when this cancel leaves the manager
                // with no tasks.
                if (DownloadManager.getInstance().getAllTask().size() < 1) {
                    EventBus.getDefault().post(new Event<>(3, 0));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null task list counts as zero rows.
        return null == DownloadManager.getInstance().getAllTask() ? 0 : DownloadManager.getInstance().getAllTask().size();
    }

    /**
     * Progress callbacks redraw only the row at the stored position, while cancel and completion
     * redraw the whole list, since rows are indexes into the manager's list.
     */
    private class AdapterDownloadListener implements DownloadEntity.DownloadListener {
        /**
         * Rewritten by onBindViewHolder on every rebind so callbacks target the row the entity is
         * currently shown in.
         */
        private int position;

        public AdapterDownloadListener(int position) {
            this.position = position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void onStart(long totalSize) {
            notifyItemChanged(position);
        }

        @Override
        public void onLoading(long progress, long totalSize) {
            notifyItemChanged(position);
        }

        @Override
        public void onPause(long progress) {
            notifyItemChanged(position);
        }

        @Override
        public void onCancelled(long progress) {
            notifyDataSetChanged();
        }

        @Override
        public void onComplete(String path) {
            notifyDataSetChanged();
            // Event code 4 with value 0 is posted only when a completion leaves the manager with
            // no tasks.
            if (DownloadManager.getInstance().getAllTask().size() < 1) {
                EventBus.getDefault().post(new Event<>(4, 0));
            }
        }

        @Override
        public void onError(String msg) {
            notifyItemChanged(position);
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        CircleLoadingView progress;
        TextView name;
        TextView size;
        Button downloadCtrl;
        Button downloadCancel;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            progress = itemView.findViewById(R.id.clv_file_download_item_progress);
            name = itemView.findViewById(R.id.tv_file_download_item_name);
            size = itemView.findViewById(R.id.tv_file_download_item_size);
            downloadCtrl = itemView.findViewById(R.id.btn_file_download_ctrl);
            downloadCancel = itemView.findViewById(R.id.btn_file_download_cancel);
        }
    }

    /**
     * Delegates listener removal to the DownloadManager singleton; the adapter keeps no record of
     * the listeners it attached.
     */
    public void removeAllListener() {
        DownloadManager.getInstance().removeAllListener();
    }

}
