/*
 * Translates numeric codes between two numbering schemes using fixed switch tables. The tables
 * cover work modes in both directions, SD card status, command IDs, battery status and
 * notification codes. Each method is a pure static lookup that returns a fixed default for values
 * outside its table. The String overload for commands parses the text, reuses the int table and
 * returns the result as text.
 */
package com.pelveren.coolcam.util;

import android.text.TextUtils;

public class HisnetCommandMapUtil {
    private final String TAG = HisnetCommandMapUtil.class.getSimpleName();

    public static int getPlatformWorkMode(int mode) {
        int platformMode;
        // Swaps 0 and 1, keeps 2, and gives -1 for anything else. getMappedWorkMode uses the same
        // table, so either method undoes itself for 0..2.
        switch (mode) {
            case 2:
                platformMode = 2;
                break;
            case 0:
                platformMode = 1;
                break;
            case 1:
                platformMode = 0;
                break;
            default:
                platformMode = -1;
        }

        return platformMode;
    }

    public static int getMappedWorkMode(int workMode) {
        int mode;
        // Same table as getPlatformWorkMode: 0 and 1 swap, 2 stays, and other values give -1.
        switch (workMode) {
            case 0:
                mode = 1;
                break;
            case 1:
                mode = 0;
                break;
            case 2:
                mode = 2;
                break;
            default:
                mode = -1;
        }
        return mode;
    }

    public static int getMappedSDCardStatus(int sdCardStatus) {
        int status;
        // 1 gives 0, 3 is unchanged, 4 gives 5 and 5 gives 8. Unlisted values default to 1, the
        // same result as input 2, so the result alone does not tell those cases apart.
        switch (sdCardStatus) {
            case 4:
                status = 5;
                break;
            case 1:
                status = 0;
                break;
            case 2:
                status = 1;
                break;
            case 3:
                status = 3;
                break;
            case 5:
                status = 8;
                break;
            default:
                status = 1;
        }
        return status;
    }

    public static String getMappedCommand(String command){
        // A null or empty command goes straight to 9999, the code for unsupported commands.
        if (TextUtils.isEmpty(command)) {
            return String.valueOf(9999);
        }

        // Integer.valueOf throws NumberFormatException for non-numeric text such as "1a" or " 12",
        // and it is not caught here. Example: "13" maps to 1012 and returns "1012".
        int cmdInt = Integer.valueOf(command);
        return String.valueOf(getMappedCommand(cmdInt));
    }

    /**
     * 不支持的命令映射为 9999
     */
    public static int getMappedCommand(int command) {
        int mappedCommand;
        // The table is not one-to-one: 21 and 23 both give 4001, and 18 and 42 both give 1004.
        // Inputs 12 and 13 swap their targets, giving 1013 and 1012.
        switch (command) {
            case 10:
                mappedCommand = 1000;
                break;
            case 11:
                mappedCommand = 1011;
                break;
            case 12:
                mappedCommand = 1013;
                break;
            case 13:
                mappedCommand = 1012;
                break;
            case 14:
                mappedCommand = 1014;
                break;
            case 17:
                mappedCommand = 1005;
                break;
            case 18:
                mappedCommand = 1004;
                break;
            case 21:
                mappedCommand = 4001;
                break;
            case 22:
                mappedCommand = 4000;
                break;
            case 23:
                mappedCommand = 4001;
                break;
            case 25:
                mappedCommand = 1007;
                break;
            case 26:
                mappedCommand = 1001;
                break;
            case 30:
                mappedCommand = 1015;
                break;
            case 33:
                mappedCommand = 4005;
                break;
            case 34:
                mappedCommand = 4006;
                break;
            case 35:
                mappedCommand = 4002;
                break;
            case 36:
                mappedCommand = 4007;
                break;
            case 37:
                mappedCommand = 4008;
                break;
            case 38:
                mappedCommand = 4004;
                break;
            case 39:
                mappedCommand = 4009;
                break;
            case 40:
                mappedCommand = 4003;
                break;
            case 42:
                mappedCommand = 1004;
                break;
            case 43:
                mappedCommand = 3000;
                break;
            case 44:
                mappedCommand = 2000;
                break;
            case 45:
                mappedCommand = 2001;
                break;
            case 1202:
                mappedCommand = 4011;
                break;
            default:
                mappedCommand = 9999;

        }
        return mappedCommand;
    }

    public static int getMappedBatteryStatus(int bs) {
        int mappedStatus;
        // Values 0 to 5 pass through unchanged; anything else, negatives included, becomes 6.
        switch (bs) {
            case 0:
                mappedStatus = 0;
                break;
            case 1:
                mappedStatus = 1;
                break;
            case 2:
                mappedStatus = 2;
                break;
            case 3:
                mappedStatus = 3;
                break;
            case 4:
                mappedStatus = 4;
                break;
            case 5:
                mappedStatus = 5;
                break;
            default:
                mappedStatus = 6;
        }
        return mappedStatus;
    }

    public static int getMappedNotificationCode(int code) {
        int notificationCode;
        // From -8 to -2 the result is 20 minus the code, e.g. -8 gives 28 and -2 gives 22, while
        // -1 gives 29. Codes 0 to 5 stay the same, 6 gives 8, 7 gives 11, 8 gives 12, and
        // everything else gives 9999.
        switch (code) {
            case -8:
                notificationCode = 28;
                break;
            case -7:
                notificationCode = 27;
                break;
            case -6:
                notificationCode = 26;
                break;
            case -5:
                notificationCode = 25;
                break;
            case -4:
                notificationCode = 24;
                break;
            case -3:
                notificationCode = 23;
                break;
            case -2:
                notificationCode = 22;
                break;
            case -1:
                notificationCode = 29;
                break;
            case 0:
                notificationCode = 0;
                break;
            case 1:
                notificationCode = 1;
                break;
            case 2:
                notificationCode = 2;
                break;
            case 3:
                notificationCode = 3;
                break;
            case 4:
                notificationCode = 4;
                break;
            case 5:
                notificationCode = 5;
                break;
            case 6:
                notificationCode = 8;
                break;
            case 7:
                notificationCode = 11;
                break;
            case 8:
                notificationCode = 12;
                break;
            default:
                notificationCode = 9999;
        }
        return notificationCode;
    }
}
