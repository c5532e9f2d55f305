package selbetra.model.entity.net

//-------------------------------------------------------------------------
//  レスポンス
//-------------------------------------------------------------------------
internal data class SetNotificationTokenEntity(
    val firebase_token_id: String?
)
