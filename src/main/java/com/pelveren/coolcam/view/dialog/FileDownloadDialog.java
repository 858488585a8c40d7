/*
 * Bottom-anchored, full-width panel that lists the shared DownloadManager's downloads through a
 * DownloadListAdapter, with buttons to pause or cancel all of them. Showing the dialog refreshes
 * the list and starts every download. Dismissing it removes the adapter's listeners and pauses
 * everything. Cancel-all also dismisses, so it runs the same listener removal and pauseAll after
 * cancelling.
 */
package com.pelveren.coolcam.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.pelveren.coolcam.R;
import com.pelveren.coolcam.adapter.DownloadListAdapter;
import com.pelveren.coolcam.mvp_model.download.DownloadManager;
import com.pelveren.coolcam.view.AntiShakeClickListener;

public class FileDownloadDialog extends Dialog {
    private Context mContext;
    private View mContentView;
    private RecyclerView mListView;
    private AppCompatTextView mBtnAllPause;
    private AppCompatTextView mBtnAllCancel;
    private DownloadListAdapter mAdapater;


    /**
     * Both footer buttons share this listener, which dispatches on the clicked view's id.
     */
    private AntiShakeClickListener clickListener = new AntiShakeClickListener() {
        @Override
        protected void onSingleClick(View v) {
            switch (v.getId()) {
                case R.id.btn_file_download_all_pause:
                    DownloadManager.getInstance().pauseAll();
                    break;

                case R.id.btn_file_download_all_cancel:
                    DownloadManager.getInstance().cancelAll();
                    // The list is refreshed before dismiss so the adapter reflects the cancelled
                    // downloads.
                    mAdapater.notifyDataSetChanged();
                    dismiss();
                    break;

            }
        }
    };

    public FileDownloadDialog(Context context) {
        super(context, R.style.ThemePopWindow);
        mContext = context;
        // The adapter is built here, before onCreate, because onCreate, show and dismiss all use
        // it.
        mAdapater = new DownloadListAdapter(mContext);
    }

    public FileDownloadDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflating with a null parent drops the root's layout params, so the size comes from the
        // window attributes set below.
        mContentView = LayoutInflater.from(mContext).inflate(R.layout.file_download_dialog, null, false);

        mListView = mContentView.findViewById(R.id.recycler_file_download_list);
        mBtnAllPause = mContentView.findViewById(R.id.btn_file_download_all_pause);
        mBtnAllCancel = mContentView.findViewById(R.id.btn_file_download_all_cancel);

        mBtnAllPause.setOnClickListener(clickListener);
        mBtnAllCancel.setOnClickListener(clickListener);


        setContentView(mContentView);
        //设置窗口位置
        Window window = getWindow();
        // Bottom gravity with the MATCH_PARENT width below makes the panel span the screen's
        // bottom edge.
        window.setGravity(Gravity.BOTTOM);
        //设置窗口长度
        WindowManager.LayoutParams p = window.getAttributes();
        //宽度占满屏幕，高度自适应
        p.width = ViewGroup.LayoutParams.MATCH_PARENT;
        p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // The edited params take effect only once they are written back to the window.
        window.setAttributes(p);

        //设置RecyclerView 样式
        //去除默认动画，不然刷新时会发生闪烁
        ((SimpleItemAnimator) mListView.getItemAnimator()).setSupportsChangeAnimations(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        mListView.setLayoutManager(layoutManager);
        mListView.setAdapter(mAdapater);
    }

    @Override
    public void show() {
        // super.show runs onCreate on the first display, so the adapter is already attached to the
        // list before the refresh below.
        super.show();

        mAdapater.notifyDataSetChanged();
        // Starting everything on each show pairs with the pauseAll in dismiss.
        DownloadManager.getInstance().startAll();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Runs on every dismiss, including the one triggered by cancel-all.
        mAdapater.removeAllListener();
        DownloadManager.getInstance().pauseAll();
    }

}
