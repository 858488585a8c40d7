package com.pelveren.lercenker.common.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work on the main thread or on a shared background pool.
 */
public class Scheduler {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final ExecutorService SUB = Executors.newCachedThreadPool();

    /**
     * Runs on the main thread: at once when already there, else posted.
     */
    public static void main(Runnable runnable) {
        // Already on the main thread the runnable runs before main() returns, so callers must not
        // count on it running later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }

    public static void mainDelay(Runnable runnable, long delayMillis) {
        MAIN.postDelayed(runnable, delayMillis);
    }

    /**
     * Runs on a background thread.
     */
    public static void sub(Runnable runnable) {
        // A cached pool starts a new thread when none is idle, so a long task does not hold up
        // others.
        SUB.execute(runnable);
    }
}
