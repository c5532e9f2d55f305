/*
 * Sends a message ID to the "messagedetail" action through ApiClient.httpPost on the IO dispatcher
 * and returns the result typed as MessageDetailEntity.
 */
package selbetra.model.net

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import selbetra.model.entity.net.ApiClientResponseEntity
import selbetra.model.entity.net.MessageDetailEntity

class MessageDetailApi {
    /**
     * @param messageId アプリメッセージID
     */
    suspend fun execute(messageId: Int): ApiClientResponseEntity<MessageDetailEntity> {
        // The Int messageId is sent under the app_message_id key, the same key MessageDeleteApi
        // and MessageClickApi use.
        val params = mutableMapOf<String, Any?>(
            "app_message_id" to messageId
        )
        return withContext(Dispatchers.IO) {
            ApiClient.httpPost(
                clazz = MessageDetailEntity::class.java,
                postApiAction = ACTION,
                param = params,
            )
        }
    }

    companion object {
        private const val ACTION = "messagedetail"
    }
}
