/*
 * Fetches one content detail by product id and contents id, running the blocking
 * ApiClient.httpPost on the IO dispatcher so callers can suspend from the main thread.
 */
package selbetra.model.net

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import selbetra.model.entity.net.ApiClientResponseEntity
import selbetra.model.entity.net.ContentsDetailEntity

class ContentsDetailApi {

    companion object {
        private const val ACTION = "contentsdetail"
    }

    suspend fun execute(productId: Int, contentsId: Int) : ApiClientResponseEntity<ContentsDetailEntity> {
        return withContext(Dispatchers.IO) {
            ApiClient.httpPost(
                ContentsDetailEntity::class.java, ACTION, mapOf(
                    "product_id" to productId,
                    "contents_id" to contentsId
                )
            )
        }
    }
}
