/*
 * Holds one premier live list item as immutable values; every flag and price is a String, and only
 * archive_product_id may be null.
 */
package selbetra.model.entity.net

/**
 * As a data class, items with equal field values compare equal and share hash codes.
 */
data class PremierLiveListItemEntity(
    val contents_id: Int,
    val product_id: Int,
    val product_name: String,
    val product_thumbnail_url: String,
    val delivery_start_datetime_full: String,
    val delivery_start_datetime: String,
    val send_date_string: String,
    val today_live_flag: String,
    val now_live_flag: String,
    val end_live_flag: String,
    val normal_price: String,
    val member_price: String,
    val purchased_flag: String,
    val login_user_member_flag: String,
    val login_user_price: String,
    val subscription_product_name: String,
    val now_archive_flag: String,
    val archive_product_id: Int?
)
