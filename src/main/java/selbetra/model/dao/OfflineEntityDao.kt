/*
 * Room DAO tracking offline downloads per customer, where each row carries a status string from
 * the constants below. A row is inserted when a download starts and updated as its status changes.
 * It is deleted through the entity, and it is read either once or as LiveData that re-emits
 * whenever the Offline table changes.
 */
package selbetra.model.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

import selbetra.model.entity.database.OfflineEntity

@Dao
interface OfflineEntityDao {

    /**
     * The incomplete-download query writes STATUS_DOWNLOADING and STATUS_DELETING as SQL literals,
     * so renaming either value means changing that query too.
     */
    companion object {
        const val STATUS_DOWNLOADING = "STATUS_DOWNLOADING"
        const val STATUS_DOWNLOAD_SUCCESS = "STATUS_DOWNLOAD_SUCCESS"
        const val STATUS_DELETING = "STATUS_DELETING"
    }


    /**
     * Returns the SQLite rowid given to the new row.
     */
    @Insert
    fun insert(offline: OfflineEntity): Long

    @Update
    fun update(offline: OfflineEntity)

    @Delete
    fun delete(offline: OfflineEntity)

    /**
     * Lists the downloaded contentsIds of one product, newest row first.
     */
    @Query("SELECT contentsId FROM Offline WHERE appCustomerId = :appCustomerId AND productId = :productId ORDER BY id DESC")
    fun selectOfflineByProductId(appCustomerId: Int, productId: Int): Array<Int>

    /**
     * When several rows share a contentsId, only the one with the highest id is returned, or null
     * if none exists.
     */
    @Query("SELECT * FROM Offline WHERE appCustomerId = :appCustomerId AND contentsId = :contentsId ORDER BY id DESC LIMIT 1")
    fun selectOfflineByContentsId(appCustomerId: Int, contentsId: Int): OfflineEntity?


    @Query("SELECT * FROM Offline WHERE appCustomerId = :appCustomerId ORDER BY id DESC")
    fun selectOffline(appCustomerId: Int): Array<OfflineEntity>

    /**
     * Grouping by productId yields one row per product, which is enough to list the products that
     * have offline content.
     */
    @Query("SELECT * FROM Offline WHERE appCustomerId = :appCustomerId GROUP BY productId")
    fun selectAllProduct(appCustomerId: Int): List<OfflineEntity>

    /**
     * The appCustomerId filter keeps one customer from reading another's download even with a
     * known id.
     */
    @Query("SELECT * FROM Offline WHERE appCustomerId = :appCustomerId AND id = :offlineId ORDER BY id DESC LIMIT 1")
    fun selectOffline(appCustomerId: Int, offlineId: Int): OfflineEntity?

    @Query("SELECT * FROM Offline WHERE appCustomerId = :appCustomerId AND (status = 'STATUS_DOWNLOADING' OR status = 'STATUS_DELETING')")
    fun selectIncompleteOffline(appCustomerId: Int): Array<OfflineEntity>


    /**
     * Observers receive a new value whenever the Offline table changes.
     */
    @Query("SELECT * FROM Offline WHERE appCustomerId = :appCustomerId AND productId = :productId AND contentsId = :contentsId")
    fun loadOfflineLiveData(appCustomerId: Int, productId: Int, contentsId: Int): LiveData<OfflineEntity>


    /**
     * Sorts on the stored generateDatetime column, which is the string the Date converter writes.
     */
    @Query("SELECT * FROM Offline WHERE appCustomerId = :appCustomerId AND productId = :productId ORDER BY generateDatetime DESC")
    fun loadOfflineContentsListLiveData(appCustomerId: Int, productId: Int): LiveData<List<OfflineEntity>>

}
