/*
 * Shows a cancelable list of BLE scan results in an AlertDialog backed by a RecyclerView. The
 * adapter is created in the constructor, so callers can push lists through setBleList or reach the
 * adapter through getListAdapter before or after the dialog is shown. onCreate only inflates the
 * layout, sets the title and attaches that same adapter.
 */
package com.pelveren.lercenker.common.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.pelveren.lercenker.R;
import com.pelveren.lercenker.adapter.BleListAdapter;
import com.pelveren.open.android.assistlink.entity.BleInfo;

import java.util.List;

public class BleListDialog extends AlertDialog {
    private RecyclerView mRvBleList;
    private BleListAdapter mBleListAdapter;

    public BleListDialog(Context context) {
        super(context);
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        // Built here rather than in onCreate, so setBleList works before the first show, when the
        // views do not exist yet.
        mBleListAdapter = new BleListAdapter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_normal_list);
        mRvBleList = findViewById(R.id.rv_dialog_list);
        TextView tvTitle = findViewById(R.id.tv_list_dialog_title);
        tvTitle.setText(getContext().getString(R.string.connection_ble_list));

        ((SimpleItemAnimator) mRvBleList.getItemAnimator()).setSupportsChangeAnimations(false);
        // Change animations are turned off on the line above so rows redrawn by
        // notifyDataSetChanged do not flash; that cast relies on the default animator, which is a
        // SimpleItemAnimator.
        mRvBleList.setLayoutManager(new LinearLayoutManager(getContext()));

        mRvBleList.setAdapter(mBleListAdapter);
    }

    public BleListAdapter getListAdapter() {
        return mBleListAdapter;
    }

    /**
     * Replaces the adapter's list and redraws every row; no diff is computed.
     */
    public void setBleList(List<BleInfo> bleList) {
        mBleListAdapter.setBleList(bleList);
        mBleListAdapter.notifyDataSetChanged();
    }

}
