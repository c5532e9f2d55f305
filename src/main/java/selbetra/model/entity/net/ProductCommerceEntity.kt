/*
 * Immutable value holding one product's commerce data: identity, company, type, preview movie,
 * sales text, prices, DRM fields and purchase status.
 */
package selbetra.model.entity.net

/**
 * iOS prices come as a list of entries, while the Android price and the DRM id lists stay plain
 * strings.
 */
data class ProductCommerceEntity(
    val product_id: Int,
    val mk_product_id: Int,
    val product_name: String,
    val company_id: Int,
    val company_name: String,
    val product_type_id: Int,
    val product_type_name: String,
    val product_preview_movie_path: String,
    val product_preview_movie_tag: String,
    val product_headline: String,
    val product_salesletter: String,
    val product_thumbnail_url: String,
    val product_readingtime: Int,
    val product_price_ios: List<ProductPriceIosEntity>,
    val product_price_android: String,
    val drm_scenario_id_list: String,
    val drm_product_id_list: String,
    val drm_scenario_option: String,
    val purchased_status: Int
)
