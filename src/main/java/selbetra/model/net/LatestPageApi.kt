/*
 * Sends the requested page number to the "latestpage" action through ApiClient.httpPost and
 * returns the result typed as LatestPageEntity. The call runs on the IO dispatcher.
 */
package selbetra.model.net

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import selbetra.model.entity.net.ApiClientResponseEntity
import selbetra.model.entity.net.LatestPageEntity

class LatestPageApi {
    suspend fun execute(page: Int): ApiClientResponseEntity<LatestPageEntity> {
        val params = mutableMapOf<String, Any?>(
            "page" to page
        )
        // withContext moves the blocking httpPost off the caller's thread and resumes the caller
        // with its result.
        return withContext(Dispatchers.IO) {
            ApiClient.httpPost(
                clazz = LatestPageEntity::class.java,
                postApiAction = ACTION,
                param = params,
            )
        }
    }

    companion object {
        private const val ACTION = "latestpage"
        const val CONTENTS_TYPE_LIVE = "LIVE"
    }
}
