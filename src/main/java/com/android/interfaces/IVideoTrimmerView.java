/*
 * Declares one teardown hook for a trimmer view.
 */
package com.android.interfaces;

public interface IVideoTrimmerView {
    void onDestroy();
}
