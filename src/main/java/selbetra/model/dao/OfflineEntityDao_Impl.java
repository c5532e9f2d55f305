/*
 * Maps OfflineEntity objects to and from the Offline SQLite table through Room. The constructor
 * builds three statement adapters for writes: insert-or-replace, delete by offline_id, and a
 * full-row update keyed on offline_id. The insert, delete and update methods each run their
 * adapter in a transaction of their own on the shared RoomDatabase. The select methods bind their
 * arguments into a pooled RoomSQLiteQuery, run it, and turn each row into an OfflineEntity with
 * the same column-by-column mapping, then close the cursor and release the query. The two LiveData
 * loaders keep their bound query alive and rerun it whenever Room reports that the Offline table
 * changed.
 */
package selbetra.model.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import selbetra.model.entity.database.OfflineEntity;

/**
 * Every method runs synchronously on the calling thread, except the LiveData loaders, whose
 * queries run when Room's invalidation tracker refreshes the observed value.
 */
public final class OfflineEntityDao_Impl implements OfflineEntityDao {
  /**
   * The database that every statement, transaction and query in this class runs against. The three
   * adapters are built over the same instance, so their writes join the transactions opened here.
   */
  private final RoomDatabase __db;

  /**
   * Binds an OfflineEntity into the INSERT OR REPLACE statement; only insert uses it.
   */
  private final EntityInsertionAdapter<OfflineEntity> __insertionAdapterOfOfflineEntity;

  /**
   * Binds just the offline_id of an entity into the DELETE statement; only delete uses it.
   */
  private final EntityDeletionOrUpdateAdapter<OfflineEntity> __deletionAdapterOfOfflineEntity;

  /**
   * Binds all twelve columns, plus the key for the WHERE clause, into the UPDATE statement; only
   * update uses it.
   */
  private final EntityDeletionOrUpdateAdapter<OfflineEntity> __updateAdapterOfOfflineEntity;

