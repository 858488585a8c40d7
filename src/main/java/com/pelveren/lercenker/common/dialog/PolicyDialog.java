/*
 * Builds a confirm dialog whose body is a padded TextView assembled from a list of MessageContent
 * pieces. Pieces that carry a clickable span become tappable links. The constructor registers this
 * dialog as the handler for both the positive and negative buttons. Every CusClickableSpan reports
 * taps through one static listener, so the listener is shared by all PolicyDialog instances. The
 * last one set wins, and release clears it for all of them.
 */
package com.pelveren.lercenker.common.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.pelveren.lercenker.R;
import com.pelveren.lercenker.common.entity.MessageContent;
import com.pelveren.lercenker.common.util.UnitConverter;

import java.util.List;

/**
 * 隐私政策弹窗
 */
public class PolicyDialog extends ConfirmDialog {

    /**
     * Static so that the static nested CusClickableSpan can reach it without a dialog reference.
     */
    private static onSpanClickListener onSpanClickListener;

    public PolicyDialog(Context context) {
        super(context);
        setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.home_confirm_dialog_button_positive), this);
        setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.home_confirm_dialog_button_negative), this);
    }

    /**
     * Skips pieces with empty text and marks each remaining span from that piece's start offset to
     * the builder's new end. For example, "Read " followed by a linked "Policy" puts the span on
     * offsets 5 to 11. INCLUSIVE_EXCLUSIVE lets text inserted at a span's start join the span, but
     * not text inserted at its end.
     */
    private CharSequence setMessageContent(List<MessageContent> mes) {

        SpannableStringBuilder mspannable = new SpannableStringBuilder();

        for (MessageContent mc : mes) {
            if (!TextUtils.isEmpty(mc.getContnt())) {
                int spstartIndex = mspannable.length();
                mspannable.append(mc.getContnt());
                if (null != mc.getClickableSpan()) {
                    mspannable.setSpan(mc.getClickableSpan(), spstartIndex, mspannable.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
        }

        return mspannable;
    }

    public void release() {
        onSpanClickListener = null;
    }

    public void setOnSpanClickListener(onSpanClickListener sl) {
        onSpanClickListener = sl;
    }

    /**
     * Must be called to give the dialog a body. LinkMovementMethod is what routes taps on the text
     * to the ClickableSpans. The padding is 18dp on all four sides.
     */
    public void setTextView(@NonNull Context context, List<MessageContent> mes) {
        TextView textView = new TextView(context);
        textView.setText(setMessageContent(mes));
        textView.setPadding(UnitConverter.dp2px(context, 18f), UnitConverter.dp2px(context, 18f),
                UnitConverter.dp2px(context, 18f), UnitConverter.dp2px(context, 18f));
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        setView(textView);
    }

    public static class CusClickableSpan extends ClickableSpan {
        private String clickString;

        public CusClickableSpan(String str) {
            super();
            clickString = str;
        }

        @Override
        public void onClick(View widget) {
            // After release, taps on a span do nothing.
            if (null != onSpanClickListener) {
                onSpanClickListener.onClick(clickString);
            }
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            // Only defers to the parent, so links keep the default link color and underline.
            super.updateDrawState(ds);
        }
    }

    public interface onSpanClickListener {
        void onClick(String clientString);
    }
}
