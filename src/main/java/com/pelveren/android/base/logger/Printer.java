package com.pelveren.android.base.logger;

import android.util.Log;

/**
 * Logs under one tag: the message is formatted with its arguments (String.format) and a
 * throwable's stack trace is appended.
 */
public class Printer {
    private final String tag;

    Printer(String tag) {
        this.tag = tag;
    }

    public void v(String message, Object... args) {
        log(Log.VERBOSE, null, message, args);
    }

    public void d(String message, Object... args) {
        log(Log.DEBUG, null, message, args);
    }

    /**
     * This overload passes no args, so a '%' in the object's text is never read as a format.
     */
    public void d(Object object) {
        log(Log.DEBUG, null, String.valueOf(object));
    }

    public void i(String message, Object... args) {
        log(Log.INFO, null, message, args);
    }

    public void w(String message, Object... args) {
        log(Log.WARN, null, message, args);
    }

    public void e(String message, Object... args) {
        log(Log.ERROR, null, message, args);
    }

    public void e(Throwable throwable, String message, Object... args) {
        log(Log.ERROR, throwable, message, args);
    }

    private void log(int priority, Throwable throwable, String message, Object... args) {
        // A null message is logged as empty text.
        String text = message == null ? "" : message;
        // Without args the text is not formatted, so "100%" logs as it is.
        if (args != null && args.length > 0) {
            try {
                // A bad format or mismatched argument, such as "%d" with "x", falls back to the
                // raw message.
                text = String.format(text, args);
            } catch (RuntimeException ignored) {
                // a message that is no format string is logged as it is
            }
        }
        if (throwable != null) {
            // The stack trace follows the message after " : ".
            text = text + " : " + Log.getStackTraceString(throwable);
        }
        Logger.print(priority, tag, text);
    }
}
