/*
 * Reads and writes rows of the video_info table (url, position, id) through the Room database
 * passed to the constructor. The constructor builds an insertion adapter and an update adapter
 * once. insert and update each run their adapter inside a transaction of their own. findByUrl runs
 * a one-row query and maps the cursor back to a VideoInfo. savePosition wraps findByUrl and either
 * insert or update in an enclosing transaction, so the lookup and the write commit together.
 */
package app.bookmark.dao;

import android.database.Cursor;

import app.bookmark.model.VideoInfo;
import androidx.room.util.CursorUtil;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class VideoInfoDaoImpl implements PlayRecordDao {
    public final  RoomDatabase __db;

    public final  EntityInsertionAdapter<VideoInfo> __insertionAdapterOfVideoInfo;

    public final  EntityDeletionOrUpdateAdapter<VideoInfo> __updateAdapterOfVideoInfo;

    public VideoInfoDaoImpl(final  RoomDatabase __db) {
        this.__db = __db;
        // Compiled once and reused for every insert; bind fills the placeholders in the column
        // order url, position, id.
        this.__insertionAdapterOfVideoInfo = new EntityInsertionAdapter<VideoInfo>(__db) {
            @Override
            public  String createQuery() {
                return "INSERT OR ABORT INTO `video_info` (`url`,`position`,`id`) VALUES (?,?,?)";
            }

            @Override
            public void bind( SupportSQLiteStatement statement,  VideoInfo value) {
                if (value.url == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.url);
                }
                statement.bindLong(2, value.position);
                // id is a nullable Long; when it is null the third placeholder gets SQL NULL, and
                // the id that insertAndReturnId reports is the row id SQLite assigned.
                if (value.id == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindLong(3, value.id);
                }
            }
        };
        // Writes all three columns and finds the row by id, so the object passed in must carry the
        // id of a stored row.
        this.__updateAdapterOfVideoInfo = new EntityDeletionOrUpdateAdapter<VideoInfo>(__db) {
            @Override
            public  String createQuery() {
                return "UPDATE OR ABORT `video_info` SET `url` = ?,`position` = ?,`id` = ? WHERE `id` = ?";
            }

            @Override
            public void bind( SupportSQLiteStatement statement,  VideoInfo value) {
                if (value.url == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.url);
                }
                statement.bindLong(2, value.position);
                if (value.id == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindLong(3, value.id);
                }
                // The WHERE id is bound from the same field as the SET id, so the key is written
                // back unchanged. With a null id the clause is id = NULL, which no row satisfies,
                // so handle reports 0.
                if (value.id == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindLong(4, value.id);
                }
            }
        };
    }

    @Override
    public long insert( final VideoInfo obj) {
        // Room's check that this blocking write is not made from inside a suspending transaction.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Under OR ABORT a constraint conflict throws before setTransactionSuccessful, so
            // endTransaction rolls the insert back.
            final long _result = __insertionAdapterOfVideoInfo.insertAndReturnId(obj);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int update( final VideoInfo obj) {
        __db.assertNotSuspendingTransaction();
        int _total = 0;
        __db.beginTransaction();
        try {
            // handle returns the number of rows the UPDATE changed, which is 0 when no row has
            // obj.id.
            _total += __updateAdapterOfVideoInfo.handle(obj);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Returns the first row whose url equals the argument, or null. With no ORDER BY, which of
     * several rows with the same url comes back is not fixed.
     */
    public  VideoInfo findByUrl( final String url) {
        final String _sql = "SELECT `video_info`.`url` AS `url`, `video_info`.`position` AS `position`, `video_info`.`id` AS `id` FROM video_info WHERE url = ? LIMIT 1";
        final  RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null argument makes the clause url = NULL, which is never true, so the method returns
        // null.
        if (url == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, url);
        }
        __db.assertNotSuspendingTransaction();
        final  Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Columns are looked up by alias rather than by position, and a missing column throws
            // instead of filling the wrong field.
            final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
            final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
             VideoInfo _result = null;
            if(_cursor.moveToFirst()) {
                final  String useDatabase;
                useDatabase = _cursor.getString(_cursorIndexOfUrl);
                final int usePassword;
                usePassword = _cursor.getInt(_cursorIndexOfPosition);
                // The constructor takes url and position. id is set afterwards from the cursor,
                // and a NULL id becomes a null Long.
                _result = new VideoInfo(useDatabase,usePassword);
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _result.id = null;
                } else {
                    _result.id = _cursor.getLong(_cursorIndexOfId);
                }
            }
            return _result;
        } finally {
            // The cursor is closed and the statement is returned to RoomSQLiteQuery's pool even
            // when mapping throws.
            _cursor.close();
            _statement.release();
        }
    }

    // Inserts a new record for the url, or updates the stored position of the existing one.
    public void savePosition(String url, int position) {
        // insert and update open nested transactions on the same database, and nothing is
        // committed until this outer one ends successfully. An exception from either skips
        // setTransactionSuccessful and rolls back the whole call.
        __db.beginTransaction();
        try {
            VideoInfo record = findByUrl(url);
            // A url with no stored row takes this branch. So does a null url, which findByUrl
            // never matches, so it takes this branch on every call.
            if (record == null) {
                insert(new VideoInfo(url, position));
            } else {
                VideoInfo history = findByUrl(url);
                if (history != null) {
                    // Example: with a stored position of 10, savePosition(url, 42) sets the
                    // fetched object's position to 42, and update writes it back through the id
                    // that findByUrl read.
                    history.position = position;
                    update(history);
                }
            }
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }

    }


}
