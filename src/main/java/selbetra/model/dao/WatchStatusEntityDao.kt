/*
 * Room DAO for per-customer watch status keyed by contentsId. Callers read a row, then insert it
 * if it is missing or update it otherwise.
 */
package selbetra.model.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

import selbetra.model.entity.database.WatchStatusEntity

@Dao
interface WatchStatusEntityDao {

    @Insert
    fun insert(watchStatus: WatchStatusEntity)

    @Update
    fun update(watchStatus: WatchStatusEntity)

    /**
     * Returns null when nothing is recorded, which tells the caller to insert rather than update.
     */
    @Query("SELECT * FROM WatchStatus WHERE appCustomerId = :appCustomerId AND contentsId = :contentsId LIMIT 1")
    fun getWatchStatus(appCustomerId: Int, contentsId: Int): WatchStatusEntity?

    @Query("DELETE FROM WatchStatus WHERE appCustomerId = :appCustomerId AND contentsId = :contentsId")
    fun delete(appCustomerId: Int, contentsId: Int)

}
