package selbetra.model.entity.net

/**
 * 会員登録・変更の取得データ
 *
 * @property app_customer_id 顧客ID
 * @property access_token アクセストークン
 * @property expire_date アクセストークン有効期限
 * @property api_version API番号
 */
data class MemberAddEntity (
    val app_customer_id: Int,
    val access_token: String,
    val expire_date: String,
    val api_version: String
)
