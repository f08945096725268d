package analytics.events3;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.j_2;
import androidx.room.k_2;
import androidx.room.p0_2;
import androidx.room.v0_2;

import dbutil.Cursors;
import dbutil.Queries;

import sqlitedb.Statement;

import analytics.events4.EventDbo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Every write runs in its own transaction. Cursors and statements are released in finally blocks
 * even when a call throws.
 */
public final class EventDaoImpl implements EventDao {
  private final RoomDatabase __db;
  private final k_2<EventDbo> __insertionAdapterOfEventDbo;
  private final j_2<EventDbo> __deletionAdapterOfEventDbo;
  private final j_2<EventDbo> __updateAdapterOfEventDbo;
  private final v0_2 __preparedStmtOfDeleteAll;

  private final v0_2 __preparedStmtOfClearImmediate;

  private final v0_2 __preparedStmtOfDeleteOlderThan;

  public EventDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfEventDbo = new k_2<EventDbo>(__db) {
      @Override
      public String e() {
        // nullif turns an id of 0 into NULL, so SQLite assigns a fresh rowid. Any other id is used
        // as given, and a constraint failure aborts the statement.
        return "INSERT OR ABORT INTO `events` (`id`,`time`,`name`,`payload_text`,`immediate_event`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void i(Statement statement, EventDbo value) {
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
        // Stored as 1 or 0; readers treat any nonzero value as true.
        final int _tmp = value.isImmediate() ? 1 : 0;
        statement.bindLong(5, _tmp);
      }
    };
    this.__deletionAdapterOfEventDbo = new j_2<EventDbo>(__db) {
      @Override
      public String e() {
        return "DELETE FROM `events` WHERE `id` = ?";
      }

      @Override
      public void i(Statement statement, EventDbo value) {
        statement.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfEventDbo = new j_2<EventDbo>(__db) {
      @Override
      public String e() {
        // The id is bound twice: slot 1 rewrites it and slot 6 selects the row by the same value,
        // so the id itself never changes.
        return "UPDATE OR ABORT `events` SET `id` = ?,`time` = ?,`name` = ?,`payload_text` = ?,`immediate_event` = ? WHERE `id` = ?";
      }

      @Override
      public void i(Statement statement, EventDbo value) {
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
    this.__preparedStmtOfDeleteAll = new v0_2(__db) {
      @Override
      public String e() {
        final String _query = "DELETE FROM events";
        return _query;
      }
    };
    this.__preparedStmtOfClearImmediate = new v0_2(__db) {
      @Override
      public String e() {
        // Only rows still flagged 1 are touched, so a repeat call changes nothing.
        final String _query = "UPDATE events SET immediate_event = 0 WHERE immediate_event = 1";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteOlderThan = new v0_2(__db) {
      @Override
      public String e() {
        // Strict less-than: an event whose time equals the cutoff is kept.
        final String _query = "DELETE FROM events WHERE time < ?";
        return _query;
      }
    };
  }

  @Override
  public void update(final EventDbo events) {
    __db.assertNotSuspendingTransaction();
    // A failure before setTransactionSuccessful makes endTransaction roll the write back.
    __db.beginTransaction();
    try {
      __updateAdapterOfEventDbo.j(events);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final EventDbo event) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfEventDbo.j(event);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long insert(final EventDbo event) {
    // Must not be called inside a suspending transaction; the same check guards every method here.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfEventDbo.k(event);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final Statement _stmt = __preparedStmtOfDeleteAll.b();
    __db.beginTransaction();
    try {
      // Removes every row, immediate or not.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Runs after endTransaction, whether or not the delete succeeded.
      __preparedStmtOfDeleteAll.h(_stmt);
    }
  }

  @Override
  public void clearImmediate() {
    __db.assertNotSuspendingTransaction();
    final Statement _stmt = __preparedStmtOfClearImmediate.b();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearImmediate.h(_stmt);
    }
  }

  @Override
  public int deleteOlderThan(final long timestamp) {
    __db.assertNotSuspendingTransaction();
    final Statement _stmt = __preparedStmtOfDeleteOlderThan.b();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, timestamp);
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      // Number of rows deleted, 0 when none are older than the cutoff.
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteOlderThan.h(_stmt);
    }
  }

  @Override
  public EventDbo findById(final long id) {
    final String _sql = "SELECT * FROM events WHERE id = ?";
    final p0_2 _statement = p0_2.c(_sql, 1);
    int _argIndex = 1;
    _statement.n(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = Queries.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = Cursors.columnIndex(_cursor, "id");
      final int _cursorIndexOfTimestamp = Cursors.columnIndex(_cursor, "time");
      final int _cursorIndexOfName = Cursors.columnIndex(_cursor, "name");
      final int _cursorIndexOfPayloadText = Cursors.columnIndex(_cursor, "payload_text");
      final int _cursorIndexOfIsImmediate = Cursors.columnIndex(_cursor, "immediate_event");
      final EventDbo _result;
      // Only the first row is read; with no match the result is null.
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
      // The cursor is closed before the statement is released, also when reading throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<EventDbo> getNonImmediate(final int limit) {
    // There is no ORDER BY, so which rows fill the limit is not defined. In SQLite a negative
    // limit means no limit.
    final String _sql = "SELECT * FROM events WHERE immediate_event = 0 LIMIT ?";
    final p0_2 _statement = p0_2.c(_sql, 1);
    int _argIndex = 1;
    _statement.n(_argIndex, limit);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = Queries.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = Cursors.columnIndex(_cursor, "id");
      final int _cursorIndexOfTimestamp = Cursors.columnIndex(_cursor, "time");
      final int _cursorIndexOfName = Cursors.columnIndex(_cursor, "name");
      final int _cursorIndexOfPayloadText = Cursors.columnIndex(_cursor, "payload_text");
      final int _cursorIndexOfIsImmediate = Cursors.columnIndex(_cursor, "immediate_event");
      // Sized to the row count so the list does not grow while filling.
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
      // All deletions happen in one transaction, so a failure leaves every listed event in place.
      __deletionAdapterOfEventDbo.k(events);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long countNonImmediate() {
    final String _sql = "SELECT COUNT(*) FROM events WHERE immediate_event = 0";
    final p0_2 _statement = p0_2.c(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = Queries.query(__db, _statement, false, null);
    try {
      final long _result;
      // COUNT(*) always yields one row; the 0 fallback only covers an empty cursor.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getLong(0);
      } else {
        _result = 0L;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  public static List<Class<?>> getDependencies() {
    return Collections.emptyList();
  }
}
