/*
 * Holds app-wide string constants: the app name, which FileConstant uses to name the storage root
 * folder, a recreate key, and the names given to fragments.
 */
package com.pelveren.coolcam.constant;

public class AppConstant {

    public static final String APP_NAME = "CoolCam";

    public static final String RECREATE = "recreate";

    /**
     *  Fragment names
     */
    public static final String NORMAL_FRAGMENT = "normalFragment";
    public static final String PROCESSED_FRAGMENT = "ProcessedFragment";
    public static final String MUIT_LANGUAGE_FRAGMENT = "MuitLanguageFragment";
    public static final String SET_FRAGMENT = "SetFragment";
    public static final String WEB_FRAGMENT = "WebFragment";
}
