package selbetra.model.entity.net

/**
 * メッセージ詳細の取得データ
 *
 * @property app_message_id アプリメッセージID
 * @property open_flag 配信有無
 * @property delivery_datetime 配信日時
 * @property message_type メッセージ種別(画像・動画)
 * @property title タイトル
 * @property video_thumbnail_img_url 動画タイトル画像（pathのみ）
 * @param text テキスト
 * @property sender_name 配信者名
 * @property sender_img_url 配信者アイコン画像（pathのみ）
 * @property product_commerce 商品情報
 * @property video_info 動画情報
 */
data class MessageDetailEntity (
    val app_message_id: String,
    val open_flag: String,
    val delivery_datetime: String,
    val message_type: String,
    val title: String,
    val video_thumbnail_img_url: String?,
    val video_tag: String?,
    val text: String,
    val sender_name: String,
    val sender_img_url: String?,
    val product_commerce: ProductCommerceEntity?,
    val video_info: VideoInfoEntity?
)
