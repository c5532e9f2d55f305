/*
 * Callback that passes a content item's id, name and product id to the implementer.
 */
package selbetra.ui.common

interface ContentListThreePointsLeaderClickListener {
    fun onClick(contentsId: Int, contentsName: String, productId: Int)
}
