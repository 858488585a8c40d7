package com.pelveren.coolcam.constant;

/**
 * This set is designed to mark some common command constant. Because we are not sure whether the command types of different cameras are different, so we need to do more settings for specific situations.
 */
public class CommandMapTable {

    /**
     * Same 9999 marker as NotificationCode.UNKNOWN; must stay apart from every setting id below.
     */
    public final static int UNKNOWN = 9999;

    /**
     * Video Resolution
     */
    public final static int VIDEO_RESOLUTION = 1000;

    /**
     * Loop Recording
     */
    public final static int LOOP_RECORDING = 1001;

    /**
     * Motion Detection
     */
    public final static int MOTION_DETECTION = 1003;

    /**
     *  Recording Audio
     */
    public final static int RECORDING_AUDIO = 1004;

    /**
     * Date water mark
     */
    public final static int DATE_WATER_MARK = 1005;

    /**
     * Current Recording Time
     */
    public final static int CURRENT_RECORDING_TIME = 1016;

    /**
     *  Photo Resolution
     */
    public final static int PHOTO_RESOLUTION = 2000;

    /**
     * EV
     */
    public final static int EV = 3000;


    /**
     * WHITE BALANCE
     */
    public final static int WHITE_BALANCE = 3001;

    /**
     * SHARPNESS
     */
    public final static int SHARPNESS = 3002;

    /**
     * ISO
     */
    public final static int ISO = 3003;

    /**
     * LIGHT_FREQUENCY
     */
    public final static int LIGHT_FREQUENCY = 1015;

    /**
     * PIP
     */
    public final static int PIP = 1006;

    /**
     * HDR/WDR
     */
    public final static int HDR_WDR = 1010;

    /**
     * CODEC TYPE
     */
    public final static int CODEC_TYPE = 1011;

    /**
     * MIRROR
     */
    public final static int MIRROR = 1012;

    /**
     * FLIP
     */
    public final static int FLIP = 1013;

    /**
     * LDC
     */
    public final static int LDC = 1014;

    /**
     * Device language
     */
    public final static int DEVICE_LANGUAGE = 4001;

    /**
     * Screen off delay
     */
    public final static int SCREEN_OFF_DELAY = 4002;

    /**
     * Parking guard
     */
    public final static int PARKING_GUARD = 4003;

    /**
     * G-sensor sensitivity
     */
    public final static int GSENSOR_SENSITIVITY = 4004;

    /**
     * Volume
     */
    public final static int VOLUME = 4005;

    /**
     * Screen brightness
     */
    public final static int SCREEN_BRIGHTNESS = 4006;

    /**
     * Key tone
     */
    public final static int KEY_TONE = 4007;

    /**
     * Boot sound
     */
    public final static int BOOT_SOUND = 4008;

    /**
     * USB mode
     */
    public final static int USB_MODE = 4009;

    /**
     * Power off
     */
    public final static int POWER_OFF = 4010;

    /**
     * TV format
     */
    public final static int TV_FORMAT = 4000;

    /**
     * Time sync
     */
    public final static int TIME_SYNC = 4011;


    /**
     * Time lapse recording
     */
    public final static int TIME_LAPSE_RECORDING = 1007;

    /**
     * Auto recording
     */
    public final static int AUTO_RECORDING = 1002;

    /**
     * Continuously capture
     */
    public final static int CONTINUOUSLY_CAPTURE = 2002;

    /**
     * Timed capture
     */
    public final static int TIMED_CAPTURE = 2001;


    /**
     * 停车延时录像间隔
     */
    public final static int PARKING_LAPSE_RECODRING_TIME = 1009;

    /**
     * 停车录像FPS
     */
    public final static int PARKING_LAPSE_RECODRING_FPS = 1008;

    /**
     * Ids are grouped by leading digit: 1xxx video, 2xxx photo, 3xxx image, 4xxx system. New ids
     * must not reuse a value, since each one keys a lookup.
     */
    public final static int PHOTO_QUALITY = 2003; // quality of photo
    public final static int PHOTO_COLOR = 2004; // color of photo

}
