/*
 * Runs TaskDao's four operations against the task table through Room. The constructor builds one
 * prepared-statement adapter each for insert, delete and update, and their bind methods fill the
 * placeholders from a TaskRow's getters. insert, update and delete each run their adapter inside a
 * transaction. findByUrlAndTarget binds its two keys into a pooled query and turns each cursor row
 * back into a TaskRow. url and target, the primary key, identify the row in every statement.
 */
package com.pelveren.android.corebase.download;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room implementation of TaskDao, in the shape Room's processor generates. The SQL here must
 * match TaskRow.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class TaskDao_Impl implements TaskDao {
    // The database that every adapter and query runs on, and where each transaction begins and
    // ends.
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<TaskRow> __insertionAdapterOfTaskRow;

    private final EntityDeletionOrUpdateAdapter<TaskRow> __deletionAdapterOfTaskRow;

    private final EntityDeletionOrUpdateAdapter<TaskRow> __updateAdapterOfTaskRow;

    public TaskDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfTaskRow = new EntityInsertionAdapter<TaskRow>(__db) {
            @Override
            public String createQuery() {
                // Placeholders follow the column list: 1 tag, 2 url, 3 target, 4 suffix, 5
                // current, 6 total, and bind must keep the same order. OR REPLACE makes a row with
                // an existing url and target replace the old one.
                return "INSERT OR REPLACE INTO `task` (`tag`,`url`,`target`,`suffix`,`current`,`total`) VALUES (?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, TaskRow value) {
                // Each nullable string binds NULL instead of passing null to bindString.
                if (value.getTag() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getTag());
                }
                if (value.getUrl() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getUrl());
                }
                if (value.getTarget() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getTarget());
                }
                if (value.getSuffix() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getSuffix());
                }
                // current and total are primitive longs, so they never bind NULL.
                stmt.bindLong(5, value.getCurrent());
                stmt.bindLong(6, value.getTotal());
            }
        };
        this.__deletionAdapterOfTaskRow = new EntityDeletionOrUpdateAdapter<TaskRow>(__db) {
            @Override
            public String createQuery() {
                // Only the key columns are bound, so the row's other fields play no part in which
                // row is deleted.
                return "DELETE FROM `task` WHERE `url` = ? AND `target` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, TaskRow value) {
                if (value.getUrl() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getUrl());
                }
                if (value.getTarget() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getTarget());
                }
            }
        };
        this.__updateAdapterOfTaskRow = new EntityDeletionOrUpdateAdapter<TaskRow>(__db) {
            @Override
            public String createQuery() {
                // Placeholders 1 to 6 set every column, and 7 and 8 bind the key for WHERE. A row
                // whose url and target match no stored row changes nothing, and OR ABORT stops the
                // statement on a constraint violation.
                return "UPDATE OR ABORT `task` SET `tag` = ?,`url` = ?,`target` = ?,`suffix` = ?,`current` = ?,`total` = ? WHERE `url` = ? AND `target` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, TaskRow value) {
                if (value.getTag() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getTag());
                }
                if (value.getUrl() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getUrl());
                }
                if (value.getTarget() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getTarget());
                }
                if (value.getSuffix() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getSuffix());
                }
                stmt.bindLong(5, value.getCurrent());
                stmt.bindLong(6, value.getTotal());
                // The key comes from the same row as the new values, so SET writes url and target
                // back unchanged.
                if (value.getUrl() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getUrl());
                }
                if (value.getTarget() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getTarget());
                }
            }
        };
    }

    @Override
    public void insert(final TaskRow row) {
        // Room's check against running this blocking call inside a suspending transaction.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfTaskRow.insert(row);
            // Marked successful only if the adapter returns. If it throws, this step is skipped
            // and endTransaction in finally rolls the change back.
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete(final TaskRow row) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // handle returns the number of rows removed, which is not used here, so deleting an
            // absent row fails silently.
            __deletionAdapterOfTaskRow.handle(row);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void update(final TaskRow row) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // As with delete, the count of changed rows is dropped.
            __updateAdapterOfTaskRow.handle(row);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<TaskRow> findByUrlAndTarget(final String url, final String target) {
        final String _sql = "SELECT * FROM task WHERE url = ? AND target = ?";
        // Taken from Room's statement pool, sized for 2 arguments; the release in finally returns
        // it.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        // A null key binds NULL, and in SQL url = NULL is never true, so the result is then an
        // empty list.
        if (url == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, url);
        }
        _argIndex = 2;
        if (target == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, target);
        }
        __db.assertNotSuspendingTransaction();
        // Queries with no copy of the cursor and no cancellation signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column indices are looked up once by name, before the loop. A column missing from
            // SELECT * throws here instead of letting data be misread.
            final int _cursorIndexOfTag = CursorUtil.getColumnIndexOrThrow(_cursor, "tag");
            final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
            final int _cursorIndexOfTarget = CursorUtil.getColumnIndexOrThrow(_cursor, "target");
            final int _cursorIndexOfSuffix = CursorUtil.getColumnIndexOrThrow(_cursor, "suffix");
            final int _cursorIndexOfCurrent = CursorUtil.getColumnIndexOrThrow(_cursor, "current");
            final int _cursorIndexOfTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "total");
            // Since url and target form the primary key, at most one row matches, so the list
            // holds zero or one TaskRow.
            final List<TaskRow> _result = new ArrayList<TaskRow>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final TaskRow _item;
                final String _tmpTag;
                if (_cursor.isNull(_cursorIndexOfTag)) {
                    _tmpTag = null;
                } else {
                    _tmpTag = _cursor.getString(_cursorIndexOfTag);
                }
                final String _tmpUrl;
                if (_cursor.isNull(_cursorIndexOfUrl)) {
                    _tmpUrl = null;
                } else {
                    _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                }
                final String _tmpTarget;
                if (_cursor.isNull(_cursorIndexOfTarget)) {
                    _tmpTarget = null;
                } else {
                    _tmpTarget = _cursor.getString(_cursorIndexOfTarget);
                }
                final String _tmpSuffix;
                if (_cursor.isNull(_cursorIndexOfSuffix)) {
                    _tmpSuffix = null;
                } else {
                    _tmpSuffix = _cursor.getString(_cursorIndexOfSuffix);
                }
                final long _tmpCurrent;
                _tmpCurrent = _cursor.getLong(_cursorIndexOfCurrent);
                final long _tmpTotal;
                _tmpTotal = _cursor.getLong(_cursorIndexOfTotal);
                // The constructor arguments follow TaskRow's parameter order, from tag to total.
                _item = new TaskRow(_tmpTag, _tmpUrl, _tmpTarget, _tmpSuffix, _tmpCurrent, _tmpTotal);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed and the statement released even when reading throws.
            _cursor.close();
            _statement.release();
        }
    }

    // Empty, because no TaskRow field needs a type converter.
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
