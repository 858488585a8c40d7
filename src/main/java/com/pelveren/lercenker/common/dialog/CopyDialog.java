/*
 * Shows a non-cancelable list of files being copied and drives the copy through CopyFileAdapter.
 * Showing the dialog starts the copy, and dismissing it removes the adapter's callback. When the
 * adapter reports completion, the dialog forwards that to its own CompleteCallback and then closes
 * itself. The adapter is made in the constructor, so setData can run before the first show.
 */
package com.pelveren.lercenker.common.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.pelveren.lercenker.R;
import com.pelveren.lercenker.adapter.CopyFileAdapter;
import com.pelveren.lercenker.common.entity.CopyFileInfo;

import java.util.List;

public class CopyDialog extends AlertDialog implements CopyFileAdapter.CompleteCallback {
    private RecyclerView recyclerView;
    private CopyFileAdapter mListAdapter;
    private CompleteCallback mCompleteCallback;

    public CopyDialog(Context context) {
        super(context);
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        mListAdapter = new CopyFileAdapter(context);
        // The adapter reports completion to this dialog, and onCompleteCallback below relays it
        // outward.
        mListAdapter.setCompleteCallback(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_copy_list);

        recyclerView = findViewById(R.id.dialog_recycler);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(mListAdapter);

    }

    @Override
    public void show() {
        // super.show() must run first: on the first show it calls onCreate, which attaches the
        // adapter to the RecyclerView before copying starts.
        super.show();
        mListAdapter.startCopy();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Runs on every dismiss, including the one at the end of onCompleteCallback.
        mListAdapter.removeCallback();
    }

    /**
     * dismiss does not call the adapter's release, so the owner has to call this separately.
     */
    public void release() {
        mListAdapter.release();
    }

    @Override
    public void onCompleteCallback() {
        // The outer callback fires before the dialog closes.
        if(mCompleteCallback != null) {
            mCompleteCallback.onCompleteCallback();
        }
        dismiss();
    }

    public void setData(List<CopyFileInfo> data) {
        mListAdapter.setData(data);
        mListAdapter.notifyDataSetChanged();
    }

    public void setCompleteCallback(CompleteCallback completeCallback) {
        this.mCompleteCallback = completeCallback;
    }

    public interface CompleteCallback {
        void onCompleteCallback();
    }
}
