/*
 * Stores and reads one playback position per customer and content item in the Watchstatus table
 * through Room. The constructor builds three reusable statements: an insert-or-replace, an update
 * matched on watch_status_id, and a delete matched on customer and content. The write methods run
 * those statements inside a transaction, while the read method builds a fresh query and maps the
 * first matching row to an entity or returns null. Each method first calls
 * assertNotSuspendingTransaction before touching the database.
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

import selbetra.model.entity.database.WatchStatusEntity;

@SuppressWarnings("unchecked")
public final class WatchStatusEntityDao_Impl implements WatchStatusEntityDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<WatchStatusEntity> __insertionAdapterOfWatchStatusEntity;

  private final EntityDeletionOrUpdateAdapter<WatchStatusEntity> __updateAdapterOfWatchStatusEntity;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  public WatchStatusEntityDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfWatchStatusEntity = new EntityInsertionAdapter<WatchStatusEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL, so a new entity can be written without an id and the
        // database may assign one. OR REPLACE replaces a row that clashes on a unique key instead
        // of failing.
        return "INSERT OR REPLACE INTO `Watchstatus` (`watch_status_id`,`app_customer_id`,`contents_id`,`playback_position`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WatchStatusEntity value) {
        stmt.bindLong(1, value.getWatchStatusId());
        stmt.bindLong(2, value.getAppCustomerId());
        stmt.bindLong(3, value.getContentsId());
        stmt.bindLong(4, value.getPlaybackPosition());
      }
    };
    this.__updateAdapterOfWatchStatusEntity = new EntityDeletionOrUpdateAdapter<WatchStatusEntity>(__db) {
      @Override
      public String createQuery() {
        // The fifth placeholder repeats the entity's id for the WHERE clause, so only the row with
        // that id changes. If no row has it, nothing is updated, and OR ABORT undoes the statement
        // on a constraint violation.
        return "UPDATE OR ABORT `Watchstatus` SET `watch_status_id` = ?,`app_customer_id` = ?,`contents_id` = ?,`playback_position` = ? WHERE `watch_status_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WatchStatusEntity value) {
        stmt.bindLong(1, value.getWatchStatusId());
        stmt.bindLong(2, value.getAppCustomerId());
        stmt.bindLong(3, value.getContentsId());
        stmt.bindLong(4, value.getPlaybackPosition());
        stmt.bindLong(5, value.getWatchStatusId());
      }
    };
    // Compiled once and shared, so each use must pair acquire with release, as delete does.
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Watchstatus WHERE app_customer_id = ? AND contents_id = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final WatchStatusEntity watchStatus) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfWatchStatusEntity.insert(watchStatus);
      // Reached only if the write did not throw; otherwise endTransaction rolls the transaction
      // back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final WatchStatusEntity watchStatus) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfWatchStatusEntity.handle(watchStatus);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final int appCustomerId, final int contentsId) {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released in finally, so it goes back
    // for reuse even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, appCustomerId);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, contentsId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public WatchStatusEntity getWatchStatus(final int appCustomerId, final int contentsId) {
    final String _sql = "SELECT * FROM Watchstatus WHERE app_customer_id = ? AND contents_id = ?";
    // The argument count 2 matches the two placeholders; the query is released after the cursor
    // closes.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, appCustomerId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, contentsId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Throws if the result lacks the column, rather than reading a wrong index.
      final int _cursorIndexOfWatchStatusId = CursorUtil.getColumnIndexOrThrow(_cursor, "watch_status_id");
      final int _cursorIndexOfAppCustomerId = CursorUtil.getColumnIndexOrThrow(_cursor, "app_customer_id");
      final int _cursorIndexOfContentsId = CursorUtil.getColumnIndexOrThrow(_cursor, "contents_id");
      final int _cursorIndexOfPlaybackPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "playback_position");
      final WatchStatusEntity _result;
      // Only the first row is read, so extra rows for the same pair are ignored; no row gives
      // null.
      if(_cursor.moveToFirst()) {
        final int _tmpWatchStatusId;
        _tmpWatchStatusId = _cursor.getInt(_cursorIndexOfWatchStatusId);
        final int _tmpAppCustomerId;
        _tmpAppCustomerId = _cursor.getInt(_cursorIndexOfAppCustomerId);
        final int _tmpContentsId;
        _tmpContentsId = _cursor.getInt(_cursorIndexOfContentsId);
        final long _tmpPlaybackPosition;
        // The position is read as a long, while the three ids are read as ints.
        _tmpPlaybackPosition = _cursor.getLong(_cursorIndexOfPlaybackPosition);
        _result = new WatchStatusEntity(_tmpWatchStatusId,_tmpAppCustomerId,_tmpContentsId,_tmpPlaybackPosition);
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
