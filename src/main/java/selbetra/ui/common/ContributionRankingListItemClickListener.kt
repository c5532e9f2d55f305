/*
 * Callback that reports a tapped ranking item by its integer id.
 */
package selbetra.ui.common

interface ContributionRankingListItemClickListener {
    fun onItemClick(id: Int)
}
