/*
 * Records and looks up History rows in Room, each tying a customer to a product id and a contents
 * id. The constructor prepares an insertion adapter and a shared delete statement on one database
 * handle. Inserts and deletes run in transactions that commit only on success. Queries bind ids,
 * read a cursor, and close it and release the pooled query in finally. The top-20 query yields one
 * contents id per product, while selectHistory fetches a single matching row.
 */
package selbetra.model.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import selbetra.model.entity.database.HistoryEntity;

public final class HistoryEntityDao_Impl implements HistoryEntityDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<HistoryEntity> __insertionAdapterOfHistoryEntity;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  public HistoryEntityDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfHistoryEntity = new EntityInsertionAdapter<HistoryEntity>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a key conflict throw and roll back the insert. A zero history_id is sent
        // as NULL, so SQLite assigns the key.
        return "INSERT OR ABORT INTO `History` (`history_id`,`app_customer_id`,`product_id`,`contents_id`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt,
          final HistoryEntity value) {
        stmt.bindLong(1, value.getHistoryId());
        stmt.bindLong(2, value.getAppCustomerId());
        stmt.bindLong(3, value.getProductId());
        stmt.bindLong(4, value.getContentsId());
      }
    };
    // Shared statement compiled once. delete acquires it and releases it after the transaction.
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM History WHERE app_customer_id = ? AND product_id = ? AND contents_id = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final HistoryEntity history) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A thrown insert skips setTransactionSuccessful, so endTransaction rolls the insert back.
      __insertionAdapterOfHistoryEntity.insert(history);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final int appCustomerId, final int productId, final int contentsId) {
    // All three ids must match. Every matching row is removed, and none if nothing matches.
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, appCustomerId);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, productId);
    _argIndex = 3;
    _stmt.bindLong(_argIndex, contentsId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released in finally, so the statement is returned even if execution fails.
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public List<Integer> selectTop20ContentsId(final int appCustomerId) {
    // Returns at most 20 entries, one per product, highest history_id first: MAX makes SQLite take
    // each product's newest row. For example, a customer with rows 1 to 25, each of its own
    // product, gets the contents of rows 25 down to 6.
    final String _sql = "SELECT contents_id, MAX(history_id) FROM History WHERE app_customer_id = ? GROUP BY product_id ORDER BY MAX(history_id) DESC LIMIT 20";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, appCustomerId);
    __db.assertNotSuspendingTransaction();
    // false skips copying the cursor, and null passes no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Integer> _result = new ArrayList<Integer>(_cursor.getCount());
      // Only column 0, contents_id, is read. The MAX(history_id) column is returned by the query
      // but never read here.
      while(_cursor.moveToNext()) {
        final Integer _item;
        if (_cursor.isNull(0)) {
          _item = null;
        } else {
          _item = _cursor.getInt(0);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public HistoryEntity selectHistory(final int appCustomerId, final int productId,
      final int contentsId) {
    // Binds the same id triple that delete uses, in the same order.
    final String _sql = "SELECT * FROM History WHERE app_customer_id = ? AND product_id = ? AND contents_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, appCustomerId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, productId);
    _argIndex = 3;
    _statement.bindLong(_argIndex, contentsId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfHistoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "history_id");
      final int _cursorIndexOfAppCustomerId = CursorUtil.getColumnIndexOrThrow(_cursor, "app_customer_id");
      final int _cursorIndexOfProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "product_id");
      final int _cursorIndexOfContentsId = CursorUtil.getColumnIndexOrThrow(_cursor, "contents_id");
      final HistoryEntity _result;
      // Only the first row is used, and null comes back when nothing matches.
      if(_cursor.moveToFirst()) {
        final int _tmpHistoryId;
        _tmpHistoryId = _cursor.getInt(_cursorIndexOfHistoryId);
        final int _tmpAppCustomerId;
        _tmpAppCustomerId = _cursor.getInt(_cursorIndexOfAppCustomerId);
        final int _tmpProductId;
        _tmpProductId = _cursor.getInt(_cursorIndexOfProductId);
        final int _tmpContentsId;
        _tmpContentsId = _cursor.getInt(_cursorIndexOfContentsId);
        _result = new HistoryEntity(_tmpHistoryId,_tmpAppCustomerId,_tmpProductId,_tmpContentsId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
