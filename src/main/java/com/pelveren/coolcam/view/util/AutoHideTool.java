/*
 * Hides a view after a delay by posting a delayed message to a Handler that sets the view GONE.
 * Showing, toggling or delaying reschedules the single pending hide message, and release clears
 * the queue. The handler holds the tool weakly, so queued messages do not keep it alive.
 */
package com.pelveren.coolcam.view.util;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.lang.ref.WeakReference;

/*
* 自动隐藏工具
* */
public class AutoHideTool {
    private final static String TAG = AutoHideTool.class.getSimpleName();
    /**
     * Five seconds in milliseconds, used only by the one-argument constructor.
     */
    private static final int DEFAULT_AUTO_HIDE_TIME = 5 * 1000;
    private static final int MSG_AUTO_HIDE = 0x01;
    private View mView;
    private int mAutoHideTime;
    private AutoHideHandler mAutoHideHandler;
    /**
     * Self-reference handed to the handler, the same object as this.
     */
    private AutoHideTool mAutoHideTool = this;

    /**
     * Static so it holds no hidden reference to the tool; the no-argument Handler binds to the
     * constructing thread's looper, which must exist.
     */
    private static class AutoHideHandler extends Handler {
        private WeakReference<AutoHideTool> mWeakRef;

        private AutoHideHandler(AutoHideTool autoHideTool) {
            mWeakRef = new WeakReference<>(autoHideTool);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_AUTO_HIDE:
                    // The tool may already have been collected, in which case there is nothing
                    // to hide.
                    AutoHideTool tool = mWeakRef.get();
                    if (tool != null) {
                        tool.mView.setVisibility(View.GONE);
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    }

    public AutoHideTool(View view) {
        mView = view;
        mAutoHideTime = DEFAULT_AUTO_HIDE_TIME;
        initMember();

        //view显示，则开始计数
        if (view.getVisibility() == View.VISIBLE) {
            // Only this constructor starts the countdown for an already visible view; the timed
            // one waits for a later call.
            Message message = mAutoHideHandler.obtainMessage(MSG_AUTO_HIDE);
            mAutoHideHandler.sendMessageDelayed(message, mAutoHideTime);
        }
    }

    public AutoHideTool(View view, int autoHideTime) {
        mView = view;
        mAutoHideTime = autoHideTime;
        initMember();
    }

    /**
     * A visible view is hidden at once with its pending hide dropped; an INVISIBLE or GONE view is
     * shown with a fresh countdown.
     */
    public void viewShowStateChange() {
        if (mView.getVisibility() == View.VISIBLE) {
            viewToHide();
        } else {
            viewToShow();
        }
    }

    public void showDelay() {
        // Removing first keeps at most one hide pending, so each call restarts the full delay:
        // with 5000 ms, calls at 0 and 3000 hide the view at 8000.
        mAutoHideHandler.removeMessages(MSG_AUTO_HIDE);
        Message message = mAutoHideHandler.obtainMessage(MSG_AUTO_HIDE);
        mAutoHideHandler.sendMessageDelayed(message, mAutoHideTime);
    }

    /**
     * The view stays visible with no pending hide until something schedules one again.
     */
    public void viewShowAlway() {
        mAutoHideHandler.removeMessages(MSG_AUTO_HIDE);
        mView.setVisibility(View.VISIBLE);
    }

    public void release() {
        if (mAutoHideHandler != null) {
            // A null token removes every queued callback and message, not only hide messages.
            mAutoHideHandler.removeCallbacksAndMessages(null);
            mAutoHideHandler = null;
        }
    }

    private void initMember() {
        mAutoHideHandler = new AutoHideHandler(mAutoHideTool);
    }

    private void viewToHide() {
        mAutoHideHandler.removeMessages(MSG_AUTO_HIDE);
        mView.setVisibility(View.GONE);
    }

    private void viewToShow() {
        mView.setVisibility(View.VISIBLE);
        mAutoHideHandler.removeMessages(MSG_AUTO_HIDE);
        Message message = mAutoHideHandler.obtainMessage(MSG_AUTO_HIDE);
        mAutoHideHandler.sendMessageDelayed(message, mAutoHideTime);
    }
}
