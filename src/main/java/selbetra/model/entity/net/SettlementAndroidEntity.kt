package selbetra.model.entity.net

//-------------------------------------------------------------------------
// レスポンス
//-------------------------------------------------------------------------
data class SettlementAndroidEntity(
    val status: Int,
    val is_error: Boolean,
    val error_message: String
)
