package selbetra.model.entity.net

/**
 * メッセージ削除の取得データ
 *
 * @property deleteResult 削除結果
 */
data class MessageDeleteEntity (
    val deleteResult: Any
)
