package com.pelveren.lercenker.common.dialog;

import android.content.Context;
import android.text.InputType;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.pelveren.lercenker.common.util.UnitConverter;

/**
 * 输入弹框
 * <p>
 * A {@link ConfirmDialog} with one line of text input under its title and message. Callers read
 * the text with getEditContext, usually from their own listener on the positive button.
 */
public class InputDialog extends ConfirmDialog {
    private final EditText mEditText;

    public InputDialog(@NonNull Context context) {
        super(context);
        mEditText = new EditText(context);
        // Enter does not add a new line, and the text stays on one line.
        mEditText.setSingleLine(true);
        mEditText.setInputType(InputType.TYPE_CLASS_TEXT);
        // 20dp on the sides, in line with the dialog's title and message.
        FrameLayout container = new FrameLayout(context);
        int padding = UnitConverter.dp2px(context, 20f);
        container.setPadding(padding, 0, padding, 0);
        container.addView(mEditText);
        setView(container);
    }

    /**
     * Fills the input with this text and puts the cursor at its end.
     */
    public void setEditDefault(String text) {
        mEditText.setText(text);
        // A null text leaves the input empty with the cursor at 0.
        mEditText.setSelection(mEditText.getText().length());
    }

    /**
     * The text typed, as it stands.
     */
    public String getEditContext() {
        // Not trimmed, so the result may be empty or only spaces.
        return mEditText.getText().toString();
    }
}
