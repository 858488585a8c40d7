package com.pelveren.android.base.logger;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's log: lines go to every added adapter (Logcat, a folder of files) that finds them
 * loggable. Logger.t(tag) logs under a tag of its own, the static methods under none.
 */
public final class Logger {
    /**
     * Copy-on-write lets any thread log while adapters are added. Each print iterates over a
     * snapshot of the list.
     */
    private static final List<LogAdapter> ADAPTERS = new CopyOnWriteArrayList<>();
    /**
     * The null tag means static calls log under each adapter's own tag only.
     */
    private static final Printer DEFAULT = new Printer(null);

    private Logger() {
    }

    public static void addLogAdapter(LogAdapter adapter) {
        ADAPTERS.add(adapter);
    }

    public static Printer t(String tag) {
        return new Printer(tag);
    }

    public static void v(String message, Object... args) {
        DEFAULT.v(message, args);
    }

    public static void d(String message, Object... args) {
        DEFAULT.d(message, args);
    }

    public static void i(String message, Object... args) {
        DEFAULT.i(message, args);
    }

    public static void w(String message, Object... args) {
        DEFAULT.w(message, args);
    }

    public static void e(String message, Object... args) {
        DEFAULT.e(message, args);
    }

    public static void e(Throwable throwable, String message, Object... args) {
        DEFAULT.e(throwable, message, args);
    }

    static void print(int priority, String tag, String message) {
        // The list allows duplicates, so an adapter added twice writes every line twice.
        for (LogAdapter adapter : ADAPTERS) {
            if (adapter.isLoggable(priority, tag)) {
                adapter.log(priority, tag, message);
            }
        }
    }
}
