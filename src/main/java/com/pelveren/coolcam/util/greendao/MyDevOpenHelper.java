/*
 * Database open helper for the download task cache. It passes the name and cursor factory to the
 * generated DevOpenHelper, and on a schema version change it migrates the download task cache
 * table through MigrationHelper.
 */
package com.pelveren.coolcam.util.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.pelveren.coolcam.entity.database.DaoMaster;
import com.pelveren.coolcam.entity.database.DownloadTaskCacheEntityDao;

import org.greenrobot.greendao.database.Database;

public class MyDevOpenHelper extends DaoMaster.DevOpenHelper {

    public MyDevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }


    /**
     * 升级时迁移表
     */
    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {

        // Only the DownloadTaskCacheEntityDao table is migrated. The old and new version numbers
        // are not consulted, so every upgrade runs the same migration.
        MigrationHelper.getInstance().migrate(db, DownloadTaskCacheEntityDao.class);
    }


}
