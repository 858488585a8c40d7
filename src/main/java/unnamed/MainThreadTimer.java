/*
 * start() cancels any pending run, then posts a wrapper that clears pending before calling the
 * consumer, so cancel() after firing does nothing and the consumer may call start() again.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.pelveren.open.android.assistlink.util.Consumer;

/**
 * One-shot timer on the main thread; starting it again replaces the pending run.
 */
public final class MainThreadTimer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable pending = null;

    public void start(int delayMillis, Consumer<Void> consumer) {
        cancel();
        pending = () -> {
            pending = null;
            consumer.accept(null);
        };
        handler.postDelayed(pending, delayMillis);
    }

    public void cancel() {
        if (pending != null) {
            handler.removeCallbacks(pending);
            pending = null;
        }
    }
}
