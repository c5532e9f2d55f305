/*
 * Posts the given product IDs as the "productlist" action through ApiClient on the IO dispatcher
 * and returns the reply wrapped as a ProductListEntity response.
 */
package selbetra.model.net

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import selbetra.model.entity.net.ApiClientResponseEntity
import selbetra.model.entity.net.ProductListEntity

class ProductListApi {
    companion object {
        private const val ACTION = "productlist"
    }

    suspend fun execute(productIds: List<Int>): ApiClientResponseEntity<ProductListEntity> {
        return withContext(Dispatchers.IO) {
            // The whole list goes in as one value under "product_id"; ApiClient.httpPost decides
            // how it is encoded.
            val params = mutableMapOf<String, Any?>(
                "product_id" to productIds
            )
            ApiClient.httpPost(ProductListEntity::class.java, ACTION, params)
        }
    }
}
