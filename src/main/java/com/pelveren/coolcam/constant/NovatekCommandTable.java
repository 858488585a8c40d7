/*
 * Gives the numbers of a second camera protocol's commands, plus nested tables for the values its
 * notifications and status replies carry. Codes cluster by area: 1001-1003 capture, 2001-2025 and
 * 2101-2102 recording and live view, 3001-3038 and 3101-3105 system and connection, 4001-4005
 * single files, 5001-5002 uploads, then 8010-8029 and 9967-9999. Declarations are grouped by
 * purpose rather than sorted, so a new code has to be checked against the whole class. The same
 * setting usually has another number in HisnetCommandTable and CommandMapTable.
 */
package com.pelveren.coolcam.constant;

public class NovatekCommandTable {
    /*********************Query work mode*************************/

    public static final int MODE_CHANGE = 3001;   //工作模式改变, 摄像模式(0-拍照 1-录像 2-回放)

    public static final int COMMAND_QUERY = 3002; //命令查询

    public static final int GET_DEVICE_WORK_MODE = 3037; //Get the current work mode

    //Query the status of the camera
    public static final int QUERY_CURRENT_STATUS = 3014;

/*************************Query general status**********************/

    public static final int DEVICE_LANGUAGE = 3008; // 设置系统语言

    public static final int TIME_LAPSE_RECORDING = 2101; //缩时录像

    public static final int SLOW_MOTION_RECORDING = 2102; //慢动作录像

    public static final int LOOP_RECORDING = 2003; //循环录像

    /**
     * The 99xx codes are spread through the class, at 9967-9970, 9985-9992 and 9999, so scan all
     * of them before picking a new number in that range.
     */
    public static final int CONTINUOUSLY_CAPTURE = 9988; //连拍

    public static final int TIMED_CAPTURE = 9989; //定时拍照

    public static final int TWOWAY_AUDIO = 2021; //通话音开关状态

    public static final int UPLOAD_AUDIO = 5002; //上传通话音指令

    public static final int RECORDING_AUDIO = 2007; //录音功能开关

    public static final int AUTO_RECORDING = 2012; // Auto recording


    /*****************************Recording**************************/

    public static final int CAPTURE = 1001; //单次拍照

    public static final int PHOTO_RESOLUTION = 1002; //照片分辨率

    public static final int RECORDING = 2001; //正常录像

    public static final int GET_THUMBNAIL = 4001; // 获取一张图片的缩略图

    /**
     * Same meaning as CommandMapTable.CURRENT_RECORDING_TIME, which is 1016, and the Hisnet one,
     * which is 1215.
     */
    public static final int CURRENT_RECORDING_TIME = 2016; //获取当前已经录了多久

    public static final int DATE_PRINT = 2008; // 日期打印

    public static final int CONTRAST = 2020; //对比度

    public static final int HDR_WDR = 2004; //HDR/WDR

    public static final int WHITE_BALANCE = 9991; //白平衡

    public static final int ISO = 9990; //设置ISO

    /**
     * For example, flip on with mirror off is 1, mirror on with flip off is 10, and both on is 11;
     * the value is mirror times 10 plus flip, so value % 10 gives the flip flag and value / 10 the
     * mirror flag.
     */
    public static final int FLIP_MIRROR = 2023; //画面翻转，个位表示翻转，1 打开 0 关闭；十位表示镜像，1打开 0关闭；

    public static final int EV = 2005; //曝光补偿

    public static final int OIS = 3102; //光学防抖

    public static final int PARKING_LAPSE_RECODRING_TIME = 9968; //停车延时录像间隔

    public static final int PARKING_LAPSE_RECODRING_FPS = 9967; //停车延时录像帧率

    public static final int MOTION_DETECTION = 2006; //移动侦测

    /**
     * The scale rises with the value here, from 0 to 3, while
     * HisnetCommandTable.GSENSOR_SENSITIVITY uses 2 for high and 3 for low, so the same number
     * means different levels in the two protocols.
     */
    public static final int GSENSOR_SENSITIVITY = 2011; //G-SENSOR灵敏度摄像，灵敏度可选值（0 close 1 low 2 mid 3 high）

    public static final int NOTIFY_STATUS = 3020; //各种异步消息通知(非app 发起，由IPCAM发起的消息)

    public static final int MOVIE_FILE_INFO = 4005; //录像文件信息

    public static final int PHOTO_QUALITY = 9987; //照片质量

    public static final int PHOTO_COLOR = 9986; //照片颜色

    public static final int SHARPNESS = 9985; //锐度

    public static final int MOVIE_BRC_ADJUST = 2025;

    public static final int VIDEO_QUALITY = 2024; //录像质量

