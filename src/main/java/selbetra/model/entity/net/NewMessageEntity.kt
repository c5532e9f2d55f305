/*
 * Holds four non-null string fields for one message; the flag and datetime are also kept as text.
 */
package selbetra.model.entity.net

data class NewMessageEntity(
    val app_message_id: String,
    val open_flag: String,
    val delivery_datetime: String,
    val video_thumbnail_img_url: String
)
