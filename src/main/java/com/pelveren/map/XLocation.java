/*
 * Base class for location providers, holding the request interval, priority and result callback
 * that a concrete provider uses. Setters return this so they can be chained before configure and
 * start, and release drops the callback.
 */
package com.pelveren.map;

import com.pelveren.map.abs.ILocation;
import com.pelveren.map.callback.XLocationCallback;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public abstract class XLocation implements ILocation {

    /**
     * Default of 1000 equals the floor that setInterval enforces.
     */
    public int interval = 1000;

    public int priority = Priority.POWER_SAVING;

    public XLocationCallback locationCallback = null;

    @Override
    public void release() {
        locationCallback = null;
    }

    public XLocation setInterval(int interval) {
        // Clamps to a floor of 1000: setInterval(500) stores 1000, while setInterval(3000) stores
        // 3000.
        this.interval = Math.max(interval, 1000);
        return this;
    }

    public XLocation setPriority(@Priority int priority) {
        this.priority = priority;
        return this;
    }

    public XLocation setLocationCallback(XLocationCallback locationCallback) {
        this.locationCallback = locationCallback;
        return this;
    }

    /**
     * Int constants used as a qualifier on setPriority; kept in class files only, not visible at
     * runtime.
     */
    @Retention(RetentionPolicy.CLASS)
    public @interface Priority {
        int HIGH_ACCURACY = 0;
        int POWER_SAVING = 1;
        int LOW_POWER = 2;

    }
}
