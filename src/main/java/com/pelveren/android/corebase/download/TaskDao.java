package com.pelveren.android.corebase.download;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

/**
 * Access to the task table. insert replaces a row with the same url and target; update and
 * delete match on them.
 */
@Dao
interface TaskDao {
    /**
     * url and target are the primary key, so the list holds zero or one row.
     */
    @Query("SELECT * FROM task WHERE url = :url AND target = :target")
    List<TaskRow> findByUrlAndTarget(String url, String target);

    /**
     * A row with the same url and target is overwritten instead of failing the insert.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(TaskRow row);

    @Update
    void update(TaskRow row);

    @Delete
    void delete(TaskRow row);
}
