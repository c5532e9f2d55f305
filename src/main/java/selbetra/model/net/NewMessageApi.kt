/*
 * Posts the newmessage action with no body map and returns the reply typed as NewMessageEntity.
 */
package selbetra.model.net

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import selbetra.model.entity.net.ApiClientResponseEntity
import selbetra.model.entity.net.NewMessageEntity

class NewMessageApi {

    companion object {
        private const val ACTION = "newmessage"
    }

    suspend fun execute(): ApiClientResponseEntity<NewMessageEntity> {
        // Switching to the IO dispatcher keeps the network call off the caller's thread.
        return withContext(Dispatchers.IO) {
            ApiClient.httpPost(
                NewMessageEntity::class.java,
                ACTION
            )
        }
    }
}
