/*
 * Room data-access implementation for the `purchases` table, whose rows are identified by a string
 * order id and hold order data, a signature and a processed flag. The constructor prepares insert,
 * delete and update statements that bind SQL NULL for any missing string. Each write runs in its
 * own transaction that commits only after setTransactionSuccessful. Reads map columns back to
 * PurchasesDTO, keeping nulls and reading processed as non-zero. The unprocessed query is deferred
 * in an RxJava Maybe and runs on subscription; the lookup by order id runs at once and returns
 * null when absent.
 */
package app.storage.room;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import com.melvatia.drumpadmachine.storage.dao.PurchasesDAO;
import com.melvatia.drumpadmachine.storage.dto.PurchasesDTO;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.rxjava3.core.Maybe;

@SuppressWarnings("unchecked")
public final class PurchasesDaoImpl extends PurchasesDAO {
  private final RoomDatabase database;

  /**
   * INSERT OR IGNORE skips a purchase whose order id is already stored, so recording the same
   * order twice keeps the first row.
   */
  private final EntityInsertionAdapter<PurchasesDTO> insertAdapter;

  /**
   * Matches by order_id only; the other DTO fields are not consulted.
   */
  private final EntityDeletionOrUpdateAdapter<PurchasesDTO> deleteAdapter;

  /**
   * UPDATE OR REPLACE removes any other row whose uniqueness constraint the new values would
   * break, instead of failing the update.
   */
  private final EntityDeletionOrUpdateAdapter<PurchasesDTO> updateAdapter;

  public PurchasesDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertAdapter = new EntityInsertionAdapter<PurchasesDTO>(database) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `purchases` (`order_id`,`order_data`,`order_signature`,`processed`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PurchasesDTO value) {
        // Each string is checked first because Android's bindString rejects null; bindNull stores
        // SQL NULL instead.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getJsonData() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getJsonData());
        }
        if (value.getSignature() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSignature());
        }
        final int _tmp;
        _tmp = value.isProcessed() ? 1 : 0;
        // The processed flag is stored as 1 or 0, since SQLite has no boolean type.
        stmt.bindLong(4, _tmp);
      }
    };
    this.deleteAdapter = new EntityDeletionOrUpdateAdapter<PurchasesDTO>(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM `purchases` WHERE `order_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PurchasesDTO value) {
        // A null id binds NULL, and `order_id = NULL` is never true in SQL, so such a DTO deletes
        // nothing.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<PurchasesDTO>(database) {
      @Override
      public String createQuery() {
        return "UPDATE OR REPLACE `purchases` SET `order_id` = ?,`order_data` = ?,`order_signature` = ?,`processed` = ? WHERE `order_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PurchasesDTO value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getJsonData() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getJsonData());
        }
        if (value.getSignature() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSignature());
        }
        final int _tmp;
        _tmp = value.isProcessed() ? 1 : 0;
        stmt.bindLong(4, _tmp);
        // Position 5 binds the DTO's id again for the WHERE clause; a null id here matches no row,
        // so nothing is updated.
        if (value.getId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getId());
        }
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public int delete(PurchasesDTO... purchases) {
    this.database.assertNotSuspendingTransaction();
    int _total = 0;
    this.database.beginTransaction();
    try {
      // handleMultiple deletes each element in turn and sums the rows removed; an empty argument
      // list gives 0.
      _total += this.deleteAdapter.handleMultiple(purchases);
      this.database.setTransactionSuccessful();
      return _total;
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public Maybe<List<PurchasesDTO>> getUnprocessedPurchases() {
    // Only rows stored with processed = 0, that is false, are selected.
    final String _sql = "SELECT * FROM `purchases` WHERE processed = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The query runs on each subscription rather than when this method is called; the callable
    // always returns a list, so the Maybe succeeds, possibly with an empty list.
    return Maybe.fromCallable(new Callable<List<PurchasesDTO>>() {
      @Override
      public List<PurchasesDTO> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "order_id");
          final int _cursorIndexOfJsonData = CursorUtil.getColumnIndexOrThrow(_cursor, "order_data");
          final int _cursorIndexOfSignature = CursorUtil.getColumnIndexOrThrow(_cursor, "order_signature");
          final int _cursorIndexOfProcessed = CursorUtil.getColumnIndexOrThrow(_cursor, "processed");
          // Sized to the row count; no unprocessed purchases gives an empty list.
          final List<PurchasesDTO> _result = new ArrayList<PurchasesDTO>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final PurchasesDTO _item;
            _item = new PurchasesDTO();
            final String _tmpId;
            // Checking isNull keeps a stored NULL as Java null in the DTO.
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            _item.setId(_tmpId);
            final String _tmpJsonData;
            if (_cursor.isNull(_cursorIndexOfJsonData)) {
              _tmpJsonData = null;
            } else {
              _tmpJsonData = _cursor.getString(_cursorIndexOfJsonData);
            }
            _item.setJsonData(_tmpJsonData);
            final String _tmpSignature;
            if (_cursor.isNull(_cursorIndexOfSignature)) {
              _tmpSignature = null;
            } else {
              _tmpSignature = _cursor.getString(_cursorIndexOfSignature);
            }
            _item.setSignature(_tmpSignature);
            final boolean _tmpProcessed;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfProcessed);
            // Any non-zero value reads as true, matching the 1/0 written by the adapters.
            _tmpProcessed = _tmp != 0;
            _item.setProcessed(_tmpProcessed);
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

  @Override
  public long insert(PurchasesDTO purchases) {
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      // Returns the new rowid; a duplicate order id is skipped and nothing is inserted.
      final long _result = this.insertAdapter.insertAndReturnId(purchases);
      this.database.setTransactionSuccessful();
      return _result;
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public PurchasesDTO queryPurchase(String id) {
    final String _sql = "SELECT * FROM `purchases` WHERE order_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds NULL, which no row can equal, so the lookup then returns null.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    this.database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "order_id");
      final int _cursorIndexOfJsonData = CursorUtil.getColumnIndexOrThrow(_cursor, "order_data");
      final int _cursorIndexOfSignature = CursorUtil.getColumnIndexOrThrow(_cursor, "order_signature");
      final int _cursorIndexOfProcessed = CursorUtil.getColumnIndexOrThrow(_cursor, "processed");
      final PurchasesDTO _result;
      // Only the first matching row is mapped; no match yields null.
      if (_cursor.moveToFirst()) {
        _result = new PurchasesDTO();
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        _result.setId(_tmpId);
        final String _tmpJsonData;
        if (_cursor.isNull(_cursorIndexOfJsonData)) {
          _tmpJsonData = null;
        } else {
          _tmpJsonData = _cursor.getString(_cursorIndexOfJsonData);
        }
        _result.setJsonData(_tmpJsonData);
        final String _tmpSignature;
        if (_cursor.isNull(_cursorIndexOfSignature)) {
          _tmpSignature = null;
        } else {
          _tmpSignature = _cursor.getString(_cursorIndexOfSignature);
        }
        _result.setSignature(_tmpSignature);
        final boolean _tmpProcessed;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfProcessed);
        _tmpProcessed = _tmp != 0;
        _result.setProcessed(_tmpProcessed);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Cursor and pooled query are released here even if mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int update(PurchasesDTO purchases) {
    this.database.assertNotSuspendingTransaction();
    int _total = 0;
    this.database.beginTransaction();
    try {
      // Returns 1 when a row with the DTO's order id was updated, 0 when none matched.
      _total += this.updateAdapter.handle(purchases);
      this.database.setTransactionSuccessful();
      return _total;
    } finally {
      this.database.endTransaction();
    }
  }
}
