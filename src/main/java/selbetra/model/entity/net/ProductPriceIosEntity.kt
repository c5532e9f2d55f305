package selbetra.model.entity.net

//-------------------------------------------------------------------------
// レスポンス
//-------------------------------------------------------------------------
data class ProductPriceIosEntity(
    val iap_product_id: String,
    val iap_type_id: Int,
    val iap_type_name: String,
    val tier_id: Int,
    val price: Int,
    val fprice: String,
    val duration: String
)
