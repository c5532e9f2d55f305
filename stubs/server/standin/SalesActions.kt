// Part of the API stand-in (see ApiServer.kt): the sales and payment actions.
package standin

import com.google.gson.JsonObject

/**
 * Sales and payment: salespage, gmocardlist, settlementandroid, premiercommentsettlementandroid. Payment is
 * billing and is not rebuilt: a settlement answers unpaid unless [ApiServer.billingPaid] was set, which only
 * test code does.
 */
object SalesActions {
    private const val UNPAID = "決済サービスに接続できないため、決済できませんでした。"

    fun register(server: ApiServer) {
        val store = server.store
        server.action("salespage") { call ->
            val customer = call.customer
            val product = store.product(call.int("product_id"))
            val commerce = MessageActions.commerce(server, customer, product.get("product_id").asInt)
            mapOf(
                "product_id" to commerce["product_id"],
                "product_name" to commerce["product_name"],
                "product_salesletter" to commerce["product_salesletter"],
                "product_price_android" to commerce["product_price_android"],
                "drm_scenario_id_list" to null,
                "drm_product_id_list" to null,
                "drm_scenario_option" to null,
                "purchased_status" to commerce["purchased_status"],
                "app_subscription_product_flag" to product.get("app_subscription").asString,
                "video_info" to store.firstVideo(product.get("product_id").asInt)?.let { HomeActions.videoInfo(server, it) }
            )
        }
        server.action("gmocardlist") { call ->
            mapOf("status" to 0, "is_error" to false, "error_message" to "", "card_list" to cards(call.customer).mapIndexed { index, card ->
                mapOf(
                    "number" to index.toString(),
                    "card_brand" to brand(card.get("number").asString),
                    "card_num_last_4_digits" to card.get("number").asString.takeLast(4),
                    "expiration_month" to card.get("expire").asString,
                    "is_default" to (index == 0)
                )
            })
        }
        server.action("settlementandroid") { call ->
            val customer = call.customer
            val productId = call.int("product_id")
            store.product(productId)
            settle(server, call, customer) { customer.getAsJsonArray("purchases").add(productId) }
        }
        server.action("premiercommentsettlementandroid") { call ->
            val customer = call.customer
            settle(server, call, customer) {}
        }
    }

    /** The card brand that a card number's leading digits tell. */
    private fun brand(number: String): String {
        val two = number.take(2).toIntOrNull() ?: 0
        val four = number.take(4).toIntOrNull() ?: 0
        return when {
            number.startsWith("4") -> "VISA"
            two in 51..55 || four in 2221..2720 -> "MASTER"
            two == 35 -> "JCB"
            two == 34 || two == 37 -> "AMEX"
            two == 30 || two == 36 || two == 38 -> "DINERS"
            else -> ""
        }
    }

    private fun cards(customer: JsonObject): List<JsonObject> = customer.getAsJsonArray("cards").map { it.asJsonObject }

    /** Pays with the card the token stands for, or with a registered card by its number. */
    private fun settle(server: ApiServer, call: Call, customer: JsonObject, onPaid: () -> Unit): Map<String, Any> {
        val token = call.string("gmo_token")
        val card = if (token.isNotEmpty()) {
            synchronized(server.cardToken.cards) { server.cardToken.cards.remove(token) }?.let {
                JsonObject().apply {
                    addProperty("number", it.number)
                    addProperty("expire", it.expire)
                }
            }
        } else {
            call.string("card_seq_number").toIntOrNull()?.let { cards(customer).getOrNull(it) }
        } ?: return mapOf("is_error" to true, "error_message" to "カード情報が確認できませんでした。")
        if (!server.billingPaid) return mapOf("is_error" to true, "error_message" to UNPAID)
        if (token.isNotEmpty()) customer.getAsJsonArray("cards").add(card)
        onPaid()
        return mapOf("is_error" to false, "error_message" to "")
    }
}
