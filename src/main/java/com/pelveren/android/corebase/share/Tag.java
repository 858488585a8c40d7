package com.pelveren.android.corebase.share;

public interface Tag {
    /**
     * Log tag shared by the share module.
     */
    String TAG = "XShare";
}
