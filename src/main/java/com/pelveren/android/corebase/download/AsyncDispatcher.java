/*
 * Static helpers used by Task: runOnMain posts work to a Handler on the main Looper, and
 * runInBackground hands work to one shared cached thread pool.
 */
package com.pelveren.android.corebase.download;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

class AsyncDispatcher {
    private static ExecutorService executor = Executors.newCachedThreadPool();
    private static Handler mainHandler;

    static {
        // Built in the static initializer from the main Looper, so posts land on the UI thread
        // whichever thread calls runOnMain.
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static void runOnMain(Runnable r){
        if(mainHandler != null)
            mainHandler.post(r);
    }

    public static void runInBackground(Runnable r) {
        if(executor != null) {
            executor.execute(r);
        }
    }
}
