/*
 * Fetches a product's content list narrowed to the given content IDs. Both values are posted
 * through ApiClient on the IO dispatcher, and the response comes back typed as ContentListEntity.
 */
package selbetra.model.net

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import selbetra.model.entity.net.ApiClientResponseEntity
import selbetra.model.entity.net.ContentListEntity

// 商品IDからコンテンツリスト
class ContentsListByProductIdContentsIdApi {
    companion object {
        private const val ACTION = "contentslistbyproductidcontentsid"
    }

    suspend fun execute(
        productId: Int,
        contentsIds: List<Int>,
    ): ApiClientResponseEntity<ContentListEntity> {
        return withContext(Dispatchers.IO) {
            val params: MutableMap<String, Any> = mutableMapOf()
            params.put("product_id", productId)
            // The whole list goes in as a single map value, and ApiClient.httpPost decides how it
            // is encoded.
            params.put("contents_id", contentsIds)
            ApiClient.httpPost(ContentListEntity::class.java, ACTION, params)
        }
    }
}
