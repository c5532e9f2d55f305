/*
 * Sends a message ID to the "messagedelete" action through ApiClient.httpPost on the IO dispatcher
 * and returns a MessageDeleteEntity result. It uses the same app_message_id key as
 * MessageDetailApi.
 */
package selbetra.model.net

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import selbetra.model.entity.net.ApiClientResponseEntity
import selbetra.model.entity.net.MessageDeleteEntity

class MessageDeleteApi {
    /**
     * @param messageId アプリメッセージID
     */
    suspend fun execute(messageId: Int): ApiClientResponseEntity<MessageDeleteEntity> {
        val params = mutableMapOf<String, Any?>(
            "app_message_id" to messageId
        )
        return withContext(Dispatchers.IO) {
            // This prints a fixed marker to standard output on each call, before the request is
            // sent.
            println("requestPOST")
            ApiClient.httpPost(
                clazz = MessageDeleteEntity::class.java,
                postApiAction = ACTION,
                param = params,
            )
        }
    }

    companion object {
        private const val ACTION = "messagedelete"
    }
}
