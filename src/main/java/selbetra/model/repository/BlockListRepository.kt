/*
 * Reads and writes one customer's block list through the DAO from the AppDatabaseManager
 * singleton. Reads suspend the caller while the query runs on the IO dispatcher; writes are
 * launched in GlobalScope and are not awaited.
 */
package selbetra.model.repository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import selbetra.model.database.AppDatabaseManager
import selbetra.model.entity.database.BlockListEntity

class BlockListRepository {

    /**
     * Returns only the blocked customers' ids for the given appCustomerId, rather than whole
     * entities as getAll does.
     */
    suspend fun getBlockAppCustomerIdList(appCustomerId: Int): List<Int> {
        return withContext(Dispatchers.IO) {
            AppDatabaseManager.instance.blockListEntityDao().selectAllBlockAppCustomerId(appCustomerId)
        }
    }

    suspend fun getAll(appCustomerId: Int): List<BlockListEntity> {
        return withContext(Dispatchers.IO) {
            AppDatabaseManager.instance.blockListEntityDao().selectAll(appCustomerId)
        }
    }

    /**
     * Returns before the insert runs, so a read started right after may not yet see the new entry.
     */
    fun addBlockList(entity: BlockListEntity) {
        GlobalScope.launch(Dispatchers.IO) {
            AppDatabaseManager.instance.blockListEntityDao().insert(entity)
        }
    }

    fun removeBlockList(appCustomerId: Int, blockAppCustomerId: Int) {
        GlobalScope.launch(Dispatchers.IO) {
            AppDatabaseManager.instance.blockListEntityDao().delete(appCustomerId, blockAppCustomerId)
        }
    }

}
