/*
 * Shows DeviceInfo entries as rows with name, firmware version, last connection time and a
 * connection icon. The icon is visible only for the device whose Wi-Fi SSID equals the one given
 * to setCurrentWifi. Each row has two tap targets, the whole row and a detail icon, each
 * forwarding position and entry to its own optional listener. None of the setters notifies the
 * adapter, so callers must trigger a rebind after changing the list or current SSID.
 */
package com.pelveren.lercenker.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelveren.lercenker.R;
import com.pelveren.lercenker.common.entity.DeviceInfo;
import com.pelveren.lercenker.common.util.OnListItemClickListener;
import com.pelveren.lercenker.common.util.TimeUtil;

import java.util.List;

public class DeviceListAdapter extends RecyclerView.Adapter<DeviceListAdapter.ViewHolder> {
    private List<DeviceInfo> mDeviceList = null;
    private OnListItemClickListener<DeviceInfo> mOnItemClickListener = null;
    private OnListItemClickListener<DeviceInfo> mOnDetailClickListener = null;
    private String mCurrentWifi = null;


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device_info, parent, false);
        return new DeviceListAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        DeviceInfo info = mDeviceList.get(position);

        // Position as tag, read back in the click listeners
        holder.itemView.setTag(position);
        // The detail icon carries its own tag because its click listener receives the icon view,
        // not the row.
        holder.ivDetail.setTag(position);

        // Set data to each item component
        holder.tvDeviceName.setText(info.getName());
        // Example: with current SSID "CAM_01" a device whose SSID is "CAM_01" shows the icon; an
        // empty or null current SSID hides it on every row.
        holder.ivConnectionState.setVisibility(
                !TextUtils.isEmpty(mCurrentWifi) && info.getWifiSSID().equals(mCurrentWifi) ? View.VISIBLE : View.GONE
        );

        // A missing or empty firmware version shows the label followed by "unknown".
        if (TextUtils.isEmpty(info.getFwVersion())) {
            holder.tvDeviceFwVersion.setText("固件版本：unknown");
        } else {
            holder.tvDeviceFwVersion.setText("固件版本：" + info.getFwVersion());
        }

        String timeStr = TimeUtil.formatTime(info.getUpdateTime());
        holder.tvLastConnectTime.setText("最近连接：" + timeStr);

        // Set click listeners
        holder.itemView.setOnClickListener(v -> {
            // Reads the tag set at bind time, so the lookup uses the row's latest bound position.
            int pos = (int) v.getTag();
            DeviceInfo deviceInfo = mDeviceList.get(pos);

            if (mOnItemClickListener == null) return;
            mOnItemClickListener.onClick(pos, deviceInfo);
        });

        holder.ivDetail.setOnClickListener(v -> {
            int pos = (int) v.getTag();
            DeviceInfo deviceInfo = mDeviceList.get(pos);

            if (mOnDetailClickListener == null) return;
            mOnDetailClickListener.onClick(pos, deviceInfo);
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows, so binding never reads it before setDeviceList.
        return mDeviceList == null ? 0 : mDeviceList.size();
    }

    /**
     * Icons reflect the new value only after rows are rebound.
     */
    public void setCurrentWifi(String wifiSSID) {
        mCurrentWifi = wifiSSID;
    }


    /**
     * Keeps the caller's list itself; call notifyDataSetChanged after setting or changing it.
     */
    public void setDeviceList(List<DeviceInfo> mDeviceList) {
        this.mDeviceList = mDeviceList;
    }

    public void setOnItemClickListener(OnListItemClickListener<DeviceInfo> onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public void setOnItemDetailClickListener(OnListItemClickListener<DeviceInfo> onItemDetailClickListener) {
        mOnDetailClickListener = onItemDetailClickListener;
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivConnectionState;
        TextView tvDeviceName;
        ImageView ivDetail;
        TextView tvDeviceFwVersion;
        TextView tvLastConnectTime;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            ivConnectionState = itemView.findViewById(R.id.iv_connection_state);
            tvDeviceName = itemView.findViewById(R.id.tv_device_name);
            ivDetail = itemView.findViewById(R.id.iv_device_detail);
            tvDeviceFwVersion = itemView.findViewById(R.id.tv_device_fw_version);
            tvLastConnectTime = itemView.findViewById(R.id.tv_last_connection_time);
        }
    }
}
