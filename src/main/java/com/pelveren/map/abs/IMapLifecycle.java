package com.pelveren.map.abs;

/**
 * Host lifecycle calls that a map forwards to its view.
 */
public interface IMapLifecycle {

    /**
     * Each method matches the host lifecycle callback of the same name.
     */
    void onCreate();

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();
}
