/*
 * Immutable record of one live chat comment: its author, text, timestamps, and chat level and
 * price, all kept as strings.
 */
package selbetra.model.entity

data class LiveCommentEntity(
        var commentId: String = "",
        val appCustomerId: String,
        val displayName : String, //닉네임
        val profileImageUrl: String,
        val comment: String,
        val datetime: String,
        val timeOnLive: String,
        val timeOnArchive: String,
        val chatLevel: String, //채팅 레벨
        val chatPrice: String //채팅 가격
)
