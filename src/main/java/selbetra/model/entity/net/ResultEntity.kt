package selbetra.model.entity.net

//-------------------------------------------------------------------------
//  レスポンス
//-------------------------------------------------------------------------
internal data class ResultEntity(
    val code: String,
    val message: String,
    val debug_message: String
)
