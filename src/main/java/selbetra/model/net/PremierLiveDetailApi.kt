/*
 * Fetches one premier live item by product id through the premierlivedetail action and parses the
 * reply as a PremierLiveListItemEntity.
 */
package selbetra.model.net

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import selbetra.model.entity.net.ApiClientResponseEntity
import selbetra.model.entity.net.PremierLiveListItemEntity

class PremierLiveDetailApi {

    companion object {
        private const val ACTION = "premierlivedetail"
    }

    suspend fun execute(productId: Int): ApiClientResponseEntity<PremierLiveListItemEntity> {
        val postData = mutableMapOf<String, Any>()
        // The id is posted as an Int under product_id, with no range check here, so zero or
        // negative values go through unchanged.
        postData["product_id"] = productId

        return withContext(Dispatchers.IO) {
            ApiClient.httpPost(
                PremierLiveListItemEntity::class.java,
                ACTION,
                postData
            )
        }
    }
}
