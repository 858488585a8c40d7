/*
 * Process-wide loading spinner shared through getInstance, with a counter of outstanding show
 * requests. init binds a context and builds a fresh dialog that cannot be cancelled by the user.
 * show counts the request and displays the dialog, and cancel hides it only when the count falls
 * back to zero, so nested callers share one spinner. Two flags can switch off showing or
 * cancelling, and release drops the dialog and context.
 */
package com.pelveren.coolcam.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.pelveren.coolcam.R;

public class LoadingDialog {
    private final static String TAG = LoadingDialog.class.getSimpleName();
    private static volatile LoadingDialog mInstance = null;
    /**
     * Static, and counts show calls not yet matched by a cancel; init resets it.
     */
    private static int showNum;
    private boolean mCancel;
    private boolean mShow;
    private Context mContext;
    private Dialog mDialog;

    public LoadingDialog() {
        mCancel = true;
        mShow = true;
    }

    /**
     * Double-checked locking, where the volatile field keeps other threads from seeing a
     * half-built instance.
     */
    public static LoadingDialog getInstance() {
        if (mInstance == null) {
            synchronized (LoadingDialog.class) {
                if (mInstance == null) {
                    mInstance = new LoadingDialog();
                }
            }
        }

        return mInstance;
    }

    public LoadingDialog init(Context context) {
        Log.e(TAG,"init 1");
        if (mDialog != null) {
            mDialog.cancel();
            mDialog = null;
        }

        Log.e(TAG,"init 2");
        // The count restarts at zero because any previous dialog was just cancelled above.
        showNum = 0;
        mContext = null;
        mContext = context;

        Log.e(TAG,"init 3");
        createNewDialog();
        Log.e(TAG,"init 4");

        return mInstance;
    }

    private void createNewDialog() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.loading_dialog, null);
        mDialog = new Dialog(mContext, R.style.ThemeLoadingDialog);
        // Neither back nor an outside touch closes it; it closes through cancel at a zero count,
        // init or release.
        mDialog.setCancelable(false);
        mDialog.setContentView(view);
        mDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * The counter grows only while showing is enabled and a dialog exists, and cancel only lowers
     * it while the dialog is visible.
     */
    public void show() {
        if (mShow && mDialog != null) {
            showNum++;
        }
        if (mShow) {
            Log.e(TAG,"show 1");
            if (mDialog != null && !mDialog.isShowing()) {
                Log.e(TAG,"show 2, showNum:" + showNum);
                mDialog.show();
            }
        }
    }

    /**
     * Example: two show calls give a count of 2 and one display. The first cancel lowers it to 1
     * and keeps the dialog up, and the second lowers it to 0 and closes it.
     */
    public void cancel() {
        if (mCancel) {
            Log.e(TAG,"cancel 1");
            if (mDialog != null && mDialog.isShowing()) {
                showNum--;
                Log.e(TAG,"cancel 2, showNum:" + showNum);
                // Only an exact zero closes it, so extra show calls keep it up until each is
                // matched.
                if (showNum == 0) {
                    mDialog.cancel();
                }
            }
        }
    }

    public void release() {
        if (mDialog != null) {
            mDialog.cancel();
            mDialog = null;
        }

        mContext = null;
    }

    /**
     * With this off, cancel does nothing, so the dialog stays up until the flag is restored or
     * init or release runs.
     */
    public void setCanBeCancel(boolean canCancel) {
        mCancel = canCancel;
    }

    public void setCanBeShow(boolean canShow) {
        mShow = canShow;
    }
}
