/*
 * Room database that declares the seven entity tables and hands out one DAO for each. Room
 * generates the implementation, and AppDatabaseManager builds the single instance with destructive
 * fallback.
 */
package selbetra.model.database

import androidx.room.Database
import androidx.room.RoomDatabase

import selbetra.model.dao.BlockListEntityDao
import selbetra.model.dao.FavoriteEntityDao
import selbetra.model.dao.HistoryEntityDao
import selbetra.model.dao.OfflineEntityDao
import selbetra.model.dao.ProductContentsListEntityDao
import selbetra.model.dao.UserEntityDao
import selbetra.model.dao.WatchStatusEntityDao
import selbetra.model.entity.database.BlockListEntity
import selbetra.model.entity.database.FavoriteEntity
import selbetra.model.entity.database.HistoryEntity
import selbetra.model.entity.database.OfflineEntity
import selbetra.model.entity.database.ProductContentsListEntity
import selbetra.model.entity.database.UserEntity
import selbetra.model.entity.database.WatchStatusEntity

/**
 * Changing any entity needs a higher version number, and because AppDatabaseManager builds with
 * destructive fallback, the version bump wipes stored users, downloads and history.
 */
@Database(entities = [UserEntity::class, OfflineEntity::class, BlockListEntity::class, FavoriteEntity::class, HistoryEntity::class, WatchStatusEntity::class, ProductContentsListEntity::class], version = 19)
abstract class SelbeTraDatabase : RoomDatabase() {

    /**
     * Room generates each DAO accessor, and every accessor works against this one database
     * instance.
     */
    abstract fun userEntityDao(): UserEntityDao
    abstract fun offlineEntityDao(): OfflineEntityDao
    abstract fun blockListEntityDao(): BlockListEntityDao
    abstract fun favoriteEntityDao(): FavoriteEntityDao
    abstract fun historyEntityDao(): HistoryEntityDao
    abstract fun watchStatusEntityDao(): WatchStatusEntityDao
    abstract fun productContentsListEntityDao(): ProductContentsListEntityDao

}
