package selbetra.model.entity.net

//-------------------------------------------------------------------------
// レスポンス
//-------------------------------------------------------------------------
data class SpecialProgramPageListEntity(
    val list: List<ProductListItemEntity>
)
