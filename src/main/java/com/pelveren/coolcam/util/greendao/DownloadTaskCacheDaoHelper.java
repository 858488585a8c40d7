/*
 * Opens the "download_task_cache.db" SQLite database once per process through MyDevOpenHelper and
 * hands out the greenDAO DaoMaster and DaoSession built on it. getInstance uses double-checked
 * locking on the class object, so the constructor's open sequence runs for the first caller only.
 * After that, the database, master and session live in static fields that every caller shares.
 */
package com.pelveren.coolcam.util.greendao;

import android.database.sqlite.SQLiteDatabase;

import com.pelveren.coolcam.application.CoolCamApplication;
import com.pelveren.coolcam.entity.database.DaoMaster;
import com.pelveren.coolcam.entity.database.DaoSession;

/**
 * 下载任务缓存表DaoHelper
 */
public class DownloadTaskCacheDaoHelper {

    private static DaoMaster daoMaster;
    private static DaoSession daoSession;
    private static MyDevOpenHelper devOpenHelper;
    private static SQLiteDatabase database;
    private static DownloadTaskCacheDaoHelper mInstance;

    private DownloadTaskCacheDaoHelper() {

        if (mInstance == null) {
            devOpenHelper = new MyDevOpenHelper(CoolCamApplication.getInstance().getApplicationContext(), "download_task_cache.db", null);
            //获取可写数据库
            database = devOpenHelper.getWritableDatabase();
            // DaoMaster wraps the writable database opened just above, and the session is created
            // from that master, so these three steps must run in this order.
            daoMaster = new DaoMaster(database);
            daoSession = daoMaster.newSession();
        }
    }


    public static DownloadTaskCacheDaoHelper getInstance() {
        if (mInstance == null) {
            synchronized (DownloadTaskCacheDaoHelper.class) {
                if (mInstance == null) {
                    mInstance = new DownloadTaskCacheDaoHelper();
                }
            }
        }
        return mInstance;
    }


    public DaoMaster getDaoMaster() {
        return daoMaster;
    }


    public DaoSession getDaoSession() {
        return daoSession;
    }
}
