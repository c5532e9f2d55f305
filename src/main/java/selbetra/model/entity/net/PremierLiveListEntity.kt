/*
 * Wraps a read-only list of PremierLiveListItemEntity values in one immutable property.
 */
package selbetra.model.entity.net

data class PremierLiveListEntity(
    val list: List<PremierLiveListItemEntity>
)
