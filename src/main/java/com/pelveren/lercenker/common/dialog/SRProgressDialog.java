/*
 * A dialog that shows a ProgressBar with a percentage label. setProgress hands the value to a
 * Handler, which applies it to both views. Values are forwarded only between onStart and onStop,
 * tracked by mHasStarted. DialogHandler uses the no-argument Handler constructor, so it is bound
 * to the looper of the thread that constructed the dialog, and updates run there.
 */
package com.pelveren.lercenker.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.pelveren.lercenker.R;

public class SRProgressDialog extends Dialog {

    private ProgressBar mProgress;
    private TextView mPercentageTv;
    private boolean mHasStarted;
    private Context mContext;
    private DialogHandler mHandler;

    public SRProgressDialog(@NonNull Context context) {
        // Theme 0 lets Dialog fall back to the context's default dialog theme.
        this(context, 0);
    }

    protected SRProgressDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
        initView();
    }

    /**
     * The layout is attached with MATCH_PARENT in both directions, and the Handler is created here
     * on the constructing thread.
     */
    private void initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_water_mark, null);
        mPercentageTv = view.findViewById(R.id.dialog_percentage_tv);
        mProgress = view.findViewById(R.id.water_progress);
        addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mHandler = new DialogHandler();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mHasStarted = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        mHasStarted = false;
    }

    /**
     * Values passed while the dialog is not started are dropped, not queued. The value travels in
     * msg.what, so 42 sets the bar to 42 and the label to "42%".
     */
    public void setProgress(int value) {
        if (mHasStarted) {
            Message msg = mHandler.obtainMessage();
            msg.what = value;
            mHandler.sendMessage(msg);
        }

    }

    private class DialogHandler extends Handler {

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            mProgress.setProgress(msg.what);
            // String.format uses the default locale to render the number.
            mPercentageTv.setText(String.format("%d", msg.what) + "%");
        }
    }
}
