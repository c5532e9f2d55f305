/*
 * Immutable record pairing two customer ids with a display name and optional image URL.
 */
package selbetra.model.entity.database

data class BlockListEntity(
    val blockListId: Int = 0,
    val appCustomerId: Int,
    val blockAppCustomerId: Int,
    val displayName: String,
    val profileImageUrl: String?,
)
