/*
 * An AlertDialog with custom content text and cancel and confirm buttons, which can never be
 * dismissed by the back key or an outside touch. The views are looked up in onCreate, so
 * setContent, hideCancelButton and showCancelButton only work once the dialog has been created,
 * for example after show. Confirm only notifies the listener; closing the dialog is left to that
 * listener.
 */
package com.pelveren.lercenker.common.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelveren.lercenker.R;

public class TipDialog extends AlertDialog {


    private TextView mTvCancel;
    private TextView mTvConfirm;
    private TextView mTvContent;
    private OnConfirmListener mOnConfirmListener;

    /**
     * These calls go through the overrides below, so the dialog stays non-cancelable whatever
     * argument is passed.
     */
    public TipDialog(Context context) {
        super(context);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public void hideCancelButton() {
        mTvCancel.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_tip);


        mTvContent = findViewById(R.id.tv_tip_dialog_content);
        mTvCancel = findViewById(R.id.tv_tip_dialog_cancel);
        mTvConfirm = findViewById(R.id.tv_tip_dialog_confirm);

        mTvCancel.setOnClickListener(onClickListener);
        mTvConfirm.setOnClickListener(onClickListener);
    }

    @Override
    public void setCancelable(boolean cancelable) {
        super.setCancelable(false);
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        // Ignores the argument in the same way, so outside touches never close the dialog.
        super.setCanceledOnTouchOutside(false);
    }

    public void setContent(String content) {
        mTvContent.setText(content);
    }

    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        mOnConfirmListener = onConfirmListener;
    }

    public void showCancelButton() {
        mTvCancel.setVisibility(View.VISIBLE);
    }
    public interface OnConfirmListener{
        void onConfirm();
    }

    /**
     * Cancel closes the dialog. Confirm leaves it open and does nothing when no listener is set.
     */
    private final View.OnClickListener onClickListener = v -> {
        if (v.getId() == R.id.tv_tip_dialog_cancel){
            cancel();
        }else if (v.getId() == R.id.tv_tip_dialog_confirm){
            if (mOnConfirmListener != null) {
                mOnConfirmListener.onConfirm();
            }
        }
    };

}
