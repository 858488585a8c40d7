package com.pelveren.lercenker.common.util;

import android.os.Handler;
import android.os.Looper;

import androidx.core.util.Consumer;

/**
 * One-shot delay on the main thread. A new delay replaces the pending one; cancel drops it.
 */
public class TimerUtil {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Runnable mPending = null;

    public void delay(int delayMillis, Consumer<Void> callback) {
        // At most one callback is ever pending.
        cancel();
        mPending = () -> {
            // Cleared before the callback, so a delay started inside it is not wiped.
            mPending = null;
            callback.accept(null);
        };
        mHandler.postDelayed(mPending, delayMillis);
    }

    public void cancel() {
        if (mPending != null) {
            mHandler.removeCallbacks(mPending);
            mPending = null;
        }
    }
}
