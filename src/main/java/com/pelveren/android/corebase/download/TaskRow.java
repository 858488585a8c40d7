package com.pelveren.android.corebase.download;

import androidx.annotation.NonNull;
import androidx.room.Entity;

/**
 * One saved download in the "task" table, keyed by url and target like Task.equals.
 * current and total are byte counts; suffix is the temp-file suffix and may be null.
 */
@Entity(tableName = "task", primaryKeys = {"url", "target"})
public class TaskRow {
    @NonNull
    private final String tag;
    @NonNull
    private final String url;
    @NonNull
    private final String target;
    // suffix is the only field that may be null.
    private final String suffix;
    private final long current;
    private final long total;

    // Fields are final, so changed progress is saved by building a new row and passing it to
    // update or insert. tag is not part of the key.
    public TaskRow(@NonNull String tag, @NonNull String url, @NonNull String target, String suffix, long current, long total) {
        this.tag = tag;
        this.url = url;
        this.target = target;
        this.suffix = suffix;
        this.current = current;
        this.total = total;
    }

    @NonNull
    public String getTag() {
        return tag;
    }

    @NonNull
    public String getUrl() {
        return url;
    }

    @NonNull
    public String getTarget() {
        return target;
    }

    public String getSuffix() {
        return suffix;
    }

    public long getCurrent() {
        return current;
    }

    public long getTotal() {
        return total;
    }
}
