/*
 * Changes the account email. The current password and the new address go into a parameter map,
 * which is posted with the "emailupdate" action on the IO dispatcher, and the reply is typed as
 * MkCustomerUpdateEntity.
 */
package selbetra.model.net

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import selbetra.model.entity.net.ApiClientResponseEntity
import selbetra.model.entity.net.MkCustomerUpdateEntity

class EmailUpdateApi {

    companion object {
        private const val ACTION = "emailupdate"
    }

    suspend fun execute(
        currentPassword : String,
        newEmail : String
    ): ApiClientResponseEntity<MkCustomerUpdateEntity> {
        return withContext(Dispatchers.IO) {
            val params: MutableMap<String, Any> = mutableMapOf()
            // Both values are non-null strings, but neither is checked for blank or format before
            // it is sent.
            params.put("now_password", currentPassword)
            params.put("email", newEmail)
            ApiClient.httpPost(MkCustomerUpdateEntity::class.java, ACTION, params)
        }
    }
}
