/*
 * Fetches the content list for one product by posting its ID with this class's action through
 * ApiClient and returning the typed response.
 */
package selbetra.model.net

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import selbetra.model.entity.net.ApiClientResponseEntity
import selbetra.model.entity.net.ContentListEntity

// 商品IDからコンテンツリスト
class ContentsListByProductIdApi {
    companion object {
        private const val ACTION = "contentslistbyproductid"
    }

    suspend fun execute(
        productId: Int,
    ): ApiClientResponseEntity<ContentListEntity> {
        // The post runs on the IO dispatcher, so a caller on the main thread only suspends here
        // and does not block.
        return withContext(Dispatchers.IO) {
            val params: MutableMap<String, Any> = mutableMapOf()
            params.put("product_id", productId)
            ApiClient.httpPost(ContentListEntity::class.java, ACTION, params)
        }
    }
}
