/*
 * Sends an app message ID to the "messageclick" action through ApiClient.httpPost on the IO
 * dispatcher. The result is typed as ApiClientResponseEntity<out Any>, so callers can only read
 * its payload as Any.
 */
package selbetra.model.net

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import selbetra.model.entity.net.ApiClientResponseEntity

class MessageClickApi {
    /**
     * @param appMessageId アプリメッセージID
     */
    suspend fun execute(appMessageId: String): ApiClientResponseEntity<out Any> {
        // The ID is a String here, while the delete and detail calls send an Int under the same
        // key.
        val params = mutableMapOf<String, Any?>(
            "app_message_id" to appMessageId
        )
        return withContext(Dispatchers.IO) {
            ApiClient.httpPost(
                clazz = Any::class.java,
                postApiAction = ACTION,
                param = params,
            )
        }
    }
    companion object {
        private const val ACTION = "messageclick"
    }
}
