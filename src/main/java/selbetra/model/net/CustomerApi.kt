/*
 * Loads the customer record by posting the "customer" action with no parameters through ApiClient
 * on the IO dispatcher, returning a CustomerEntity response.
 */
package selbetra.model.net

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import selbetra.model.entity.net.ApiClientResponseEntity
import selbetra.model.entity.net.CustomerEntity

class CustomerApi {
    companion object {
        private const val ACTION = "customer"
    }

    suspend fun execute(): ApiClientResponseEntity<CustomerEntity> {
        return withContext(Dispatchers.IO) {
            ApiClient.httpPost(CustomerEntity::class.java, ACTION)
        }
    }
}
