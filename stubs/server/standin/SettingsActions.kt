// Part of the API stand-in (see ApiServer.kt): the settings actions.
package standin

import com.google.gson.JsonObject
import java.util.Base64

/** Settings: logout, profileupdate, emailupdate, passwordupdate, contributionranking, targetappcustomer. */
object SettingsActions {
    private val EMAIL = Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")

    fun register(server: ApiServer) {
        val store = server.store
        server.action("logout") { call ->
            call.customer.remove("access_token")
            emptyList<Any>()
        }
        server.action("profileupdate") { call ->
            val customer = call.customer
            customer.addProperty("display_name", call.string("display_name"))
            customer.addProperty("business_title", call.string("business_title"))
            if (call.string("profile_img_update_flag") == "1") {
                val image = call.string("profile_img")
                val path = if (image.isEmpty()) "" else
                    "/uploads/${customer.get("app_customer_id").asInt}-${ApiServer.newToken()}.${call.string("profile_img_extension")}"
                if (path.isNotEmpty()) server.uploads[path] = Base64.getMimeDecoder().decode(image)
                customer.addProperty("profile_img_url", path)
            }
            mapOf("profile_img_url" to server.url(customer.get("profile_img_url").asString))
        }
        server.action("emailupdate") { call ->
            val customer = call.customer
            checkPassword(customer, call.string("now_password"))
            val email = call.string("email")
            if (!EMAIL.matches(email)) throw ApiError(400, "メールアドレスの形式が正しくありません。")
            if (store.customers.any { it !== customer && it.get("email").asString == email }) {
                throw ApiError(400, "このメールアドレスは既に登録されています。")
            }
            customer.addProperty("email", email)
            mapOf("mk_customer_id" to customer.get("mk_customer_id").asInt)
        }
        server.action("passwordupdate") { call ->
            val customer = call.customer
            checkPassword(customer, call.string("now_password"))
            if (call.string("input_password").length < 8) throw ApiError(400, "パスワードは8文字以上で入力してください。")
            customer.addProperty("password", call.string("input_password"))
            mapOf("mk_customer_id" to customer.get("mk_customer_id").asInt)
        }
        server.action("contributionranking") { call ->
            call.customer
            mapOf("list" to store.customers
                .mapNotNull { customer -> customer.get("contribution_ranking").asString.removeSuffix("位").toIntOrNull()?.let { it to customer } }
                .sortedBy { it.first }
                .map { (rank, customer) ->
                    mapOf(
                        "ranking" to rank.toString(),
                        "app_customer_id" to customer.get("app_customer_id").asInt.toString(),
                        "display_name" to customer.get("display_name").asString,
                        "profile_img_url" to server.url(customer.get("profile_img_url").asString)
                    )
                })
        }
        server.action("targetappcustomer") { call ->
            call.customer
            val target = store.customers.firstOrNull { it.get("app_customer_id").asInt == call.int("target_app_customer_id") }
                ?: throw ApiError(400, "会員が見つかりません。")
            CustomerActions.customerEntity(server, target)
        }
    }

    private fun checkPassword(customer: JsonObject, password: String) {
        if (customer.get("password").asString != password) throw ApiError(400, "現在のパスワードが正しくありません。")
    }
}
