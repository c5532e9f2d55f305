/*
 * Callback for a click on one product list item, receiving that item's entity.
 */
package selbetra.ui.common

import selbetra.model.entity.net.ProductListItemEntity

interface ProductListClickListener {

    fun onClick(entity: ProductListItemEntity)

}
