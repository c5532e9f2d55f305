// Part of the API stand-in (see ApiServer.kt): the product and content pages' actions.
package standin

import com.google.gson.JsonObject

/** Product and content pages: contentslistbyproductid, contentslistbyproductidcontentsid, contentsdetail. */
object ProductActions {

    fun register(server: ApiServer) {
        val store = server.store
        server.action("contentslistbyproductid") { call ->
            call.customer
            mapOf("list" to store.chapters(call.int("product_id")).map { HomeActions.content(server, it) })
        }
        server.action("contentslistbyproductidcontentsid") { call ->
            call.customer
            val ids = call.body.getAsJsonArray("contents_id")?.map { it.asDouble.toInt() }.orEmpty()
            mapOf("list" to store.chapters(call.int("product_id")).filter { it.get("contents_id").asInt in ids }
                .map { HomeActions.content(server, it) })
        }
        server.action("contentsdetail") { call ->
            val customer = call.customer
            val content = store.chapters(call.int("product_id")).firstOrNull { it.get("contents_id").asInt == call.int("contents_id") }
                ?: throw ApiError(400, "コンテンツが見つかりません。")
            if (!store.owns(customer, call.int("product_id"))) throw ApiError(403, "この商品は購入されていません。")
            detail(server, content)
        }
    }

    fun detail(server: ApiServer, content: JsonObject): Map<String, Any?> {
        val product = server.store.product(content.get("product_id").asInt)
        val date = content.get("delivery_date").asString
        return mapOf(
            "product_id" to product.get("product_id").asInt,
            "product_name" to product.get("product_name").asString,
            "product_type" to "1",
            "product_type_name" to "動画",
            "product_thumbnail_url" to server.url(product.get("product_thumbnail_url").asString),
            "contents_id" to content.get("contents_id").asInt,
            "contents_name" to content.get("contents_name").asString,
            "contents_type" to content.get("contents_type").asString,
            "delivery" to mapOf(
                "contents_name" to content.get("contents_name").asString,
                "delivery_date" to date,
                "delivery_start_datetime" to date,
                "delivery_end_datetime" to date,
                "delivery_time_range" to "",
                "venue_name" to null,
                "archiveexp_date" to null
            ),
            "is_download" to true,
            "download_start_datetime" to date,
            "video_info" to HomeActions.videoInfo(server, content.getAsJsonObject("video_info")),
            "published_status" to content.get("published_status").asInt,
            "element_html" to content.get("element_html").asString,
            "wistia_video_script_tag" to "",
            "limelight_live_url" to server.url(content.get("live_url")?.asString),
            "live_publish_flag" to if (content.has("live_url")) "1" else "0",
            "archive" to null
        )
    }
}
