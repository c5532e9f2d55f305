/*
 * Sends an FCM token to the "logout" action through ApiClient.httpPost on the IO dispatcher. The
 * result is typed as Any, so no specific entity is decoded.
 */
package selbetra.model.net

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import selbetra.model.entity.net.ApiClientResponseEntity

class LogoutApi {
    /**
     * @param fcmToken FCMトークン
     */
    suspend fun execute(fcmToken: String?): ApiClientResponseEntity<Any> {
        // A null, empty or blank token is replaced with the fixed placeholder, so fcm_token always
        // has a non-blank value.
        val params = mutableMapOf<String, Any?>(
            "fcm_token" to (if (fcmToken.isNullOrBlank()) { "DUMMY_TOKEN_TO_LOGOUT" } else { fcmToken })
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
        private const val ACTION = "logout"
    }
}
