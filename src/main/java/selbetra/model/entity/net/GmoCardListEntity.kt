/*
 * Carries a card-list result's status, error flag, message and optional card items.
 */
package selbetra.model.entity.net

/**
 * card_list is nullable, so callers must handle its absence.
 */
data class GmoCardListEntity(val status:Int, val is_error:Boolean, val error_message: String, val card_list:List<CardListItemEntity>?){

}