    public static final int SCREEN_OFF = 9992; //自动关闭屏幕

    public static final int DRIVE_MODE = 8010;

    /**
     * 9999 is also CommandMapTable.UNKNOWN and CommandConstant.NotificationCode.UNKNOWN, so when
     * this raw number appears alongside those tables, the table it came from decides whether it
     * means this command or unknown.
     */
    public static final int ENCRYPT = 9999;

    /****************************************************************/
    public static final int VERSION = 3012; //程序版本

    public static final int REMOVE_USER = 3023; //删除用户

    public static final int POWEROFF = 3007; //关机

    public static final int DELETE_ALL = 4004; //删除全部文件

    public static final int DELETE_ONE = 4003; //删除一个文件

    /**
     * Listing files uses 3015 in the system block, while single-file actions such as GET_PICTURE,
     * DELETE_ONE and DELETE_ALL sit in 4002-4004.
     */
    public static final int FILE_LIST = 3015; //获取文件列表

    public static final int GET_PICTURE = 4002; //获取一张图片的大图

    public static final int SET_DATE = 3005; //设置日期

    public static final int TV_FORMAT = 3009; //制式

    public static final int FORMAT = 3010; //格式化SD卡

    public static final int SYSTEM_RESET = 3011; //系统重置/恢复出厂设置

    public static final int SAVE_MENUINFO = 3021; //保存菜单信息

    public static final int REMAINING_PIC_STORAGE_NUMBER = 1003; //获取SD卡剩余拍照空间(剩余张数)

    public static final int FW_UPDATE = 3013; //固件上传和更新

    public static final int UPLOAD_UPGRADE_FILE = 5001; //升级文件指令

    public static final int SDCARD_SIZE = 8018; //获取SD卡空间大小

    public static final int SDCARD_FREE_SPACE = 3017; //查询SD卡剩余空间（KB MB GB）

    public static final int PICTURE_TOTA_NUMBER = 8020; //获取图片总数

    public static final int GET_HW_CAP = 3022;   //获取硬件能力

    public static final int GET_LIVEVIEW_ADDRESS = 2019;    //预览的请求(获取预览图片地址)

    public static final int LIVEVIEW_RESOLUTION = 2010; //预览分辨率

    public static final int RECORDING_BITRATE = 2013; //视频实时码率

    public static final int LIVEVIEW_BITRATE = 2014; //预览码率

    public static final int LIVEVIEW_CTRL = 2015; //预览控制

    public static final int REMAINING_RECORDING_TIME = 2009; //查询当前剩余录像空间(剩余时间)

    /************Req after connecting*******************************/

    public static final int HEART_BEAT = 3016;  //心跳包(暂用，以检查是否连接)

    public static final int RECONNECT_WIFI = 3018;  //重置wifi，在noti中返回

    public static final int PARKING_GUARD = 3101; // Parking guard

    public static final int LIGHT_FREQUENCY = 3103;

    public static final int CAR_MODE = 3104;

    public static final int KEY_TONE = 3105;

    public static final int SET_WIFI_SSID = 3003; //设置SSID

    public static final int SET_WIFI_PASSPHRASE = 3004; //发送WIFI连接的密码

    public static final int CAPTURE_WHILE_RECORDING = 2017; //录像中抓拍

    public static final int MOVIE_GET_RAWENC_JPG = 2018;    //根据录像文件获取缩略图

    public static final int GET_MENU_LIST = 3031;

    public static final int GET_VIDEO_RESOLUTION = 3030;

    /**
     * Sends SSID and passphrase under one code, while SET_WIFI_SSID 3003 and SET_WIFI_PASSPHRASE
     * 3004 send them one at a time.
     */
    public static final int SEND_SSID_PASSPHRASE = 3032;    //WIFI 设置ssid and password

    public static final int VIDEO_RESOLUTION = 2002; // 根据指令更换分辨率

    public static final int GET_SSID_PASSPHRASE = 3029;

    public static final int PIP_SETTING = 3028; //画中画参数

    public static final int TWOWAY_AUDIO_SAMPLERATE = 2022; //对讲采样率

    public static final int UPLOAD_FILE = 3027; //upload file ，用于文件传输(APP > IPCam)

    public static final int GET_UPDATEFW_PATH = 3026;

    public static final int GET_DOWNLOAD_URL = 3025;    //download file ，用于文件传输（IpCam > APP）

    public static final int GET_CARD_STATUS = 3024;   //获取SD卡状态

    public static final int SHUTDOWN = 8021;  //SHUTDOWN

    public static final int SET_UNDER_WATER_MODE = 9970;

    public static final int SET_DEFAULT_START_MODE = 9969;

    public static final int VIDEO_PREVIEW = 8014;

