/*
 * A cancelable AlertDialog that lists Wi-Fi entries in a RecyclerView with a title. The adapter is
 * created in the constructor, so data can be pushed through setWifiList and setCurrentWifi before
 * the dialog is shown. onCreate then binds the adapter to the list. Each setter updates the
 * adapter and refreshes every row.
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
import com.pelveren.lercenker.adapter.WifiListAdapter;
import com.pelveren.lercenker.common.entity.WifiConfigExtend;

import java.util.List;

public class WifiListDialog extends AlertDialog {

    private RecyclerView mRvWifiList;
    private WifiListAdapter mWifiListAdapter;

    public WifiListDialog(Context context) {
        super(context);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        // Created here rather than in onCreate so that the setters and getListAdapter work before
        // show.
        mWifiListAdapter = new WifiListAdapter();
    }

    public WifiListAdapter getListAdapter() {
        return mWifiListAdapter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_normal_list);
        mRvWifiList = findViewById(R.id.rv_dialog_list);
        TextView tvTitle = findViewById(R.id.tv_list_dialog_title);
        tvTitle.setText(getContext().getString(R.string.connection_wifi_list));
        // The cast relies on the RecyclerView's item animator being a SimpleItemAnimator. Turning
        // off change animations stops rows from cross-fading when they rebind.
        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) mRvWifiList.getItemAnimator();
        itemAnimator.setSupportsChangeAnimations(false);
        mRvWifiList.setLayoutManager(new LinearLayoutManager(getContext()));
        mRvWifiList.setAdapter(mWifiListAdapter);
    }

    public void setCurrentWifi(int state, String currWifiName) {
        mWifiListAdapter.setCurrentWifi(state, currWifiName);
        // notifyDataSetChanged rebinds every row, because the adapter does not report which entry
        // changed.
        mWifiListAdapter.notifyDataSetChanged();
    }

    public void setWifiList(List<WifiConfigExtend> bleList) {
        mWifiListAdapter.setBleList(bleList);
        mWifiListAdapter.notifyDataSetChanged();
    }
}
