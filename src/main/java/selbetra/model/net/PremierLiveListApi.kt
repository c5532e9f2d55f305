/*
 * Requests the premier live list from the premierlivelist action without parameters and returns it
 * typed as PremierLiveListEntity.
 */
package selbetra.model.net

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import selbetra.model.entity.net.ApiClientResponseEntity
import selbetra.model.entity.net.PremierLiveListEntity

class PremierLiveListApi {

    companion object {
        private const val ACTION = "premierlivelist"
    }

    suspend fun execute(): ApiClientResponseEntity<PremierLiveListEntity> {
        // withContext suspends the caller until the post on the IO dispatcher finishes, then hands
        // back its result.
        return withContext(Dispatchers.IO) {
            ApiClient.httpPost(
                PremierLiveListEntity::class.java,
                ACTION
            )
        }
    }
}
