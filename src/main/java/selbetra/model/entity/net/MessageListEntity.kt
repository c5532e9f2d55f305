package selbetra.model.entity.net

/**
 * メッセージ一覧の取得データ
 *
 * @property list メッセージリスト
 */
data class MessageListEntity (
    val list: List<MessageEntity>?
)
