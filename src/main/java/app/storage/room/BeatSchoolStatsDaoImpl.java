/*
 * Room data-access implementation for the `stats` table, whose rows are identified by presetId and
 * lessonId and carry `last` and `best` double scores. The constructor builds reusable insert,
 * update and delete-all statements over the shared database. Each write method runs its statement
 * in a transaction that commits only once setTransactionSuccessful is reached. The single-row
 * lookup reads at once and returns null when nothing matches. The list query returns LiveData that
 * reruns whenever the `stats` table is invalidated. Each synchronous method first asserts it is
 * not inside a suspending transaction.
 */
package app.storage.room;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import com.melvatia.drumpadmachine.storage.dao.BeatSchoolStatsDAO;
import com.melvatia.drumpadmachine.storage.dto.BeatSchoolStatsDTO;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class BeatSchoolStatsDaoImpl extends BeatSchoolStatsDAO {
  private final RoomDatabase database;

  /**
   * INSERT OR IGNORE skips a row whose key conflicts with a stored one, so insert never overwrites
   * existing scores; changing scores goes through update.
   */
  private final EntityInsertionAdapter<BeatSchoolStatsDTO> insertAdapter;

  /**
   * Matches the row by both presetId and lessonId; UPDATE OR REPLACE removes any other row whose
   * uniqueness constraint the new values would break, instead of failing.
   */
  private final EntityDeletionOrUpdateAdapter<BeatSchoolStatsDTO> updateAdapter;

  /**
   * One shared DELETE statement for the whole table, borrowed with acquire and returned with
   * release on each clear call.
   */
  private final SharedSQLiteStatement clearAdapter;

  public BeatSchoolStatsDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertAdapter = new EntityInsertionAdapter<BeatSchoolStatsDTO>(database) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `stats` (`presetId`,`lessonId`,`last`,`best`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BeatSchoolStatsDTO value) {
        // Parameter positions follow the column list in createQuery: 1 presetId, 2 lessonId, 3
        // last, 4 best.
        stmt.bindLong(1, value.getPresetId());
        stmt.bindLong(2, value.getLessonId());
        stmt.bindDouble(3, value.getLast());
        stmt.bindDouble(4, value.getBest());
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<BeatSchoolStatsDTO>(database) {
      @Override
      public String createQuery() {
        return "UPDATE OR REPLACE `stats` SET `presetId` = ?,`lessonId` = ?,`last` = ?,`best` = ? WHERE `presetId` = ? AND `lessonId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BeatSchoolStatsDTO value) {
        stmt.bindLong(1, value.getPresetId());
        stmt.bindLong(2, value.getLessonId());
        stmt.bindDouble(3, value.getLast());
        stmt.bindDouble(4, value.getBest());
        // Positions 5 and 6 bind the DTO's own ids again for the WHERE clause, so the row updated
        // is the one with the same presetId and lessonId.
        stmt.bindLong(5, value.getPresetId());
        stmt.bindLong(6, value.getLessonId());
      }
    };
    this.clearAdapter = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        String _query = "DELETE FROM `stats`";
        return _query;
      }
    };
  }

  /**
   * All columns map to ints and doubles, so no type converters are needed.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public int clear() {
    this.database.assertNotSuspendingTransaction();
    // The pooled statement is released in the finally block, so it is returned even when execution
    // throws.
    final SupportSQLiteStatement _stmt = this.clearAdapter.acquire();
    this.database.beginTransaction();
    try {
      // Returns the number of deleted rows, for example 3 for a table of three rows, or 0 when the
      // table is already empty.
      final int _result = _stmt.executeUpdateDelete();
      this.database.setTransactionSuccessful();
      return _result;
    } finally {
      // Without the setTransactionSuccessful call the transaction is rolled back here, so an
      // exception leaves the table unchanged.
      this.database.endTransaction();
      this.clearAdapter.release(_stmt);
    }
  }

  @Override
  public long insert(BeatSchoolStatsDTO beatSchoolStats) {
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      // Returns the new row's rowid; a row skipped by OR IGNORE inserts nothing.
      final long _result = this.insertAdapter.insertAndReturnId(beatSchoolStats);
      this.database.setTransactionSuccessful();
      return _result;
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public BeatSchoolStatsDTO queryStats(int presetId, int lessonId) {
    final String _sql = "SELECT * FROM `stats` WHERE presetId = ? AND lessonId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, presetId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, lessonId);
    this.database.assertNotSuspendingTransaction();
    // Runs without copying the cursor and without a cancellation signal; the query has both ids
    // bound above.
    final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
    try {
      // Column indices are looked up by name once and throw if a column is absent from the result.
      final int _cursorIndexOfPresetId = CursorUtil.getColumnIndexOrThrow(_cursor, "presetId");
      final int _cursorIndexOfLessonId = CursorUtil.getColumnIndexOrThrow(_cursor, "lessonId");
      final int _cursorIndexOfLast = CursorUtil.getColumnIndexOrThrow(_cursor, "last");
      final int _cursorIndexOfBest = CursorUtil.getColumnIndexOrThrow(_cursor, "best");
      final BeatSchoolStatsDTO _result;
      // Only the first matching row is read; an empty result yields null rather than an empty DTO.
      if (_cursor.moveToFirst()) {
        _result = new BeatSchoolStatsDTO();
        _result.setPresetId(_cursor.getInt(_cursorIndexOfPresetId));
        _result.setLessonId(_cursor.getInt(_cursorIndexOfLessonId));
        _result.setLast(_cursor.getDouble(_cursorIndexOfLast));
        _result.setBest(_cursor.getDouble(_cursorIndexOfBest));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Cursor and pooled query are both released here whether mapping succeeds or throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int update(BeatSchoolStatsDTO beatSchoolStats) {
    this.database.assertNotSuspendingTransaction();
    int _total = 0;
    this.database.beginTransaction();
    try {
      // The count is 1 when a row with both ids exists and 0 when none does.
      _total += this.updateAdapter.handle(beatSchoolStats);
      this.database.setTransactionSuccessful();
      return _total;
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public LiveData<List<BeatSchoolStatsDTO>> queryStats() {
    final String _sql = "SELECT * FROM `stats`";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The callable reruns on a background thread each time `stats` is invalidated while the
    // LiveData is observed; false means it runs outside a transaction.
    return this.database.getInvalidationTracker().createLiveData(new String[]{"stats"}, false, new Callable<List<BeatSchoolStatsDTO>>() {
      @Override
      public List<BeatSchoolStatsDTO> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfPresetId = CursorUtil.getColumnIndexOrThrow(_cursor, "presetId");
          final int _cursorIndexOfLessonId = CursorUtil.getColumnIndexOrThrow(_cursor, "lessonId");
          final int _cursorIndexOfLast = CursorUtil.getColumnIndexOrThrow(_cursor, "last");
          final int _cursorIndexOfBest = CursorUtil.getColumnIndexOrThrow(_cursor, "best");
          // The list is sized to the row count; an empty table gives an empty list, never null.
          final List<BeatSchoolStatsDTO> _result = new ArrayList<BeatSchoolStatsDTO>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final BeatSchoolStatsDTO _item;
            _item = new BeatSchoolStatsDTO();
            _item.setPresetId(_cursor.getInt(_cursorIndexOfPresetId));
            _item.setLessonId(_cursor.getInt(_cursorIndexOfLessonId));
            _item.setLast(_cursor.getDouble(_cursorIndexOfLast));
            _item.setBest(_cursor.getDouble(_cursorIndexOfBest));
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The query is shared by every run of the callable, so it is released only when the callable is collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
