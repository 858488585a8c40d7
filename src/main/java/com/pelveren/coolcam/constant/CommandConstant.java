package com.pelveren.coolcam.constant;

public class CommandConstant {

    /**
     * Battery Status
     */
    public static final class BatteryStatus {
        // Int, 0-FULL, 1-MED, 2-LOW, 3-EMPTY, 4-EXHAUSTED, 5-CHARGE, 6-NONE
        public static final int FULL   = 0;
        public static final int MED    = 1;
        public static final int LOW    = 2;
        public static final int EMPTY  = 3;
        public static final int EXHAUSTED = 4;
        public static final int CHARGE = 5;
        public static final int NONE = 6;
    }

    /**
     * Int, 0-OK, 1-REMOVED, 2-FULL, 3-READONLY, 4-LOCKED, 5-UNFORMATTED, 6-UNKNOWN FORMAT, 7-BAD, 8-ERROR
     */
    public static final class SDCardStatus {
        public static final int OK = 0;
        public static final int REMOVED = 1;
        public static final int FULL = 2;
        public static final int READ_ONLY = 3;
        public static final int LOCKED = 4;
        public static final int UNFORMATTED = 5;
        public static final int UNKNOWN_FORMAT = 6;
        public static final int BAD = 7;
        public static final int ERROR = 8;
    }

    /**
     * extension work mode
     */
    public static final class ExtensionWorkMode {
        // 3-Timed photo
        public static final int TIMED_PHOTO = 0x03;

        // 4-缩时录像
        public static final int TIME_LAPSE_RECORDING = 0x04;
    }

    /**
     * Camera-neutral work mode; the camera tables order their modes differently, so values need
     * mapping, not copying.
     */
    public static final class WorkMode {
        public static final int UNKNOWN = -1;
        public static final int PHOTO = 0;
        public static final int RECORDING = 1;
        public static final int PLAYBACK = 2;
    }

    /**
     * live stream url type
     */
    public static final class LiveStreamUrlType {
        /**
         * Selects which live stream address is requested, photo or video.
         */
        public static final int PHOTO = 0;
        public static final int VIDEO = 1;
    }

    /**
     * Camera-neutral notification codes, all positive except UNKNOWN; camera codes such as
     * negative ones are mapped into these.
     */
    public static final class NotificationCode {
        /**
         * 9999 lies outside the 0x00 to 0x1E range of real codes, so it cannot collide with one.
         */
        public static final int UNKNOWN = 9999;

        public static final int RET_OK = 0;    /*成功*/

        public static final int RECORDING_START = 0x01; /*开始录像*/
        public static final int RECORDING_STOP = 0x02; /*结束录像*/
        public static final int EMER_RECORDING_START = 0x03; /*开始紧急录像*/
        public static final int EMER_RECORDING_STOP = 0x04; /*结束紧急录像*/

        public static final int WIFI_DISCONNECT = 0x05; //WIFI disconnected
        public static final int MIC_ON = 0x06; //MIC ON
        public static final int MIC_OFF = 0x07; //MIC OFF

        public static final int POWER_OFF = 0x08; //POWER OFF
        public static final int REMOVE_BY_USER = 0x09; //Disconnect by other client
        public static final int SENSOR_NUM_CHANGED = 0x0A; //Sensor number changed

        public static final int CARD_INSERT = 0x0B; //SD card inserted
        public static final int CARD_REMOVE = 0x0C; //SD card removed

        public static final int PARKING_GUARD_ON = 0x0D; /*停车监视开*/
        public static final int PARKING_GUARD_OFF = 0x0E; /*停车监视关*/

        public static final int CHANGE_VIDEO_MODE = 0x0F; /*进入录像模式*/
        public static final int CHANGE_PHOTO_MODE = 0x10; /*进入拍照模式*/
        public static final int CHANGE_PLAYBACK_MODE = 0x11; /*进入回放模式*/

        public static final int GOING_TO_CHANGE_MODE = 0x12; /*正要改变模式*/
        public static final int START_DO_CAPTURE = 0x13; /*开始触发拍照*/
        public static final int NOCYCLIC_RETIME = 0x14; /*非循环模式重新开始记录时间*/
        public static final int SYS_RESET = 0x15; /*系统准备重启*/
        public static final int MOVIE_WR_ERROR = 0x16; /*录像写磁盘错误*/
        public static final int MOVIE_SLOW = 0x17; /*录像写磁盘过慢*/
        public static final int BATTERY_FULL = 0x18; /*电池满格*/
        public static final int BATTERY_MIDDLE = 0x19; /*电池中等*/
        public static final int BATTERY_LOW = 0x1a; /*电池低*/
        public static final int BATTERY_LOW_WARING = 0x1b; /*电池低警告*/
        public static final int BATTERY_CHARGE = 0x1c; /*充电*/
        public static final int STORAGE_FULL = 0x1d; /*存储空间满了*/
        public static final int FOLDER_FULL = 0x1e; /*文件夹满了*/
    }

    /**
     * Time sync type, 0-Manual, 1-Auto
     */
    public static final class TimeSyncType {
        /**
         * Stored under PreferenceConstant.TIME_SYNC_TYPE_KEY_INT.
         */
        public static final int MANUAL = 0;
        public static final int AUTO   = 1;
    }
}
