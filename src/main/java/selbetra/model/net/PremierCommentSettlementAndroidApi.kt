/*
 * Posts a price with an optional gmo token and card sequence number to the
 * premiercommentsettlementandroid action and returns a SettlementAndroidEntity reply.
 */
package selbetra.model.net

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import selbetra.model.entity.net.ApiClientResponseEntity
import selbetra.model.entity.net.SettlementAndroidEntity

class PremierCommentSettlementAndroidApi {

    companion object {
        private const val ACTION = "premiercommentsettlementandroid"
    }

    suspend fun execute(price: Int, gmoToken: String?, cardSeqNumber : Int?): ApiClientResponseEntity<SettlementAndroidEntity> {
        val postData = mutableMapOf<String, Any>()
        postData["price"] = price
        // Nulls become empty strings, so both keys are always sent; price 500, a null token and
        // card 2 post gmo_token as an empty string and card_seq_number as 2.
        postData["gmo_token"] = gmoToken ?: ""
        postData["card_seq_number"] = cardSeqNumber ?: ""


        return withContext(Dispatchers.IO) {
            ApiClient.httpPost(
                SettlementAndroidEntity::class.java,
                ACTION,
                postData
            )
        }
    }
}
