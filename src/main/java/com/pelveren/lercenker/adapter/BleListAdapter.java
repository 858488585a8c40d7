/*
 * Shows BleInfo entries as RecyclerView rows with their name and forwards a row tap, with its
 * position and entry, to an optional listener. The list and listener are both supplied from
 * outside through setters.
 */
package com.pelveren.lercenker.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelveren.lercenker.R;
import com.pelveren.lercenker.common.util.OnListItemClickListener;
import com.pelveren.open.android.assistlink.entity.BleInfo;

import java.util.List;

public class BleListAdapter extends RecyclerView.Adapter<BleListAdapter.ViewHolder> {
    private List<BleInfo> mBleList = null;
    private OnListItemClickListener<BleInfo> mOnItemClickListener = null;

    @NonNull
    @Override
    public BleListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ble_info, parent, false);
        return new BleListAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BleListAdapter.ViewHolder holder, int position) {
        BleInfo info = mBleList.get(position);

        // Position as tag, read back in the click listener
        holder.itemView.setTag(position);

        // Set data to each item component
        holder.tvBleName.setText(info.getName());

        // Set click listeners
        holder.itemView.setOnClickListener(v -> {
            // Reads the tag set at bind time rather than a captured position, so the lookup uses
            // the index of the row's latest bind.
            int pos = (int) v.getTag();
            BleInfo bleInfo = mBleList.get(pos);

            if (mOnItemClickListener == null) return;
            mOnItemClickListener.onClick(pos, bleInfo);
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows, so onBindViewHolder never reads it before setBleList.
        return mBleList == null ? 0 : mBleList.size();
    }

    public void setBleList(List<BleInfo> mBleInfoList) {
        // Keeps the caller's list itself and doesn't notify; call notifyDataSetChanged after
        // setting or changing it.
        mBleList = mBleInfoList;
    }

    public void setOnItemClickListener(OnListItemClickListener<BleInfo> onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvBleName;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            tvBleName = itemView.findViewById(R.id.tv_ble_name);
        }
    }
}
