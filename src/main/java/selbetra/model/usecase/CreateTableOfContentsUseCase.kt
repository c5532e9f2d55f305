/*
 * Maps each content list item, in order, to a table-of-contents item holding only its product id
 * and contents id; an empty list gives an empty table.
 */
package selbetra.model.usecase

import selbetra.model.entity.TableOfContentsEntity
import selbetra.model.entity.TableOfContentsItemEntity
import selbetra.model.entity.net.ContentListItemEntity

class CreateTableOfContentsUseCase(private val list: List<ContentListItemEntity>) {
    fun call(): TableOfContentsEntity {
        // This local list shadows the property, so the loop reads the input through this.list.
        val list = ArrayList<TableOfContentsItemEntity>()
        for (i in this.list.indices) {
            list.add(
                TableOfContentsItemEntity(
                    this.list[i].product_id,
                    this.list[i].contents_id
                )
            )
        }
        return TableOfContentsEntity(list)
    }
}
