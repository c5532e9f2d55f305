// Part of the API stand-in (see ApiServer.kt): the Home tabs' actions.
package standin

import com.google.gson.JsonObject

/** Home tabs: latestpage, premierlivelist, premierlivedetail, specialprogrampage, productlist, contentslistbycontentsid. */
object HomeActions {

    fun register(server: ApiServer) {
        val store = server.store
        server.action("latestpage") { call ->
            val customer = call.customer
            val limit = store.data.get("page_limit").asInt
            val offset = (call.int("page").coerceAtLeast(1) - 1) * limit
            val all = store.contents
                .filter { store.product(it.get("product_id").asInt).get("subscription").asBoolean }
                .sortedByDescending { it.get("delivery_date").asString }
            mapOf(
                "latest_live" to store.lives
                    .firstOrNull { it.get("now_live_flag").asString == "1" || it.get("now_archive_flag").asString == "1" }
                    ?.let { live(server, customer, it) },
                "latest_subscription_contents_list" to all.drop(offset).take(limit).map { content(server, it) },
                "has_subscription_flag" to if (store.ids(customer, "subscriptions").isEmpty()) "0" else "1",
                "info" to mapOf("all_count" to all.size, "limit" to limit, "offset" to offset)
            )
        }
        server.action("premierlivelist") { call ->
            val customer = call.customer
            mapOf("list" to store.lives.map { live(server, customer, it) })
        }
        server.action("premierlivedetail") { call ->
            val customer = call.customer
            val live = store.lives.firstOrNull { it.get("product_id").asInt == call.int("product_id") }
                ?: throw ApiError(400, "ライブが見つかりません。")
            live(server, customer, live)
        }
        server.action("specialprogrampage") { call ->
            val customer = call.customer
            mapOf("list" to store.products.filter { it.get("special").asBoolean }.map { product(server, customer, it) })
        }
        server.action("productlist") { call ->
            val customer = call.customer
            val ids = call.body.getAsJsonArray("product_id")?.map { it.asDouble.toInt() }.orEmpty()
            mapOf("list" to ids.map { product(server, customer, store.product(it)) })
        }
        server.action("contentslistbycontentsid") { call ->
            call.customer
            val ids = call.body.getAsJsonArray("contents_id")?.map { it.asDouble.toInt() }.orEmpty()
            mapOf("list" to ids.mapNotNull { id -> store.contents.firstOrNull { it.get("contents_id").asInt == id } }
                .map { content(server, it) })
        }
    }

    fun content(server: ApiServer, content: JsonObject): Map<String, Any?> {
        val video = content.getAsJsonObject("video_info")
        return mapOf(
            "contents_id" to content.get("contents_id").asInt,
            "contents_name" to content.get("contents_name").asString,
            "delivery_date" to content.get("delivery_date").asString,
            "product_id" to content.get("product_id").asInt,
            "published_status" to content.get("published_status").asString,
            "video_info" to videoInfo(server, video)
        )
    }

    fun videoInfo(server: ApiServer, video: JsonObject): Map<String, Any?> = mapOf(
        "video_quality_high" to server.url(video.get("video_quality_high").asString),
        "video_quality_middle" to server.url(video.get("video_quality_middle").asString),
        "video_quality_low" to server.url(video.get("video_quality_low").asString),
        "video_duration" to video.get("video_duration").asFloat,
        "video_thumbnail_url" to server.url(video.get("video_thumbnail_url").asString)
    )

    fun product(server: ApiServer, customer: JsonObject, product: JsonObject): Map<String, Any?> = mapOf(
        "product_id" to product.get("product_id").asInt,
        "product_name" to product.get("product_name").asString,
        "product_thumbnail_url" to server.url(product.get("product_thumbnail_url").asString),
        "purchased_flag" to flag(server.store.owns(customer, product.get("product_id").asInt)),
        "privilege_product_flag" to product.get("privilege").asString,
        "app_subscription_product_flag" to product.get("app_subscription").asString
    )

    fun live(server: ApiServer, customer: JsonObject, live: JsonObject): Map<String, Any?> {
        val product = server.store.product(live.get("product_id").asInt)
        val member = server.store.ids(customer, "subscriptions").isNotEmpty()
        return live.entrySet().associate { (key, value) -> key to (if (value.isJsonNull) null else value.asString) } + mapOf(
            "contents_id" to live.get("contents_id").asInt,
            "product_id" to live.get("product_id").asInt,
            "archive_product_id" to live.get("archive_product_id")?.takeUnless { it.isJsonNull }?.asInt,
            "product_name" to product.get("product_name").asString,
            "product_thumbnail_url" to server.url(product.get("product_thumbnail_url").asString),
            "purchased_flag" to flag(server.store.owns(customer, product.get("product_id").asInt)),
            "login_user_member_flag" to flag(member),
            "login_user_price" to live.get(if (member) "member_price" else "normal_price").asString
        )
    }

    fun flag(value: Boolean) = if (value) "1" else "0"
}
