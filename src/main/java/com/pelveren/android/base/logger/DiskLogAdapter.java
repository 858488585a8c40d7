/*
 * Built through Builder, it writes a line only when a folder was set and the Loggable, if any,
 * accepts it. log formats the line and picks the file on the calling thread, then queues the
 * append on a single daemon thread.
 */
package com.pelveren.android.base.logger;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Appends log lines to one file a day, log_yyyyMMdd.txt, in the log folder; the writing runs on a
 * thread of its own, in the order the lines came.
 */
public class DiskLogAdapter implements LogAdapter {
    /**
     * Indexed by android.util.Log priority, from 2 for V through 7 for A; the slots below 2 are
     * blank.
     */
    private static final String[] LEVELS = {"", "", "V", "D", "I", "W", "E", "A"};
    private final String tag;
    private final Loggable loggable;
    private final String folder;
    private final ExecutorService writer = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "DiskLogAdapter");
        // A daemon thread does not keep the process alive, so lines still queued at exit may not
        // be written.
        thread.setDaemon(true);
        return thread;
    });

    private DiskLogAdapter(Builder builder) {
        tag = builder.tag;
        loggable = builder.loggable;
        folder = builder.logFolderPath;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    public boolean isLoggable(int priority, String tag) {
        return folder != null && (loggable == null || loggable.isLoggable(priority, tag));
    }

    @Override
    public void log(int priority, String tag, String message) {
        // One timestamp serves both the line and the file name. A line logged at 23:59:59.999
        // therefore goes to that day's file even if it is written after midnight.
        Date now = new Date();
        String fullTag = tag == null || tag.isEmpty() ? this.tag : this.tag + "-" + tag;
        // Out-of-range priorities are clamped to the array: 9 prints A, and -1 prints nothing
        // before the slash.
        String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(now) + " "
                + LEVELS[Math.max(0, Math.min(priority, LEVELS.length - 1))] + "/" + fullTag + ": " + message + "\n";
        File file = new File(folder, "log_" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(now) + ".txt");
        writer.execute(() -> {
            File dir = file.getParentFile();
            // If the folder is missing and cannot be created, the line is dropped.
            if (dir != null && !dir.exists() && !dir.mkdirs()) {
                return;
            }
            // The file is opened in append mode for each line and closed after it.
            try (Writer out = new FileWriter(file, true)) {
                out.write(line);
            } catch (IOException ignored) {
                // a log line that can't be written is dropped
            }
        });
    }

    public static class Builder {
        private String tag = "Logger";
        private Loggable loggable;
        private String logFolderPath;

        public Builder tag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder loggable(Loggable loggable) {
            this.loggable = loggable;
            return this;
        }

        public Builder logFolderPath(String logFolderPath) {
            this.logFolderPath = logFolderPath;
            return this;
        }

        public DiskLogAdapter build() {
            return new DiskLogAdapter(this);
        }
    }
}
