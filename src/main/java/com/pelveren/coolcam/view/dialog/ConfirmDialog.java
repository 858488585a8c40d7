/*
 * Shows a two-button confirmation alert and passes only a positive-button press on to a registered
 * OnConfirmListener. The single-context constructor installs both buttons with this dialog as
 * their click handler, and onClick picks out the positive button.
 */
package com.pelveren.coolcam.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.pelveren.coolcam.R;

public class ConfirmDialog extends AlertDialog implements DialogInterface.OnClickListener {
    private final static String TAG = "ConfirmDialog";
    private OnConfirmListener mOnConfirmListener;

    public ConfirmDialog(@NonNull Context context) {
        super(context);
        // Calls super directly because the three setButton overrides below are empty, and going
        // through them would leave the dialog without buttons.
        super.setButton(BUTTON_NEGATIVE, context.getString(R.string.confirm_dialog_button_negative), this);
        super.setButton(BUTTON_POSITIVE, context.getString(R.string.confirm_dialog_button_positive), this);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    /**
     * This constructor and the next install no buttons, and the overrides below block adding any
     * later, so no button of theirs leads to onConfirm.
     */
    public ConfirmDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public ConfirmDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public interface OnConfirmListener {
        void onConfirm();
    }

    /**
     * The three setButton overrides discard every call, so callers cannot replace the buttons or
     * the handler set in the constructor.
     */
    @Override
    public void setButton(int whichButton, CharSequence text, Message msg) {
    }

    @Override
    public void setButton(int whichButton, CharSequence text, OnClickListener listener) {
    }

    @Override
    public void setButton(int whichButton, CharSequence text, Drawable icon, OnClickListener listener) {
    }

    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        mOnConfirmListener = onConfirmListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The negative button also reaches here but is ignored, and a missing listener is skipped
        // silently.
        if (which == BUTTON_POSITIVE) {
            if (mOnConfirmListener != null) {
                mOnConfirmListener.onConfirm();
            }
        }
    }
}
