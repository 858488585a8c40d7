/*
 * Gives the numbers one camera protocol uses for its commands and for the values its replies
 * carry. Setting codes fall in 10-45, session and mode control in 1000-1009, menu get and set at
 * 1100 and 1101, and time, card, battery and file operations in 1200-1215. The nested classes
 * decode reported notifications, work mode, battery level and card state. The same meaning often
 * has another number in CommandMapTable, CommandConstant or NovatekCommandTable. Some value lists
 * skip numbers, such as SCREEN_OFF with no 2, and GSENSOR_SENSITIVITY uses 2 for high and 3 for
 * low, the reverse of the Novatek rising 0-3 scale.
 */
package com.pelveren.coolcam.constant;

/**
 * HISNET 命令表
 */
public class HisnetCommandTable {


    /*************************System setting************************/

    public static final int CLIENT = 1000;

    /**
     * 1- NTSC,2-PAL
     */
    public static final int TV_FORMAT = 22;

    /**
     *  设备语言
     */
    public static final int DEVICE_LANGUAGE = 23;

    /**
     * 自动关闭屏幕
     * 0|OFF
     * 1|15sec
     * 3|30sec
     * 4|60sec
     */
    public static final int SCREEN_OFF = 35;

    /**
     * G-sensor灵敏度
     * 0|关闭
     * 2|高
     * 3|低
     */
    public static final int GSENSOR_SENSITIVITY = 38;

    /**
     * USB模式，USB设置,值(0-COREDER,1-UVC)
     */
    public static final int USB_MODE = 39;

    /**
     * 停车监控,值(0-关闭,1-开启)
     */
    public static final int GSENSOR_PARKING = 40;

    /**
     * 按键标识,值(1-On,0-Off)
     */
    public static final int KEY_TONE = 36;

    /**
     * 开机声音标识,值(1-On,0-Off)
     */
    public static final int BOOT_SOUND = 37;

    /**
     * 屏幕亮度,值(0-High, 1-Medium, 2-Low)
     */
    public static final int SCREEN_BRIGHTNESS = 34;

    /**
     * 音量,值(0-High, 1-Medium, 2-Mute)
     */
    public static final int VOLUME = 33;


    /**
     * Unlike KEY_TONE and BOOT_SOUND this code has no documented value list, so don't assume their
     * 1-on, 0-off form; note that VOLUME already has a mute value, 2, of its own.
     */
    public static final int RECORDING_MUTE = 42;

    /**
     * 电源频率(防闪烁)
     */
    public static final int ANTI_FLICKER = 30;




    /**************************Photo setting**********************************/

    /**
     * 定时拍照
     */
    public static final int TIMED_CAPTURE = 45;

    /**
     * 曝光补偿
     */
    public static final int EV = 43;


    /************************Recording setting********************************/

    /**
     * 码流,值(0-H264;1-H265)
     */
    public static final int CODEC_TYPE = 11;
    

    /**
     * 翻转设置标识，值(1-180°,0-正常)
     */
    public static final int FILP = 12;

    /**
     * 镜像设置标识，值(1-开,0-关)
     */
    public static final int MIRROR = 13;

    /**
     * HDR/WDR,值(0-OFF,1-HDR,2-WDR)
     */
    public static final int HDR_WDR = 21;

    /**
     * Video resolution
     */
    public static final int VIDEO_RESOLUTION = 10;

    /**
     * 照片分辨率
     */
    public static final int PHOTO_RESOLUTION = 44;

    /**
     * 循环录像
     */
    public static final int LOOP_RECORDING = 26;

    /**
     * 画中画标识,值(1-On,0-Off)
     */
    @Deprecated
    public static final int PIP = 27; //Picture in picture switch

    /**
     * 缩时录像间隔
     */
    public static final int TIME_LAPSE_RECORDING_INTERVAL = 25;

    /**
     * 设置录音标识,值(0-关闭， 1-打开)
     */
    public static final int RECORDING_AUDIO = 18;

    /**
     * 日期显示,值(1-年月日时分秒,0-不显示)
     */
    public static final int OSD = 17;

    /**
     * Deprecated codes keep their numbers, here 15, inside the same 10-45 settings range as the
     * live ones, so a new setting must take an unused number or a reply would match two names.
     */
    @Deprecated
    public static final int VIDEO_CROP = 15;

    /**
     * LDC
      */
    public static final int LDC = 14;


    /**************************Request*****************************/

