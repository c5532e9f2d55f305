/*
 * Room DAO for a per-customer block list, where each row pairs an appCustomerId with a blocked
 * blockAppCustomerId. Rows are added one at a time, removed by that pair, and read back as whole
 * rows or as the blocked ids only.
 */
package selbetra.model.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

import selbetra.model.entity.database.BlockListEntity

@Dao
interface BlockListEntityDao {

    @Insert
    fun insert(blockList: BlockListEntity)

    /**
     * Deletes every row matching the pair, so any duplicate rows for it go at once.
     */
    @Query("DELETE FROM BlockList WHERE appCustomerId = :appCustomerId AND blockAppCustomerId = :blockAppCustomerId")
    fun delete(appCustomerId: Int, blockAppCustomerId: Int)

    @Query("SELECT * FROM BlockList WHERE appCustomerId = :appCustomerId")
    fun selectAll(appCustomerId: Int): List<BlockListEntity>

    @Query("SELECT blockAppCustomerId FROM BlockList WHERE appCustomerId = :appCustomerId")
    fun selectAllBlockAppCustomerId(appCustomerId: Int): List<Int>

}
