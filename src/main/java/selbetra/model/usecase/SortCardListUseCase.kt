/*
 * Returns a new list with default cards ahead of the others, keeping the others in their original
 * order.
 */
package selbetra.model.usecase

import selbetra.model.entity.net.CardListItemEntity

class SortCardListUseCase(
    private val list: List<CardListItemEntity>,
) {
    fun call(): List<CardListItemEntity> {
        val resultList = mutableListOf<CardListItemEntity>()
        for (i in list.indices) {
            if (list[i].is_default) {
                // Inserting at 0 puts later defaults ahead of earlier ones.
                resultList.add(0, list[i])
            } else {
                resultList.add(list[i])
            }
        }
        return resultList
    }
}
