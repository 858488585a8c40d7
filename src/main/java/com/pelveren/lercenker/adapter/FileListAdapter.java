/*
 * Backs a RecyclerView that shows date header rows, file rows, and a single placeholder row when
 * there is no data; each row's view type comes straight from the entity's display type. setData
 * and addFiles fill mData and then call updatePositionList, which drops headers with no files
 * under them and records where every file row sits. In edit mode a tap toggles a per-position mark
 * in checkMap and adds or removes the entity in mMarkedDataCache. Outside edit mode the tap goes
 * to the item click listener. deleteCheckedData removes the marked entities, builds a DiffUtil
 * result in an Observable composed with RxHelper.schedulersIO2Main, and applies it in doOnNext.
 */
package com.pelveren.lercenker.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.pelveren.lercenker.R;
import com.pelveren.lercenker.common.entity.FileBusinessEntity;
import com.pelveren.lercenker.common.util.FileUtil;
import com.pelveren.lercenker.common.util.ObjUtil;
import com.pelveren.lercenker.common.util.RxHelper;
import com.pelveren.lercenker.main.model.glide.GlideHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ToastUtil;
import com.bumptech.glide.load.model.Headers;

public class FileListAdapter extends RecyclerView.Adapter {

    /**
     * Rows in display order. Their indices are the positions used by checkMap and
     * mDataPositionList, so every change to this list is followed by updatePositionList.
     */
    private final List<FileBusinessEntity> mData = new ArrayList<>();

    private final Context mContext;

    private OnItemClickListener mOnItemClickListener;

    public static final int VIEW_TYPE_DATE_HEADER = 0;

    public static final int VIEW_TYPE_DATA = 1;

    public static final int VIEW_TYPE_EMPTY = 2;

    /**
     * Check state keyed by adapter position rather than by entity, so it is cleared whenever rows
     * can shift, as on delete.
     */
    private final Map<Integer, Boolean> checkMap = new HashMap<>();

    /**
     * Entities the user has checked. Its size is compared with mDataPositionList to decide whether
     * every file is selected.
     */
    private final List<FileBusinessEntity> mMarkedDataCache = new ArrayList<>();

    /**
     * Indices in mData of DATA rows only, rebuilt by updatePositionList; headers and the
     * placeholder are never counted.
     */
    private final List<Integer> mDataPositionList = new ArrayList<>();

    /**
     * Changed only through setMode, which rebinds every row so checkboxes appear or vanish.
     */
    private boolean mEditing = false;

    private OnAdapterSelectAllListener mOnAdapterSelectAllListener = null;

    public FileListAdapter(Context context) {
        this.mContext = context;
    }

    static class HeaderViewHolder extends RecyclerView.ViewHolder {

        TextView title;

        HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_filelist_headeritem_title);
        }
    }

    static class DataViewHolder extends RecyclerView.ViewHolder {

        CardView container;
        AppCompatImageView thumb;
        AppCompatImageView type;
        CheckBox checkBox;
        AppCompatTextView time;
        AppCompatTextView size;

        AppCompatImageView downloaded;

        DataViewHolder(@NonNull View itemView) {
            super(itemView);

            container = itemView.findViewById(R.id.cardview_filelist_dataitem_container);
            thumb = itemView.findViewById(R.id.iv_filelist_dataitem_thumb);
            type = itemView.findViewById(R.id.iv_filelist_dataitem_type);
            checkBox = itemView.findViewById(R.id.cb_filelist_dataitem_check);
            time = itemView.findViewById(R.id.tv_filelist_dataitem_time);
            size = itemView.findViewById(R.id.tv_filelist_dataitem_size);

            downloaded = itemView.findViewById(R.id.iv_downloaded);
        }
    }

    static class EmptyViewHolder extends RecyclerView.ViewHolder {

        View emptyTextView;

        EmptyViewHolder(@NonNull View itemView) {
            super(itemView);
            emptyTextView = itemView.findViewById(R.id.tv_list_empty);
        }
    }

    public void addFiles(List<FileBusinessEntity> files) {
        // Null input does nothing.
        ObjUtil.notNull(files, it -> {
            // A lone row that is neither a header nor a file is the placeholder, which the new files
            // replace.
            boolean wasEmpty = mData.isEmpty() || (mData.size() == 1
                    && mData.get(0).getDisplayType() != FileBusinessEntity.DisplayType.HEADER
                    && mData.get(0).getDisplayType() != FileBusinessEntity.DisplayType.DATA);
            if (wasEmpty) {
                mData.clear();
            }
            // Taken after the clear, so start is 0 when the placeholder was replaced.
            int start = mData.size();
            mData.addAll(it);
            updatePositionList(mData);
            if (wasEmpty) {
                notifyDataSetChanged();
            } else {
                // Only the appended range is announced. For example, 10 existing rows plus 5 new
                // ones give start 10 and count 5.
                notifyItemRangeInserted(start, mData.size() - start);
            }
        });
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);

        if (viewType == VIEW_TYPE_DATE_HEADER) {
            HeaderViewHolder viewHolder = (HeaderViewHolder) holder;
            viewHolder.title.setText(mData.get(position).getDate());
        } else if (viewType == VIEW_TYPE_DATA) {
            DataViewHolder viewHolder = (DataViewHolder) holder;
            FileBusinessEntity entity = mData.get(position);

            // File types 1 to 3 share the video icon. Any other value leaves whatever icon the
            // recycled holder last showed.
            switch (entity.getFileType()) {
                case 0:
                    viewHolder.type.setImageResource(R.mipmap.ic_file_type_photo);
                    break;
                case 1:
                case 2:
                case 3:
                    viewHolder.type.setImageResource(R.mipmap.ic_file_type_video);
                    break;
            }

            // Time and size are set only when present; otherwise the holder keeps its previous
            // text and visibility.
            if (!TextUtils.isEmpty(entity.getTime())) {
                viewHolder.time.setText(FileUtil.formatDateTime(entity.getTime()));
            }

            if (!TextUtils.isEmpty(entity.getSize())) {
                // Size is a decimal byte count held as a string. Long.parseLong throws on anything
                // non-numeric.
                String formatted = FileUtil.formatSize(Long.parseLong(entity.getSize()));
                viewHolder.size.setVisibility(View.VISIBLE);
                viewHolder.size.setText(formatted);
            }

            String url = "";
            if (entity.getDataSource() == 2) {
                url = entity.getThumbUrl();
                if (FileUtil.isFileExists(
                        new File(FileUtil.getLocalFileUri(entity)),
                        entity.getTime())
                ) {
                    viewHolder.downloaded.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.downloaded.setVisibility(View.GONE);
                }
            } else {
                url = "file://" + FileUtil.getLocalFileUri(entity);
            }

            // For file type 2, and for type 1 when the URL matches this host, the thumbnail
            // request carries a Range header so that only a slice of the file is fetched.
            if ((url.contains("192.168.1.1") && entity.getFileType() == 1) || entity.getFileType() == 2) {

                Headers rh = () -> {
                    HashMap<String, String> tempHeader = new HashMap<>();
                    tempHeader.put("Range", "bytes=" + "512" + "-" + "20992");
                    return tempHeader;
                };

                GlideHelper.loadDrawable(mContext, url, rh, entity)
                        .placeholder(R.mipmap.img_file_list_placeholder)
                        .into(viewHolder.thumb);
            } else {
                GlideHelper.loadDrawable(mContext, url, entity)
                        .placeholder(R.mipmap.img_file_list_placeholder)
                        .into(viewHolder.thumb);
            }

            // The mark is read back from checkMap by position, so recycled holders show the right
            // state. A missing entry counts as unchecked.
            if (mEditing) {
                viewHolder.checkBox.setVisibility(View.VISIBLE);
                viewHolder.checkBox.setChecked(checkMap.get(position) != null ? checkMap.get(position) : false);
            } else {
                viewHolder.checkBox.setVisibility(View.GONE);
                viewHolder.checkBox.setChecked(false);
                // Binding any file row outside edit mode wipes all marks. Because of this, leaving
                // edit mode through setMode, which rebinds everything, drops the selection.
                mMarkedDataCache.clear();
                checkMap.clear();
            }

            viewHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time because the position captured at bind
                    // time can be stale after inserts or deletes.
                    int position = viewHolder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    FileBusinessEntity entity = mData.get(position);
                    if (mEditing) {
                        // A missing entry counts as unchecked, so the first tap checks the row and
                        // the next one unchecks it.
                        checkMap.put(position, checkMap.get(position) == null || !checkMap.get(position));
                        viewHolder.checkBox.setChecked(checkMap.get(position));
                        if (checkMap.get(position)) {
                            mMarkedDataCache.add(entity);
                        } else {
                            mMarkedDataCache.remove(entity);
                        }
                        // Everything counts as selected when the number of marked entities equals
                        // the number of file rows. For example, with 3 files, marking the third
                        // calls onSelectAll(true), and unmarking one then calls
                        // onSelectAll(false).
                        if (mMarkedDataCache.size() != mDataPositionList.size()) {
                            if (mOnAdapterSelectAllListener != null) {
                                mOnAdapterSelectAllListener.onSelectAll(false);
                            }
                        } else {
                            if (mOnAdapterSelectAllListener != null) {
                                mOnAdapterSelectAllListener.onSelectAll(true);
                            }
                        }
                    } else {
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onItemClick(position, entity);
                        }
                    }
                }
            });
        } else {
            if (holder instanceof EmptyViewHolder) {
                EmptyViewHolder emptyViewHolder = (EmptyViewHolder) holder;
                // View type 3 keeps the placeholder's space but hides its text. Any other type
                // that is neither header nor file shows the text.
                emptyViewHolder.emptyTextView.setVisibility(viewType == 3 ? View.INVISIBLE : View.VISIBLE);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Every view type other than header and data gets the empty layout, including the
        // placeholder type 2 and type 3.
        if (viewType == VIEW_TYPE_DATE_HEADER) {
            View headerView = LayoutInflater.from(mContext).inflate(R.layout.item_file_list_header, parent, false);
            holder = new HeaderViewHolder(headerView);
        } else if (viewType == VIEW_TYPE_DATA) {
            View dataView = LayoutInflater.from(mContext).inflate(R.layout.item_file_list_data, parent, false);
            holder = new DataViewHolder(dataView);
        } else {
            View emptyView = LayoutInflater.from(mContext).inflate(R.layout.item_file_list_empty, parent, false);
            holder = new EmptyViewHolder(emptyView);
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // With no data a single placeholder row is reported at position 0, which matches
        // getItemCount returning 1.
        if (mData != null && !mData.isEmpty()) {
            return mData.get(position).getDisplayType();
        }
        return VIEW_TYPE_EMPTY;
    }

    @Override
    public int getItemCount() {
        return mData != null && !mData.isEmpty() ? mData.size() : 1;
    }

    /**
     * Replaces all rows without notifying the RecyclerView, so the caller must refresh it. Null
     * leaves the list empty.
     */
    public void setData(List<FileBusinessEntity> data) {
        mData.clear();
        ObjUtil.notNull(data, mData::addAll);
        updatePositionList(mData);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * Returns the live list. Changes made through it bypass updatePositionList and change
     * notifications.
     */
    public List<FileBusinessEntity> getData() {
        return mData;
    }

    public boolean getMode() {
        return mEditing;
    }

    public void setMode(boolean editing) {
        onModeChangeInternal(editing);
    }

    public boolean selectAll() {
        return false;
    }

    /**
     * Returns the live list of marks, which empties whenever marks are cleared here.
     */
    public List<FileBusinessEntity> getMarkedItemList() {
        return mMarkedDataCache;
    }

    /**
     * success is the outcome of a delete done elsewhere. Here only the rows, the device file cache
     * and a toast are updated, and the runnable runs in each case.
     */
    public void deleteCheckedData(boolean success, Runnable deleteCompletedRunnable) {
        deleteCheckedDataInternal(success, deleteCompletedRunnable);
    }

    public void setItemAllChecked(boolean isChecked) {
        onAllCheckedChangeInternal(isChecked);
    }

    public void setOnAdapterSelectStatusListener(OnAdapterSelectAllListener listener) {
        mOnAdapterSelectAllListener = listener;
    }

    /**
     * Removes the row from both this list and the shared device file cache. All marks are then
     * dropped, because the positions after it shift.
     */
    public void notifyDataDeleted(int position) {
        List<FileBusinessEntity> deviceFileListCache = FileUtil.getDeviceFileListCache();
        if (deviceFileListCache != null) {
            deviceFileListCache.remove(mData.get(position));
        }
        mData.remove(mData.get(position));
        updatePositionList(mData);
        mMarkedDataCache.clear();
        checkMap.clear();
        notifyDataSetChanged();
    }

    /**
     * Both checks use equals, so a row counts as the same, with unchanged content, whenever its
     * entity equals the old one.
     */
    static class DiffCallback extends DiffUtil.Callback {

        List<FileBusinessEntity> oldList;
        List<FileBusinessEntity> newList;

        public DiffCallback(List<FileBusinessEntity> oldList, List<FileBusinessEntity> newList) {
            this.oldList = oldList;
            this.newList = newList;
        }

        @Override
        public int getOldListSize() {
            return oldList == null ? 0 : oldList.size();
        }

        @Override
        public int getNewListSize() {
            return newList == null ? 0 : newList.size();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            return oldList.get(oldItemPosition).equals(newList.get(newItemPosition));
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            return oldList.get(oldItemPosition).equals(newList.get(newItemPosition));
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position, FileBusinessEntity data);
    }

    public interface OnAdapterSelectAllListener {
        void onSelectAll(boolean isSelectAll);
    }

    private void deleteCheckedDataInternal(boolean success, Runnable deleteCompletedRunnable) {

        // With nothing marked, only the completion runnable runs: no toast and no list change.
        if (mMarkedDataCache.isEmpty()) {
            ObjUtil.notNull(deleteCompletedRunnable, Runnable::run);
            return;
        }

        if (success) {
            // diff
            ArrayList<FileBusinessEntity> oldList = new ArrayList<>(mData);
            ArrayList<FileBusinessEntity> markedList = new ArrayList<>(mMarkedDataCache);
            ArrayList<FileBusinessEntity> newList = new ArrayList<>(mData);
            for (int i = 0; i < markedList.size(); i++) {
                newList.remove(markedList.get(i));
            }
            // Headers left without files by the removal are dropped as well, so they disappear in
            // the same diff.
            removeHeaderData(newList);
            Observable.create((ObservableOnSubscribe<DiffUtil.DiffResult>) emitter -> {
                        // The marks are cleared inside doOnNext, where the diff is then
                        // applied and the callback run.
                        emitter.onNext(DiffUtil.calculateDiff(new DiffCallback(oldList, newList)));
                    })
                    .compose(RxHelper.schedulersIO2Main())
                    .doOnNext(diffResult -> {
                        // mData is swapped before dispatchUpdatesTo, so the adapter's count
                        // already matches the new list when RecyclerView reacts to the updates.
                        mData.clear();
                        mData.addAll(newList);
                        for (int i = 0; i < markedList.size(); i++) {
                            // The deleted entities are also removed from the shared device file
                            // cache, when one exists.
                            List<FileBusinessEntity> deviceFileListCache = FileUtil.getDeviceFileListCache();
                            if (deviceFileListCache != null) {
                                deviceFileListCache.remove(markedList.get(i));
                            }
                        }
                        updatePositionList(mData);
                        mMarkedDataCache.clear();
                        checkMap.clear();
                        diffResult.dispatchUpdatesTo(this);
                        ToastUtil.show(mContext.getString(R.string.delete_completed));
                        ObjUtil.notNull(deleteCompletedRunnable, Runnable::run);

                    }).subscribe();
        } else {
            ToastUtil.show(mContext.getString(R.string.delete_failed));
            ObjUtil.notNull(deleteCompletedRunnable, Runnable::run);
        }
    }

    /**
     * Marks every file row as isChecked and then rebinds. For example, with files at positions 1,
     * 2 and 4 and isChecked true, checkMap holds those three keys and the cache holds their
     * entities. With false the cache ends empty.
     */
    private void onAllCheckedChangeInternal(boolean isChecked) {
        mMarkedDataCache.clear();
        checkMap.clear();
        for (int dataPos : mDataPositionList) {
            checkMap.put(dataPos, isChecked);
            if (isChecked) {
                mMarkedDataCache.add(mData.get(dataPos));
            } else {
                mMarkedDataCache.remove(mData.get(dataPos));
            }
        }

        notifyDataSetChanged();
    }

    private void onModeChangeInternal(boolean isEditing) {
        // Setting the current mode again does nothing and skips a full rebind.
        if (isEditing == mEditing) {
            return;
        }
        mEditing = isEditing;
        notifyDataSetChanged();
    }

    /**
     * A header is removed when it is last or directly followed by another header, that is, when no
     * file row sits under it. i steps back after each removal so the row moved into slot i gets
     * checked. For example, [H1, H2, D] loses H1, and [H, D, H] loses the trailing H.
     */
    private void removeHeaderData(List<FileBusinessEntity> data) {
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getDisplayType() == FileBusinessEntity.DisplayType.HEADER) {
                if (i + 1 == data.size()) {
                    data.remove(data.get(i));
                    i--;
                } else if (data.get(i + 1).getDisplayType() == FileBusinessEntity.DisplayType.HEADER) {
                    data.remove(data.get(i));
                    i--;
                }
            }
        }
    }

    /**
     * Mutates the list it is given, which is mData at every call here, so header removal changes
     * the rows shown.
     */
    private void updatePositionList(List<FileBusinessEntity> data) {

        removeHeaderData(data);

        mDataPositionList.clear();
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getDisplayType() == FileBusinessEntity.DisplayType.DATA) {
                mDataPositionList.add(i);
            }
        }
    }
}
