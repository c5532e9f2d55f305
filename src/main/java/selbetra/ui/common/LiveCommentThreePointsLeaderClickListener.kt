/*
 * Callback passing a comment's id, display name, sender id and profile image URL.
 */
package selbetra.ui.common

interface LiveCommentThreePointsLeaderClickListener {
    fun onClick(commentId: String, displayName: String, senderAppCustomerId: String, profileImageUrl: String)
}
