/*
 * Room implementation of TaskDB. Its open helper creates the `task` table keyed on url and target,
 * checks on migration that the table still has the expected columns, and forwards create and open
 * events to registered callbacks. It also sets up invalidation tracking for `task`, clears the
 * table on request, and creates one TaskDao_Impl on first use.
 */
package com.pelveren.android.corebase.download;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;

public final class TaskDB_Impl extends TaskDB {
    private volatile TaskDao _taskDao;

    @NonNull
    @Override
    public SupportSQLiteOpenHelper createOpenHelper(@NonNull DatabaseConfiguration configuration) {
        // The delegate version 1 matches the @Database version; RoomOpenHelper checks the identity
        // string saved in room_master_table against the strings passed at the end.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // The primary key is (url, target), matching Task.equals, so one row exists per
                // url and destination; suffix is the only nullable column.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `task` (`tag` TEXT NOT NULL, `url` TEXT NOT NULL, `target` TEXT NOT NULL, `suffix` TEXT, `current` INTEGER NOT NULL, `total` INTEGER NOT NULL, PRIMARY KEY(`url`, `target`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"659fe4ae286bb1603403e53f5ffb6951\")");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `task`");
            }

            // Forwards the first creation of the database to each registered RoomDatabase
            // callback.
            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // mDatabase is set before the invalidation tracker starts, since the tracker works
                // on that database.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            public void validateMigration(SupportSQLiteDatabase _db) {
                // Expected schema; the Column arguments are name, type, not-null and position in
                // the primary key, where 0 means not part of it, so url is 1 and target is 2.
                final HashMap<String, TableInfo.Column> _columnsTask = new HashMap<String, TableInfo.Column>(6);
                _columnsTask.put("tag", new TableInfo.Column("tag", "TEXT", true, 0));
                _columnsTask.put("url", new TableInfo.Column("url", "TEXT", true, 1));
                _columnsTask.put("target", new TableInfo.Column("target", "TEXT", true, 2));
                _columnsTask.put("suffix", new TableInfo.Column("suffix", "TEXT", false, 0));
                _columnsTask.put("current", new TableInfo.Column("current", "INTEGER", true, 0));
                _columnsTask.put("total", new TableInfo.Column("total", "INTEGER", true, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysTask = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesTask = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoTask = new TableInfo("task", _columnsTask, _foreignKeysTask, _indicesTask);
                final TableInfo _existingTask = TableInfo.read(_db, "task");
                // Any mismatch with the table on disk stops opening with a message showing both
                // schemas.
                if (! _infoTask.equals(_existingTask)) {
                    throw new IllegalStateException("Migration didn't properly handle task(com.pelveren.android.corebase.download.TaskRow).\n"
                            + " Expected:\n" + _infoTask + "\n"
                            + " Found:\n" + _existingTask);
                }
            }
        }, "659fe4ae286bb1603403e53f5ffb6951", "3eb030c8d038cd51b26d9cbc9a1e9f33");
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @NonNull
    @Override
    public InvalidationTracker createInvalidationTracker() {
        return new InvalidationTracker(this, "task");
    }

    @Override
    public void clearAllTables() {
        // Must run off the main thread.
        assertNotMainThread();
        final SupportSQLiteDatabase _db = getOpenHelper().getWritableDatabase();
        try {
            beginTransaction();
            _db.execSQL("DELETE FROM `task`");
            setTransactionSuccessful();
        } finally {
            endTransaction();
            // Runs after the transaction ends: a full WAL checkpoint, then VACUUM only when no
            // outer transaction is open, because SQLite refuses VACUUM inside one.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public TaskDao taskDao() {
        // Lazy creation with double checking; the volatile field lets the unlocked first read see
        // a fully built DAO.
        if (_taskDao != null) {
            return _taskDao;
        } else {
            synchronized(this) {
                if(_taskDao == null) {
                    _taskDao = new TaskDao_Impl(this);
                }
                return _taskDao;
            }
        }
    }
}
