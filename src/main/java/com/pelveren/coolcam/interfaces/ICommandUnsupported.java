package com.pelveren.coolcam.interfaces;

/**
 * Callback for a device command the camera does not support; RequestObserver routes
 * UnsupportedCommandException here.
 */
public interface ICommandUnsupported {
    /**
     * command not supported
     */
    void onUnsupported();
}
