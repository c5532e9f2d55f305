package selbetra.model.entity.net

/**
 * ログインの取得データ
 *
 * @property app_customer_id 顧客ID
 * @property access_token アクセストークン
 * @property expire_date アクセストークン有効期限
 * @property api_version API番号
 */
data class LoginEntity (
    val app_customer_id: Int,
    val access_token: String,
    val expire_date: String,
    val api_version: String
)
