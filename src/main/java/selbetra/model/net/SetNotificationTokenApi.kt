/*
 * Registers a push notification token with the server as the "setnotificationtoken" action,
 * posting through ApiClient on the IO dispatcher.
 */
package selbetra.model.net

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import selbetra.model.entity.net.ApiClientResponseEntity
import selbetra.model.entity.net.SetNotificationTokenEntity

/**
 *   プッシュ通知用トークンをユーザ情報に紐付けるためのAPI
 */
class SetNotificationTokenApi {
    companion object {
        private const val ACTION = "setnotificationtoken"
    }

    suspend fun execute(token: String?): ApiClientResponseEntity<SetNotificationTokenEntity> {
        // A null token is sent as an empty string, so the "fcm_token" key is always present.
        val params = mutableMapOf<String, Any?>(
            "fcm_token" to token.orEmpty()
        )
        return withContext(Dispatchers.IO) {
            ApiClient.httpPost(SetNotificationTokenEntity::class.java, ACTION, params)
        }
    }
}
