/*
 * Each run is guarded by two flags on the instance monitor: finished, which execute clears and
 * stop, release or the first notify sets, and released, which once set is never cleared. State is
 * read or set under the lock, but the action, consumers and start are called outside it, so they
 * may call back into the task. Results and errors are posted through Threads.post, and the
 * consumer is read only when the posted code runs.
 */
package unnamed;

import android.os.Bundle;

import com.pelveren.open.android.assistlink.util.Action;
import com.pelveren.open.android.assistlink.util.Consumer;

/**
 * A Wi-Fi task of the assist-link library. execute tells the start listener that the task began
 * (the start consumer gets getType()) and starts it; the first result or error is handed on, on
 * the main thread, and anything after it, or after stop or release, is dropped.
 */
public abstract class WifiTask {

    private Action action = null;
    private Consumer<Integer> startConsumer = null;
    private Consumer<Bundle> resultConsumer = null;
    private Consumer<Integer> errorConsumer = null;

    /**
     * Because execute clears this, a task can run again after stop or after a result and report
     * once more.
     */
    private boolean finished = false;
    private boolean released = false;

    @Deprecated
    public WifiTask(Action action, Consumer<Bundle> resultConsumer, Consumer<Integer> errorConsumer) {
        this.action = action;
        this.resultConsumer = resultConsumer;
        this.errorConsumer = errorConsumer;
    }

    public WifiTask(Consumer<Bundle> resultConsumer, Consumer<Integer> errorConsumer) {
        this.resultConsumer = resultConsumer;
        this.errorConsumer = errorConsumer;
    }

    public WifiTask(Consumer<Integer> startConsumer, Consumer<Bundle> resultConsumer, Consumer<Integer> errorConsumer) {
        this.startConsumer = startConsumer;
        this.resultConsumer = resultConsumer;
        this.errorConsumer = errorConsumer;
    }

    /**
     * The task kind, one of the assist-link TaskId values.
     */
    public abstract int getType();

    public abstract void start(Bundle data);

    /**
     * Order per run: the action, then the start consumer with getType(), then start(data); after
     * release, nothing runs.
     */
    public final void execute(Bundle data) {
        Action action;
        Consumer<Integer> startConsumer;
        synchronized (this) {
            if (released) {
                return;
            }
            // A stop called before execute is forgotten here.
            finished = false;
            action = this.action;
            startConsumer = this.startConsumer;
        }
        if (action != null) {
            action.run();
        }
        if (startConsumer != null) {
            startConsumer.accept(getType());
        }
        start(data);
    }

    /**
     * Only marks the run finished; work that start began goes on, but its later result or error is
     * dropped.
     */
    public void stop() {
        synchronized (this) {
            finished = true;
        }
    }

    /**
     * Nulling the consumers also drops a result already posted but not yet delivered.
     */
    public synchronized void release() {
        finished = true;
        released = true;
        action = null;
        startConsumer = null;
        resultConsumer = null;
        errorConsumer = null;
    }

    protected final void notifyResult(Bundle result) {
        // The check and the set happen under one lock, so only the first of notifyResult and
        // notifyError passes per run, even across threads; a result followed by an error delivers
        // the result only.
        synchronized (this) {
            if (finished) {
                return;
            }
            finished = true;
        }
        Threads.post(() -> {
            Consumer<Bundle> consumer;
            synchronized (this) {
                // Read when the posted code runs, so a release in between suppresses delivery.
                consumer = resultConsumer;
            }
            if (consumer != null) {
                consumer.accept(result);
            }
        });
    }

    protected final void notifyError(int code) {
        synchronized (this) {
            if (finished) {
                return;
            }
            finished = true;
        }
        Threads.post(() -> {
            Consumer<Integer> consumer;
            synchronized (this) {
                consumer = errorConsumer;
            }
            if (consumer != null) {
                consumer.accept(code);
            }
        });
    }
}
