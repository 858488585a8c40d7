package com.pelveren.android.androidfit.base;

/**
 * TAG is a compile-time constant, so a change to it needs callers recompiled.
 */
public interface Tag {
    /**
     * Log tag shared by the androidfit helpers.
     */
    String TAG = "AndroidFit";
}
