/*
 * Shows camera files as a RecyclerView that mixes date header rows, file rows and a single
 * placeholder row when there is no data; each row's kind comes from the entity's display type. In
 * normal mode a tap goes to the item click listener. In edit mode a tap toggles the entity in a
 * shared marked list, and for entries whose data source is 2 it also queues or removes a download
 * through DownloadManager. selectAll and the switch back to normal mode keep the marked list and
 * the download queue in step. Listeners hear of mode changes and of whether every file row is
 * marked, and header rows with no files under them are dropped after layout.
 */
package com.pelveren.coolcam.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.pelveren.coolcam.R;
import com.pelveren.coolcam.constant.FileConstant;
import com.pelveren.coolcam.entity.DownloadEntity;
import com.pelveren.coolcam.entity.FileEntity;
import com.pelveren.coolcam.entity.database.DownloadTaskCacheEntity;
import com.pelveren.coolcam.mvp_model.GlideApp;
import com.pelveren.coolcam.mvp_model.download.DownloadManager;
import com.pelveren.coolcam.util.FileUtil;
import com.pelveren.coolcam.util.greendao.MyDownloadTaskCacheDao;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileListAdapter extends RecyclerView.Adapter {

    private static final String TAG = FileListAdapter.class.getSimpleName();

    private List<FileEntity> mData;
    /**
     * Entities marked in edit mode; lookups use FileEntity equality through contains and remove,
     * and getMarkedItemList hands out this same list object.
     */
    private List<FileEntity> mMarkedDataCache = new ArrayList<>();
    private Context mContext;
    /**
     * Holds one of the Mode values and changes only through onModeChangeInternal, which is reached
     * via setMode.
     */
    private int mCurrentMode = Mode.NORMAL;
    private OnItemClickListener mOnItemClickListener;
    private OnItemLongClickListener mOnItemLongClickListener;
    private OnAdapterModeChangeListener mOnModeChangeListener = null;
    private OnAdapterSelectAllListener mOnAdapterSelectAllListener = null;

    /**
     * These values are compared with FileEntity.getDisplayType(), so every entity in mData must
     * carry one of them for its row to get the right layout.
     */
    public static final int VIEW_TYPE_DATE_HEADER = 0;
    public static final int VIEW_TYPE_DATA = 1;
    public static final int VIEW_TYPE_EMPTY = 2;

    public class Mode {
        public static final int NORMAL = 0;
        public static final int EDIT = 1;
    }

    public FileListAdapter(Context context, List<FileEntity> data) {
        this.mData = data;
        this.mContext = context;
    }

    /**
     * Empties the previously held list in place before adopting the new reference, so any other
     * holder of that old list sees it empty; no notify call is made here, so the caller must
     * refresh the view.
     */
    public void setData(List<FileEntity> data) {
        if (mData != null) {
            mData.clear();
            mData = null;
        }
        mData = data;
    }

    public interface OnItemClickListener {
        void onClick(int position, FileEntity entity);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public interface OnItemLongClickListener {
        void onLongClick(int position, FileEntity entity);
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        mOnItemLongClickListener = listener;
    }

    /**
     * Setting the mode that is already current does nothing, including no listener call.
     */
    public void setMode(int mode) {
        onModeChangeInternal(mode);
    }

    public int getMode() {
        return mCurrentMode;
    }

    /**
     * Acts as a toggle driven only by counts: the marked list is compared in size with the number
     * of VIEW_TYPE_DATA rows. For example, with 5 file rows and 2 marked, all 5 become marked,
     * missing files are queued for download and true is returned; a second call with 5 marked
     * clears the marks, cancels every download and returns false.
     */
    public boolean selectAll() {
        int totalCount = 0;
        List<FileEntity> totalDataCache = new ArrayList<>();
        for (FileEntity fileEntity : mData) {
            if (fileEntity.getDisplayType() == VIEW_TYPE_DATA) {
                totalCount++;
                totalDataCache.add(fileEntity);
            }
        }
        if (mMarkedDataCache.size() != totalCount) {
            mMarkedDataCache.clear();
            mMarkedDataCache.addAll(totalDataCache);
            for (FileEntity item : mMarkedDataCache) {
                // The literal string "null" is treated the same as a missing URL, and such entries
                // stay marked but get no download.
                if (item.getUrl() != null && !"null".equals(item.getUrl())) {
                    File file = new File(FileUtil.getLocalFileUri(item));
                    if (!file.exists()) {
                        // A cached task record for this URL carries its saved progress and total
                        // into the new entity, so the download can continue from there; otherwise
                        // a fresh entity is built from the FileEntity.
                        DownloadTaskCacheEntity cacheEntity = MyDownloadTaskCacheDao.queryData(item.getUrl());
                        DownloadEntity entity;
                        if (cacheEntity != null) {
                            Log.e(TAG, "onClick cacheEntity: " + cacheEntity.toString());
                            entity = new DownloadEntity(cacheEntity.getFileType(), cacheEntity.getName(), cacheEntity.getUrl());
                            entity.setProgress(cacheEntity.getProgress());
                            entity.setTotal(cacheEntity.getTotal());
                        } else {
                            entity = new DownloadEntity(item.getFileType(), item.getName(), item.getUrl());
                        }

                        String fileName;
                        // File types 0 and 2 are saved under a Video folder, while 1, 3 and any
                        // other value go under Photo.
                        switch (item.getFileType()) {
                            case 0:
                            case 2:
                                fileName = "Video";
                                break;
                            case 1:
                            case 3:
                            default:
                                fileName = "Photo";
                                break;
                        }
                        // Builds MEDIA_DIR_PATH/Video/<name> or MEDIA_DIR_PATH/Photo/<name>; the
                        // same rule is repeated in the edit-mode click handler, so both must
                        // change together.
                        String target = FileConstant.MEDIA_DIR_PATH + File.separator + fileName + File.separator + item.getName();
                        entity.setTarget(target);
                        DownloadManager.getInstance().add(entity);
                    }
                }
            }
            notifyDataSetChanged();
            return true;
        } else {
            mMarkedDataCache.clear();
            // cancelAll clears the whole download queue, not only the entries selectAll added.
            DownloadManager.getInstance().cancelAll();
            notifyDataSetChanged();
            return false;
        }
    }

    public interface OnAdapterModeChangeListener {
        void onModeChange(int mode);
    }

    public void setOnModeChangeListener(OnAdapterModeChangeListener listener) {
        this.mOnModeChangeListener = listener;
    }

    public interface OnAdapterSelectAllListener {
        void onSelectAll(boolean flag);
    }

    public void setOnAdapterSelectAllListener(OnAdapterSelectAllListener listener) {
        this.mOnAdapterSelectAllListener = listener;
    }

    public List<FileEntity> getMarkedItemList() {
        return this.mMarkedDataCache;
    }

    /**
     * Copies the given entries into the existing marked list, keeping the list object returned by
     * getMarkedItemList valid; it does not redraw the rows.
     */
    public void setMarkedItemList(List<FileEntity> markedList) {
        mMarkedDataCache.clear();
        mMarkedDataCache.addAll(markedList);
    }

    private void notifyModeChanged(int mode) {
        if (mOnModeChangeListener != null) {
            mOnModeChangeListener.onModeChange(mode);
        }
    }

    /**
     * Leaving edit mode clears the marks and cancels all downloads. The rows are then rebound so
     * check boxes are shown or hidden, and only after that is the listener told of the new mode.
     */
    private void onModeChangeInternal(int mode) {
        if (mode == mCurrentMode) {
            return;
        }
        mCurrentMode = mode;
        // 切换到普通模式 清空已经标记的
        if (mCurrentMode == Mode.NORMAL) {
            if (mMarkedDataCache != null) {
                mMarkedDataCache.clear();
                DownloadManager.getInstance().cancelAll();
            }
        }
        notifyDataSetChanged();
        notifyModeChanged(mode);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == VIEW_TYPE_DATE_HEADER) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.file_recycler_item_header, viewGroup, false);
            holder = new HeaderViewHolder(view);
        } else if (viewType == VIEW_TYPE_DATA) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.file_recycler_item_data, viewGroup, false);
            holder = new DataViewHolder(view);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.file_recycler_item_empty, viewGroup, false);
            holder = new EmptyViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // A header is hidden and scheduled for removal when it is the last row or is followed
        // directly by another header. For example, in [header A, header B, file] header A has no
        // files under it and is removed after layout, while B stays visible.
        if (getItemViewType(position) == VIEW_TYPE_DATE_HEADER) {
            if (position + 1 == mData.size())   // 已经是最后一个item 表头是空的 直接清除
            {
                removeHeaderAfterLayout(holder, mData.get(position));
                ((HeaderViewHolder) holder).title.setVisibility(View.GONE);
            } else if (getItemViewType(position + 1) == VIEW_TYPE_DATE_HEADER) {
                ((HeaderViewHolder) holder).title.setVisibility(View.GONE);
                removeHeaderAfterLayout(holder, mData.get(position));
            } else {
                ((HeaderViewHolder) holder).title.setVisibility(View.VISIBLE);
            }
            // Guards the lookup so the date text is only set while the position still lies inside
            // mData.
            if (mData != null && mData.size() > position) {
                ((HeaderViewHolder) holder).title.setText(mData.get(position).getDate());
            }
        } else if (getItemViewType(position) == VIEW_TYPE_DATA) {
            DataViewHolder dataHolder = (DataViewHolder) holder;
            FileEntity entity = mData.get(position);

            // Types 0, 2 and 3 end with the video icon and type 1 with the photo icon; for type 2
            // the second setImageResource call replaces the first.
            switch (entity.getFileType()) {
                case 0:     // 视频
                    dataHolder.type.setImageResource(R.mipmap.file_type_img_video);
                    break;
                case 1:     // 照片
                    dataHolder.type.setImageResource(R.mipmap.file_type_img_photo);
                    break;
                case 2:
                    dataHolder.type.setImageResource(R.mipmap.file_type_img_evideo);
                    dataHolder.type.setImageResource(R.mipmap.file_type_img_video);
                    break;
                case 3:
                    dataHolder.type.setImageResource(R.mipmap.file_type_img_video);
                    break;
                default:
                    break;
            }

            // Time and size are only written when present and not the string "null"; the size view
            // is made visible here but is not hidden when the size is absent.
            if (entity.getTime() != null && !"null".equals(entity.getTime())) {
                dataHolder.time.setText(FileUtil.formatDateTime(entity.getTime()));
            }

            if (entity.getSize() != null && !"null".equals(entity.getSize())) {
                // The size string is parsed as a long, so a non-numeric value throws
                // NumberFormatException during binding.
                String sizeStr = FileUtil.formatSize(Long.valueOf(entity.getSize()));
                dataHolder.size.setVisibility(View.VISIBLE);
                dataHolder.size.setText(sizeStr);
            }

            if (entity.getDataSource() == 2) {   // 来自卡上的文件
                String url = FileUtil.getThumbnailUri(entity.getFPath());
                if (!TextUtils.isEmpty(url)) {
                    Picasso.get().load(url).error(R.mipmap.recycle_empty_ic_normal).into(dataHolder.thumb);
                }
                File file = new File(FileUtil.getLocalFileUri(entity));
                if (file.exists()) {
                    dataHolder.downloaded.setVisibility(View.VISIBLE);
                } else {
                    dataHolder.downloaded.setVisibility(View.GONE);
                }
            } else {
                String url = "file://" + FileUtil.getLocalFileUri(entity);
                if (!TextUtils.isEmpty(url)) {
                    GlideApp.with(mContext).load(url).error(R.mipmap.recycle_empty_ic_normal).diskCacheStrategy(DiskCacheStrategy.ALL).into(dataHolder.thumb);
                }
            }

            // The check box is set on every bind in both modes, so a recycled view never keeps the
            // checked state of another entity.
            if (mCurrentMode == Mode.EDIT) {
                dataHolder.checkBox.setVisibility(View.VISIBLE);
                if (mMarkedDataCache.contains(entity)) {
                    dataHolder.checkBox.setChecked(true);
                } else {
                    dataHolder.checkBox.setChecked(false);
                }
            } else {
                dataHolder.checkBox.setChecked(false);
                dataHolder.checkBox.setVisibility(View.GONE);
            }

            // The listener captures the position and entity of this bind and is replaced each time
            // the row is bound again.
            dataHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mCurrentMode == Mode.NORMAL) {
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onClick(position, entity);
                        }
                    } else if (mCurrentMode == Mode.EDIT) {
                        // Marking queues a download only when the target file does not exist yet,
                        // while unmarking always asks DownloadManager to remove the entity built
                        // for this URL.
                        if (entity.getDataSource() == 2) {
                            DownloadTaskCacheEntity cacheEntity = MyDownloadTaskCacheDao.queryData(entity.getUrl());
                            DownloadEntity downloadEntity;
                            if (cacheEntity != null) {
                                Log.e(TAG, "onClick cacheEntity: " + cacheEntity.toString());
                                downloadEntity = new DownloadEntity(cacheEntity.getFileType(), cacheEntity.getName(), cacheEntity.getUrl());
                                downloadEntity.setProgress(cacheEntity.getProgress());
                                downloadEntity.setTotal(cacheEntity.getTotal());
                            } else {
                                downloadEntity = new DownloadEntity(entity.getFileType(), entity.getName(), entity.getUrl());
                            }

                            String fileName;
                            switch (entity.getFileType()) {
                                case 0:
                                case 2:
                                    fileName = "Video";
                                    break;
                                case 1:
                                case 3:
                                default:
                                    fileName = "Photo";
                                    break;
                            }
                            String target = FileConstant.MEDIA_DIR_PATH + File.separator + fileName + File.separator + entity.getName();
                            downloadEntity.setTarget(target);

                            if (!mMarkedDataCache.contains(entity)) {
                                mMarkedDataCache.add(entity);
                                File file = new File(target);
                                if (!file.exists()) {
                                    DownloadManager.getInstance().add(downloadEntity);
                                }
                            } else {
                                mMarkedDataCache.remove(entity);
                                DownloadManager.getInstance().remove(downloadEntity);
                            }
                        } else {
                            if (!mMarkedDataCache.contains(entity)) {
                                mMarkedDataCache.add(entity);
                            } else {
                                mMarkedDataCache.remove(entity);
                            }
                        }

                        // Counts file rows again after each toggle so the select-all listener gets
                        // true exactly when the number of marks equals the number of file rows.
                        int totalCount = 0;
                        List<FileEntity> totalDataCache = new ArrayList<>();
                        for (FileEntity fileEntity : mData) {
                            if (fileEntity.getDisplayType() == VIEW_TYPE_DATA) {
                                totalCount++;
                                totalDataCache.add(fileEntity);
                            }
                        }
                        if (mMarkedDataCache.size() != totalCount) {
                            if (mOnAdapterSelectAllListener != null) {
                                mOnAdapterSelectAllListener.onSelectAll(false);
                            }
                        } else {
                            if (mOnAdapterSelectAllListener != null) {
                                mOnAdapterSelectAllListener.onSelectAll(true);
                            }
                        }

                        // Flips the box directly instead of rebinding the row; this stays correct
                        // only while the box matched the marked list before the tap.
                        dataHolder.checkBox.setChecked(!dataHolder.checkBox.isChecked());
                    }
                }
            });
        }
    }

    /**
     * The adapter may not be told of a change while the list binds its rows, so the empty header
     * is removed, and the whole list rebound, once this layout pass is over.
     */
    private void removeHeaderAfterLayout(RecyclerView.ViewHolder holder, FileEntity header) {
        // The post runs after the current layout pass. The identity check (==) makes sure the row
        // at the holder's current position is still the same header object before it is removed.
        holder.itemView.post(() -> {
            int position = holder.getAdapterPosition();
            if (position != RecyclerView.NO_POSITION && mData != null && position < mData.size()
                    && mData.get(position) == header) {
                mData.remove(position);
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        // Null or empty data still reports one row, matching getItemViewType, which returns
        // VIEW_TYPE_EMPTY in the same case so the placeholder is shown.
        if (mData == null || mData.size() == 0) {
            return 1;
        } else {
            return mData.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (mData == null || mData.size() == 0) {
            return VIEW_TYPE_EMPTY;
        } else {
            return mData.get(position).getDisplayType();
        }
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {

        TextView title;

        HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            this.title = itemView.findViewById(R.id.tv_filelist_headeritem_title);
        }
    }

    class EmptyViewHolder extends RecyclerView.ViewHolder {

        EmptyViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    class DataViewHolder extends RecyclerView.ViewHolder {

        CardView container;
        AppCompatImageView thumb;
        AppCompatImageView type;
        AppCompatCheckBox checkBox;
        AppCompatTextView time;
        AppCompatTextView size;
        AppCompatImageView downloaded;

        DataViewHolder(@NonNull final View itemView) {
            super(itemView);
            this.container = itemView.findViewById(R.id.cardview_filelist_dataitem_container);
            this.thumb = itemView.findViewById(R.id.iv_filelist_dataitem_thumb);
            this.type = itemView.findViewById(R.id.iv_filelist_dataitem_type);
            this.checkBox = itemView.findViewById(R.id.cb_filelist_dataitem_check);
            this.time = itemView.findViewById(R.id.tv_filelist_dataitem_time);
            this.size = itemView.findViewById(R.id.tv_filelist_dataitem_size);
            this.downloaded = itemView.findViewById(R.id.iv_downloaded);
        }
    }
}
