package selbetra.model.entity.net

//-------------------------------------------------------------------------
// レスポンス
//-------------------------------------------------------------------------
internal data class ProfileUpdateEntity(
    val profile_img_url: String
)
