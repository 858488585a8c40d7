package com.pelveren.coolcam.interfaces;

/**
 * Listener for menu value changes and SD card status changes.
 */
public interface IMenuStateChanged {
    /**
     * used to update menu status
     *
     * @param status   status
     * @param oldValue old value
     * @param newValue new value
     */
    void refreshMenuStatus(int status, String oldValue, String newValue);

    /**
     * used to update sd card status
     * @param status status
     */
    void refreshSdCardStatus(int status);
}
