package selbetra.model.entity.net

/**
 * メッセージ一覧の取得データ
 *
 * @property app_message_id アプリメッセージID
 * @property open_flag 配信有無
 * @property delivery_datetime 配信日時
 * @property message_type メッセージ種別(画像・動画)
 * @property title タイトル
 * @property video_thumbnail_img_url 動画タイトル画像（pathのみ）
 * @param text テキスト
 */
data class MessageEntity (
    val app_message_id: String,
    val open_flag: String,
    val delivery_datetime: String,
    val message_type: String,
    val title: String,
    val video_thumbnail_img_url: String?,
    val text: String,
    val sender_name: String,
    val sender_img_url: String?
)
