/*
 * Sends JSON POST requests to the app's API and turns each reply into an ApiClientResponseEntity.
 * setBaseInformation must run before httpPost, since it sets the lateinit base URL and the key
 * header; setCustomerInfo adds login fields that every later request carries. Base fields and
 * per-call parameters are merged into one body, and any thrown exception becomes a fatal failure
 * result. A LiveData lets screens watch for a shared error type.
 */
package selbetra.model.net

import android.content.Context
import android.os.Build
import androidx.lifecycle.MutableLiveData
import selbetra.R
import selbetra.model.common.ApiStatus
import selbetra.model.common.ErrorType
import selbetra.model.entity.net.ApiBaseResponseEntity
import selbetra.model.entity.net.ApiClientResponseEntity
import selbetra.ui.util.GsonUtil
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

object ApiClient {
    // live data
    private val commonErrorType = MutableLiveData<ErrorType>()

    fun observeForCommonErrorType(): MutableLiveData<ErrorType> {
        return commonErrorType
    }

    fun setCommonError(errorType: ErrorType) {
        // Assigning value directly means this must be called on the main thread.
        commonErrorType.value = errorType
    }
    // live data

    private val client: OkHttpClient = OkHttpClient()
    private lateinit var apiBaseUrl: String
    private lateinit var dpCoreKey: String
    /**
     * Fields sent with every request; a caller parameter with the same key overwrites them in the
     * body.
     */
    private val baseParameters: MutableMap<String, Any> = mutableMapOf()

    private const val CODE_OK = "0"
    private const val OS_TYPE = "2"

    init {
        baseParameters["os_type"] = OS_TYPE
        baseParameters["os_version"] = Build.VERSION.RELEASE
    }

    fun setBaseInformation(context: Context) {
        baseParameters["app_version"] =
            context.packageManager.getPackageInfo(context.packageName, 0).versionName
        baseParameters["app_id"] = context.getString(R.string.appId)
        dpCoreKey = context.getString(R.string.dpCoreKey)
        apiBaseUrl = context.getString(R.string.apiBaseUrl)
    }

    fun setCustomerInfo(appCustomerId: String, accessToken: String) {
        baseParameters["app_customer_id"] = appCustomerId
        baseParameters["access_token"] = accessToken
    }

    fun <T> httpPost(
        clazz: Class<T>,
        postApiAction: String,
        param: Map<String, Any?>? = mutableMapOf()
    ): ApiClientResponseEntity<T> {
        val url = "$apiBaseUrl$postApiAction"
        // Base fields go in first, so a caller key such as app_id replaces the base value; a null
        // param adds nothing.
        val requestBodyMap: Map<String, Any?> = mutableMapOf<String, Any?>().apply {
            baseParameters.forEach { (k, v) -> this[k] = v }
            param?.forEach { (k, v) -> this[k] = v }
        }
        val requestBody: RequestBody =
            GsonUtil().toJson(requestBodyMap).toRequestBody(
                "application/json; charset=utf-8".toMediaType()
            )
        val userAgent = "${Build.BRAND}: ${Build.DEVICE}"
        val request: Request = Request.Builder()
            .url(url)
            .post(requestBody)
            .header("User-Agent", userAgent)
            .header("X-Dpcore-Key", dpCoreKey)
            .addHeader("Content-Type", "application/json")
            .build()
        return try {
            client.newCall(request).execute().let { response ->
                val responseBodyString: String? = response.body?.string()
                val httpStatusCode: Int = response.code
                var isFailure = false
                // A missing body throws here and ends in the catch branch's fatal result.
                val apiBaseResponseEntity: ApiBaseResponseEntity<T> =
                    GsonUtil().fromJsonToApiEntity(
                        clazz, responseBodyString ?: throw NullPointerException()
                    )

                // HTTP 200 with result code "0" is success; 200 with any other code becomes
                // STATUS_FATAL, and a non-200 status passes through unchanged; both failure cases
                // set isFailure.
                val statusCode = if (httpStatusCode == ApiStatus.STATUS_OK) {
                    if (apiBaseResponseEntity.result.code != CODE_OK) {
                        isFailure = true
                        ApiStatus.STATUS_FATAL
                    } else {
                        httpStatusCode
                    }
                } else {
                    isFailure = true
                    httpStatusCode
                }
                ApiClientResponseEntity(
                    isFailure,
                    statusCode,
                    apiBaseResponseEntity.data,
                    apiBaseResponseEntity.result.message
                )
            }
        } catch (e: Exception) {
            // An unset lateinit field, a network error or a parse error all end here with null
            // data and a fixed message.
            e.printStackTrace()
            ApiClientResponseEntity(
                true,
                ApiStatus.STATUS_FATAL,
                null as T,
                "通信に失敗しました。"
            )
        }
    }
}
