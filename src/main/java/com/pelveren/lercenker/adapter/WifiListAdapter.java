/*
 * Shows WifiConfigExtend entries in a RecyclerView, one row per entry with its SSID and a
 * connection-state label, and passes row taps to an optional listener. The caller sets the data
 * with setBleList and the highlighted network with setCurrentWifi. Neither method notifies the
 * adapter, so the caller must ask for a redraw. onCreateViewHolder keeps the parent's Context, and
 * getString uses it while rows are bound.
 */
package com.pelveren.lercenker.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelveren.lercenker.R;
import com.pelveren.lercenker.common.entity.WifiConfigExtend;
import com.pelveren.lercenker.common.util.OnListItemClickListener;

import java.util.List;

public class WifiListAdapter extends RecyclerView.Adapter<WifiListAdapter.ViewHolder> {

    /**
     * Set only in onCreateViewHolder, so getString throws NullPointerException if it is called
     * before the first view holder exists.
     */
    private Context mContext = null;
    private List<WifiConfigExtend> mWifiList = null;
    /**
     * Only the values 2 and 3 change how rows are drawn; any other value draws every row plain.
     */
    private int mCurrentWifiConnectState = 0;
    private String mCurrentWifi = null;
    private OnListItemClickListener<WifiConfigExtend> mOnItemClickListener = null;

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter can be attached before any data arrives.
        return mWifiList == null ? 0 : mWifiList.size();
    }

    public String getString(int id) {
        return mContext.getString(id);
    }

    /**
     * Replaces the list reference without calling notifyDataSetChanged.
     */
    public void setBleList(List<WifiConfigExtend> wifiAccessPoints) {
        this.mWifiList = wifiAccessPoints;
    }

    public void setCurrentWifi(int state, String currentWifi) {
        this.mCurrentWifiConnectState = state;
        this.mCurrentWifi = currentWifi;
    }

    public void setOnItemClickListener(OnListItemClickListener<WifiConfigExtend> mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        WifiConfigExtend wifiAccessPoint = mWifiList.get(position);

        // The position is kept in the tag so the shared click handler can read back which row was
        // tapped.
        holder.itemView.setTag(position);
        //名字显示
        holder.tvWifiName.setText(wifiAccessPoint.getSSID() + (!wifiAccessPoint.isCached() ? "" : ("(" + getString(R.string.wifi_list_save) + ")")));

        // Every branch sets the label text and both colours, because a recycled holder would
        // otherwise keep the previous row's highlight. In state 2 the matching row shows the
        // connecting label in blue, and the other rows are reset to black with an empty label.
        if (mCurrentWifiConnectState == 2) {
            // Matches by SSID text; a null mCurrentWifi matches no row, but a null SSID on the
            // entry would throw NullPointerException.
            if (wifiAccessPoint.getSSID().equals(mCurrentWifi)) {
                holder.tvConnectState.setText(getString(R.string.wifi_list_connecting));
                holder.tvWifiName.setTextColor(Color.BLUE);
                holder.tvConnectState.setTextColor(Color.BLUE);
            } else {
                holder.tvConnectState.setText("");
                holder.tvWifiName.setTextColor(Color.BLACK);
                holder.tvConnectState.setTextColor(Color.BLACK);
            }
        } else if (mCurrentWifiConnectState == 3) {
            if (wifiAccessPoint.getSSID().equals(mCurrentWifi)) {
                holder.tvConnectState.setText(getString(R.string.wifi_list_connect));
                holder.tvWifiName.setTextColor(Color.BLUE);
                holder.tvConnectState.setTextColor(Color.BLUE);
            } else {
                holder.tvConnectState.setText("");
                holder.tvWifiName.setTextColor(Color.BLACK);
                holder.tvConnectState.setTextColor(Color.BLACK);
            }
        } else {
            holder.tvConnectState.setText("");
            holder.tvWifiName.setTextColor(Color.BLACK);
            holder.tvConnectState.setTextColor(Color.BLACK);
        }
        // 条目点击
        holder.itemView.setOnClickListener(v -> {
            // Reads the position stored at bind time and looks the entry up in the current list.
            // If the list changed without a rebind, this can pick a different entry or go out of
            // range.
            int curPos = (int) v.getTag();
            WifiConfigExtend curBean = mWifiList.get(curPos);
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onClick(curPos, curBean);
            }
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Captured here because the adapter has no Context of its own; the same Context is then
        // used for every string lookup.
        mContext = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wifi_info, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Finds the name and state TextViews once per inflated row so binding does not search the view
     * tree again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvWifiName;
        TextView tvConnectState;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvWifiName = itemView.findViewById(R.id.tv_wifi_name);
            tvConnectState = itemView.findViewById(R.id.tv_wifi_connection_state);
        }
    }
}
