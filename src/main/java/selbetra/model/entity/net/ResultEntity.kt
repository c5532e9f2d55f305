package selbetra.model.entity.net

//-------------------------------------------------------------------------
//  レスポンス
//-------------------------------------------------------------------------
data class ResultEntity(
    val code: String,
    val message: String,
    val debug_message: String
)
