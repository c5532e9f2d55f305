/*
 * Defines the on-disk schema of seven tables and hands out one DAO of each kind. TABLES and
 * COLUMNS, matched by index, drive creating, dropping, validating, clearing and change tracking,
 * so a new table needs an entry in both at the same position. The open helper built in
 * createOpenHelper creates all tables on a new file, checks every table against COLUMNS when an
 * existing file opens, and starts the invalidation tracker on open. DAO getters build their
 * instance on first use and keep it for the life of this database.
 */
package selbetra.model.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import selbetra.model.dao.BlockListEntityDao;
import selbetra.model.dao.BlockListEntityDao_Impl;
import selbetra.model.dao.FavoriteEntityDao;
import selbetra.model.dao.FavoriteEntityDao_Impl;
import selbetra.model.dao.HistoryEntityDao;
import selbetra.model.dao.HistoryEntityDao_Impl;
import selbetra.model.dao.OfflineEntityDao;
import selbetra.model.dao.OfflineEntityDao_Impl;
import selbetra.model.dao.ProductContentsListEntityDao;
import selbetra.model.dao.ProductContentsListEntityDao_Impl;
import selbetra.model.dao.UserEntityDao;
import selbetra.model.dao.UserEntityDao_Impl;
import selbetra.model.dao.WatchStatusEntityDao;
import selbetra.model.dao.WatchStatusEntityDao_Impl;

