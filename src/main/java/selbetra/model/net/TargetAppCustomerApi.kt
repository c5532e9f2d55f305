/*
 * Looks up one customer by target app customer ID as the "targetappcustomer" action, returning a
 * CustomerEntity response from an ApiClient post on the IO dispatcher.
 */
package selbetra.model.net

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import selbetra.model.entity.net.ApiClientResponseEntity
import selbetra.model.entity.net.CustomerEntity

class TargetAppCustomerApi {
    companion object {
        private const val ACTION = "targetappcustomer"
    }

    suspend fun execute(targetAppCustomerId: Int): ApiClientResponseEntity<CustomerEntity> {
        // The map is built before the dispatcher switch; only the post itself runs on IO.
        val params = mutableMapOf<String, Any?>(
            "target_app_customer_id" to targetAppCustomerId
        )
        return withContext(Dispatchers.IO) {
            ApiClient.httpPost(CustomerEntity::class.java, ACTION, params)
        }
    }
}
