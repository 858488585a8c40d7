/*
 * Room database with one entity, TaskRow, at schema version 1, giving access to TaskDao.
 */
package com.pelveren.android.corebase.download;

import androidx.room.Database;
import androidx.room.RoomDatabase;

@Database(entities = TaskRow.class, version = 1, exportSchema = false)
abstract class TaskDB extends RoomDatabase {
    public TaskDB() {}

    public abstract TaskDao taskDao();
}
