/*
 * Immutable summary of one product for listings; its purchased, privilege and subscription flags
 * are strings, not booleans.
 */
package selbetra.model.entity.net

data class ProductListItemEntity(
    val product_id: Int,
    val product_name: String,
    val product_thumbnail_url: String,
    val purchased_flag: String,
    val privilege_product_flag: String,
    val app_subscription_product_flag: String
)
