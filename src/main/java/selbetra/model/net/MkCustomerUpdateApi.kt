/*
 * Sends an email and password to the mkcustomerupdate action through ApiClient.httpPost and
 * returns the reply typed as MkCustomerUpdateEntity.
 */
package selbetra.model.net

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import selbetra.model.entity.net.ApiClientResponseEntity
import selbetra.model.entity.net.MkCustomerUpdateEntity

class MkCustomerUpdateApi {

    companion object {
        private const val ACTION = "mkcustomerupdate"
    }

    suspend fun execute(email: String, password: String): ApiClientResponseEntity<MkCustomerUpdateEntity> {
        val postData = mutableMapOf<String, Any>()
        postData["email"] = email
        postData["password"] = password

        // The post runs on the IO dispatcher, so a caller on the main thread suspends instead of
        // blocking until the reply arrives.
        return withContext(Dispatchers.IO) {
            ApiClient.httpPost(
                MkCustomerUpdateEntity::class.java,
                ACTION,
                postData
            )
        }
    }
}
