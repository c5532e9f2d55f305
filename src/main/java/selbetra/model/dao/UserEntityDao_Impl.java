/*
 * Persists the signed-in user in the User table and reads it back. Full-row writes (insert,
 * update) share __bindUserEntity, which binds the 13 columns in schema order and turns booleans,
 * qualities and the date into text. Full-row reads share __entityFromCursor, which turns them
 * back. Column-level writes use shared statements acquired and released per call, every write runs
 * in its own transaction, and every reader takes only the first row with LIMIT 1.
 */
package selbetra.model.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.Callable;

import selbetra.model.database.RoomTypeConverters;
import selbetra.model.entity.database.UserEntity;

/**
 * Room data access for the User table, keyed by userId; flags, qualities and the date are stored as
 * text through RoomTypeConverters.
 */
@SuppressWarnings("unchecked")
public final class UserEntityDao_Impl implements UserEntityDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<UserEntity> __insertionAdapterOfUserEntity;

  private final EntityDeletionOrUpdateAdapter<UserEntity> __deletionAdapterOfUserEntity;

  private final EntityDeletionOrUpdateAdapter<UserEntity> __updateAdapterOfUserEntity;

  /**
   * Shared statements are compiled once; acquire hands one out and release returns it, so each use
   * releases it in a finally block.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateCustomerInfo;

  private final SharedSQLiteStatement __preparedStmtOfLogout;

  public UserEntityDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUserEntity = new EntityInsertionAdapter<UserEntity>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE on userId: inserting a user whose id already exists replaces the whole
        // row, including columns that are null in the entity.
        return "INSERT OR REPLACE INTO `User` (`userId`,`appCustomerId`,`accessToken`,`mkCustomerId`,`skipFlag`,`pushNotificationFlag`,`autoContinuousPlayFlag`,`backgroundPlayFlag`,`wifiOnlyDownloadFlag`,`carrierMovieQuality`,`wifiMovieQuality`,`offlineMovieQuality`,`lastShowMessageDatetime`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final UserEntity value) {
        __bindUserEntity(stmt, value);
      }
    };
    this.__deletionAdapterOfUserEntity = new EntityDeletionOrUpdateAdapter<UserEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `User` WHERE `userId` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final UserEntity value) {
        // Only the key is bound, so deleting needs just a matching userId; the other fields of the
        // entity are ignored.
        stmt.bindLong(1, value.getUserId());
      }
    };
    this.__updateAdapterOfUserEntity = new EntityDeletionOrUpdateAdapter<UserEntity>(__db) {
      @Override
      public String createQuery() {
        // The statement has 14 placeholders: the first 13 come from __bindUserEntity in column
        // order and the 14th is the WHERE key.
        return "UPDATE OR ABORT `User` SET `userId` = ?,`appCustomerId` = ?,`accessToken` = ?,`mkCustomerId` = ?,`skipFlag` = ?,`pushNotificationFlag` = ?,`autoContinuousPlayFlag` = ?,`backgroundPlayFlag` = ?,`wifiOnlyDownloadFlag` = ?,`carrierMovieQuality` = ?,`wifiMovieQuality` = ?,`offlineMovieQuality` = ?,`lastShowMessageDatetime` = ? WHERE `userId` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final UserEntity value) {
        __bindUserEntity(stmt, value);
        // Placeholder 14 selects the row: with userId 5 only row 5 is rewritten, and when no row 5
        // exists nothing changes.
        stmt.bindLong(14, value.getUserId());
      }
    };
    this.__preparedStmtOfUpdateCustomerInfo = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // There is no WHERE clause, so these four columns are rewritten on every row of User.
        final String _query = "UPDATE User SET appCustomerId = ?, accessToken = ?, mkCustomerId = ?, skipFlag = ?";
        return _query;
      }
    };
    this.__preparedStmtOfLogout = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM User";
        return _query;
      }
    };
  }

  /**
   * Binds SQL NULL for a null string and the text otherwise; every text column, including
   * converter results, is bound through here.
   */
  private static void __bindNullable(final SupportSQLiteStatement stmt, final int index, final String value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindString(index, value);
    }
  }

  /**
   * Placeholder order must match the column order in both the INSERT and the UPDATE text; moving
   * one column in only one place shifts every later binding.
   */
  private static void __bindUserEntity(final SupportSQLiteStatement stmt, final UserEntity value) {
    stmt.bindLong(1, value.getUserId());
    // Nullable Integer ids are checked before bindLong, because unboxing a null Integer into its
    // primitive parameter would throw.
    if (value.getAppCustomerId() == null) {
      stmt.bindNull(2);
    } else {
      stmt.bindLong(2, value.getAppCustomerId());
    }
    __bindNullable(stmt, 3, value.getAccessToken());
    if (value.getMkCustomerId() == null) {
      stmt.bindNull(4);
    } else {
      stmt.bindLong(4, value.getMkCustomerId());
    }
    __bindNullable(stmt, 5, RoomTypeConverters.booleanToString(value.getSkipFlag()));
    __bindNullable(stmt, 6, RoomTypeConverters.booleanToString(value.getPushNotificationFlag()));
    __bindNullable(stmt, 7, RoomTypeConverters.booleanToString(value.getAutoContinuousPlayFlag()));
    __bindNullable(stmt, 8, RoomTypeConverters.booleanToString(value.getBackgroundPlayFlag()));
    __bindNullable(stmt, 9, RoomTypeConverters.booleanToString(value.getWifiOnlyDownloadFlag()));
    __bindNullable(stmt, 10, RoomTypeConverters.qualityToString(value.getCarrierMovieQuality()));
    __bindNullable(stmt, 11, RoomTypeConverters.qualityToString(value.getWifiMovieQuality()));
    __bindNullable(stmt, 12, RoomTypeConverters.qualityToString(value.getOfflineMovieQuality()));
    // The date converter runs only for a non-null date, so it never receives null.
    __bindNullable(stmt, 13, value.getLastShowMessageDatetime() == null ? null
        : RoomTypeConverters.dateToString(value.getLastShowMessageDatetime()));
  }

  /**
   * Columns are found by name, so their order in SELECT * does not matter; a missing column makes
   * getColumnIndexOrThrow throw.
   */
  private static UserEntity __entityFromCursor(final Cursor _cursor) {
    // isNull is checked before getInt for the nullable ids, because getInt alone cannot tell a
    // stored NULL from 0.
    final int _cursorIndexOfAppCustomerId = CursorUtil.getColumnIndexOrThrow(_cursor, "appCustomerId");
    final int _cursorIndexOfMkCustomerId = CursorUtil.getColumnIndexOrThrow(_cursor, "mkCustomerId");
    final int _cursorIndexOfLastShow = CursorUtil.getColumnIndexOrThrow(_cursor, "lastShowMessageDatetime");
    final String _tmpLastShow = _cursor.getString(_cursorIndexOfLastShow);
    return new UserEntity(
        _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "userId")),
        _cursor.isNull(_cursorIndexOfAppCustomerId) ? null : _cursor.getInt(_cursorIndexOfAppCustomerId),
        _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "accessToken")),
        _cursor.isNull(_cursorIndexOfMkCustomerId) ? null : _cursor.getInt(_cursorIndexOfMkCustomerId),
        __flag(_cursor, "skipFlag"),
        __flag(_cursor, "pushNotificationFlag"),
        __flag(_cursor, "autoContinuousPlayFlag"),
        __flag(_cursor, "backgroundPlayFlag"),
        __flag(_cursor, "wifiOnlyDownloadFlag"),
        RoomTypeConverters.stringToQuality(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "carrierMovieQuality"))),
        RoomTypeConverters.stringToQuality(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "wifiMovieQuality"))),
        RoomTypeConverters.stringToQuality(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "offlineMovieQuality"))),
        _tmpLastShow == null ? null : RoomTypeConverters.dateStringToDate(_tmpLastShow));
  }

  private static boolean __flag(final Cursor _cursor, final String column) {
    final Boolean _tmp = RoomTypeConverters.flagStringToBoolean(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, column)));
    // A null converter result reads as false, so stored text the converter cannot map loads as an
    // unset flag instead of failing.
    return _tmp != null && _tmp;
  }

  @Override
  public void insertOrUpdateUser(final UserEntity user) {
    __db.assertNotSuspendingTransaction();
    // Like the other writers, the change stays only when setTransactionSuccessful is reached; an
    // exception in the adapter rolls it back in endTransaction.
    __db.beginTransaction();
    try {
      __insertionAdapterOfUserEntity.insert(user);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final UserEntity user) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfUserEntity.handle(user);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final UserEntity userEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfUserEntity.handle(userEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateCustomerInfo(final Integer appCustomerId, final String accessToken,
      final Integer mkCustomerId, final boolean skipFlag) {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before binding and released in the finally block after the
    // transaction ends, so it goes back even when the update throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateCustomerInfo.acquire();
    if (appCustomerId == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindLong(1, appCustomerId);
    }
    __bindNullable(_stmt, 2, accessToken);
    if (mkCustomerId == null) {
      _stmt.bindNull(3);
    } else {
      _stmt.bindLong(3, mkCustomerId);
    }
    // skipFlag is a primitive boolean, so the converter always gets a value here, unlike the boxed
    // flags of the entity.
    __bindNullable(_stmt, 4, RoomTypeConverters.booleanToString(skipFlag));
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateCustomerInfo.release(_stmt);
    }
  }

  @Override
  public void logout() {
    __db.assertNotSuspendingTransaction();
    // Deletes every row of User; afterwards getUser and the live data yield null and
    // getAppCustomerId yields 0.
    final SupportSQLiteStatement _stmt = __preparedStmtOfLogout.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfLogout.release(_stmt);
    }
  }

  @Override
  public LiveData<UserEntity> getLiveUserData() {
    // The returned LiveData reruns this query whenever the invalidation tracker reports a change
    // to User, and delivers null while the table is empty.
    final String _sql = "SELECT * FROM User LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The false argument runs each rerun outside a transaction; the table list ties invalidation
    // to User only.
    return __db.getInvalidationTracker().createLiveData(new String[]{"User"}, false, new Callable<UserEntity>() {
      @Override
      public UserEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          return _cursor.moveToFirst() ? __entityFromCursor(_cursor) : null;
        } finally {
          _cursor.close();
        }
      }

      // The pooled statement is kept for as long as the callable lives, because every invalidation
      // reruns it; it returns to the pool only when the callable is finalized.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public UserEntity getUser() {
    final String _sql = "SELECT * FROM User LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // moveToFirst is false on an empty table, giving null instead of reading an absent row.
      return _cursor.moveToFirst() ? __entityFromCursor(_cursor) : null;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public String getOfflineMovieQuality() {
    final String _sql = "SELECT offlineMovieQuality FROM User LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final String _result;
      if(_cursor.moveToFirst()) {
        // Reads column 0 of the one-column result and returns the stored text as is, without
        // turning it into a quality.
        _result = _cursor.getString(0);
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
  public int getAppCustomerId() {
    final String _sql = "SELECT appCustomerId FROM User LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        // With no user row the result is 0.
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