    public static final int GET_BATTERY = 3019;   //获取电池电量

    public static final int GET_TIME_LPASE_RECORDING_TIME = 8029;

    public static final int WIFIAP_SEARCH = 3038; //WIFI 搜索可连接AP

    public static final int SET_WIFI_CONNECT_MODE = 3033; // WIFI 连接模式配置

    public static final int SET_TIME = 3006; //设置时间

    public static final int SESSION_CLOSE = 3036;

    public static final int APP_STARTUP = 3035; //app start up

    /*******************General Notification***********************************/

    public static final class NotificationCode {
        public final static int RET_OK = 0;   /*成功*/

        /**
         * Warnings use negative codes from -7 down to -12 and events use positive ones, with 0 for
         * success, so the sign separates the two groups.
         */
        public final static int MOVIE_FULL = -7;
        public final static int MOVIE_WR_ERROR = -8;
        public final static int MOVIE_SLOW = -9;
        public final static int BATTERY_LOW = -10;
        public final static int STORAGE_FULL = -11;
        public final static int FOLDER_FULL = -12;

        //正面通知码
        public final static int RECORD_STARTED = 0x01;
        public final static int RECORD_STOPPED = 0x02;
        public final static int DISCONNECT = 0x03;
        /**
         * These two are written in decimal; 9 and 10 sit between SENSOR_NUM_CHANGED 0x08 and
         * PARKING_GUARD_ON 0x14, which is 20, leaving 11 to 19 as the unused positive codes in
         * that span.
         */
        public final static int CARD_INSERT = 9;  //Sd card insert
        public final static int CARD_REMOVE = 10; //SD card remove
        public final static int MIC_ON = 0x04;
        public final static int MIC_OFF = 0x05;

        public final static int POWER_OFF = 0x06; //POWER OFF
        public final static int REMOVE_BY_USER = 0x07; //被其他客户端断开
        public final static int SENSOR_NUM_CHANGED = 0x08; //Sensor数量改变
        public final static int PARKING_GUARD_ON = 0x14;
        public final static int PARKING_GUARD_OFF = 0x15;
        public final static int CHANGE_VIDEO_MODE = 0x16; //进入录像模式
        public final static int CHANGE_PHOTO_MODE = 0x17; //进入拍照模式
        public final static int CHANGE_PLAYBACK_MODE = 0x18; //进入回放模式
        public final static int GOING_TO_CHANGE_MODE = 0x19; //正要改变模式
        public final static int START_DO_CAPTURE = 0x1A; //开始触发拍照
        public final static int NOCYCLIC_RETIME = 0x1B; //非循环模式重新开始记录时间
        public final static int SYS_RESET = 0x1C; //系统准备重启

    }

    /**
     * SD卡状态
     */
    public static final class SDCardStatus {
        public final static int CARD_REMOVED = 0x00;
        public final static int CARD_INSERTED = 0x01;
        public final static int CARD_LOCKED = 0x02;
        /**
         * From here on the values reuse numbers that are also command codes in this class: 3024 is
         * GET_CARD_STATUS, 3025 GET_DOWNLOAD_URL, 3026 GET_UPDATEFW_PATH, 3027 UPLOAD_FILE, 3028
         * PIP_SETTING and 3029 GET_SSID_PASSPHRASE, so a number means a card state only when read
         * as a card-status value.
         */
        public final static int UNFORMATTED = 3026;
        public final static int UNKNOWN_FORMAT = 3025;
        public final static int DISK_ERROR = 3024;
        public final static int NOT_INIT = 3027;
        public final static int INIT_OK = 3028;
        public final static int NUM_FULL = 3029; //文件数量满了
    }

    /**
     * Values 0-5 match CommandConstant.BatteryStatus and HisnetCommandTable.BatteryStatus; there
     * is no 6 here, unlike NONE and BATTERY_NO in those tables.
     */
    public static final class BatteryStatus {
        public final static int BATTERY_FULL = 0x00;
        public final static int BATTERY_MED = 0x01;
        public final static int BATTERY_LOW = 0x02;
        public final static int BATTERY_EMPTY = 0x03;
        public final static int BATTERY_EXHAUSTED = 0x04;
        public final static int BATTERY_CHARGE = 0x05;
    }

    /**
     * PHOTO 0, RECORDING 1 and PLAYBACK 2 follow the order in the MODE_CHANGE comment and match
     * CommandConstant.WorkMode, while HisnetCommandTable.WorkMode swaps the first two.
     */
    public static final class WorkMode {
        public final static int UNKNOWN = -1;

        public final static int PHOTO = 0;
        public final static int RECORDING = 1;
        public final static int PLAYBACK = 2;
    }

    public static final class ErrorCode {
    }
}
