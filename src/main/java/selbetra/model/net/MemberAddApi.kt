/*
 * Sends uuid, email and password to the "memberadd" action through ApiClient.httpPost on the IO
 * dispatcher and returns a MemberAddEntity result. The field names match those in LoginApi, so
 * both requests have the same body and differ only in action.
 */
package selbetra.model.net

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import selbetra.model.entity.net.ApiClientResponseEntity
import selbetra.model.entity.net.MemberAddEntity

class MemberAddApi {
    /**
     * @param email Eメールアドレス
     * @param password パスワード
     */
    suspend fun execute(uuid: String, email: String, password: String): ApiClientResponseEntity<MemberAddEntity> {
        // The values are passed as given, with no trimming or checks, and ApiClient receives them
        // unchanged.
        val params = mutableMapOf<String, Any?>(
            "uuid" to uuid,
            "email" to email,
            "password" to password,
        )
        return withContext(Dispatchers.IO) {
            ApiClient.httpPost(
                clazz = MemberAddEntity::class.java,
                postApiAction = ACTION,
                param = params,
            )
        }
    }

    companion object {
        private const val ACTION = "memberadd"
    }
}