    /**
     * 查询当前状态
     */
    public static final int QUERY_CURRENT_STATUS = 99;


    /**
     * 获取菜单信息
     */
    public static final int GET_MENU_LIST = 98;

    /**
     * 设置菜单参数
     */
    public static final int MENU_PARAM_SET = 1100;

    /**
     * 获取菜单参数
     */
    public static final int MENU_PARAM_GET = 1101;

    /**
     * 当前预览的摄像头
     */
    @Deprecated
    public static final int PREVIEW_CAMERA_ID = 19;

    /**
     * 取下次开机的工作模式
     */
    @Deprecated
    public static final int POWERON_WORKMODE = 29;


    /**
     * 获取当前的录像类型
     */
    @Deprecated
    public static final int RECORDING_TYPE = 24;

    /**
     * 版本升级
     */
    @Deprecated
    public static final int UPGRADE = 20;


    /**
     * 后路录像
     */
    @Deprecated
    public static final int BACK_RECORDING = 16;


    /**
     * 设备信息
     */
    @Deprecated
    public static final int DEV_INFO = 32;

    /**
     * WIFI信息
     */
    @Deprecated
    public static final int WIFI_AP = 31;


    /**
     * 消除停车碰撞文件数
     */
    @Deprecated
    public static final int PARKING_COLLISION_CNT = 41;


    /**
     * 移动侦测灵敏度
     */
    @Deprecated
    public static final int MD_SENSITIVITY = 28;


    /**
     *  心跳包(暂用，以检查是否连接)
     */
    public static final int CHECK_CONNECT_STATE = 1001;

    /**
     * 获取摄像头当前工作模式和录像状态
     */
    public static final int GET_WORK_AND_RECORDING_STATE = 1002;

    /**
     * 设置工作模式
     */
    public static final int SET_WORK_MODE = 1003;

    /**
     * 获取工作模式
     */
    public static final int GET_WORK_MODE = 1004;

    /**
     * 设置录像状态,发送参数为1个整数（1-开始录像,0-停止录像)
     */
    public static final int SET_RECORDING_STATE = 1005;

    /**
     * 获取摄像头编号,返回参数为1个整数，表示摄像头的ID
     */
    public static final int GET_CAMERA_NUMBER = 1006;

    /**
     * 当前预览摄像头Id
     */
    public static final int GET_PREVIEW_CAMERA_ID = 1007;

    /**
     * 获取摄像头当前支持的通道数,返回参数为1个int类型，表示摄像头当前的通道数
     */
    public static final int GET_CAMERA_CHANNEL = 1008;

    /**
     * 设置当前摄像头的通道号（视频切换）,发送参数为一个整数，表示要设置的通道号
     */
    public static final int VIDEO_OUT_SWITCH = 1009;

    /**
     * 获取sd卡状态
     */
    public static final int GET_CARD_STATUS = 1201;

    /**
     * 获取/设置时间
     */
    public static final int GET_SET_TIME = 1202;

    /**
     * 格式化SD卡,返回为1个整数（0-格式化失败,1-格式化成功）
     */
    public static final int FORMAT = 1204;

    /**
     * 获取电池电量等级,返回值为1个整数(0-满,1-中,2-低,3-无电)
     */
    public static final int GET_BATTERY = 1205;

    /**
     * 获取/设置WIFI信息
     */
    public static final int GET_SET_WIFI_INFO = 1206;

    /**
     * Reset to default menu
     */
    public static final int SYSTEM_RESET = 1203;


    /**
     * Version
     */
    public static final int VERSION = 1200;

    /**
     * Delete the specified file
     */
    public static final int DELETE_ONE = 1212;

    /**
     * Delete all files
     */
    public static final int DELETE_ALL = 1213;

    /**
     * File commands run from GET_DIR_LIST 1207 to DELETE_ALL 1213 but are declared out of numeric
     * order, so check the number itself, not the position, before adding one nearby.
     */
    public static final int GET_FILE_COUNT = 1208;

    public static final int GET_DIR_LIST = 1207;

    /**
     * 文件列表
     */
    public static final int FILE_LIST = 1209;

    /**
     * 视频文件信息
     */
    public static final int VIDEO_FILE_INFO = 1210;

    /**
     * 文件信息(目前只用于获取视频截短文件类型,注:保留为1个整型)
     */
    public static final int FILE_INFO = 1211;

    public static final int ENCRYPT = 1214;

