/*
 * Room data access for an events table whose rows map to EventDbo (id, time, name, payload_text,
 * immediate_event). Writes use adapters and shared statements built once in the constructor, and
 * each write runs in its own transaction. Reads acquire a pooled RoomSQLiteQuery, run it through
 * DBUtil, map cursor rows to EventDbo and release both cursor and query in finally. Rows whose
 * immediate flag is set are left out of getEvents and getEventCount, and clearSent resets that
 * flag on every row.
 */
package analytics.events3;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import analytics.events4.EventDbo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class EventDaoImpl implements EventDao {
  /**
   * Every adapter and shared statement below is bound to this database, so all of them share its
   * transactions.
   */
  private final RoomDatabase __db;
  private final EntityInsertionAdapter<EventDbo> __insertionAdapterOfEventDbo;
  private final EntityDeletionOrUpdateAdapter<EventDbo> __deletionAdapterOfEventDbo;
  private final EntityDeletionOrUpdateAdapter<EventDbo> __updateAdapterOfEventDbo;
  /**
   * A SharedSQLiteStatement reuses one compiled statement; every acquire must be paired with a
   * release, which the methods below do in finally.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfClearImmediate;

  private final SharedSQLiteStatement __preparedStmtOfDeleteOlderThan;

  public EventDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfEventDbo = new EntityInsertionAdapter<EventDbo>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL and keeps any other id. OR ABORT makes a constraint
        // conflict abort the statement and throw instead of replacing the row.
        return "INSERT OR ABORT INTO `events` (`id`,`time`,`name`,`payload_text`,`immediate_event`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, EventDbo value) {
        // Bind positions 1 to 5 follow the column order written in the INSERT query.
        statement.bindLong(1, value.getId());
        statement.bindLong(2, value.getTimestamp());
        if (value.getName() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getName());
        }
        if (value.getPayloadText() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getPayloadText());
        }
        // The boolean is stored as 1 or 0; the read methods treat any nonzero value as true.
        final int _tmp = value.isImmediate() ? 1 : 0;
        statement.bindLong(5, _tmp);
      }
    };
    this.__deletionAdapterOfEventDbo = new EntityDeletionOrUpdateAdapter<EventDbo>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `events` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, EventDbo value) {
        statement.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfEventDbo = new EntityDeletionOrUpdateAdapter<EventDbo>(__db) {
      @Override
      public String createQuery() {
        // The row is found by the id bound at position 6, and the same id is written back at
        // position 1, so an update never changes the id.
        return "UPDATE OR ABORT `events` SET `id` = ?,`time` = ?,`name` = ?,`payload_text` = ?,`immediate_event` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, EventDbo value) {
        statement.bindLong(1, value.getId());
        statement.bindLong(2, value.getTimestamp());
        if (value.getName() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getName());
        }
        if (value.getPayloadText() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getPayloadText());
        }
        final int _tmp = value.isImmediate() ? 1 : 0;
        statement.bindLong(5, _tmp);
        statement.bindLong(6, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM events";
        return _query;
      }
    };
    this.__preparedStmtOfClearImmediate = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Resetting the flag from 1 to 0 makes those rows count again in getEvents and
        // getEventCount.
        final String _query = "UPDATE events SET immediate_event = 0 WHERE immediate_event = 1";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteOlderThan = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Comparison is strict: with timestamp 1000, a row with time 999 is deleted and a row with
        // time 1000 is kept.
        final String _query = "DELETE FROM events WHERE time < ?";
        return _query;
      }
    };
  }

  @Override
  public void update(final EventDbo events) {
    // This Room check runs before every read and write in this class.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfEventDbo.handle(events);
      // The transaction commits only if handle returns normally; if it throws, endTransaction runs
      // without the success mark and the update is rolled back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  public void delete(final EventDbo event) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfEventDbo.handle(event);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long insertAndGetId(final EventDbo event) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The returned value is the row id that the insert produced, read before endTransaction
      // commits.
      final long _result = __insertionAdapterOfEventDbo.insertAndReturnId(event);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final EventDbo event) {
    // The generated id is dropped; callers that need it use insertAndGetId.
    insertAndGetId(event);
  }

  @Override
  public void clear() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction starts and released after it ends, in
    // finally, so it goes back to the pool even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public void clearSent() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearImmediate.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearImmediate.release(_stmt);
    }
  }

  @Override
  public int deleteOlderThan(final long timestamp) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteOlderThan.acquire();
    int _argIndex = 1;
    // The timestamp is bound before the transaction starts; binding index 1 is the single
    // placeholder in the DELETE.
    _stmt.bindLong(_argIndex, timestamp);
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteOlderThan.release(_stmt);
    }
  }

  @Override
  public EventDbo getEvent(final long id) {
    final String _sql = "SELECT * FROM events WHERE id = ?";
    // The second argument is the number of bind placeholders, one here for the id.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfPayloadText = CursorUtil.getColumnIndexOrThrow(_cursor, "payload_text");
      final int _cursorIndexOfIsImmediate = CursorUtil.getColumnIndexOrThrow(_cursor, "immediate_event");
      final EventDbo _result;
      // Only the first row is read; when no row has this id the result is null.
      if(_cursor.moveToFirst()) {
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpPayloadText;
        if (_cursor.isNull(_cursorIndexOfPayloadText)) {
          _tmpPayloadText = null;
        } else {
          _tmpPayloadText = _cursor.getString(_cursorIndexOfPayloadText);
        }
        final boolean _tmpIsImmediate;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsImmediate);
        _tmpIsImmediate = _tmp != 0;
        _result = new EventDbo(_tmpId,_tmpTimestamp,_tmpName,_tmpPayloadText,_tmpIsImmediate);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<EventDbo> getEvents(final int limit) {
    // There is no ORDER BY, so which rows come back is left to SQLite. A limit of 0 returns an
    // empty list, and in SQLite a negative limit means no limit.
    final String _sql = "SELECT * FROM events WHERE immediate_event = 0 LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, limit);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfPayloadText = CursorUtil.getColumnIndexOrThrow(_cursor, "payload_text");
      final int _cursorIndexOfIsImmediate = CursorUtil.getColumnIndexOrThrow(_cursor, "immediate_event");
      // The list is sized from the cursor's row count, so adding the rows does not make it grow.
      final List<EventDbo> _result = new ArrayList<EventDbo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final EventDbo _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpPayloadText;
        if (_cursor.isNull(_cursorIndexOfPayloadText)) {
          _tmpPayloadText = null;
        } else {
          _tmpPayloadText = _cursor.getString(_cursorIndexOfPayloadText);
        }
        final boolean _tmpIsImmediate;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsImmediate);
        _tmpIsImmediate = _tmp != 0;
        _item = new EventDbo(_tmpId,_tmpTimestamp,_tmpName,_tmpPayloadText,_tmpIsImmediate);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteEvents(final List<EventDbo> events) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each event is deleted by its id inside one transaction, so if one delete throws, none of
      // the list's deletes are kept.
      __deletionAdapterOfEventDbo.handleMultiple(events);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long getEventCount() {
    // Uses the same immediate_event = 0 filter as getEvents, so the count matches the rows
    // getEvents can return.
    final String _sql = "SELECT COUNT(*) FROM events WHERE immediate_event = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final long _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getLong(0);
      } else {
        // COUNT(*) always yields one row; this 0 only covers a cursor that has no rows.
        _result = 0L;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns an empty list because this DAO declares no extra classes it depends on.
   */
  public static List<Class<?>> getDependencies() {
    return Collections.emptyList();
  }
}
