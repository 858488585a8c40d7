/*
 * Built through Builder: the tag defaults to Logger, and when no Loggable is set every line goes
 * through. log prefixes the adapter's tag and prints the message in pieces.
 */
package com.pelveren.android.base.logger;

import android.util.Log;

/**
 * Writes log lines to Logcat under "tag" or "tag-subtag", split into pieces Logcat can hold.
 */
public class AndroidLogAdapter implements LogAdapter {
    /**
     * Messages are cut into pieces of this many chars: a 9000-char message prints as 4000, 4000
     * and 1000.
     */
    private static final int CHUNK = 4000;
    private final String tag;
    private final Loggable loggable;

    private AndroidLogAdapter(Builder builder) {
        tag = builder.tag;
        loggable = builder.loggable;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    public boolean isLoggable(int priority, String tag) {
        return loggable == null || loggable.isLoggable(priority, tag);
    }

    @Override
    public void log(int priority, String tag, String message) {
        // A caller tag of net under the default tag gives Logger-net; a null or empty caller tag
        // gives Logger alone.
        String fullTag = tag == null || tag.isEmpty() ? this.tag : this.tag + "-" + tag;
        for (int i = 0; i < message.length(); i += CHUNK) {
            Log.println(priority, fullTag, message.substring(i, Math.min(message.length(), i + CHUNK)));
        }
        // The loop runs zero times on an empty message, so one empty line is printed here instead.
        if (message.isEmpty()) {
            Log.println(priority, fullTag, "");
        }
    }

    public static class Builder {
        private String tag = "Logger";
        private Loggable loggable;

        public Builder tag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder loggable(Loggable loggable) {
            this.loggable = loggable;
            return this;
        }

        public AndroidLogAdapter build() {
            return new AndroidLogAdapter(this);
        }
    }
}
