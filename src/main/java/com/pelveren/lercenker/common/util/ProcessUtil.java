package com.pelveren.lercenker.common.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

/**
 * The app runs in several processes (main, ":map", ":netbridge"); these tell which one this is.
 */
public class ProcessUtil {

    /**
     * The name of this process, or "" when neither source gives one.
     */
    public static String getCurrentProcessName(Context context) {
        String name = Application.getProcessName();
        if (!TextUtils.isEmpty(name)) {
            return name;
        }
        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null && manager.getRunningAppProcesses() != null) {
            // The entry whose pid matches this process carries its name.
            for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return "";
    }

    /**
     * The main process is named after the package.
     */
    public static boolean isMainProcess(Context context) {
        // An unknown name ("") counts as not the main process.
        return context.getPackageName().equals(getCurrentProcessName(context));
    }
}
