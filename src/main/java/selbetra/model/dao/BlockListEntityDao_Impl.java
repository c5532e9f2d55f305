/*
 * Stores, removes and reads Blocklist rows in a Room database, each row pairing a customer id with
 * a blocked customer id plus a display name and image URL. The constructor prepares an insertion
 * adapter and a shared delete statement once, and every method then runs against the same database
 * handle. Writes run inside a transaction that commits only when setTransactionSuccessful is
 * reached, so a thrown error rolls the write back. Reads bind the customer id, walk a cursor into
 * a list, and close the cursor and release the pooled query in finally.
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

import selbetra.model.entity.database.BlockListEntity;

public final class BlockListEntityDao_Impl implements BlockListEntityDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<BlockListEntity> __insertionAdapterOfBlockListEntity;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  public BlockListEntityDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBlockListEntity = new EntityInsertionAdapter<BlockListEntity>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint conflict throw instead of replacing the existing row. nullif
        // turns a zero id into NULL, so SQLite can assign the key for a new row.
        return "INSERT OR ABORT INTO `Blocklist` (`block_list_id`,`app_customer_id`,`block_app_customer_id`,`display_name`,`profile_image_url`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt,
          final BlockListEntity value) {
        stmt.bindLong(1, value.getBlockListId());
        stmt.bindLong(2, value.getAppCustomerId());
        stmt.bindLong(3, value.getBlockAppCustomerId());
        // Name and URL may be null, and bindString does not accept null, so a missing value is
        // bound as SQL NULL instead.
        if (value.getDisplayName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDisplayName());
        }
        if (value.getProfileImageUrl() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getProfileImageUrl());
        }
      }
    };
    // The delete statement is compiled once and reused. acquire hands it out and release returns
    // it, so every acquire must be paired with a release.
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Blocklist WHERE app_customer_id = ? AND block_app_customer_id = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final BlockListEntity entity) {
    // Room's guard that throws if this blocking call is made while a suspending transaction is
    // active.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfBlockListEntity.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      // endTransaction commits only if setTransactionSuccessful ran. If insert threw, for example
      // on a duplicate key, the insert is rolled back.
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final int appCustomerId, final int blockAppCustomerId) {
    __db.assertNotSuspendingTransaction();
    // Arguments are bound before the transaction starts. Both ids must match for a row to go, so
    // deleting a pair that is not stored changes nothing.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, appCustomerId);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, blockAppCustomerId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after the transaction ends, so the shared statement is free for the next caller
      // even when the delete throws.
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public List<BlockListEntity> selectAll(final int appCustomerId) {
    final String _sql = "SELECT * FROM Blocklist WHERE app_customer_id = ?";
    // The pooled query is sized for one argument and must be released after use, which the finally
    // block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, appCustomerId);
    __db.assertNotSuspendingTransaction();
    // false skips copying the cursor, and null passes no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indices are looked up once by name before the loop; a missing column throws here
      // rather than yielding wrong data.
      final int _cursorIndexOfBlocklistId = CursorUtil.getColumnIndexOrThrow(_cursor, "block_list_id");
      final int _cursorIndexOfAppCustomerId = CursorUtil.getColumnIndexOrThrow(_cursor, "app_customer_id");
      final int _cursorIndexOfBlockAppCustomerId = CursorUtil.getColumnIndexOrThrow(_cursor, "block_app_customer_id");
      final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "display_name");
      final int _cursorIndexOfProfileImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "profile_image_url");
      // Presized to the row count. When nothing matches, the result is an empty list, never null.
      final List<BlockListEntity> _result = new ArrayList<BlockListEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final BlockListEntity _item;
        final int _tmpBlocklistId;
        _tmpBlocklistId = _cursor.getInt(_cursorIndexOfBlocklistId);
        final int _tmpAppCustomerId;
        _tmpAppCustomerId = _cursor.getInt(_cursorIndexOfAppCustomerId);
        final int _tmpBlockAppCustomerId;
        _tmpBlockAppCustomerId = _cursor.getInt(_cursorIndexOfBlockAppCustomerId);
        final String _tmpDisplayName;
        // Only the two text columns are checked for NULL, so a missing name or URL stays null in
        // the entity.
        if (_cursor.isNull(_cursorIndexOfDisplayName)) {
          _tmpDisplayName = null;
        } else {
          _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
        }
        final String _tmpProfileImageUrl;
        if (_cursor.isNull(_cursorIndexOfProfileImageUrl)) {
          _tmpProfileImageUrl = null;
        } else {
          _tmpProfileImageUrl = _cursor.getString(_cursorIndexOfProfileImageUrl);
        }
        _item = new BlockListEntity(_tmpBlocklistId,_tmpAppCustomerId,_tmpBlockAppCustomerId,_tmpDisplayName,_tmpProfileImageUrl);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Integer> selectAllBlockAppCustomerId(final int appCustomerId) {
    // Only one column is selected, so each row is read from index 0. A NULL value is kept as a
    // null entry rather than dropped.
    final String _sql = "SELECT block_app_customer_id FROM Blocklist WHERE app_customer_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, appCustomerId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Integer> _result = new ArrayList<Integer>(_cursor.getCount());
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
}
