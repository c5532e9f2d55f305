/*
 * Exchanges an encrypted card payload for a token by posting a URL-encoded form straight through
 * OkHttp, bypassing ApiClient, to a URL read from string resources. The form also carries a shop
 * ID and a key hash, both taken from resources through the constructor's Context. A successful
 * reply is parsed from JSON with GsonUtil, and any other outcome yields a fallback entity.
 */
package selbetra.model.net

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import selbetra.R
import selbetra.model.common.ApiStatus
import selbetra.model.entity.net.GmoTokenApiEntity
import selbetra.ui.util.GsonUtil
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody

class GmoTokenApi constructor(private val context: Context) {
    companion object {
        private const val CONTENT_TYPE = "application/x-www-form-urlencoded"
    }

    suspend fun getToken(encrypted:String):GmoTokenApiEntity {
        return withContext(Dispatchers.IO) {
            val client = OkHttpClient()
            val body: RequestBody = FormBody.Builder()
                .add("Encrypted", encrypted)
                .add("ShopID", context.getString(R.string.gmoShopId))
                .add("KeyHash", context.getString(R.string.gmoPublicKeyHash))
                .build()
            val request: Request = Request.Builder()
                .url(context.getString(R.string.gmoGetTokenPostUrl))
                .addHeader("Content-Type", CONTENT_TYPE)
                .post(body)
                .build()
            // execute() blocks until the response arrives, which is why the whole body runs under
            // Dispatchers.IO.
            val response = client.newCall(request).execute()
            val httpStatus = response.code
            val httpResponseContent: String? = response.body?.string()

            // A status other than ApiStatus.STATUS_OK, or a body that is null, empty or only
            // whitespace, falls through to the fallback entity.
            if (httpStatus == ApiStatus.STATUS_OK && !httpResponseContent.isNullOrBlank()) {
                GsonUtil().fromJsonToEntity(GmoTokenApiEntity::class.java, httpResponseContent)
            } else {
                GmoTokenApiEntity(true, null,null)
            }
        }
    }
}
