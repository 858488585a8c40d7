package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Threads of the assist-link library: one worker thread, so the Wi-Fi configuration steps run in
 * the order they were handed in, and the main thread for results.
 */
public final class Threads {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * One thread: tasks never overlap, a long task delays all later ones, and it is never shut
     * down.
     */
    private static final ScheduledExecutorService WORKER = Executors.newSingleThreadScheduledExecutor();

    private Threads() {
    }

    /**
     * Runs on the worker thread.
     */
    public static void execute(Runnable runnable) {
        WORKER.execute(runnable);
    }

    /**
     * Runs on the worker thread after delayMillis.
     */
    public static void executeDelayed(Runnable runnable, long delayMillis) {
        // Shares the one thread with execute, so a delayed task may start late but never in
        // parallel.
        WORKER.schedule(runnable, delayMillis, TimeUnit.MILLISECONDS);
    }

    /**
     * Posts to the main thread, also when called from it.
     */
    public static void post(Runnable runnable) {
        MAIN.post(runnable);
    }
}
