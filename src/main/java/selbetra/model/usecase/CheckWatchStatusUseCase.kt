/*
 * Fills in each content item's saved playback position for one customer from the watch-status
 * database. It loops on the Default dispatcher and switches to IO for each lookup.
 */
package selbetra.model.usecase

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import selbetra.model.database.AppDatabaseManager
import selbetra.model.entity.net.ContentListItemEntity

class CheckWatchStatusUseCase(private val appCustomerId : Int, private val contentListItemList : List<ContentListItemEntity>) {
    /**
     * An empty input list returns an empty list without any database call.
     */
    suspend fun call() : List<ContentListItemEntity> = withContext(Dispatchers.Default){
        val returnList = mutableListOf<ContentListItemEntity>()
        for(i in contentListItemList.indices){
            val entity = contentListItemList[i]
            // The input entities are changed in place and the same objects are returned in input
            // order; an item with no stored status gets 0.
            entity.playBackPosition = withContext(Dispatchers.IO){
                (AppDatabaseManager.instance.watchStatusEntityDao().getWatchStatus(appCustomerId, entity.contents_id)?.playbackPosition ?: 0L)
            }
            returnList.add(entity)
        }
        returnList
    }
}
