/*
 * Callback for a tapped content item, passing its ids, name, image URL, TableOfContentsEntity and
 * the isOwn flag.
 */
package selbetra.ui.common

import selbetra.model.entity.TableOfContentsEntity

interface ContentListClickListener {
    fun onClick(
        contentsId: Int,
        productId: Int,
        contentsIdList: TableOfContentsEntity,
        contentsName: String,
        contentsImageUrl: String,
        isOwn: Boolean
    )
}
