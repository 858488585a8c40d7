/*
 * Shows one RecyclerView row per WorkMode, with an icon and label chosen from the mode's numeric
 * code, and reports taps to an optional OnItemClickListener. The list comes from the constructor
 * or setWorkModeList. Neither notifies the adapter, so the caller must refresh it. getWorkModeList
 * returns that same list reference, so callers can read the items that are shown.
 */
package com.pelveren.lercenker.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelveren.lercenker.R;
import com.pelveren.lercenker.common.entity.WorkMode;

import java.util.List;

public class WorkModeListAdapter extends RecyclerView.Adapter<WorkModeListAdapter.ViewHolder> {
    private List<WorkMode> mWorkModeList;

    private OnItemClickListener mOnItemClickListener;

    public WorkModeListAdapter() {
    }

    @Override
    public int getItemCount() {
        // A null list, as left by the no-argument constructor, counts as zero rows.
        return mWorkModeList == null ? 0 : mWorkModeList.size();
    }

    public List<WorkMode> getWorkModeList() {
        return mWorkModeList;
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    /**
     * Inner, non-static class; it looks up the row container, icon and label once, so binding only
     * sets values.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout container;
        ImageView image;
        TextView name;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.preview_workmode_item_container);
            image = itemView.findViewById(R.id.preview_workmode_item_image);
            name = itemView.findViewById(R.id.preview_workmode_item_name);
        }
    }

    /**
     * Receives the position that was bound and the item at that position in the current list.
     */
    public interface OnItemClickListener {
        void onItemClick(int pos, WorkMode workMode);
    }

    /**
     * Swaps the list reference only; rows already on screen keep their content until the caller
     * refreshes the adapter.
     */
    public void setWorkModeList(List<WorkMode> workModeList) {
        this.mWorkModeList = workModeList;
    }

    public WorkModeListAdapter(List<WorkMode> workModeList) {
        this.mWorkModeList = workModeList;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        WorkMode workMode = mWorkModeList.get(position);
        // Codes 0, 1, 1016 and 2001 each get their own icon and label resource. Any other code
        // falls back to the launcher icon and the unknown label, so a new mode still shows a row.
        switch (workMode.getMode()) {
            case 0:
                holder.image.setImageResource(R.mipmap.ic_preview_workmode_photo);
                holder.name.setText(R.string.unifiedlink_command_group_photo);
                break;
            case 1:
                holder.image.setImageResource(R.mipmap.ic_preview_workmode_rec);
                holder.name.setText(R.string.unifiedlink_command_group_video);
                break;
            case 1016:
                holder.image.setImageResource(R.mipmap.ic_preview_workmode_lapse_rec);
                holder.name.setText(R.string.unifiedlink_command_lapse_rec);
                break;
            case 2001:
                holder.image.setImageResource(R.mipmap.ic_preview_workmode_timed_capture);
                holder.name.setText(R.string.unifiedlink_command_timed_photo);
                break;
            default:
                holder.image.setImageResource(R.mipmap.ic_launcher);
                holder.name.setText(R.string.unknown);
                break;
        }
        // The listener closes over the position from bind time, which is why the lint warning is
        // suppressed. If items move without a rebind, a tap reports the old index and get may
        // return another item or throw.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(position, mWorkModeList.get(position));
                }
            }
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because the RecyclerView adds the row to the parent
        // itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_preview_workmode_, parent, false);
        return new ViewHolder(view);
    }
}
