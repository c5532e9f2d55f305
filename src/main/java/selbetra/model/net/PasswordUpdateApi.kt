/*
 * Sends the current and new password to the passwordupdate action and parses the reply with
 * MkCustomerUpdateEntity, the same type the customer update call uses.
 */
package selbetra.model.net

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import selbetra.model.entity.net.ApiClientResponseEntity
import selbetra.model.entity.net.MkCustomerUpdateEntity

class PasswordUpdateApi {

    companion object {
        private const val ACTION = "passwordupdate"
    }

    suspend fun execute(currentPassword: String, newPassword: String) : ApiClientResponseEntity<MkCustomerUpdateEntity> {
        return withContext(Dispatchers.IO) {
            val postData = mutableMapOf<String, Any>()
            // The request keys differ from the parameter names: the current password goes under
            // now_password and the new one under input_password.
            postData["now_password"] = currentPassword
            postData["input_password"] = newPassword
            ApiClient.httpPost(
                MkCustomerUpdateEntity::class.java,
                ACTION,
                postData
            )
        }
    }
}
