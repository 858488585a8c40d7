/*
 * Wraps any value with a genTime stamp. Two instances are equal only when the stamp and the data
 * both match, with the data compared through Objects.equals. Both fields can be replaced after
 * construction.
 */
package com.pelveren.open.android.assistlink.entity;

import java.io.Serializable;
import java.util.Objects;

public class TimelinessData<T> implements Serializable {

    /**
     * general data
     */
    private T data;

    /**
     * generation time
     */
    private long genTime;

    public TimelinessData(T data, long genTime) {
        this.data = data;
        this.genTime = genTime;
    }

    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof TimelinessData)) {
            return false;
        }
        final TimelinessData<?> that = (TimelinessData<?>) o;
        if (genTime != that.genTime) {
            return false;
        }
        return Objects.equals(data, that.data);
    }

    public T getData() {
        return data;
    }

    public long getGenTime() {
        return genTime;
    }

    public int hashCode() {
        int result = data != null ? data.hashCode() : 0;
        // Folds the 64-bit stamp into an int by XORing its high and low halves: genTime = 1L << 32
        // gives (int) 0x100000001 = 1, which is added to 31 times the data hash.
        result = 31 * result + (int) (genTime ^ (genTime >>> 32));
        return result;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setGenTime(long genTime) {
        this.genTime = genTime;
    }
}
