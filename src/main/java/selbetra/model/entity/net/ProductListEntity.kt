/*
 * Wraps the product summary items in a single immutable list field.
 */
package selbetra.model.entity.net

data class ProductListEntity(
    val list: List<ProductListItemEntity>
)
