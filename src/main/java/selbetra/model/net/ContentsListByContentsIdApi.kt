/*
 * Requests a content list for several contents ids, sending the whole list as the contents_id
 * field; the blocking post runs on the IO dispatcher and failures come back inside the result.
 */
package selbetra.model.net

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import selbetra.model.entity.net.ApiClientResponseEntity
import selbetra.model.entity.net.ContentListEntity

class ContentsListByContentsIdApi {

    companion object {
        private const val ACTION = "contentslistbycontentsid"
    }

    suspend fun execute(contentsIds: List<Int>) : ApiClientResponseEntity<ContentListEntity> {
        return withContext(Dispatchers.IO) {
            ApiClient.httpPost(
                ContentListEntity::class.java, ACTION, mapOf(
                    "contents_id" to contentsIds
                )
            )
        }
    }
}
