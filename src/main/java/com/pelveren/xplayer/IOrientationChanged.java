package com.pelveren.xplayer;

/**
 * Listener told whether the screen is now portrait or landscape.
 */
public interface IOrientationChanged {

    /**
     * called when orientation is portrait
     */
    void onPortraitOrientation();

    /**
     * called when orientation is landscape
     */
    void onLandscapeOrientation();

}
