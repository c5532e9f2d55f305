/*
 * Sends uuid, email and password to the "login" action through ApiClient.httpPost on the IO
 * dispatcher and returns the result typed as LoginEntity. MemberAddApi builds the same three
 * fields for the "memberadd" action.
 */
package selbetra.model.net

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import selbetra.model.entity.net.ApiClientResponseEntity
import selbetra.model.entity.net.LoginEntity

class LoginApi {
    /**
     * @param email Eメールアドレス
     * @param password パスワード
     */
    suspend fun execute(uuid: String, email: String, password: String): ApiClientResponseEntity<LoginEntity> {
        // These keys are the field names ApiClient sends, and all three values are passed through
        // unchanged.
        val params = mutableMapOf<String, Any?>(
            "uuid" to uuid,
            "email" to email,
            "password" to password
        )
        // The suspend caller waits here while the request runs on an IO thread.
        return withContext(Dispatchers.IO) {
            ApiClient.httpPost(
                clazz = LoginEntity::class.java,
                postApiAction = ACTION,
                param = params,
            )
        }
    }

    companion object {
        private const val ACTION = "login"
    }
}
