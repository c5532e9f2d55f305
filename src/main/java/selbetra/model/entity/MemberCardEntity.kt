/*
 * Holds one numbered member entry whose image, title and name may be null.
 */
package selbetra.model.entity

data class MemberCardEntity(
    val number: Int,
    val profileImageUrl: String?,
    val businessTitle: String?,
    val displayName: String?,
    val rankingText: String
)
