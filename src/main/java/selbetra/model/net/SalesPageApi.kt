/*
 * Asks for the purchase status of one product as the "salespage" action, with the ApiClient post
 * run on the IO dispatcher.
 */
package selbetra.model.net

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import selbetra.model.entity.net.ApiClientResponseEntity
import selbetra.model.entity.net.SalesPageEntity

/**
 *  指定した商品IDの購入ステータスを取得するAPI
 */
class SalesPageApi {
    companion object {
        private const val ACTION = "salespage"
        /**
         * These are public for callers that read the returned SalesPageEntity; this class itself
         * uses neither one.
         */
        const val FLAG_SUBSCRIPTION = "1"
        const val STATUS_NOT_PURCHASED = 0
    }

    suspend fun execute(productId: Int): ApiClientResponseEntity<SalesPageEntity> {
        return withContext(Dispatchers.IO) {
            val params = mutableMapOf<String, Any?>(
                "product_id" to productId
            )
            ApiClient.httpPost(SalesPageEntity::class.java, ACTION, params)
        }
    }
}
