// Part of the API stand-in (see ApiServer.kt): sign-in and account actions.
package standin

import com.google.gson.JsonArray
import com.google.gson.JsonObject

/** Sign-in and account actions: login, customer, memberadd, mkcustomerupdate, setnotificationtoken. */
object CustomerActions {
    private const val API_VERSION = "1"
    private const val EXPIRE_DATE = "2099-12-31 23:59:59"

    fun register(server: ApiServer) {
        // A missing customer and a wrong password both give the same 401 message, so the answer
        // does not reveal which of the two failed.
        server.action("login") { call ->
            val customer = server.store.customers.firstOrNull {
                // Requiring a non-empty stored email means an account with a blank email can never
                // sign in, even when the request's email is blank too.
                it.get("email").asString.isNotEmpty() && it.get("email").asString == call.string("email")
            }
            if (customer == null || customer.get("password").asString != call.string("password")) {
                throw ApiError(401, "メールアドレスまたはパスワードが正しくありません。")
            }
            // Each login issues a fresh token, and the customer's earlier token then no longer
            // matches, so later calls with it get 401 from Call.customer.
            session(customer)
        }
        // Reading call.customer throws the 401 ApiError when the id and token match no session, so
        // no entity is built.
        server.action("customer") { call -> customerEntity(server, call.customer) }
        server.action("memberadd") { call ->
            val email = call.string("email")
            checkEmailFree(server, email, null)
            val customers = server.store.data.getAsJsonArray("customers")
            // The new id is one above the highest present: with ids 1, 2 and 5 it is 6, and
            // mk_customer_id becomes 4006.
            val id = server.store.customers.maxOf { it.get("app_customer_id").asInt } + 1
            val customer = JsonObject().apply {
                addProperty("app_customer_id", id)
                addProperty("mk_customer_id", id + 4000)
                addProperty("email", email)
                addProperty("password", call.string("password"))
                addProperty("display_name", email.substringBefore('@'))
                addProperty("business_title", "")
                addProperty("profile_img_url", "")
                addProperty("moderator_flag", "0")
                addProperty("contribution_ranking", "-")
                addProperty("skip_flag", false)
                listOf("subscriptions", "purchases", "cards").forEach { add(it, JsonArray()) }
            }
            // Adding to the array in data is enough, because store.customers rebuilds its list
            // from data on every read.
            customers.add(customer)
            session(customer)
        }
        server.action("mkcustomerupdate") { call ->
            val customer = call.customer
            // Passing the customer as self lets them keep their own email without it counting as
            // taken.
            checkEmailFree(server, call.string("email"), customer)
            customer.addProperty("email", call.string("email"))
            customer.addProperty("password", call.string("password"))
            customer.addProperty("skip_flag", false)
            mapOf("mk_customer_id" to customer.get("mk_customer_id").asInt)
        }
        server.action("setnotificationtoken") { call ->
            call.customer.addProperty("fcm_token", call.string("fcm_token"))
            mapOf("firebase_token_id" to call.string("fcm_token"))
        }
    }

    private fun checkEmailFree(server: ApiServer, email: String, self: JsonObject?) {
        if (email.isBlank()) throw ApiError(400, "メールアドレスを入力してください。")
        // The self check compares by reference, so only that same JsonObject is excused.
        if (server.store.customers.any { it !== self && it.get("email").asString == email }) {
            throw ApiError(400, "このメールアドレスは既に登録されています。")
        }
    }

    private fun session(customer: JsonObject): Map<String, Any> {
        val token = ApiServer.newToken()
        customer.addProperty("access_token", token)
        return mapOf(
            "app_customer_id" to customer.get("app_customer_id").asInt,
            "access_token" to token,
            "expire_date" to EXPIRE_DATE,
            "api_version" to API_VERSION
        )
    }

    /**
     * server.url turns the stored path into a full address on this server, and an empty path stays
     * empty.
     */
    fun customerEntity(server: ApiServer, customer: JsonObject): Map<String, Any?> = mapOf(
        "display_name" to customer.get("display_name").asString,
        "business_title" to customer.get("business_title").asString,
        "profile_img_url" to server.url(customer.get("profile_img_url").asString),
        "moderator_flag" to customer.get("moderator_flag").asString,
        "contribution_ranking" to customer.get("contribution_ranking").asString,
        "mk_customer_id" to customer.get("mk_customer_id").asInt,
        "customer_email" to customer.get("email").asString
    )
}
