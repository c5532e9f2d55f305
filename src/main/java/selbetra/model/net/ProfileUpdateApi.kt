/*
 * Sends a profile update (display name, title, image data and its extension) as the
 * "profileupdate" action through ApiClient. The HTTP call runs on the IO dispatcher, and the reply
 * comes back as a ProfileUpdateEntity response.
 */
package selbetra.model.net

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import selbetra.model.entity.net.ApiClientResponseEntity
import selbetra.model.entity.net.ProfileUpdateEntity

/**
 * プロフィール画像・名前をサーバ保存するAPI
 */
class ProfileUpdateApi {
    companion object {
        private const val ACTION = "profileupdate"
    }

    /**
     * @param displayName 表示名
     * @param businessTitle 肩書き
     * @param profileImage プロフィール画像
     * @param extension プロフィール画像拡張子
     * @param updateFlag プロフィール画像が更新されているかのフラグ(0だと更新なし)
     * @return レスポンスエンティティ
     */
    suspend fun execute(
        displayName: String?,
        businessTitle: String?,
        profileImage: String?,
        extension: String?,
        updateFlag: Boolean
    ): ApiClientResponseEntity<ProfileUpdateEntity> {
        // Every key is put in the map even when its argument is null, so nulls are passed on to
        // ApiClient rather than dropped here.
        val params = mutableMapOf<String, Any?>()
        params["display_name"] = displayName
        params["business_title"] = businessTitle
        params["profile_img"] = profileImage
        params["profile_img_extension"] = extension
        // The flag goes out as a string, not a boolean; for example, true becomes "1".
        params["profile_img_update_flag"] = if (updateFlag) "1" else "0"
        // The map is built on the caller's dispatcher; only the request itself moves to IO.
        return withContext(Dispatchers.IO) {
            ApiClient.httpPost(ProfileUpdateEntity::class.java, ACTION, params)
        }
    }
}
