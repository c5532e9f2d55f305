package selbetra.model.entity.net

//-------------------------------------------------------------------------
//  レスポンス
//-------------------------------------------------------------------------
data class SetNotificationTokenEntity(
    val firebase_token_id: String?
)
