package selbetra.model.entity.net

//-------------------------------------------------------------------------
// レスポンス
//-------------------------------------------------------------------------
data class ProfileUpdateEntity(
    val profile_img_url: String
)
