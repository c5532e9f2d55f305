/*
 * Registers a uuid with the nomemberadd action and returns the reply typed as NoMemberAddEntity,
 * with the post run on the IO dispatcher.
 */
package selbetra.model.net

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import selbetra.model.entity.net.ApiClientResponseEntity
import selbetra.model.entity.net.NoMemberAddEntity

class NoMemberAddApi {

    companion object {
        private const val ACTION = "nomemberadd"
    }

    suspend fun execute(uuid: String): ApiClientResponseEntity<NoMemberAddEntity> {
        val postData = mutableMapOf<String, Any>()
        // The uuid is sent unchecked, so an empty string reaches the server as is.
        postData["uuid"] = uuid

        return withContext(Dispatchers.IO) {
            ApiClient.httpPost(
                NoMemberAddEntity::class.java,
                ACTION,
                postData
            )
        }
    }
}