/**
 * The schema of version 19: one table an entity, with the column names the DAOs' statements use.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class SelbeTraDatabase_Impl extends SelbeTraDatabase {
  // Position i pairs with COLUMNS[i]; this order is also the order of creating, dropping and
  // clearing.
  private static final String[] TABLES = {"User", "Offline", "Blocklist", "Favorite", "History", "Watchstatus", "productContentsList"};

  /**
   * Each table's columns as name, SQL type, not null ("1") and primary key position.
   */
  private static final String[][][] COLUMNS = {
    {{"userId", "INTEGER", "1", "1"}, {"appCustomerId", "INTEGER", "0", "0"}, {"accessToken", "TEXT", "0", "0"}, {"mkCustomerId", "INTEGER", "0", "0"}, {"skipFlag", "TEXT", "1", "0"}, {"pushNotificationFlag", "TEXT", "1", "0"}, {"autoContinuousPlayFlag", "TEXT", "1", "0"}, {"backgroundPlayFlag", "TEXT", "1", "0"}, {"wifiOnlyDownloadFlag", "TEXT", "1", "0"}, {"carrierMovieQuality", "TEXT", "1", "0"}, {"wifiMovieQuality", "TEXT", "1", "0"}, {"offlineMovieQuality", "TEXT", "1", "0"}, {"lastShowMessageDatetime", "TEXT", "0", "0"}},
    {{"offline_id", "INTEGER", "1", "1"}, {"app_customer_id", "INTEGER", "1", "0"}, {"product_id", "INTEGER", "1", "0"}, {"product_name", "TEXT", "1", "0"}, {"product_thumbnail_path", "TEXT", "1", "0"}, {"contents_id", "INTEGER", "1", "0"}, {"contents_name", "TEXT", "1", "0"}, {"contents_thumbnail_path", "TEXT", "1", "0"}, {"video_path", "TEXT", "1", "0"}, {"media_duration", "REAL", "0", "0"}, {"element_html", "TEXT", "1", "0"}, {"download_status", "TEXT", "1", "0"}},
    {{"block_list_id", "INTEGER", "1", "1"}, {"app_customer_id", "INTEGER", "1", "0"}, {"block_app_customer_id", "INTEGER", "1", "0"}, {"display_name", "TEXT", "1", "0"}, {"profile_image_url", "TEXT", "0", "0"}},
    {{"favorite_id", "INTEGER", "1", "1"}, {"app_customer_id", "INTEGER", "1", "0"}, {"product_id", "INTEGER", "1", "0"}, {"contents_id", "INTEGER", "1", "0"}, {"offline_flag", "TEXT", "1", "0"}},
    {{"history_id", "INTEGER", "1", "1"}, {"app_customer_id", "INTEGER", "1", "0"}, {"product_id", "INTEGER", "1", "0"}, {"contents_id", "INTEGER", "1", "0"}},
    {{"watch_status_id", "INTEGER", "1", "1"}, {"app_customer_id", "INTEGER", "1", "0"}, {"contents_id", "INTEGER", "1", "0"}, {"playback_position", "INTEGER", "1", "0"}},
    {{"productId", "INTEGER", "1", "1"}, {"contentsIdList", "TEXT", "1", "0"}},
  };

  // volatile lets the unlocked read in each getter see a DAO that another thread has fully built.
  private volatile UserEntityDao _userEntityDao;

  private volatile OfflineEntityDao _offlineEntityDao;

  private volatile BlockListEntityDao _blockListEntityDao;

  private volatile FavoriteEntityDao _favoriteEntityDao;

  private volatile HistoryEntityDao _historyEntityDao;

  private volatile WatchStatusEntityDao _watchStatusEntityDao;

  private volatile ProductContentsListEntityDao _productContentsListEntityDao;

  /**
   * CREATE TABLE for table i; every id but User's and productContentsList's is assigned by SQLite.
   */
  private static String createTableQuery(final int i) {
    // For Favorite this yields CREATE TABLE IF NOT EXISTS `Favorite` (`favorite_id` INTEGER
    // PRIMARY KEY AUTOINCREMENT NOT NULL, `app_customer_id` INTEGER NOT NULL, ...); for User the
    // key is not marked inline, and the text ends with , PRIMARY KEY(`userId`)).
    final StringBuilder _sb = new StringBuilder("CREATE TABLE IF NOT EXISTS `").append(TABLES[i]).append("` (");
    // The choice goes by table name, so renaming User or productContentsList in TABLES alone would
    // switch that table to an AUTOINCREMENT key.
    final boolean _autoIncrement = !TABLES[i].equals("User") && !TABLES[i].equals("productContentsList");
    for (int c = 0; c < COLUMNS[i].length; c++) {
      final String[] _column = COLUMNS[i][c];
      _sb.append(c == 0 ? "" : ", ").append('`').append(_column[0]).append("` ").append(_column[1]);
      if (_column[3].equals("1")) {
        _sb.append(_autoIncrement ? " PRIMARY KEY AUTOINCREMENT" : "");
      }
      if (_column[2].equals("1")) {
        _sb.append(" NOT NULL");
      }
    }
    if (!_autoIncrement) {
      // The first column is taken as the key, which holds because each table lists its key column
      // first in COLUMNS.
      _sb.append(", PRIMARY KEY(`").append(COLUMNS[i][0][0]).append("`)");
    }
    return _sb.append(')').toString();
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(19) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        for (int i = 0; i < TABLES.length; i++) {
          _db.execSQL(createTableQuery(i));
        }
        // Room compares the hash stored here with the identity hash given to RoomOpenHelper below
        // on later opens, so both strings must change together with the schema.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'selbetra-schema-19')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        for (String _table : TABLES) {
          _db.execSQL("DROP TABLE IF EXISTS `" + _table + "`");
        }
        // mCallbacks holds the callbacks registered on the database builder and is null when none
        // were added, hence the check before each loop.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set before the tracker is initialized with the same handle, and the builder
        // callbacks run last, after both are ready.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Builds the expected TableInfo of each table from COLUMNS and compares it with what
        // SQLite reports; the first mismatch ends the check and reports both descriptions. No
        // indexes or foreign keys are expected, so any found on disk also fail the check.
        for (int i = 0; i < TABLES.length; i++) {
          final Map<String, TableInfo.Column> _columns = new HashMap<String, TableInfo.Column>(COLUMNS[i].length);
          for (String[] _column : COLUMNS[i]) {
            // The key position goes through Integer.parseInt, so it must be a digit string: 0
            // means not in the key, 1 the first key column.
            _columns.put(_column[0], new TableInfo.Column(_column[0], _column[1], _column[2].equals("1"), Integer.parseInt(_column[3]), null, TableInfo.CREATED_FROM_ENTITY));
          }
          final TableInfo _info = new TableInfo(TABLES[i], _columns, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
          final TableInfo _existing = TableInfo.read(_db, TABLES[i]);
          if (!_info.equals(_existing)) {
            return new RoomOpenHelper.ValidationResult(false, TABLES[i] + "(selbetra.model.entity.database).\n"
                    + " Expected:\n" + _info + "\n"
                    + " Found:\n" + _existing);
          }
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "selbetra-schema-19", "selbetra-schema-19");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // With no shadow tables and no views, the tracker watches exactly the tables in TABLES.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, java.util.Set<String>> _viewTables = new HashMap<String, java.util.Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, TABLES);
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread, since emptying every table and VACUUM block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      for (String _table : TABLES) {
        _db.execSQL("DELETE FROM `" + _table + "`");
      }
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the deletes commit, a full WAL checkpoint writes them into the main file; VACUUM
      // runs only when no enclosing transaction is open, because SQLite refuses VACUUM inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public UserEntityDao userEntityDao() {
    // Double-checked locking: the unlocked read skips the lock once the DAO exists, and the second
    // check inside the lock keeps two threads from each building one.
    if (_userEntityDao != null) {
      return _userEntityDao;
    } else {
      synchronized(this) {
        if(_userEntityDao == null) {
          _userEntityDao = new UserEntityDao_Impl(this);
        }
        return _userEntityDao;
      }
    }
  }

  @Override
  public OfflineEntityDao offlineEntityDao() {
    if (_offlineEntityDao != null) {
      return _offlineEntityDao;
    } else {
      synchronized(this) {
        if(_offlineEntityDao == null) {
          _offlineEntityDao = new OfflineEntityDao_Impl(this);
        }
        return _offlineEntityDao;
      }
    }
  }

  @Override
  public BlockListEntityDao blockListEntityDao() {
    if (_blockListEntityDao != null) {
      return _blockListEntityDao;
    } else {
      synchronized(this) {
        if(_blockListEntityDao == null) {
          _blockListEntityDao = new BlockListEntityDao_Impl(this);
        }
        return _blockListEntityDao;
      }
    }
  }

  @Override
  public FavoriteEntityDao favoriteEntityDao() {
    if (_favoriteEntityDao != null) {
      return _favoriteEntityDao;
    } else {
      synchronized(this) {
        if(_favoriteEntityDao == null) {
          _favoriteEntityDao = new FavoriteEntityDao_Impl(this);
        }
        return _favoriteEntityDao;
      }
    }
  }

  @Override
  public HistoryEntityDao historyEntityDao() {
    if (_historyEntityDao != null) {
      return _historyEntityDao;
    } else {
      synchronized(this) {
        if(_historyEntityDao == null) {
          _historyEntityDao = new HistoryEntityDao_Impl(this);
        }
        return _historyEntityDao;
      }
    }
  }

  @Override
  public WatchStatusEntityDao watchStatusEntityDao() {
    if (_watchStatusEntityDao != null) {
      return _watchStatusEntityDao;
    } else {
      synchronized(this) {
        if(_watchStatusEntityDao == null) {
          _watchStatusEntityDao = new WatchStatusEntityDao_Impl(this);
        }
        return _watchStatusEntityDao;
      }
    }
  }

  @Override
  public ProductContentsListEntityDao productContentsListEntityDao() {
    if (_productContentsListEntityDao != null) {
      return _productContentsListEntityDao;
    } else {
      synchronized(this) {
        if(_productContentsListEntityDao == null) {
          _productContentsListEntityDao = new ProductContentsListEntityDao_Impl(this);
        }
        return _productContentsListEntityDao;
      }
    }
  }
}