  /**
   * Only builds the three adapters; no row is read or written until one of the methods below is
   * called.
   */
  public OfflineEntityDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfOfflineEntity = new EntityInsertionAdapter<OfflineEntity>(__db) {
      @Override
      public String createQuery() {
        // The twelve placeholders follow the column list order, so bind must fill indices 1 to 12
        // in that same order. nullif(?, 0) turns an offlineId of 0 into NULL, which lets SQLite
        // pick the id when offline_id is the table's integer primary key; any other value is
        // stored as given. With OR REPLACE, a row that clashes on a unique constraint, such as an
        // existing offline_id, is deleted and the new row is inserted in its place, so the insert
        // does not fail.
        return "INSERT OR REPLACE INTO `Offline` (`offline_id`,`app_customer_id`,`product_id`,`product_name`,`product_thumbnail_path`,`contents_id`,`contents_name`,`contents_thumbnail_path`,`video_path`,`media_duration`,`element_html`,`download_status`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, OfflineEntity value) {
        // Index 1 is offline_id, and binding 0 here yields NULL through nullif in the SQL. The int
        // id columns go through bindLong, which widens them without loss.
        stmt.bindLong(1, value.getOfflineId());
        stmt.bindLong(2, value.getAppCustomerId());
        stmt.bindLong(3, value.getProductId());
        // When the getter returns null, a nullable text column is bound with bindNull, because
        // bindString does not accept null. The same pattern repeats for every String column below.
        if (value.getProductName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getProductName());
        }
        if (value.getProductThumbnailPath() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getProductThumbnailPath());
        }
        stmt.bindLong(6, value.getContentsId());
        if (value.getContentsName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getContentsName());
        }
        if (value.getContentsThumbnailPath() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getContentsThumbnailPath());
        }
        if (value.getVideoPath() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getVideoPath());
        }
        // media_duration is nullable: null becomes SQL NULL, and any other value is bound as a
        // double. The readers below fetch it with getFloat, so whatever is stored comes back at
        // float precision.
        if (value.getMediaDuration() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindDouble(10, value.getMediaDuration());
        }
        if (value.getElementHtml() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getElementHtml());
        }
        if (value.getDownloadStatus() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getDownloadStatus());
        }
      }
    };
    // Deletes by key alone. Only offline_id is bound, so the other fields of the passed entity
    // play no part and may differ from the stored row.
    this.__deletionAdapterOfOfflineEntity = new EntityDeletionOrUpdateAdapter<OfflineEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `Offline` WHERE `offline_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, OfflineEntity value) {
        // If no row has this id, the DELETE matches nothing and raises no error.
        stmt.bindLong(1, value.getOfflineId());
      }
    };
    // Overwrites every column of the row whose offline_id equals the entity's own id.
    this.__updateAdapterOfOfflineEntity = new EntityDeletionOrUpdateAdapter<OfflineEntity>(__db) {
      @Override
      public String createQuery() {
        // offline_id is both set and used in the WHERE clause, and both take the same getter
        // value, so this statement never changes the key itself. OR ABORT makes a constraint
        // violation fail the statement, which throws out of update and rolls its transaction back.
        // If no row matches, the table is left untouched.
        return "UPDATE OR ABORT `Offline` SET `offline_id` = ?,`app_customer_id` = ?,`product_id` = ?,`product_name` = ?,`product_thumbnail_path` = ?,`contents_id` = ?,`contents_name` = ?,`contents_thumbnail_path` = ?,`video_path` = ?,`media_duration` = ?,`element_html` = ?,`download_status` = ? WHERE `offline_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, OfflineEntity value) {
        stmt.bindLong(1, value.getOfflineId());
        stmt.bindLong(2, value.getAppCustomerId());
        stmt.bindLong(3, value.getProductId());
        if (value.getProductName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getProductName());
        }
        if (value.getProductThumbnailPath() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getProductThumbnailPath());
        }
        stmt.bindLong(6, value.getContentsId());
        if (value.getContentsName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getContentsName());
        }
        if (value.getContentsThumbnailPath() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getContentsThumbnailPath());
        }
        if (value.getVideoPath() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getVideoPath());
        }
        if (value.getMediaDuration() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindDouble(10, value.getMediaDuration());
        }
        if (value.getElementHtml() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getElementHtml());
        }
        if (value.getDownloadStatus() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getDownloadStatus());
        }
        // The thirteenth placeholder is the WHERE key. It must stay the last binding, because the
        // SET list fills indices 1 to 12.
        stmt.bindLong(13, value.getOfflineId());
      }
    };
  }

  @Override
  public long insert(final OfflineEntity offline) {
    // Room's guard against blocking calls made while a suspending transaction is in progress; it
    // runs before any database work.
    __db.assertNotSuspendingTransaction();
    // The write runs inside its own transaction, which nests into the caller's transaction if one
    // is already open.
    __db.beginTransaction();
    try {
      // insertAndReturnId binds the entity, executes the statement and returns the rowid. When
      // offline_id is the integer primary key, that rowid is the stored id, so passing offlineId 0
      // lets the caller learn the id SQLite chose.
      long _result = __insertionAdapterOfOfflineEntity.insertAndReturnId(offline);
      // The transaction is marked successful only after the insert has returned. If
      // insertAndReturnId throws, this line is skipped and endTransaction rolls the insert back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // Ends the transaction on every path and commits only if it was marked successful, so an
      // exception never leaves it open.
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final OfflineEntity offline) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of deleted rows, and this method drops it, so callers cannot
      // tell whether a row existed.
      __deletionAdapterOfOfflineEntity.handle(offline);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final OfflineEntity offline) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The affected-row count from handle is discarded. An entity whose id is not in the table
      // completes without error and without any change.
      __updateAdapterOfOfflineEntity.handle(offline);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public OfflineEntity[] selectOffline(final int appCustomerId) {
    // Only rows whose download_status text is exactly STATUS_DOWNLOAD_SUCCESS match; rows with any
    // other status, or NULL, are left out.
    final String _sql = "SELECT * FROM Offline WHERE app_customer_id = ? AND download_status = 'STATUS_DOWNLOAD_SUCCESS'";
    // The second argument is the number of ? placeholders. acquire hands out a pooled query
    // object, which must be released once the cursor is done with it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Placeholder indices start at 1, and the int customer id is widened to long for binding.
    _statement.bindLong(_argIndex, appCustomerId);
    __db.assertNotSuspendingTransaction();
    // Runs the query with no cancellation signal; the cursor must be closed in the finally block
    // below.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop, and reused for every row. A
      // missing column throws here, before any entity is built.
      final int _cursorIndexOfOfflineId = CursorUtil.getColumnIndexOrThrow(_cursor, "offline_id");
      final int _cursorIndexOfAppCustomerId = CursorUtil.getColumnIndexOrThrow(_cursor, "app_customer_id");
      final int _cursorIndexOfProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "product_id");
      final int _cursorIndexOfProductName = CursorUtil.getColumnIndexOrThrow(_cursor, "product_name");
      final int _cursorIndexOfProductThumbnailPath = CursorUtil.getColumnIndexOrThrow(_cursor, "product_thumbnail_path");
      final int _cursorIndexOfContentsId = CursorUtil.getColumnIndexOrThrow(_cursor, "contents_id");
      final int _cursorIndexOfContentsName = CursorUtil.getColumnIndexOrThrow(_cursor, "contents_name");
      final int _cursorIndexOfContentsThumbnailPath = CursorUtil.getColumnIndexOrThrow(_cursor, "contents_thumbnail_path");
      final int _cursorIndexOfVideoPath = CursorUtil.getColumnIndexOrThrow(_cursor, "video_path");
      final int _cursorIndexOfMediaDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "media_duration");
      final int _cursorIndexOfElementHtml = CursorUtil.getColumnIndexOrThrow(_cursor, "element_html");
      final int _cursorIndexOfDownloadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "download_status");
      // The array is sized from the row count up front, so an empty result yields a zero-length
      // array rather than null, and _index fills it in row order.
      final OfflineEntity[] _result = new OfflineEntity[_cursor.getCount()];
      int _index = 0;
      while(_cursor.moveToNext()) {
        final int _tmpOfflineId;
        // Integer columns are read into int fields with getInt and text columns with getString;
        // unlike media_duration, neither kind gets an isNull check.
        _tmpOfflineId = _cursor.getInt(_cursorIndexOfOfflineId);
        final int _tmpAppCustomerId;
        _tmpAppCustomerId = _cursor.getInt(_cursorIndexOfAppCustomerId);
        final int _tmpProductId;
        _tmpProductId = _cursor.getInt(_cursorIndexOfProductId);
        final String _tmpProductName;
        _tmpProductName = _cursor.getString(_cursorIndexOfProductName);
        final String _tmpProductThumbnailPath;
        _tmpProductThumbnailPath = _cursor.getString(_cursorIndexOfProductThumbnailPath);
        final int _tmpContentsId;
        _tmpContentsId = _cursor.getInt(_cursorIndexOfContentsId);
        final String _tmpContentsName;
        _tmpContentsName = _cursor.getString(_cursorIndexOfContentsName);
        final String _tmpContentsThumbnailPath;
        _tmpContentsThumbnailPath = _cursor.getString(_cursorIndexOfContentsThumbnailPath);
        final String _tmpVideoPath;
        _tmpVideoPath = _cursor.getString(_cursorIndexOfVideoPath);
        final Float _tmpMediaDuration;
        // media_duration is the only column checked with isNull before reading, so a stored NULL
        // reaches the entity as a null Float rather than as a number.
        if (_cursor.isNull(_cursorIndexOfMediaDuration)) {
          _tmpMediaDuration = null;
        } else {
          _tmpMediaDuration = _cursor.getFloat(_cursorIndexOfMediaDuration);
        }
        final String _tmpElementHtml;
        _tmpElementHtml = _cursor.getString(_cursorIndexOfElementHtml);
        final String _tmpDownloadStatus;
        _tmpDownloadStatus = _cursor.getString(_cursorIndexOfDownloadStatus);
        // The constructor arguments follow the table's column order. Reordering them would
        // silently swap fields of the same type, such as productName and productThumbnailPath.
        _result[_index] = new OfflineEntity(_tmpOfflineId,_tmpAppCustomerId,_tmpProductId,_tmpProductName,_tmpProductThumbnailPath,_tmpContentsId,_tmpContentsName,_tmpContentsThumbnailPath,_tmpVideoPath,_tmpMediaDuration,_tmpElementHtml,_tmpDownloadStatus);
        _index ++;
      }
      return _result;
    } finally {
      // The cursor is closed before the pooled query is released, both on success and on
      // exception.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public OfflineEntity selectOffline(final int appCustomerId, final int offlineId) {
    final String _sql = "SELECT * FROM Offline WHERE app_customer_id = ? AND offline_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, appCustomerId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, offlineId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfOfflineId = CursorUtil.getColumnIndexOrThrow(_cursor, "offline_id");
      final int _cursorIndexOfAppCustomerId = CursorUtil.getColumnIndexOrThrow(_cursor, "app_customer_id");
      final int _cursorIndexOfProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "product_id");
      final int _cursorIndexOfProductName = CursorUtil.getColumnIndexOrThrow(_cursor, "product_name");
      final int _cursorIndexOfProductThumbnailPath = CursorUtil.getColumnIndexOrThrow(_cursor, "product_thumbnail_path");
      final int _cursorIndexOfContentsId = CursorUtil.getColumnIndexOrThrow(_cursor, "contents_id");
      final int _cursorIndexOfContentsName = CursorUtil.getColumnIndexOrThrow(_cursor, "contents_name");
      final int _cursorIndexOfContentsThumbnailPath = CursorUtil.getColumnIndexOrThrow(_cursor, "contents_thumbnail_path");
      final int _cursorIndexOfVideoPath = CursorUtil.getColumnIndexOrThrow(_cursor, "video_path");
      final int _cursorIndexOfMediaDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "media_duration");
      final int _cursorIndexOfElementHtml = CursorUtil.getColumnIndexOrThrow(_cursor, "element_html");
      final int _cursorIndexOfDownloadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "download_status");
      final OfflineEntity _result;
      // On an empty result, moveToFirst returns false and the method takes the null branch; only
      // the first row is ever mapped.
      if(_cursor.moveToFirst()) {
        final int _tmpOfflineId;
        _tmpOfflineId = _cursor.getInt(_cursorIndexOfOfflineId);
        final int _tmpAppCustomerId;
        _tmpAppCustomerId = _cursor.getInt(_cursorIndexOfAppCustomerId);
        final int _tmpProductId;
        _tmpProductId = _cursor.getInt(_cursorIndexOfProductId);
        final String _tmpProductName;
        _tmpProductName = _cursor.getString(_cursorIndexOfProductName);
        final String _tmpProductThumbnailPath;
        _tmpProductThumbnailPath = _cursor.getString(_cursorIndexOfProductThumbnailPath);
        final int _tmpContentsId;
        _tmpContentsId = _cursor.getInt(_cursorIndexOfContentsId);
        final String _tmpContentsName;
        _tmpContentsName = _cursor.getString(_cursorIndexOfContentsName);
        final String _tmpContentsThumbnailPath;
        _tmpContentsThumbnailPath = _cursor.getString(_cursorIndexOfContentsThumbnailPath);
        final String _tmpVideoPath;
        _tmpVideoPath = _cursor.getString(_cursorIndexOfVideoPath);
        final Float _tmpMediaDuration;
        if (_cursor.isNull(_cursorIndexOfMediaDuration)) {
          _tmpMediaDuration = null;
        } else {
          _tmpMediaDuration = _cursor.getFloat(_cursorIndexOfMediaDuration);
        }
        final String _tmpElementHtml;
        _tmpElementHtml = _cursor.getString(_cursorIndexOfElementHtml);
        final String _tmpDownloadStatus;
        _tmpDownloadStatus = _cursor.getString(_cursorIndexOfDownloadStatus);
        _result = new OfflineEntity(_tmpOfflineId,_tmpAppCustomerId,_tmpProductId,_tmpProductName,_tmpProductThumbnailPath,_tmpContentsId,_tmpContentsName,_tmpContentsThumbnailPath,_tmpVideoPath,_tmpMediaDuration,_tmpElementHtml,_tmpDownloadStatus);
      } else {
        // When no row matches, callers get null rather than an exception.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Integer[] selectOfflineByProductId(final int appCustomerId, final int productId) {
    final String _sql = "SELECT offline_id FROM Offline WHERE app_customer_id = ? AND product_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, appCustomerId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, productId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Integer[] _result = new Integer[_cursor.getCount()];
      int _index = 0;
      while(_cursor.moveToNext()) {
        final Integer _item;
        // The cursor has a single column, so index 0 is offline_id. A NULL value is kept as a null
        // Integer entry rather than being turned into 0.
        if (_cursor.isNull(0)) {
          _item = null;
        } else {
          _item = _cursor.getInt(0);
        }
        _result[_index] = _item;
        _index ++;
      }
      // With no matching rows this is a zero-length array, never null.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public OfflineEntity selectOfflineByContentsId(final int appCustomerId, final int contentsId) {
    final String _sql = "SELECT * FROM Offline WHERE app_customer_id = ? AND contents_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, appCustomerId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, contentsId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfOfflineId = CursorUtil.getColumnIndexOrThrow(_cursor, "offline_id");
      final int _cursorIndexOfAppCustomerId = CursorUtil.getColumnIndexOrThrow(_cursor, "app_customer_id");
      final int _cursorIndexOfProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "product_id");
      final int _cursorIndexOfProductName = CursorUtil.getColumnIndexOrThrow(_cursor, "product_name");
      final int _cursorIndexOfProductThumbnailPath = CursorUtil.getColumnIndexOrThrow(_cursor, "product_thumbnail_path");
      final int _cursorIndexOfContentsId = CursorUtil.getColumnIndexOrThrow(_cursor, "contents_id");
      final int _cursorIndexOfContentsName = CursorUtil.getColumnIndexOrThrow(_cursor, "contents_name");
      final int _cursorIndexOfContentsThumbnailPath = CursorUtil.getColumnIndexOrThrow(_cursor, "contents_thumbnail_path");
      final int _cursorIndexOfVideoPath = CursorUtil.getColumnIndexOrThrow(_cursor, "video_path");
      final int _cursorIndexOfMediaDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "media_duration");
      final int _cursorIndexOfElementHtml = CursorUtil.getColumnIndexOrThrow(_cursor, "element_html");
      final int _cursorIndexOfDownloadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "download_status");
      final OfflineEntity _result;
      // If several rows share this contents id for the customer, only the first is returned, and
      // with no ORDER BY the query does not fix which row comes first.
      if(_cursor.moveToFirst()) {
        final int _tmpOfflineId;
        _tmpOfflineId = _cursor.getInt(_cursorIndexOfOfflineId);
        final int _tmpAppCustomerId;
        _tmpAppCustomerId = _cursor.getInt(_cursorIndexOfAppCustomerId);
        final int _tmpProductId;
        _tmpProductId = _cursor.getInt(_cursorIndexOfProductId);
        final String _tmpProductName;
        _tmpProductName = _cursor.getString(_cursorIndexOfProductName);
        final String _tmpProductThumbnailPath;
        _tmpProductThumbnailPath = _cursor.getString(_cursorIndexOfProductThumbnailPath);
        final int _tmpContentsId;
        _tmpContentsId = _cursor.getInt(_cursorIndexOfContentsId);
        final String _tmpContentsName;
        _tmpContentsName = _cursor.getString(_cursorIndexOfContentsName);
        final String _tmpContentsThumbnailPath;
        _tmpContentsThumbnailPath = _cursor.getString(_cursorIndexOfContentsThumbnailPath);
        final String _tmpVideoPath;
        _tmpVideoPath = _cursor.getString(_cursorIndexOfVideoPath);
        final Float _tmpMediaDuration;
        if (_cursor.isNull(_cursorIndexOfMediaDuration)) {
          _tmpMediaDuration = null;
        } else {
          _tmpMediaDuration = _cursor.getFloat(_cursorIndexOfMediaDuration);
        }
        final String _tmpElementHtml;
        _tmpElementHtml = _cursor.getString(_cursorIndexOfElementHtml);
        final String _tmpDownloadStatus;
        _tmpDownloadStatus = _cursor.getString(_cursorIndexOfDownloadStatus);
        _result = new OfflineEntity(_tmpOfflineId,_tmpAppCustomerId,_tmpProductId,_tmpProductName,_tmpProductThumbnailPath,_tmpContentsId,_tmpContentsName,_tmpContentsThumbnailPath,_tmpVideoPath,_tmpMediaDuration,_tmpElementHtml,_tmpDownloadStatus);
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
  public OfflineEntity[] selectIncompleteOffline(final int appCustomerId) {
    final String _sql = "SELECT * FROM Offline WHERE app_customer_id = ? AND download_status ='STATUS_DOWNLOADING'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, appCustomerId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfOfflineId = CursorUtil.getColumnIndexOrThrow(_cursor, "offline_id");
      final int _cursorIndexOfAppCustomerId = CursorUtil.getColumnIndexOrThrow(_cursor, "app_customer_id");
      final int _cursorIndexOfProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "product_id");
      final int _cursorIndexOfProductName = CursorUtil.getColumnIndexOrThrow(_cursor, "product_name");
      final int _cursorIndexOfProductThumbnailPath = CursorUtil.getColumnIndexOrThrow(_cursor, "product_thumbnail_path");
      final int _cursorIndexOfContentsId = CursorUtil.getColumnIndexOrThrow(_cursor, "contents_id");
      final int _cursorIndexOfContentsName = CursorUtil.getColumnIndexOrThrow(_cursor, "contents_name");
      final int _cursorIndexOfContentsThumbnailPath = CursorUtil.getColumnIndexOrThrow(_cursor, "contents_thumbnail_path");
      final int _cursorIndexOfVideoPath = CursorUtil.getColumnIndexOrThrow(_cursor, "video_path");
      final int _cursorIndexOfMediaDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "media_duration");
      final int _cursorIndexOfElementHtml = CursorUtil.getColumnIndexOrThrow(_cursor, "element_html");
      final int _cursorIndexOfDownloadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "download_status");
      // An empty result gives a zero-length array, and the loop fills positions 0 to count minus
      // 1.
      final OfflineEntity[] _result = new OfflineEntity[_cursor.getCount()];
      int _index = 0;
      while(_cursor.moveToNext()) {
        final int _tmpOfflineId;
        _tmpOfflineId = _cursor.getInt(_cursorIndexOfOfflineId);
        final int _tmpAppCustomerId;
        _tmpAppCustomerId = _cursor.getInt(_cursorIndexOfAppCustomerId);
        final int _tmpProductId;
        _tmpProductId = _cursor.getInt(_cursorIndexOfProductId);
        final String _tmpProductName;
        _tmpProductName = _cursor.getString(_cursorIndexOfProductName);
        final String _tmpProductThumbnailPath;
        _tmpProductThumbnailPath = _cursor.getString(_cursorIndexOfProductThumbnailPath);
        final int _tmpContentsId;
        _tmpContentsId = _cursor.getInt(_cursorIndexOfContentsId);
        final String _tmpContentsName;
        _tmpContentsName = _cursor.getString(_cursorIndexOfContentsName);
        final String _tmpContentsThumbnailPath;
        _tmpContentsThumbnailPath = _cursor.getString(_cursorIndexOfContentsThumbnailPath);
        final String _tmpVideoPath;
        _tmpVideoPath = _cursor.getString(_cursorIndexOfVideoPath);
        final Float _tmpMediaDuration;
        if (_cursor.isNull(_cursorIndexOfMediaDuration)) {
          _tmpMediaDuration = null;
        } else {
          _tmpMediaDuration = _cursor.getFloat(_cursorIndexOfMediaDuration);
        }
        final String _tmpElementHtml;
        _tmpElementHtml = _cursor.getString(_cursorIndexOfElementHtml);
        final String _tmpDownloadStatus;
        _tmpDownloadStatus = _cursor.getString(_cursorIndexOfDownloadStatus);
        _result[_index] = new OfflineEntity(_tmpOfflineId,_tmpAppCustomerId,_tmpProductId,_tmpProductName,_tmpProductThumbnailPath,_tmpContentsId,_tmpContentsName,_tmpContentsThumbnailPath,_tmpVideoPath,_tmpMediaDuration,_tmpElementHtml,_tmpDownloadStatus);
        _index ++;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<OfflineEntity> selectAllProduct(final int appCustomerId) {
    // SELECT * with GROUP BY collapses each product's rows into one row. SQLite fills the
    // non-grouped columns from one row of the group, so the contents and download fields come from
    // an arbitrary row. For example, rows (product 5, contents 10) and (product 5, contents 11)
    // yield a single entity with product 5 and contents 10 or 11.
    final String _sql = "SELECT * FROM Offline WHERE app_customer_id = ? GROUP BY product_id";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, appCustomerId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfOfflineId = CursorUtil.getColumnIndexOrThrow(_cursor, "offline_id");
      final int _cursorIndexOfAppCustomerId = CursorUtil.getColumnIndexOrThrow(_cursor, "app_customer_id");
      final int _cursorIndexOfProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "product_id");
      final int _cursorIndexOfProductName = CursorUtil.getColumnIndexOrThrow(_cursor, "product_name");
      final int _cursorIndexOfProductThumbnailPath = CursorUtil.getColumnIndexOrThrow(_cursor, "product_thumbnail_path");
      final int _cursorIndexOfContentsId = CursorUtil.getColumnIndexOrThrow(_cursor, "contents_id");
      final int _cursorIndexOfContentsName = CursorUtil.getColumnIndexOrThrow(_cursor, "contents_name");
      final int _cursorIndexOfContentsThumbnailPath = CursorUtil.getColumnIndexOrThrow(_cursor, "contents_thumbnail_path");
      final int _cursorIndexOfVideoPath = CursorUtil.getColumnIndexOrThrow(_cursor, "video_path");
      final int _cursorIndexOfMediaDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "media_duration");
      final int _cursorIndexOfElementHtml = CursorUtil.getColumnIndexOrThrow(_cursor, "element_html");
      final int _cursorIndexOfDownloadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "download_status");
      // The ArrayList's capacity is set from the row count; the list is empty, never null, when
      // the customer has no rows.
      final List<OfflineEntity> _result = new ArrayList<OfflineEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final OfflineEntity _item;
        final int _tmpOfflineId;
        _tmpOfflineId = _cursor.getInt(_cursorIndexOfOfflineId);
        final int _tmpAppCustomerId;
        _tmpAppCustomerId = _cursor.getInt(_cursorIndexOfAppCustomerId);
        final int _tmpProductId;
        _tmpProductId = _cursor.getInt(_cursorIndexOfProductId);
        final String _tmpProductName;
        _tmpProductName = _cursor.getString(_cursorIndexOfProductName);
        final String _tmpProductThumbnailPath;
        _tmpProductThumbnailPath = _cursor.getString(_cursorIndexOfProductThumbnailPath);
        final int _tmpContentsId;
        _tmpContentsId = _cursor.getInt(_cursorIndexOfContentsId);
        final String _tmpContentsName;
        _tmpContentsName = _cursor.getString(_cursorIndexOfContentsName);
        final String _tmpContentsThumbnailPath;
        _tmpContentsThumbnailPath = _cursor.getString(_cursorIndexOfContentsThumbnailPath);
        final String _tmpVideoPath;
        _tmpVideoPath = _cursor.getString(_cursorIndexOfVideoPath);
        final Float _tmpMediaDuration;
        if (_cursor.isNull(_cursorIndexOfMediaDuration)) {
          _tmpMediaDuration = null;
        } else {
          _tmpMediaDuration = _cursor.getFloat(_cursorIndexOfMediaDuration);
        }
        final String _tmpElementHtml;
        _tmpElementHtml = _cursor.getString(_cursorIndexOfElementHtml);
        final String _tmpDownloadStatus;
        _tmpDownloadStatus = _cursor.getString(_cursorIndexOfDownloadStatus);
        _item = new OfflineEntity(_tmpOfflineId,_tmpAppCustomerId,_tmpProductId,_tmpProductName,_tmpProductThumbnailPath,_tmpContentsId,_tmpContentsName,_tmpContentsThumbnailPath,_tmpVideoPath,_tmpMediaDuration,_tmpElementHtml,_tmpDownloadStatus);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<OfflineEntity> loadOfflineLiveData(final int appCustomerId, final int productId,
      final int contentsId) {
    final String _sql = "SELECT * FROM Offline WHERE app_customer_id = ? AND product_id = ? AND contents_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, appCustomerId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, productId);
    _argIndex = 3;
    _statement.bindLong(_argIndex, contentsId);
    // The query is bound once here and reused on every run. Room watches the Offline table and
    // reruns call after any write to it through this database, including insert, delete and update
    // above, then pushes the fresh result to active observers. The false argument marks the query
    // as not run inside a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"Offline"}, false, new Callable<OfflineEntity>() {
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public OfflineEntity call() throws Exception {
        // Each refresh opens a new cursor over the same bound query.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfOfflineId = CursorUtil.getColumnIndexOrThrow(_cursor, "offline_id");
          final int _cursorIndexOfAppCustomerId = CursorUtil.getColumnIndexOrThrow(_cursor, "app_customer_id");
          final int _cursorIndexOfProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "product_id");
          final int _cursorIndexOfProductName = CursorUtil.getColumnIndexOrThrow(_cursor, "product_name");
          final int _cursorIndexOfProductThumbnailPath = CursorUtil.getColumnIndexOrThrow(_cursor, "product_thumbnail_path");
          final int _cursorIndexOfContentsId = CursorUtil.getColumnIndexOrThrow(_cursor, "contents_id");
          final int _cursorIndexOfContentsName = CursorUtil.getColumnIndexOrThrow(_cursor, "contents_name");
          final int _cursorIndexOfContentsThumbnailPath = CursorUtil.getColumnIndexOrThrow(_cursor, "contents_thumbnail_path");
          final int _cursorIndexOfVideoPath = CursorUtil.getColumnIndexOrThrow(_cursor, "video_path");
          final int _cursorIndexOfMediaDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "media_duration");
          final int _cursorIndexOfElementHtml = CursorUtil.getColumnIndexOrThrow(_cursor, "element_html");
          final int _cursorIndexOfDownloadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "download_status");
          final OfflineEntity _result;
          if(_cursor.moveToFirst()) {
            final int _tmpOfflineId;
            _tmpOfflineId = _cursor.getInt(_cursorIndexOfOfflineId);
            final int _tmpAppCustomerId;
            _tmpAppCustomerId = _cursor.getInt(_cursorIndexOfAppCustomerId);
            final int _tmpProductId;
            _tmpProductId = _cursor.getInt(_cursorIndexOfProductId);
            final String _tmpProductName;
            _tmpProductName = _cursor.getString(_cursorIndexOfProductName);
            final String _tmpProductThumbnailPath;
            _tmpProductThumbnailPath = _cursor.getString(_cursorIndexOfProductThumbnailPath);
            final int _tmpContentsId;
            _tmpContentsId = _cursor.getInt(_cursorIndexOfContentsId);
            final String _tmpContentsName;
            _tmpContentsName = _cursor.getString(_cursorIndexOfContentsName);
            final String _tmpContentsThumbnailPath;
            _tmpContentsThumbnailPath = _cursor.getString(_cursorIndexOfContentsThumbnailPath);
            final String _tmpVideoPath;
            _tmpVideoPath = _cursor.getString(_cursorIndexOfVideoPath);
            final Float _tmpMediaDuration;
            if (_cursor.isNull(_cursorIndexOfMediaDuration)) {
              _tmpMediaDuration = null;
            } else {
              _tmpMediaDuration = _cursor.getFloat(_cursorIndexOfMediaDuration);
            }
            final String _tmpElementHtml;
            _tmpElementHtml = _cursor.getString(_cursorIndexOfElementHtml);
            final String _tmpDownloadStatus;
            _tmpDownloadStatus = _cursor.getString(_cursorIndexOfDownloadStatus);
            _result = new OfflineEntity(_tmpOfflineId,_tmpAppCustomerId,_tmpProductId,_tmpProductName,_tmpProductThumbnailPath,_tmpContentsId,_tmpContentsName,_tmpContentsThumbnailPath,_tmpVideoPath,_tmpMediaDuration,_tmpElementHtml,_tmpDownloadStatus);
          } else {
            // A null value is delivered when no row matches, for example after the row has been
            // deleted.
            _result = null;
          }
          return _result;
        } finally {
          // Only the cursor is closed here, because releasing _statement would break later
          // refreshes that reuse it.
          _cursor.close();
        }
      }
    });
  }

  @Override
  public LiveData<List<OfflineEntity>> loadOfflineContentsListLiveData(final int appCustomerId,
      final int productId) {
    final String _sql = "SELECT * FROM Offline WHERE app_customer_id = ? AND product_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, appCustomerId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, productId);
    // Uses the same invalidation setup as loadOfflineLiveData, so any change to the Offline table
    // reruns this query, even a change for another product or customer.
    return __db.getInvalidationTracker().createLiveData(new String[]{"Offline"}, false, new Callable<List<OfflineEntity>>() {
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public List<OfflineEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfOfflineId = CursorUtil.getColumnIndexOrThrow(_cursor, "offline_id");
          final int _cursorIndexOfAppCustomerId = CursorUtil.getColumnIndexOrThrow(_cursor, "app_customer_id");
          final int _cursorIndexOfProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "product_id");
          final int _cursorIndexOfProductName = CursorUtil.getColumnIndexOrThrow(_cursor, "product_name");
          final int _cursorIndexOfProductThumbnailPath = CursorUtil.getColumnIndexOrThrow(_cursor, "product_thumbnail_path");
          final int _cursorIndexOfContentsId = CursorUtil.getColumnIndexOrThrow(_cursor, "contents_id");
          final int _cursorIndexOfContentsName = CursorUtil.getColumnIndexOrThrow(_cursor, "contents_name");
          final int _cursorIndexOfContentsThumbnailPath = CursorUtil.getColumnIndexOrThrow(_cursor, "contents_thumbnail_path");
          final int _cursorIndexOfVideoPath = CursorUtil.getColumnIndexOrThrow(_cursor, "video_path");
          final int _cursorIndexOfMediaDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "media_duration");
          final int _cursorIndexOfElementHtml = CursorUtil.getColumnIndexOrThrow(_cursor, "element_html");
          final int _cursorIndexOfDownloadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "download_status");
          // The list is rebuilt on each refresh and is empty, never null, when the product has no
          // rows.
          final List<OfflineEntity> _result = new ArrayList<OfflineEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final OfflineEntity _item;
            final int _tmpOfflineId;
            _tmpOfflineId = _cursor.getInt(_cursorIndexOfOfflineId);
            final int _tmpAppCustomerId;
            _tmpAppCustomerId = _cursor.getInt(_cursorIndexOfAppCustomerId);
            final int _tmpProductId;
            _tmpProductId = _cursor.getInt(_cursorIndexOfProductId);
            final String _tmpProductName;
            _tmpProductName = _cursor.getString(_cursorIndexOfProductName);
            final String _tmpProductThumbnailPath;
            _tmpProductThumbnailPath = _cursor.getString(_cursorIndexOfProductThumbnailPath);
            final int _tmpContentsId;
            _tmpContentsId = _cursor.getInt(_cursorIndexOfContentsId);
            final String _tmpContentsName;
            _tmpContentsName = _cursor.getString(_cursorIndexOfContentsName);
            final String _tmpContentsThumbnailPath;
            _tmpContentsThumbnailPath = _cursor.getString(_cursorIndexOfContentsThumbnailPath);
            final String _tmpVideoPath;
            _tmpVideoPath = _cursor.getString(_cursorIndexOfVideoPath);
            final Float _tmpMediaDuration;
            if (_cursor.isNull(_cursorIndexOfMediaDuration)) {
              _tmpMediaDuration = null;
            } else {
              _tmpMediaDuration = _cursor.getFloat(_cursorIndexOfMediaDuration);
            }
            final String _tmpElementHtml;
            _tmpElementHtml = _cursor.getString(_cursorIndexOfElementHtml);
            final String _tmpDownloadStatus;
            _tmpDownloadStatus = _cursor.getString(_cursorIndexOfDownloadStatus);
            _item = new OfflineEntity(_tmpOfflineId,_tmpAppCustomerId,_tmpProductId,_tmpProductName,_tmpProductThumbnailPath,_tmpContentsId,_tmpContentsName,_tmpContentsThumbnailPath,_tmpVideoPath,_tmpMediaDuration,_tmpElementHtml,_tmpDownloadStatus);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Each run closes its own cursor, while the statement stays bound for the next refresh.
          _cursor.close();
        }
      }
    });
  }
}
