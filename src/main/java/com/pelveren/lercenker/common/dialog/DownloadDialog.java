/*
 * Shows a bottom sheet of download tasks and starts them all as soon as it is shown, with buttons
 * to pause all tasks or to cancel them. Any dismissal after onCreate reaches the dismiss listener,
 * which calls the adapter's cancelAll with mClearRecord. That flag is true only after the cancel
 * button. When the adapter reports completion, the dialog closes itself and passes the success
 * flag to OnDownloadDialogDismissListener.
 */
package com.pelveren.lercenker.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.pelveren.lercenker.R;
import com.pelveren.lercenker.adapter.DownloadListAdapter;
import com.pelveren.lercenker.common.entity.DownloadTask;
import com.pelveren.lercenker.common.view.AntiShakeClickListener;
import com.pelveren.lercenker.common.view.WrapLayoutManager;

import java.util.List;
import java.util.Map;

public class DownloadDialog extends Dialog implements DownloadListAdapter.OnCompleteListener {

    /**
     * Set only by the cancel button and reset on each show. A close caused by completion therefore
     * passes false to cancelAll.
     */
    private volatile boolean mClearRecord = false;
    private RecyclerView mListView;
    private DownloadListAdapter mAdapater;
    private AppCompatTextView mBtnPause, mBtnCancel;

    /**
     * Pause keeps the dialog open and pauses every task. Cancel sets mClearRecord before
     * dismissing, so the dismiss listener's cancelAll receives true.
     */
    private AntiShakeClickListener clickListener = new AntiShakeClickListener((v) -> {
        switch (v.getId()) {
            case R.id.btn_file_download_pause:
                mAdapater.pauseAll();
                break;
            case R.id.btn_file_download_cancel:
                mClearRecord = true;
                dismiss();
                break;
            default:
                break;
        }
    });

    private OnDownloadDialogDismissListener mOnDismissListener = null;

    public DownloadDialog(Context context) {
        super(context, R.style.ThemePopWindow);

        // Back presses and outside touches do not close the dialog; the cancel button is the
        // user's way out.
        setCancelable(false);
        // Built here so setData can fill it before the first show; the dialog itself listens for
        // the adapter's completion.
        mAdapater = new DownloadListAdapter(getContext());
        mAdapater.setOnCompleteListener(this);

    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_download, null, false);
        mListView = view.findViewById(R.id.recycler_file_download_list);
        mBtnPause = view.findViewById(R.id.btn_file_download_pause);
        mBtnCancel = view.findViewById(R.id.btn_file_download_cancel);
        mBtnPause.setOnClickListener(clickListener);
        mBtnCancel.setOnClickListener(clickListener);
        setContentView(view);

        // Stretches the window to full width at the bottom of the screen, with its height fitting
        // the list.
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        ((SimpleItemAnimator) mListView.getItemAnimator()).setSupportsChangeAnimations(false);
        mListView.setLayoutManager(new WrapLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        mListView.setAdapter(mAdapater);

        // Both listeners lead to the adapter's cancelAll, so a programmatic cancel() and a dismiss
        // both reach it.
        setOnCancelListener(onCancelListener);
        setOnDismissListener(onDismissListener);
    }

    public void setData(List<DownloadTask> tasks, Map<String, String> downloadMap) {
        mAdapater.setData(tasks, downloadMap);
        mAdapater.notifyDataSetChanged();
    }

    @Override
    public void show() {
        // super.show() must run first: the first show calls onCreate, which finds the two buttons
        // labelled below.
        super.show();
        // Exactly one task gets the single-item labels; any other count, including zero, gets the
        // all-items labels.
        if (mAdapater.getItemCount() == 1) {
            mBtnPause.setText(getContext().getString(R.string.download_single_pause));
            mBtnCancel.setText(getContext().getString(R.string.cancel));
        } else {
            mBtnPause.setText(getContext().getString(R.string.download_all_pause));
            mBtnCancel.setText(getContext().getString(R.string.download_all_cancel));
        }
        // Reset so that a cancel-button close from an earlier showing does not make a later
        // ordinary close clear records.
        mClearRecord = false;
        mAdapater.startAll();
    }

    @Override
    public void onComplete(boolean success) {
        // The isShowing check skips dismissing a dialog that is already closed. When it does
        // dismiss, the dismiss listener runs cancelAll with the current mClearRecord before the
        // outer listener hears the result.
        if (isShowing()) {
            dismiss();
        }
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss(success);
        }
    }

    public void setOnDialogDismissListener(OnDownloadDialogDismissListener dismissListener) {
        mOnDismissListener = dismissListener;
    }

    public interface OnDownloadDialogDismissListener {
        void onDismiss(boolean success);
    }

    public void cancelAll() {
        if (null != mAdapater) {
            mAdapater.cancelAll(mClearRecord);
        }
    }

    private DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            cancelAll();
        }
    };

    private DialogInterface.OnDismissListener onDismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            cancelAll();
        }
    };
}
