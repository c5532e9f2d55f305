/*
 * Wraps Gson and creates a new instance for each call. Both entity methods first replace every
 * "[]" in the text with "null", even inside string values, so empty arrays become null fields. The
 * API method parses into ApiBaseResponseEntity<T> through GenericOf.
 */
package selbetra.ui.util

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import selbetra.model.entity.net.ApiBaseResponseEntity

/**
 * 汎用性をもたせたGsonLibrary
 */
class GsonUtil {

    fun <T> fromJsonToApiEntity(tClass: Class<T>, responseBody: String): ApiBaseResponseEntity<T> {
        val jsonText =
            responseBody.replace("[]", "null")
        val genericOf = GenericOf(ApiBaseResponseEntity::class.java, tClass)

        return Gson().fromJson(jsonText, genericOf)
    }

    fun toJson(any: Any): String {
        return Gson().toJson(any)
    }

    fun <T> fromJsonToEntity(tClass: Class<T>, responseBody: String): T {
        val jsonText =
            responseBody.replace("[]", "null")
        return Gson().fromJson(jsonText, tClass)
    }

    fun fromJsonToIntList(string: String): List<Int> {
        // The element type is given, so numbers come back as Int rather than Double.
        return Gson().fromJson(string, object : TypeToken<List<Int>>() {}.type)
    }
}
