/*
 * Pairs one product id with an ordered list of contents ids.
 */
package selbetra.model.entity.database

data class ProductContentsListEntity(
    val productId: Int,
    val contentsIdList: List<Int>,
)
