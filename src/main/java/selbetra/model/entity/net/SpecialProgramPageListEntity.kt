package selbetra.model.entity.net

//-------------------------------------------------------------------------
// レスポンス
//-------------------------------------------------------------------------
internal data class SpecialProgramPageListEntity(
    val list: List<ProductListItemEntity>
)
