/*
 * Saves, deletes and queries Favorite rows in Room, each linking a customer to a product id and a
 * contents id with an offline flag. The constructor builds an insertion adapter, an entity
 * deletion adapter keyed on favorite_id, and a shared delete statement keyed on customer, product
 * and contents, all bound to one database handle. The boolean flag crosses the database as text
 * through RoomTypeConverters: booleanToString on write and flagStringToBoolean on read. Writes
 * commit inside a transaction and roll back on error. Reads walk a cursor into entities or ids,
 * and the finally blocks close the cursor and release the pooled query.
 */
package selbetra.model.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import selbetra.model.database.RoomTypeConverters;
import selbetra.model.entity.database.FavoriteEntity;

public final class FavoriteEntityDao_Impl implements FavoriteEntityDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<FavoriteEntity> __insertionAdapterOfFavoriteEntity;

  private final EntityDeletionOrUpdateAdapter<FavoriteEntity> __deletionAdapterOfFavoriteEntity;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  public FavoriteEntityDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFavoriteEntity = new EntityInsertionAdapter<FavoriteEntity>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE deletes any row that conflicts on a unique key and inserts this one, so
        // re-saving with an existing favorite_id overwrites that row. A zero id becomes NULL, so
        // SQLite assigns a new key.
        return "INSERT OR REPLACE INTO `Favorite` (`favorite_id`,`app_customer_id`,`product_id`,`contents_id`,`offline_flag`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt,
          final FavoriteEntity value) {
        stmt.bindLong(1, value.getFavoriteId());
        stmt.bindLong(2, value.getAppCustomerId());
        stmt.bindLong(3, value.getProductId());
        stmt.bindLong(4, value.getContentsId());
        // The flag is converted to text before binding. The NULL branch covers a converter result
        // of null.
        final String _tmp = RoomTypeConverters.booleanToString(value.getOfflineFlag());
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp);
        }
      }
    };
    this.__deletionAdapterOfFavoriteEntity = new EntityDeletionOrUpdateAdapter<FavoriteEntity>(__db) {
      @Override
      public String createQuery() {
        // Deletes by primary key alone, so only the favorite_id of the passed entity matters.
        return "DELETE FROM `Favorite` WHERE `favorite_id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt,
          final FavoriteEntity value) {
        stmt.bindLong(1, value.getFavoriteId());
      }
    };
    // Compiled once and reused across calls. Each acquire in the three-id delete is paired with a
    // release in its finally block.
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Favorite WHERE app_customer_id = ? AND product_id = ? AND contents_id = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final FavoriteEntity favorite) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // With OR REPLACE, a key conflict replaces the old row instead of throwing. Any other error
      // skips the commit and rolls back.
      __insertionAdapterOfFavoriteEntity.insert(favorite);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final FavoriteEntity favorite) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds favorite_id and executes the delete. The count of removed rows is discarded,
      // so deleting an absent favorite completes without error.
      __deletionAdapterOfFavoriteEntity.handle(favorite);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final int appCustomerId, final int productId, final int contentsId) {
    // Matches on all three ids, unlike the entity delete, and removes every row carrying that
    // triple.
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
      // Released after endTransaction, so the shared statement is returned even when execution
      // throws.
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public List<Integer> selectAllProductId(final int appCustomerId) {
    // GROUP BY collapses repeated products, so each product id appears once for the customer. The
    // query sets no row order.
    final String _sql = "SELECT product_id FROM Favorite WHERE app_customer_id = ? GROUP BY product_id";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, appCustomerId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Integer> _result = new ArrayList<Integer>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Integer _item;
        // A NULL product id is kept as a null entry in the list.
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
  public List<Integer> selectContentsId(final int appCustomerId, final int productId) {
    // Returns the newest 20 favorites of one product by favorite_id. For example, with ids 1 to 25
    // for that product, the contents of ids 25 down to 6 are returned.
    final String _sql = "SELECT contents_id FROM Favorite WHERE app_customer_id = ? AND product_id = ? ORDER BY favorite_id DESC LIMIT 20";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, appCustomerId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, productId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Fewer than 20 matches give a shorter list, and no match gives an empty list.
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

  @Override
  public FavoriteEntity select(final int appCustomerId, final int productId, final int contentsId) {
    // The three bound arguments fill the placeholders in order: customer, product, contents.
    final String _sql = "SELECT * FROM Favorite WHERE app_customer_id = ? AND product_id = ? AND contents_id = ?";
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
      final int _cursorIndexOfFavoriteId = CursorUtil.getColumnIndexOrThrow(_cursor, "favorite_id");
      final int _cursorIndexOfAppCustomerId = CursorUtil.getColumnIndexOrThrow(_cursor, "app_customer_id");
      final int _cursorIndexOfProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "product_id");
      final int _cursorIndexOfContentsId = CursorUtil.getColumnIndexOrThrow(_cursor, "contents_id");
      final int _cursorIndexOfOfflineFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "offline_flag");
      final FavoriteEntity _result;
      // Only the first row is read. With no match the result is null, so callers must handle null.
      if(_cursor.moveToFirst()) {
        final int _tmpFavoriteId;
        _tmpFavoriteId = _cursor.getInt(_cursorIndexOfFavoriteId);
        final int _tmpAppCustomerId;
        _tmpAppCustomerId = _cursor.getInt(_cursorIndexOfAppCustomerId);
        final int _tmpProductId;
        _tmpProductId = _cursor.getInt(_cursorIndexOfProductId);
        final int _tmpContentsId;
        _tmpContentsId = _cursor.getInt(_cursorIndexOfContentsId);
        final boolean _tmpOfflineFlag;
        final String _tmp;
        // The flag is read as text with no NULL check and mapped to a boolean by the converter.
        _tmp = _cursor.getString(_cursorIndexOfOfflineFlag);
        _tmpOfflineFlag = RoomTypeConverters.flagStringToBoolean(_tmp);
        _result = new FavoriteEntity(_tmpFavoriteId,_tmpAppCustomerId,_tmpProductId,_tmpContentsId,_tmpOfflineFlag);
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
  public List<FavoriteEntity> select(final int appCustomerId) {
    final String _sql = "SELECT * FROM Favorite WHERE app_customer_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, appCustomerId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indices are resolved by name once before looping; a missing column throws.
      final int _cursorIndexOfFavoriteId = CursorUtil.getColumnIndexOrThrow(_cursor, "favorite_id");
      final int _cursorIndexOfAppCustomerId = CursorUtil.getColumnIndexOrThrow(_cursor, "app_customer_id");
      final int _cursorIndexOfProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "product_id");
      final int _cursorIndexOfContentsId = CursorUtil.getColumnIndexOrThrow(_cursor, "contents_id");
      final int _cursorIndexOfOfflineFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "offline_flag");
      // Holds every favorite for the customer, in no query-defined order, and is empty when there
      // are none.
      final List<FavoriteEntity> _result = new ArrayList<FavoriteEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final FavoriteEntity _item;
        final int _tmpFavoriteId;
        _tmpFavoriteId = _cursor.getInt(_cursorIndexOfFavoriteId);
        final int _tmpAppCustomerId;
        _tmpAppCustomerId = _cursor.getInt(_cursorIndexOfAppCustomerId);
        final int _tmpProductId;
        _tmpProductId = _cursor.getInt(_cursorIndexOfProductId);
        final int _tmpContentsId;
        _tmpContentsId = _cursor.getInt(_cursorIndexOfContentsId);
        final boolean _tmpOfflineFlag;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfOfflineFlag);
        _tmpOfflineFlag = RoomTypeConverters.flagStringToBoolean(_tmp);
        _item = new FavoriteEntity(_tmpFavoriteId,_tmpAppCustomerId,_tmpProductId,_tmpContentsId,_tmpOfflineFlag);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
