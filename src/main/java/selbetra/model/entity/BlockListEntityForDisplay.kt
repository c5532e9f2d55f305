/*
 * Block-list row for display, whose isBlock is mutable and starts true.
 */
package selbetra.model.entity

data class BlockListEntityForDisplay(
        val appCustomerId: Int,
        val blockAppCustomerId: Int,
        val displayName: String,
        val profileImageUrl: String?,
        var isBlock: Boolean = true
)
