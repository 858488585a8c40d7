package com.pelveren.lercenker.common.dialog;

import android.content.Context;

import androidx.annotation.NonNull;

import com.pelveren.lercenker.R;

/**
 * 删除文件二次确认弹框
 * <p>
 * A {@link CustomDialogFragment} that asks to delete one file. Confirming closes it and hands the
 * listener the payload set last, so one instance can be shown again for another file.
 */
public class ConfirmDialogFragment extends CustomDialogFragment {
    private ConfirmDialog.OnConfirmListener mOnConfirmListener;
    private Object mPayload;

    public ConfirmDialogFragment() {
        // Starts with an empty DialogBuild. The texts are filled in onAttach.
        super(new DialogBuild());
    }

    /**
     * Texts are read here, once a context exists; the fragment is built without one.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mbuild.contentText = context.getString(R.string.dialog_confirm_message_delete_one);
        mbuild.cancelText = context.getString(R.string.cancel);
        mbuild.sureText = context.getString(R.string.ok);
        // The payload is read when the user confirms, not when the dialog is shown, so setPayload
        // can be called before each show.
        mbuild.mOnSureListener = dialog -> {
            dialog.dismiss();
            if (mOnConfirmListener != null) {
                // The listener and payload are plain fields, so after the system recreates the
                // fragment both are null and confirming only closes the dialog.
                mOnConfirmListener.onConfirm(mPayload);
            }
        };
    }

    public void setOnConfirmListener(ConfirmDialog.OnConfirmListener onConfirmListener) {
        mOnConfirmListener = onConfirmListener;
    }

    /**
     * The object handed to the confirm listener, for example the file to delete.
     */
    public void setPayload(Object payload) {
        mPayload = payload;
    }
}
