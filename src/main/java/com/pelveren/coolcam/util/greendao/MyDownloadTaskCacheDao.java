/*
 * Static access point for download task cache rows. The static initializer fetches the generated
 * DAO from the shared session on first use of this class, which also opens the database through
 * DownloadTaskCacheDaoHelper. Rows are saved with insert-or-replace, looked up by URL, and deleted
 * by name or all at once.
 */
package com.pelveren.coolcam.util.greendao;

import com.pelveren.coolcam.entity.database.DownloadTaskCacheEntity;
import com.pelveren.coolcam.entity.database.DownloadTaskCacheEntityDao;

import java.util.List;

public class MyDownloadTaskCacheDao {

    private static DownloadTaskCacheEntityDao downloadTaskCacheEntityDao;

    static {

        downloadTaskCacheEntityDao = DownloadTaskCacheDaoHelper.getInstance().getDaoSession().getDownloadTaskCacheEntityDao();
    }



    public static void insertData(DownloadTaskCacheEntity downloadTaskCacheEntity) {

        // A row with the same primary key as the entity is overwritten instead of added a second
        // time.
        downloadTaskCacheEntityDao.insertOrReplace(downloadTaskCacheEntity);
    }


    public static void deleteDateByName(String name) {

        // Deletes matching rows with one SQL delete. Entities already loaded stay in the DAO's
        // identity scope.
        downloadTaskCacheEntityDao.queryBuilder().where(DownloadTaskCacheEntityDao.Properties.Name.eq(name)).buildDelete().executeDeleteWithoutDetachingEntities();
    }


    public static void deleteAll() {

        downloadTaskCacheEntityDao.deleteAll();
    }


    public static List<DownloadTaskCacheEntity> queryAll() {

        return downloadTaskCacheEntityDao.loadAll();
    }


    public static DownloadTaskCacheEntity queryData(String url) {

        // unique() returns null when no row has this URL and throws if more than one row matches.
        return downloadTaskCacheEntityDao.queryBuilder().where(DownloadTaskCacheEntityDao.Properties.Url.eq(url)).build().unique();
    }
}
