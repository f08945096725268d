/*
 * Room data-access implementation for the `settings` table, whose rows hold an int id, a
 * downloaded flag and a version. The constructor builds reusable insert, delete, update and
 * delete-by-id statements over the shared database. Each write method runs its statement in a
 * transaction that commits only once setTransactionSuccessful is reached. The downloaded flag is
 * stored as 1 or 0 and read back as true for any non-zero value. The lookup by id reads at once
 * and returns null when no row matches.
 */
package app.storage.room;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import com.melvatia.drumpadmachine.storage.dao.PresetSettingsDAO;
import com.melvatia.drumpadmachine.storage.dto.PresetSettingsDTO;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;

@SuppressWarnings("unchecked")
public final class PresetSettingsDaoImpl extends PresetSettingsDAO {
  private final RoomDatabase database;

  /**
   * INSERT OR IGNORE leaves an existing row with the same id untouched instead of replacing it.
   */
  private final EntityInsertionAdapter<PresetSettingsDTO> insertAdapter;

  /**
   * Matches rows by id alone; the DTO's other fields play no part in deletion.
   */
  private final EntityDeletionOrUpdateAdapter<PresetSettingsDTO> deleteAdapter;

  /**
   * UPDATE OR IGNORE skips the change when the new values break a constraint, so the call then
   * reports 0 rows.
   */
  private final EntityDeletionOrUpdateAdapter<PresetSettingsDTO> updateAdapter;

  /**
   * Deletes only the row whose id is bound in deleteSettingsForId, not the whole table.
   */
  private final SharedSQLiteStatement clearAdapter;

  public PresetSettingsDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertAdapter = new EntityInsertionAdapter<PresetSettingsDTO>(database) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `settings` (`id`,`downloaded`,`version`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PresetSettingsDTO value) {
        stmt.bindLong(1, value.getId());
        final int _tmp;
        // SQLite has no boolean type, so true is stored as 1 and false as 0.
        _tmp = value.isDownloaded() ? 1 : 0;
        stmt.bindLong(2, _tmp);
        stmt.bindLong(3, value.getVersion());
      }
    };
    this.deleteAdapter = new EntityDeletionOrUpdateAdapter<PresetSettingsDTO>(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM `settings` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PresetSettingsDTO value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<PresetSettingsDTO>(database) {
      @Override
      public String createQuery() {
        return "UPDATE OR IGNORE `settings` SET `id` = ?,`downloaded` = ?,`version` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PresetSettingsDTO value) {
        stmt.bindLong(1, value.getId());
        final int _tmp;
        _tmp = value.isDownloaded() ? 1 : 0;
        stmt.bindLong(2, _tmp);
        stmt.bindLong(3, value.getVersion());
        // The fourth parameter binds the id again for the WHERE clause, so the row updated is the
        // one with the DTO's own id.
        stmt.bindLong(4, value.getId());
      }
    };
    this.clearAdapter = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        String _query = "DELETE FROM settings WHERE id = ?";
        return _query;
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public int deleteSettings(PresetSettingsDTO... settings) {
    this.database.assertNotSuspendingTransaction();
    int _total = 0;
    this.database.beginTransaction();
    try {
      // handleMultiple runs the delete once per element and sums the affected rows; an empty
      // argument list gives 0.
      _total += this.deleteAdapter.handleMultiple(settings);
      this.database.setTransactionSuccessful();
      return _total;
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public int deleteSettingsForId(int id) {
    this.database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = this.clearAdapter.acquire();
    int _argIndex = 1;
    // The id is bound before the transaction starts, and the pooled statement is returned in the
    // finally block even if execution fails.
    _stmt.bindLong(_argIndex, id);
    this.database.beginTransaction();
    try {
      // Returns 1 when a row with that id existed and 0 otherwise.
      final int _result = _stmt.executeUpdateDelete();
      this.database.setTransactionSuccessful();
      return _result;
    } finally {
      this.database.endTransaction();
      this.clearAdapter.release(_stmt);
    }
  }

  @Override
  public PresetSettingsDTO getSettingForPresetId(int id) {
    final String _sql = "SELECT * FROM settings WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    this.database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "downloaded");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final PresetSettingsDTO _result;
      // Only the first row is read; no match yields null.
      if (_cursor.moveToFirst()) {
        _result = new PresetSettingsDTO();
        _result.setId(_cursor.getInt(_cursorIndexOfId));
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfDownloaded);
        // Any non-zero stored value reads as true, matching the 1/0 written by the adapters.
        _result.setDownloaded(_tmp != 0);
        _result.setVersion(_cursor.getInt(_cursorIndexOfVersion));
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
  public long insetSettings(PresetSettingsDTO settings) {
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      // Returns the new rowid; a conflicting id is skipped by OR IGNORE and nothing is inserted.
      final long _result = this.insertAdapter.insertAndReturnId(settings);
      this.database.setTransactionSuccessful();
      return _result;
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public int updateSettings(PresetSettingsDTO settings) {
    this.database.assertNotSuspendingTransaction();
    int _total = 0;
    this.database.beginTransaction();
    try {
      // Returns 1 when the row with that id was updated, 0 when none exists or the change was
      // ignored.
      _total += this.updateAdapter.handle(settings);
      this.database.setTransactionSuccessful();
      return _total;
    } finally {
      this.database.endTransaction();
    }
  }
}
