/*
 * Keys for stored preferences; the suffix of each name gives the value type kept under it, int for
 * time sync type and language, string for timed capture and time-lapse recording.
 */
package com.pelveren.coolcam.constant;

public class PreferenceConstant {

    /**
     * 时间同步类型
     */
    public static final String TIME_SYNC_TYPE_KEY_INT = "time_sync_type";

    /**
     * 設定語言
     */
    public static final String LANGUAGE_TYPE_KEY_INT = "save_language";

    /**
     * Timed Capture 的键
     */
    public static final String TIMED_CAPTURE_KEY_STRING = "timed_capture";

    /**
     * Time Lapse Recording 的键
     */
    public static final String TIME_LAPSE_RECORDING_KEY_STRING = "time_lapse_recording";
}
