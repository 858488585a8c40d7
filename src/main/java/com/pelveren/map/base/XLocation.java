/*
 * Holds settings shared by location sources: update interval, priority and result callback, set
 * through chainable setters; release clears the callback.
 */
package com.pelveren.map.base;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public abstract class XLocation implements IXLocation{

    public int interval = 1000;
    public int priority = Priority.POWER_SAVING;
    public XLocationCallback locationCallback;

    @Override
    public void release() {
        locationCallback = null;
    }

    public XLocation setInternal(int interval) {
        // Values below 1000 are raised to 1000, so 200 becomes 1000 and 5000 stays 5000.
        this.interval = Math.max(interval, 1000);
        return this;
    }

    public XLocation setLocationCallback(XLocationCallback callback) {
        this.locationCallback = callback;
        return this;
    }

    /**
     * Meant for a Priority constant, but any other int is stored unchanged.
     */
    public XLocation setPriority(@Priority int priority){
        this.priority = priority;
        return this;
    }

    @Retention(RetentionPolicy.CLASS)
    public @interface Priority{
        int HIGH_ACCURACY = 0, POWER_SAVING = 1, LOW_POWER = 2;
    }

}
