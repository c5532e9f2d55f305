/*
 * Immutable value of three strings; equality compares all three, as data classes do.
 */
package selbetra.model.entity.net

data class ArchiveEntity(
    val live_product_id : String,
    val live_contents_id : String,
    val live_delivery_date : String
)
