// Part of the API stand-in: the server for the service's API (not to be had here). It answers ApiClient.httpPost
// on this machine, on the seeded data in stubs/data, doing each action's work for real. Run on its own: see README.
package standin

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.util.UUID

/** An action's failure: the HTTP status and the message the app shows. */
class ApiError(val status: Int, message: String) : Exception(message)

/** One request: the posted JSON and the customer its token belongs to, if any. */
class Call(val body: JsonObject, private val store: Store) {
    fun string(key: String): String = body.get(key)?.takeUnless { it.isJsonNull }?.asString ?: ""
    fun int(key: String): Int = string(key).toDoubleOrNull()?.toInt() ?: 0

    /** The signed-in customer, or 401 when the id and token don't match a session. */
    val customer: JsonObject
        get() = store.customers.firstOrNull {
            it.get("app_customer_id").asInt == int("app_customer_id") &&
                it.get("access_token")?.asString.orEmpty().let { token -> token.isNotEmpty() && token == string("access_token") }
        } ?: throw ApiError(401, "ログインの有効期限が切れました。再度ログインしてください。")
}

/** The seeded data, copied fresh for each server. */
class Store(seed: JsonObject) {
    val data: JsonObject = seed.deepCopy()
    fun list(name: String): List<JsonObject> = data.getAsJsonArray(name).map { it.asJsonObject }
    val customers get() = list("customers")
    val products get() = list("products")
    val contents get() = list("contents")
    val lives get() = list("lives")

    fun product(id: Int): JsonObject =
        products.firstOrNull { it.get("product_id").asInt == id } ?: throw ApiError(400, "商品が見つかりません。")

    /** A product's contents in chapter order. */
    fun chapters(productId: Int): List<JsonObject> = contents.filter { it.get("product_id").asInt == productId }
        .sortedBy { it.get("contents_id").asInt }

    /** The video of a product's own first content. */
    fun firstVideo(productId: Int): JsonObject? = chapters(productId).firstOrNull()?.getAsJsonObject("video_info")

    fun ids(customer: JsonObject, key: String): List<Int> = customer.getAsJsonArray(key).map { it.asInt }

    /** A product is the customer's when bought, or when it belongs to their subscription. */
    fun owns(customer: JsonObject, productId: Int): Boolean =
        productId in ids(customer, "purchases") ||
            (product(productId).get("subscription").asBoolean && ids(customer, "subscriptions").isNotEmpty())
}

class ApiServer(private val port: Int = DEFAULT_PORT, private val dataDir: File = findDataDir()) {
    val store = Store(JsonParser.parseString(File(dataDir, "seed.json").readText()).asJsonObject)
    private val actions = mutableMapOf<String, (Call) -> Any?>()
    private val gson: Gson = GsonBuilder().serializeNulls().create()
    private var server: HttpServer? = null
    val cardToken = CardToken(File(dataDir.parentFile, "keys/gmo_token_private.key"))

    /** Profile images customers uploaded, by their path on this server. */
    val uploads = java.util.concurrent.ConcurrentHashMap<String, ByteArray>()

    /** Billing answers unpaid unless this is set; only test code sets it. */
    @Volatile
    var billingPaid = false

    init {
        CustomerActions.register(this)
        HomeActions.register(this)
        ProductActions.register(this)
        MessageActions.register(this)
        SalesActions.register(this)
        SettingsActions.register(this)
    }

    /** The address of a seeded file path ("/files/...") on this server. */
    fun url(path: String?): String = if (path.isNullOrEmpty()) "" else "http://localhost:$port$path"

    fun action(name: String, handler: (Call) -> Any?) {
        actions[name] = handler
    }

    fun start(): ApiServer {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0).apply {
            createContext("/api/") { exchange -> exchange.use { answer(it) } }
            createContext("/files/") { exchange -> exchange.use { serveFile(it) } }
            createContext("/uploads/") { exchange ->
                exchange.use {
                    val bytes = uploads[it.requestURI.path]
                    if (bytes == null) it.sendResponseHeaders(404, -1) else {
                        it.sendResponseHeaders(200, bytes.size.toLong())
                        it.responseBody.write(bytes)
                    }
                }
            }
            createContext("/ext/api/credit/getToken") { exchange ->
                exchange.use { reply(it, 200, gson.toJson(cardToken.answer(it.requestBody.readBytes().decodeToString()))) }
            }
            start()
        }
        return this
    }

    fun stop() {
        server?.stop(0)
    }

    private fun answer(exchange: HttpExchange) {
        val action = exchange.requestURI.path.removePrefix("/api/")
        val body = exchange.requestBody.readBytes().decodeToString()
        val (status, json) = try {
            val handler = actions[action] ?: throw ApiError(404, "不明なAPIです: $action")
            val request = JsonParser.parseString(body.ifBlank { "{}" }).asJsonObject
            200 to envelope(handler(Call(request, store)), "0", "")
        } catch (e: ApiError) {
            e.status to envelope(null, e.status.toString(), e.message.orEmpty())
        }
        reply(exchange, status, json)
    }

    private fun reply(exchange: HttpExchange, status: Int, json: String) {
        val bytes = json.toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    private fun serveFile(exchange: HttpExchange) {
        val file = File(dataDir, exchange.requestURI.path.removePrefix("/"))
        if (!file.isFile || !file.canonicalPath.startsWith(dataDir.canonicalPath)) {
            exchange.sendResponseHeaders(404, -1)
            return
        }
        exchange.sendResponseHeaders(200, file.length())
        file.inputStream().use { it.copyTo(exchange.responseBody) }
    }

    private fun envelope(data: Any?, code: String, message: String): String =
        gson.toJson(mapOf("data" to data, "result" to mapOf("code" to code, "message" to message, "debug_message" to "")))

    companion object {
        const val DEFAULT_PORT = 18080

        fun findDataDir(): File =
            generateSequence(File("").absoluteFile) { it.parentFile }.map { File(it, "stubs/data") }.first { it.isDirectory }

        fun newToken(): String = UUID.randomUUID().toString()

        @JvmStatic
        fun main(args: Array<String>) {
            val server = ApiServer(args.firstOrNull()?.toInt() ?: DEFAULT_PORT).start()
            println("API stand-in listening on http://localhost:${args.firstOrNull() ?: DEFAULT_PORT}/api/")
            Runtime.getRuntime().addShutdownHook(Thread { server.stop() })
        }
    }
}
