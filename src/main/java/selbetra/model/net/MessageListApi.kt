/*
 * Requests the "messagelist" action through ApiClient.httpPost on the IO dispatcher and returns a
 * MessageListEntity result.
 */
package selbetra.model.net

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import selbetra.model.entity.net.ApiClientResponseEntity
import selbetra.model.entity.net.MessageListEntity

class MessageListApi {
    suspend fun execute(): ApiClientResponseEntity<MessageListEntity> {
        return withContext(Dispatchers.IO) {
            // execute takes no arguments, so no param map is passed to httpPost.
            ApiClient.httpPost(
                clazz = MessageListEntity::class.java,
                postApiAction = ACTION,
            )
        }
    }

    companion object {
        private const val ACTION = "messagelist"
    }
}
