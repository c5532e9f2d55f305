/*
 * Builds a payment request for one product with a card token and a card sequence number, then
 * posts it as the "settlementandroid" action through ApiClient on the IO dispatcher.
 */
package selbetra.model.net

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import selbetra.model.entity.net.ApiClientResponseEntity
import selbetra.model.entity.net.SettlementAndroidEntity

/**
 * サーバ側に決済をリクエストするためのAPI
 */
class SettlementAndroidApi {
    companion object {
        private const val ACTION = "settlementandroid"
    }

    /**
     *
     * @param productId 商品ID
     * @param gmoToken GMOトークン
     * @param cardSeqNumber カードシーケンス番号
     * @param loginUserMemberFlag 空でない場合のみ送信する
     * @return レスポンスエンティティ
     */
    suspend fun execute(productId: Int, gmoToken: String?, cardSeqNumber: Int?, loginUserMemberFlag: String? = null): ApiClientResponseEntity<SettlementAndroidEntity> {
        // Null values become empty strings, so "gmo_token" and "card_seq_number" are always sent;
        // for example, a null cardSeqNumber sends "", while 3 sends the Int 3.
        val params = mutableMapOf<String, Any?>(
            "product_id" to productId,
            "gmo_token" to gmoToken.orEmpty(),
            "card_seq_number" to (cardSeqNumber ?: "")
        )
        // A blank value such as " " is skipped as well as null or empty, and then the key is left
        // out entirely.
        if (!loginUserMemberFlag.isNullOrBlank()){
            params["login_user_member_flag"] = loginUserMemberFlag
        }
        return withContext(Dispatchers.IO) {
            ApiClient.httpPost(SettlementAndroidEntity::class.java, ACTION, params)
        }
    }
}
