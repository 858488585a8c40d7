/*
 * Hooks process-wide uncaught exceptions, writes each one to a timestamped crash file in the log
 * directory, then ends the process. init must run first: it stores the Context used for the log
 * directory, remembers the previous default handler and installs this singleton. On a crash,
 * uncaughtException calls handleException. That builds the device summary with collectDeviceInfo
 * and passes it to writeCrashLogFile together with the throwable.
 */
package com.pelveren.lercenker.application;

import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;

import com.pelveren.android.base.logger.Logger;
import com.pelveren.lercenker.common.constant.FileConstant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;
import java.util.TreeMap;

public class LercenkerUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Called only when handleException returns false, which happens only for a null throwable.
     */
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    /**
     * Created eagerly, so getInstance always returns the same object.
     */
    private static LercenkerUncaughtExceptionHandler INSTANCE = new LercenkerUncaughtExceptionHandler();

    /**
     * Must be set through init before any crash, because writeCrashLogFile uses it to find the log
     * directory.
     */
    private Context mContext;

    /**
     * Used both for the TIME line and for the file name, which takes the form
     * crash-yyyy-MM-dd-HH-mm-ss.SSS.log.
     */
    private DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss.SSS");

    private LercenkerUncaughtExceptionHandler() {

    }

    /**
     * The TreeMap sorts keys, so the summary lines come out alphabetically as KEY=value, starting
     * with APP_VERSION_CODE and APP_VERSION_NAME.
     */
    private String collectDeviceInfo() {
        Map<String, String> info = new TreeMap<>();
        info.put("APP_VERSION_NAME", "1.7.7");
        info.put("APP_VERSION_CODE", String.valueOf(69));

        info.put("DEVICE", Build.DEVICE);
        info.put("PRODUCT", Build.PRODUCT);
        info.put("SDK_VERSION", String.valueOf(Build.VERSION.SDK_INT));
        info.put("RELEASE_VERSION", Build.VERSION.RELEASE);
        info.put("BASE_OS", Build.VERSION.BASE_OS);
        info.put("MODEL", Build.MODEL);
        info.put("BRAND", Build.BRAND);
        info.put("MANUFACTURER", Build.MANUFACTURER);
        info.put("BOARD", Build.BOARD);
        info.put("DISPLAY", Build.DISPLAY);
        info.put("HARDWARE", Build.HARDWARE);
        info.put("TIMEZONE", TimeZone.getDefault().getDisplayName());
        info.put("LANGUAGE", Locale.getDefault().getDisplayName());
        info.put("CPU_ABI", getABIInfo());

        // Build.SERIAL is read by reflection. Any failure, including a null value caught by
        // requireNonNull, is logged and the SERIAL line is left out.
        try {
            String serial = Objects.requireNonNull(Build.class.getField("SERIAL").get(null)).toString();
            info.put("SERIAL", serial);
        } catch (Exception e) {
            Logger.t("Lercenker").e(e, "ExceptionHandler catch an exception while collect device info");
        }

        StringBuffer sb = new StringBuffer();
        for (Map.Entry<String, String> entry : info.entrySet()) {
            sb.append(entry.getKey() + "=" + entry.getValue() + "\n");
        }
        return sb.toString();
    }

    /**
     * Each ABI is followed by a comma, so a device listing arm64-v8a and armeabi-v7a gives
     * "arm64-v8a,armeabi-v7a," with a trailing comma.
     */
    private String getABIInfo() {
        String[] abis = Build.SUPPORTED_ABIS;
        StringBuilder sb = new StringBuilder();
        for (String str : abis) {
            sb.append(str).append(',');
        }
        return sb.toString();
    }

    public static LercenkerUncaughtExceptionHandler getInstance() {
        return INSTANCE;
    }

    /**
     * Returns true once a file write has been attempted, even if that write failed, and false only
     * for a null throwable.
     */
    private boolean handleException(Throwable ex) {
        if (ex == null) {
            return false;
        }

        writeCrashLogFile(collectDeviceInfo(), ex);
        return true;
    }

    /**
     * File layout: a dashed separator, the TIME line, the device summary, the stack traces and a
     * closing separator.
     */
    private void writeCrashLogFile(String info, Throwable ex) {
        StringBuffer sb = new StringBuffer();
        sb.append("-----------------------------------------------------------------------").append("\n");
        sb.append("TIME:" + formatter.format(new Date())).append("\n");
        sb.append(info);

        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        ex.printStackTrace(printWriter);
        // After the top-level trace, each cause is printed again as its own full trace, following
        // getCause until it returns null.
        Throwable curEx = ex.getCause();

        while (curEx != null) {
            curEx.printStackTrace(printWriter);
            curEx = curEx.getCause();
        }
        printWriter.close();
        String result = writer.toString();
        sb.append(result);
        sb.append("-----------------------------------------------------------------------");

        FileOutputStream fos = null;
        try {
            // The time is formatted again here, so the name can differ from the TIME line by a few
            // milliseconds.
            String fileName = "crash-" + formatter.format(new Date()) + ".log";
            File file = new File(FileConstant.getLogDirPath(mContext), fileName);
            // Creates the log directory if it is missing, so the first crash on a fresh install
            // can still be written.
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            fos = new FileOutputStream(file);
            // Encodes with the platform default charset.
            fos.write(sb.toString().getBytes());
        } catch (Exception e) {
            Logger.t("Lercenker").e(e, "ExceptionHandler catch an exception while writing crash file");
        } finally {
            // Flushes and closes in finally, so the stream is released even if the write failed;
            // errors while closing are only logged.
            if (fos != null) {
                try {
                    fos.flush();
                    fos.close();
                } catch (Exception e) {
                    Logger.t("Lercenker").e(e, "ExceptionHandler catch an exception while closing crash file");
                }
            }
        }
    }

    /**
     * The previous default handler has to be read before this one is installed, otherwise it would
     * point back at this object.
     */
    public void init(Context context) {
        mContext = context;
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(@NonNull Thread t, @NonNull Throwable e) {
        // With a non-null throwable, the crash file is written and the process is killed and
        // exited with status 1, so the previous handler is not called in that case.
        if (!handleException(e) && mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(t, e);
        } else {
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }
    }
}
