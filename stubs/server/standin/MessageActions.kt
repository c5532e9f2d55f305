// Part of the API stand-in (see ApiServer.kt): the message actions.
package standin

import com.google.gson.JsonObject

/** Messages: messagelist, newmessage, messagedetail, messageclick, messagedelete. */
object MessageActions {

    fun register(server: ApiServer) {
        val store = server.store
        fun messages(customer: JsonObject) = store.list("messages")
            .filter { it.get("customer").asInt == customer.get("app_customer_id").asInt && !it.has("deleted") }
            .sortedByDescending { it.get("delivery_datetime").asString }
        fun message(call: Call) = messages(call.customer).firstOrNull { it.get("app_message_id").asString == call.string("app_message_id") }
            ?: throw ApiError(400, "メッセージが見つかりません。")

        server.action("messagelist") { call -> mapOf("list" to messages(call.customer).map { entity(server, it) }) }
        server.action("newmessage") { call ->
            messages(call.customer).firstOrNull()?.let {
                mapOf(
                    "app_message_id" to it.get("app_message_id").asString,
                    "open_flag" to it.get("open_flag").asString,
                    "delivery_datetime" to it.get("delivery_datetime").asString,
                    "video_thumbnail_img_url" to server.url(it.get("video_thumbnail_img_url").asString)
                )
            }
        }
        server.action("messagedetail") { call ->
            val customer = call.customer
            val message = message(call).apply { addProperty("open_flag", "1") }
            val productId = message.get("product_id").takeUnless { it.isJsonNull }?.asInt
            entity(server, message) + mapOf(
                "video_tag" to null,
                "product_commerce" to productId?.let { commerce(server, customer, it) },
                "video_info" to productId?.takeIf { message.get("video").asBoolean }?.let(store::firstVideo)
                    ?.let { HomeActions.videoInfo(server, it) }
            )
        }
        server.action("messageclick") { call ->
            message(call).apply {
                addProperty("open_flag", "1")
                addProperty("clicked", true)
            }
            mapOf("app_message_id" to call.string("app_message_id"))
        }
        server.action("messagedelete") { call ->
            message(call).addProperty("deleted", true)
            mapOf("deleteResult" to true)
        }
    }

    private fun entity(server: ApiServer, message: JsonObject): Map<String, Any?> = mapOf(
        "app_message_id" to message.get("app_message_id").asString,
        "open_flag" to message.get("open_flag").asString,
        "delivery_datetime" to message.get("delivery_datetime").asString,
        "message_type" to message.get("message_type").asString,
        "title" to message.get("title").asString,
        "video_thumbnail_img_url" to server.url(message.get("video_thumbnail_img_url").asString),
        "text" to message.get("text").asString,
        "sender_name" to message.get("sender_name").asString,
        "sender_img_url" to server.url(message.get("sender_img_url").asString)
    )

    /** The product as the sales and message screens show it, with whether this customer has bought it. */
    fun commerce(server: ApiServer, customer: JsonObject, productId: Int): Map<String, Any?> {
        val product = server.store.product(productId)
        return mapOf(
            "product_id" to productId,
            "mk_product_id" to productId + 9000,
            "product_name" to product.get("product_name").asString,
            "company_id" to 1,
            "company_name" to "セルベトラ",
            "product_type_id" to 1,
            "product_type_name" to "動画",
            "product_preview_movie_path" to server.url("/files/video/low.mp4"),
            "product_preview_movie_tag" to "",
            "product_headline" to product.get("product_name").asString,
            "product_salesletter" to "<p>${product.get("product_name").asString}の講座です。</p>",
            "product_thumbnail_url" to server.url(product.get("product_thumbnail_url").asString),
            "product_readingtime" to 30,
            "product_price_ios" to emptyList<Any>(),
            "product_price_android" to product.get("price").asString,
            "drm_scenario_id_list" to "",
            "drm_product_id_list" to "",
            "drm_scenario_option" to "",
            "purchased_status" to if (server.store.owns(customer, productId)) 1 else 0
        )
    }
}
