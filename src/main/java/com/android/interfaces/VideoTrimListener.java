/*
 * Callbacks for a trim: its start, the finished output path, and cancel.
 */
package com.android.interfaces;

public interface VideoTrimListener {
    void onStartTrim();
    void onFinishTrim(String url);
    void onCancel();
}
