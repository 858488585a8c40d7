/*
 * Holds the integer codes the link layer exchanges, grouped into nested interfaces: notifications,
 * directory and storage kinds, card, battery, on/off and copy states, software and command types,
 * error and state codes, commands, work modes, capabilities, BLE function types and connection
 * states. Every field is an implicitly public static final compile-time constant, so javac copies
 * the value into each class that reads it. Changing a number therefore means recompiling those
 * classes, not only this one. Several blocks are numbered so that a value's block can be read from
 * its digits, as the error and command notes below show.
 */
package com.pelveren.open.link;

/**
 * Define some constant data
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public interface LinkCode {
    /**
     * Notify code
     */
    interface NotifyCode {
        /**
         * The undefined value sits outside the unbroken 100–125 run that the other notifications
         * use, so a range check such as 100 <= code && code <= 125 rejects it.
         */
        int LINK_NOTIFY_UNDEFINE = -1;
        int LINK_NOTIFY_REC_STARTED = 100;
        int LINK_NOTIFY_REC_STOPPED = 101;
        int LINK_NOTIFY_REC_LOCKED = 102;
        int LINK_NOTIFY_REC_UNLOCKED = 103;
        int LINK_NOTIFY_REC_TIME_RESET = 104;

        int LINK_NOTIFY_DO_CAPTURE = 105;
        int LINK_NOTIFY_MIC_ON = 106;
        int LINK_NOTIFY_MIC_OFF = 107;
        int LINK_NOTIFY_MOVIE_WR_ERROR = 108;

        int LINK_NOTIFY_CARD_INSERT = 109;
        int LINK_NOTIFY_CARD_REMOVE = 110;
        int LINK_NOTIFY_CARD_SLOW = 111;
        int LINK_NOTIFY_CARD_FULL = 112;
        int LINK_NOTIFY_PIP_STYLE_CHANGED = 113;
        int LINK_NOTIFY_PARKING_GUARD_ON = 114;
        int LINK_NOTIFY_PARKING_GUARD_OFF = 115;
        int LINK_NOTIFY_VIDEO_MODE = 116;
        int LINK_NOTIFY_PHOTO_MODE = 117;
        int LINK_NOTIFY_PLAYBACK_MODE = 118;
        int LINK_NOTIFY_WILL_CHANGE_MODE = 119;
        int LINK_NOTIFY_NEW_USER = 120;
        int LINK_NOTIFY_WIFI_DISCONNECT = 121;

        int LINK_NOTIFY_BATTERY_CHANGE = 122;
        int LINK_NOTIFY_SYSTEM_RESET = 123;
        int LINK_NOTIFY_POWER_OFF = 124;
        int LINK_NOTIFY_CAPTURE_SUCCESS = 125;
    }

    /**
     * File directory type
     */
    interface DirType {
        /**
         * Small indices that start at 0; StorageType, StorageState and the other zero-based sets
         * below reuse the same low numbers, so an int here means something only together with the
         * interface it came from.
         */
        int LINK_DIR_PHOTO = 0;
        int LINK_DIR_VIDEO = 1;
        int LINK_DIR_EVENT = 2;
    }

    /**
     * Storage type
     */
    interface StorageType {
        int LINK_STORAGE_INTERNAL = 0;
        int LINK_STORAGE_EXTERNAL = 1;
    }

    /**
     * Storage state
     */
    interface StorageState {
        /**
         * OK is 0 and every other card state is positive, so state != LINK_CARD_OK catches any of
         * the eight problem states.
         */
        int LINK_CARD_OK = 0;
        int LINK_CARD_REMOVED = 1;
        int LINK_CARD_FULL = 2;
        int LINK_CARD_READ_ONLY = 3;
        int LINK_CARD_LOCKED = 4;
        int LINK_CARD_UNFORMATTED = 5;
        int LINK_CARD_UNKNOWN_FORMAT = 6;
        int LINK_CARD_BAD = 7;
        int LINK_CARD_ERROR = 8;
    }

    /**
     * Battery state
     */
    interface BatteryState {
        /**
         * CHARGE and NONE come after the charge levels, so a numeric test such as state >=
         * LINK_BATTERY_LOW also matches charging (5) and no battery (6).
         */
        int LINK_BATTERY_FULL = 0;
        int LINK_BATTERY_MED = 1;
        int LINK_BATTERY_LOW = 2;
        int LINK_BATTERY_EMPTY = 3;
        int LINK_BATTERY_EXHAUSTED = 4;
        int LINK_BATTERY_CHARGE = 5;
        int LINK_BATTERY_NONE = 6;
    }

    /**
     * On/off state
     */
    interface BoolState {
        /**
         * OFF 0 and ON 1 line up with false and true, so state != LINK_BOOL_STATE_OFF turns the
         * value into a boolean.
         */
        int LINK_BOOL_STATE_OFF = 0;
        int LINK_BOOL_STATE_ON = 1;
    }

    /**
     * File copy state
     */
    interface FileCopyState {
        int LINK_FILE_COPY_NONE = 0;
        int LINK_FILE_COPY_ON = 1;
        int LINK_FILE_COPY_EXECUTING = 2;
    }

    /**
     * Software type
     */
    interface SoftwareType {
        /**
         * Each value is a distinct power of two, so several can be OR-ed into one int and tested
         * with &; for example FW | MCU = 5, and 5 & LINK_SOFTWARE_EDOG = 0.
         */
        int LINK_SOFTWARE_FW = 1;
        int LINK_SOFTWARE_EDOG = 2;
        int LINK_SOFTWARE_MCU = 4;
        int LINK_SOFTWARE_F_SENSOR = 8;
        int LINK_SOFTWARE_R_SENSOR = 16;
    }

    /**
     * Error code
     */
    interface ErrorCode {
        /**
         * Unknown error
         */
        int LINK_ERR_UNDEFINE = 9999;

        /**
         * Commonly exception
         */
        int LINK_ERR_OK = 0;
        /**
         * Apart from OK (0) and UNDEFINE (9999), error codes sit in blocks of 100 from 10000, so
         * code / 100 names the block: 10303 / 100 = 103 is the network block at 10300, while 10002
         * / 100 = 100 falls in the block shared by the parameter and file errors.
         */
        int LINK_ERR_PARAM_ERROR = 10000;

        /**
         * File system exception
         */
        int LINK_ERR_FILE_OPEN_FAILED = 10001;
        int LINK_ERR_FILE_READ_FAILED = 10002;
        int LINK_ERR_FILE_WRITE_FAILED = 10003;

        /**
         * Common system exception
         */
        int LINK_ERR_NO_MEMORY = 10100;
        int LINK_ERR_THREAD = 10200;

        /**
         * Network exception
         */
        int LINK_ERR_NET_MISS = 10300;
        int LINK_ERR_NET_BUSY = 10301;
        int LINK_ERR_NET_CANCEL = 10302;
        int LINK_ERR_NET_TIMEOUT = 10303;
        int LINK_ERR_NET_OTHER = 10304;

        /**
         * Data parsing exception
         */
        int LINK_ERR_PARSE_XML = 10400;
        int LINK_ERR_PARSE_FIELD_MISS = 10401;
        int LINK_ERR_PARSE_ERR_CONTENT = 10402;

        /**
         * Initialization of exception
         */
        int LINK_ERR_NOT_INIT = 10500;

        /**
         * Network authentication exception
         */
        int LINK_ERR_AUTH_FAIL = 10600;
        int LINK_ERR_AUTH_NO_PERMIT = 10601;
        int LINK_ERR_AUTH_NO_TIMES = 10602;

        /**
         * Not connected
         */
        int LINK_ERR_NOT_CONNECT = 10700;

        /**
         * Protocol parsing error
         */
        int LINK_ERR_PROTOCOL_INTERNAL_MISS = 10800;
        int LINK_ERR_PROTOCOL_UNKNOWN = 10801;
        int LINK_ERR_PROTOCOL_NOT_ADAPT = 10802;
        int LINK_ERR_PROTOCOL_UNEXPECTED_CALL = 10803;
        int LINK_ERR_PROTOCOL_DEVICE_NOT_ADAPT = 10804;
        int LINK_ERR_PROTOCOL_NO_PERMIT = 10805;

        /**
         * Menu cache related error
         */
        int LINK_ERR_CACHE_MENU_MISS = 10900;
        int LINK_ERR_CACHE_MENU_EXIST = 10901;
        int LINK_ERR_CACHE_FILE_MISS = 10902;
        int LINK_ERR_MENU_UPGRADE = 10903;
        int LINK_ERR_MENU_DISABLED = 10904;
    }

    /**
     * State code
     */
    interface StateCode {
        /**
         * Unknown error
         */
        int LINK_STATE_UNDEFINE = -99;

        /**
         * Commonly state
         */
        int LINK_STATE_OK = 0;
        /**
         * State codes count down from -1 to -21, with OK at 0 and UNDEFINE at -99. Apart from 0
         * they never overlap the ErrorCode values, which are 0, 9999 or higher.
         */
        int LINK_STATE_FILE_NOT_EXIST = -1;
        int LINK_STATE_FILE_NO_EXIF = -2;
        int LINK_STATE_FILE_READ_ONLY = -3;
        int LINK_STATE_FILE_ERROR = -4;
        int LINK_STATE_FILE_DELETE_FAIL = -5;
        int LINK_STATE_FILE_WR_ERROR = -6;
        int LINK_STATE_STORAGE_NONE = -7;
        int LINK_STATE_STORAGE_ERROR = -8;
        int LINK_STATE_STORAGE_FULL = -9;
        int LINK_STATE_STORAGE_SLOW = -10;
        int LINK_STATE_FW_READ_ERROR = -11;
        int LINK_STATE_FW_WRITE_ERROR = -12;
        int LINK_STATE_FW_STORAGE_ERROR = -13;
        int LINK_STATE_FW_UPGRADE_ERROR = -14;
        int LINK_STATE_NO_MEMORY = -15;
        int LINK_STATE_PARAM_ERROR = -16;
        int LINK_STATE_BATTERY_LOW = -17;
        int LINK_STATE_ILLEGAL_STATE = -18;
        int LINK_STATE_EXECUTE_FAIL = -19;
        int LINK_STATE_UNKNOWN_PROTOCOL = -20;
        int LINK_STATE_ACCESS_REFUSED = -21;
    }

    /**
     * Command
     */
    interface Command {
        /**
         * Unknown Command
         */
        int LINK_CMD_UNDEFINE = 0;

        /**
         * Movie command
         */
        int LINK_CMD_PRE_RECORDING = 1000;
        /**
         * Commands are numbered by thousands: 1000s movie, 2000s photo, 3000s IQ, 4000s device.
         * The thousands digit equals the matching CommandGroup value; for example LINK_CMD_BURST
         * gives 2002 / 1000 = 2 = LINK_CMD_GROUP_PHOTO.
         */
        int LINK_CMD_VIDEO_LOOP_REC = 1001;
        int LINK_CMD_VIDEO_RESOLUTION = 1002;
        int LINK_CMD_AUTO_VIDEO_REC = 1003;
        int LINK_CMD_MOTION_DETECT = 1004;
        int LINK_CMD_PARKING_GUARD = 1005;
        int LINK_CMD_GSENSOR_SENSITIVITY = 1006;
        int LINK_CMD_MIC = 1007;
        int LINK_CMD_HDR = 1008;
        int LINK_CMD_PIP_SINGLE_LENS = 1009;
        int LINK_CMD_VIDEO_COLOR = 1010;
        int LINK_CMD_ZOOM_INOUT = 1011;
        int LINK_CMD_IR_LED = 1012;
        int LINK_CMD_DATE_LOGO = 1013;
        int LINK_CMD_PIP_MULTIPLE_LENS = 1014;
        int LINK_CMD_SLOW_MOTION_REC = 1015;
        int LINK_CMD_TIMELAPSE_REC = 1016;
        int LINK_CMD_TIMELAPSE_REC_FPS = 1017;
        int LINK_CMD_TIMELAPSE_REC_DURATION = 1018;
        int LINK_CMD_WDR = 1019;
        int LINK_CMD_VIDEO_CODEC_TYPE = 1020;
        int LINK_CMD_FLIP = 1021;
        int LINK_CMD_MIRROR = 1022;
        int LINK_CMD_LDC = 1023;
        int LINK_CMD_DIS = 1024;
        int LINK_CMD_MOVIE_FORMAT = 1025;
        int LINK_CMD_ADAS = 1026;

        /**
         * Photo command
         */
        int LINK_CMD_PHOTO_RESOLUTION = 2000;
        int LINK_CMD_TIMER_PHOTO = 2001;
        int LINK_CMD_BURST = 2002;
        int LINK_CMD_PHOTO_QUALITY = 2003;
        int LINK_CMD_PHOTO_COLOR = 2004;
        int LINK_CMD_PHOTO_DATE_STAMP = 2005;
        int LINK_CMD_METERING = 2006;

        /**
         * IQ command
         */
        int LINK_CMD_WHITE_BALANCE = 3001;
        int LINK_CMD_SHARPNESS = 3002;
        int LINK_CMD_ISO = 3003;
        /**
         * EV is declared last but holds 3000, the lowest value in the IQ block.
         */
        int LINK_CMD_EV = 3000;

        /**
         * Device command
         */
        int LINK_CMD_BRIGHTNESS = 4000;
        int LINK_CMD_VOLUME = 4001;
        int LINK_CMD_AI_BRAIN = 4002;
        int LINK_CMD_TV_FORMAT = 4003;
        int LINK_CMD_KEY_TONE = 4004;
        int LINK_CMD_LANGUAGE = 4005;
        int LINK_CMD_GPS_SPEED_UNIT = 4006;
        int LINK_CMD_FLICKER = 4007;
        int LINK_CMD_GYROSCOPE = 4008;
        int LINK_CMD_INTERNAL_STORAGE_SPACE = 4009;
        int LINK_CMD_EXTERNAL_STORAGE_SPACE = 4010;
        int LINK_CMD_FORMAT_INTERNAL_STORAGE = 4011;
        int LINK_CMD_FORMAT_EXTERNAL_STORAGE = 4012;
        int LINK_CMD_BLE_FREE_CONNECT = 4013;
        int LINK_CMD_WIFI_SSID = 4014;
        int LINK_CMD_WIFI_PASSWORD = 4015;
        int LINK_CMD_BOOT_SOUND = 4016;
        int LINK_CMD_SCREEN_OFF_DELAY = 4017;
        int LINK_CMD_POWER_OFF = 4018;
        int LINK_CMD_USB_MODE = 4019;
        /**
         * In this block the source order is not numeric: 4022 comes before 4021 and 4024 before
         * 4023. Build any table or range check from the values, not from the declaration order.
         */
        int LINK_CMD_WIFI_BAND = 4022;
        int LINK_CMD_DELAY_POWER_OFF = 4021;
        int LINK_CMD_VERSION = 4024;
        int LINK_CMD_SYSTEM_RESET = 4023;
        int LINK_CMD_PIR_INTERVAL = 4025;
        int LINK_CMD_PIR_MONITORING_PERIOD = 4026;
        int LINK_CMD_PIR_MONITORING_PERIOD_TIME = 4027;
        int LINK_CMD_HUNTING_MODE = 4028;
        int LINK_CMD_EDOG_SOUND = 4029;
        int LINK_CMD_FORMAT_REMIND = 4030;
        int LINK_CMD_EDOG_VERSION = 4031;
        int LINK_CMD_TIMEZONE = 4032;
        int LINK_CMD_EDOG = 4033;
        int LINK_CMD_EDOG_ICON = 4034;
        int LINK_CMD_EDOG_VOLUME = 4035;
        int LINK_CMD_EDOG_OVERSPEED = 4036;
        int LINK_CMD_MCU_VERSION = 4037;
        int LINK_CMD_F_SENSOR_VERSION = 4038;
        int LINK_CMD_R_SENSOR_VERSION = 4039;
    }

    /**
     * Command group
     */
    interface CommandGroup {
        /**
         * These equal cmd / 1000 for every Command constant except LINK_CMD_UNDEFINE (0), whose
         * quotient is 0.
         */
        int LINK_CMD_GROUP_MOVIE = 1;
        int LINK_CMD_GROUP_PHOTO = 2;
        int LINK_CMD_GROUP_IQ = 3;
        int LINK_CMD_GROUP_DEVICE = 4;
    }

    /**
     * Command type
     */
    interface CommandType {
        /**
         * Powers of two, as in SoftwareType, so one int can carry several of these flags; EDITABLE
         * | MULTIPLE_CHOICE = 6.
         */
        int LINK_CMD_TYPE_NORMAL = 1;
        int LINK_CMD_TYPE_EDITABLE = 2;
        int LINK_CMD_TYPE_MULTIPLE_CHOICE = 4;
    }

    /**
     * Device working mode
     */
    interface WorkMode {
        /**
         * These values and their order differ from the mode notifications (VIDEO 116, PHOTO 117,
         * PLAYBACK 118). Converting between the two sets needs an explicit mapping, not
         * arithmetic.
         */
        int LINK_WORKMODE_PHOTO = 0;
        int LINK_WORKMODE_VIDEO = 1;
        int LINK_WORKMODE_PLAYBACK = 2;
    }

    /**
     * Device capability
     */
    interface Capability {
        /**
         * These are ordinals, not bit flags: 1 | 2 = 3 would read as
         * LINK_CAP_EXTERNAL_STORAGE_SPACE, so capabilities cannot be combined by OR. No constant
         * takes 5 or 6.
         */
        int LINK_CAP_PHOTO_MODE = 0;
        int LINK_CAP_MULTIPLE_STORAGE = 1;
        int LINK_CAP_STORAGE_SWITCH = 2;
        int LINK_CAP_EXTERNAL_STORAGE_SPACE = 3;
        int LINK_CAP_FORMAT_INTERNAL_STORAGE = 4;
        int LINK_CAP_GPS_IN_FILE = 7;
        int LINK_CAP_DISPLAY_RT_TRACK = 8;
        int LINK_CAP_VIDEO_REC = 9;
        int LINK_CAP_REC_TIME = 10;
        int LINK_CAP_OTA = 11;
        int LINK_CAP_SNAPSHOT = 12;
        int LINK_FILE_PAGINATION = 13;
    }

    /**
     * BLE function type
     */
    interface BleFunctionType {
        int LINK_BLE_FUNCTION_WAKEUP_ONLY = 0;
        int LINK_BLE_FUNCTION_ASSIST_LINK = 1;
    }

    /**
     * Connection state
     */
    interface ConnectionState {
        /**
         * Values rise as the link progresses, so state >= LINK_CONNECTION_STATE_CONNECTING covers
         * both connecting and connected.
         */
        int LINK_CONNECTION_STATE_NONE = 0;
        int LINK_CONNECTION_STATE_CONNECTING = 1;
        int LINK_CONNECTION_STATE_CONNECTED = 2;
    }
}
