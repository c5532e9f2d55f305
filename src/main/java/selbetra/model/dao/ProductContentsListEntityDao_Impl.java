/*
 * Stores and reads one row per product in productContentsList, pairing a productId with its list
 * of content ids. Writes go through an insertion adapter built once in the constructor, which
 * turns the list into one text value with RoomTypeConverters.intListToString. Reads run a one-row
 * query and turn the text back with stringToIntList. Both paths assert they are not inside a
 * suspending transaction, and each insert commits in its own transaction.
 */
package selbetra.model.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.List;

import selbetra.model.database.RoomTypeConverters;
import selbetra.model.entity.database.ProductContentsListEntity;

/**
 * Room data access for the productContentsList table; the id list is stored as one JSON text column.
 */
public final class ProductContentsListEntityDao_Impl implements ProductContentsListEntityDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ProductContentsListEntity> __insertionAdapterOfProductContentsListEntity;

  public ProductContentsListEntityDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    // INSERT OR REPLACE makes insert an upsert on productId: inserting productId 7 twice leaves
    // one row holding the second list.
    this.__insertionAdapterOfProductContentsListEntity = new EntityInsertionAdapter<ProductContentsListEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `productContentsList` (`productId`,`contentsIdList`) VALUES (?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt,
          final ProductContentsListEntity value) {
        stmt.bindLong(1, value.getProductId());
        // A null converter result is bound as SQL NULL, but the schema declares contentsIdList NOT
        // NULL, so SQLite rejects such a row.
        final String _tmp = RoomTypeConverters.intListToString(value.getContentsIdList());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
      }
    };
  }

  @Override
  public void insert(final ProductContentsListEntity productContentsList) {
    __db.assertNotSuspendingTransaction();
    // The row is kept only when setTransactionSuccessful runs before endTransaction; if the
    // adapter throws, endTransaction rolls the insert back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfProductContentsListEntity.insert(productContentsList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public ProductContentsListEntity getProductContentsList(final int productId) {
    final String _sql = "SELECT * FROM productContentsList WHERE productId = ? LIMIT 1";
    // Takes a pooled query with one argument slot; the finally block returns it with release after
    // the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, productId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "productId");
      final int _cursorIndexOfContentsIdList = CursorUtil.getColumnIndexOrThrow(_cursor, "contentsIdList");
      final ProductContentsListEntity _result;
      // A product with no row yields null rather than an exception, so callers must handle a
      // missing entry.
      if(_cursor.moveToFirst()) {
        final int _tmpProductId;
        _tmpProductId = _cursor.getInt(_cursorIndexOfProductId);
        final List<Integer> _tmpContentsIdList;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfContentsIdList);
        _tmpContentsIdList = RoomTypeConverters.stringToIntList(_tmp);
        _result = new ProductContentsListEntity(_tmpProductId,_tmpContentsIdList);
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