    /**
     * Means the same as CommandMapTable.CURRENT_RECORDING_TIME (1016) and
     * NovatekCommandTable.CURRENT_RECORDING_TIME (2016); the three numbers follow no common rule,
     * so translating between the protocols has to go name by name.
     */
    public static final int CURRENT_RECORDING_TIME = 1215;

    /**
     * Reported events use positive codes 0x01 to 0x08, warnings use negatives -0x01 to -0x08, and
     * 0 means success, so the sign tells event from warning within this table only;
     * CommandConstant.NotificationCode lists warnings as positives, e.g. MOVIE_WR_ERROR is 0x16
     * there and -0x02 here.
     */
    public static final class NotificationCode {

        /**
         * Integer.MIN_VALUE lies below every warning code, so it can never equal a real
         * notification; CommandConstant.NotificationCode uses 9999 for the same name, so compare
         * against the constant of the table in use.
         */
        public final static int UNKNOWN = Integer.MIN_VALUE;

        public final static int RET_OK = 0;

        /**
         * Codes 0x01 to 0x05 have the same numbers as RECORDING_START through WIFI_DISCONNECT in
         * CommandConstant.NotificationCode; from POWER_OFF on the two tables part ways, e.g.
         * POWER_OFF is 0x06 here and 0x08 there, CARD_INSERT 0x07 here and 0x0B there.
         */
        public final static int RECORD_STARTED = 0x01;

        public final static int RECORD_STOPPED = 0x02;

        public final static int EMER_RECORD_STARTED = 0x03;

        public final static int EMER_RECORD_STOPPED = 0x04;

        public final static int DISCONNECT = 0x05; //Wifi disconnect

        public static final int POWER_OFF = 0x06; //POWER OFF

        public final static int CARD_INSERT = 0x07; //SD CARD INSERT

        public final static int CARD_REMOVE = 0x08; //SD CARD REMOVE

        public final static int CARD_FULL = -0x01;

        public final static int MOVIE_WR_ERROR = -0x02; //录像写磁盘错误

        public final static int MOVIE_SLOW = -0x03; //SD card WR slow

        public final static int BATTERY_FULL = -0x04;

        public final static int BATTERY_MIDDLE = -0x05;

        public final static int BATTERY_LOW = -0x06;

        public final static int BATTERY_LOW_WARING = -0x07;

        public final static int BATTERY_CHARGE = -0x08;
    }

    public static final class ErrorCode {
    }

    /**
     * RECORDING is 0 and PHOTO is 1 here, the reverse of CommandConstant.WorkMode and
     * NovatekCommandTable.WorkMode where PHOTO is 0 and RECORDING 1, so a raw mode of 0 from this
     * protocol means recording, not photo. Values 3 to 6 have no counterpart in either of those
     * tables, while UNKNOWN is -1 in all three.
     */
    public static final class WorkMode {

        public final static int UNKNOWN = -1;

        public final static int RECORDING = 0;
        public final static int PHOTO = 1;
        public final static int PLAYBACK = 2;
        public final static int UVC = 3;
        public final static int USB_STORAGE = 4;
        public final static int PARKING_RECORDING = 5;
        public final static int UPGRADE = 6;
    }

    /**
     * Values 0-6 match CommandConstant.BatteryStatus one for one, with BATTERY_NO 6 pairing with
     * NONE, although the GET_BATTERY comment lists only 0 to 3 as replies.
     */
    public static final class BatteryStatus {

        public final static int BATTERY_FULL = 0;
        public final static int BATTERY_MED = 1;
        public final static int BATTERY_LOW = 2;
        public final static int BATTERY_EMPTY = 3;
        public final static int BATTERY_EXHAUSTED = 4;
        public final static int BATTERY_CHARGE = 5;
        public final static int BATTERY_NO = 6;
    }

    /**
     * These numbers do not line up with CommandConstant.SDCardStatus: 0 means no card here but OK
     * there, and 1 means a mounted, writable card here but REMOVED there, so a card state must be
     * mapped by name, never passed on as a number.
     */
    public static final class SDCardStatus {

        // Card status
        public final static int OUT = 0;    // Card not exist
        public final static int MOUNT = 1;  // Card mount success && Can be read and written
        public final static int UNMOUNT = 2;    // Card mount failed && Format/unpartitioned
        public final static int READ_ONLY = 3;  // Card Write-protected switch is on, read-only
        public final static int NO_PARTITION = 4; // no partition
        public final static int BUTT = 5;   // Other state
    }
}
