/*
 * Wraps another click listener and forwards a click to it only when ClickUtil allows a click on
 * that view; rejected clicks are logged and dropped.
 */
package com.pelveren.lercenker.common.view;

import android.view.View;

import com.pelveren.android.base.logger.Logger;
import com.pelveren.lercenker.common.util.ClickUtil;

/**
 * 防抖动click事件监听
 */

public class AntiShakeClickListener implements View.OnClickListener {
    View.OnClickListener listener;

    public AntiShakeClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (!ClickUtil.isClickAllowedDefault(v)) {
            Logger.d("手速太快了");
            return;
        }
        // A null wrapped listener is accepted, and allowed clicks then do nothing.
        if (listener != null) {
            listener.onClick(v);
        }
    }
}
