/*
 * Room DAO for viewing history, where rows are keyed by customer, product and contents. The top-20
 * query groups by productId, so it yields at most one contentsId per product and at most 20 in
 * all.
 */
package selbetra.model.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

import selbetra.model.entity.database.HistoryEntity

@Dao
interface HistoryEntityDao {

    @Insert
    fun insert(history: HistoryEntity)

    /**
     * Removes every row for the triple, including duplicates left by the plain insert.
     */
    @Query("DELETE FROM History WHERE appCustomerId = :appCustomerId AND productId = :productId AND contentsId = :contentsId")
    fun delete(appCustomerId: Int, productId: Int, contentsId: Int)

    /**
     * Returns null when the triple has no history row.
     */
    @Query("SELECT * FROM History WHERE appCustomerId = :appCustomerId AND productId = :productId AND contentsId = :contentsId LIMIT 1")
    fun selectHistory(appCustomerId: Int, productId: Int, contentsId: Int): HistoryEntity?

    @Query("SELECT contentsId FROM History WHERE appCustomerId = :appCustomerId GROUP BY productId ORDER BY id DESC LIMIT 20")
    fun selectTop20ContentsId(appCustomerId: Int): List<Int>

}
