package com.pelveren.android.base.logger;

/**
 * Where log lines go: Logger hands every line to each adapter that finds it loggable.
 */
public interface LogAdapter {

    /**
     * Logger calls log only when this returns true.
     */
    boolean isLoggable(int priority, String tag);

    void log(int priority, String tag, String message);
}
