/*
 * Immutable card record where every field is a string except the boolean is_default.
 */
package selbetra.model.entity.net

data class CardListItemEntity(
    val number : String,
    val card_brand : String,
    val card_num_last_4_digits : String,
    val expiration_month : String,
    val is_default :Boolean
)
