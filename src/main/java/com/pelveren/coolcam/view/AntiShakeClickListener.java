/*
 * Click listener base that passes a click on to onSingleClick only when more than one second has
 * passed since the last accepted click on the same view. The last accepted time is stored on the
 * view as a tag, so one listener can serve several views, each with its own window.
 */
package com.pelveren.coolcam.view;

import android.view.View;

import com.pelveren.coolcam.R;

/**
 * 抗抖动时间监听器，可防止高速点击
 */
public abstract class AntiShakeClickListener implements View.OnClickListener {
    private final String TAG = AntiShakeClickListener.class.getSimpleName();
    /**
     * 两次点击时间的时间间隔 默认为1秒
     */
    private static final long TIME_INTERVAL = 1000L;

    @Override
    public void onClick(View v) {
        long nowTime = System.currentTimeMillis();
        // A null view is ignored and no click is forwarded.
        if (v != null) {
            Object tag = v.getTag(R.id.view_last_click_time);
            //首次点击
            if (tag == null) { 
                v.setTag(R.id.view_last_click_time, nowTime);
                onSingleClick(v);
            } else {
                long lastClickTime = (long) tag;
                // Strictly greater than: if the last accepted click was at 5000 ms, a click at
                // 6000 is dropped and one at 6001 is accepted. Dropped clicks leave the tag
                // unchanged, so the window always counts from the last accepted click.
                if (nowTime - lastClickTime > TIME_INTERVAL) {
                    v.setTag(R.id.view_last_click_time, nowTime);
                    onSingleClick(v);
                }
            }
        }
    }
    abstract protected void onSingleClick(View v);
}
