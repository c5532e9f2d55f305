/*
 * Fetches the stored card list by posting the "gmocardlist" action without parameters through
 * ApiClient on the IO dispatcher, returning a GmoCardListEntity response.
 */
package selbetra.model.net

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import selbetra.model.entity.net.ApiClientResponseEntity
import selbetra.model.entity.net.GmoCardListEntity

class GmoCardListApi {
    companion object {
        private const val ACTION = "gmocardlist"
    }

    suspend fun execute(): ApiClientResponseEntity<GmoCardListEntity> {
        return withContext(Dispatchers.IO) {
            ApiClient.httpPost(GmoCardListEntity::class.java, ACTION)
        }
    }
}
