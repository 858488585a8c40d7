/*
 * An appcompat AlertDialog with Cancel and OK buttons whose clicks all come back to onClick. Only
 * OK reaches the registered OnConfirmListener, and always with a null tag. Closing after a click
 * is left to AlertDialog's own button handling. Only the one-argument constructor adds the buttons
 * and makes the dialog cancelable; the other two constructors just pass through to the parent.
 */
package com.pelveren.lercenker.common.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.pelveren.lercenker.R;

public class ConfirmDialog extends AlertDialog implements DialogInterface.OnClickListener {
    private OnConfirmListener mOnConfirmListener;

    public ConfirmDialog(@NonNull Context context) {
        super(context);
        // The dialog itself is the listener for both buttons, so onClick decides what each one
        // does.
        super.setButton(BUTTON_NEGATIVE, context.getString(R.string.cancel), this);
        super.setButton(BUTTON_POSITIVE, context.getString(R.string.ok), this);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    public ConfirmDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public ConfirmDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Cancel and any other button fall through with no action beyond the default close.
        switch (which) {
            case BUTTON_POSITIVE:
                // With no listener set, OK just closes the dialog.
                if (null != mOnConfirmListener) {
                    mOnConfirmListener.onConfirm(null);
                }
                break;
        }
    }

    /**
     * Left empty, so setting a button with an icon has no effect on this dialog.
     */
    @Override
    public void setButton(int whichButton, CharSequence text, Drawable icon, OnClickListener listener) {

    }

    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        this.mOnConfirmListener = onConfirmListener;
    }

    /**
     * Also empty, so the Message-based overload sets nothing.
     */
    @Override
    public void setButton(int i, CharSequence charSequence, Message message) {

    }

    /**
     * The one public button setter that still works; it forwards unchanged to the parent.
     */
    @Override
    public void setButton(int whichButton, CharSequence text, OnClickListener listener) {
        super.setButton(whichButton, text, listener);
    }

    public interface OnConfirmListener {
        void onConfirm(Object tag);
    }
}
