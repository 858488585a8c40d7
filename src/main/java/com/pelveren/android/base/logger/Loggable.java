package com.pelveren.android.base.logger;

/**
 * Decides per line whether an adapter writes it; level is an android.util.Log priority.
 */
public interface Loggable {

    /**
     * Returning false drops the line for this adapter alone.
     */
    boolean isLoggable(int level, String tag);
}
