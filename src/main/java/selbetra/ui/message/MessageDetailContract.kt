/*
 * Pairs the message detail view with its presenter: the view asks for a detail or a deletion by
 * message ID, reads fetched details from the observed LiveData, and is told through
 * popMessageDetail to close after deletion.
 */
package selbetra.ui.message

import androidx.lifecycle.MutableLiveData

import selbetra.model.entity.net.MessageDetailEntity
import selbetra.ui.base.BaseView

/**
 * メッセージ詳細画面のMVPコントラクト
 */
interface MessageDetailContract {
    interface View : BaseView<Presenter> {
        /**
         * メッセージ詳細を閉じる
         */
        fun popMessageDetail()
    }

    interface Presenter {
        /**
         * View側からメッセージを購読させる
         */
        fun observeForMessageData(): MutableLiveData<MessageDetailEntity>

        /**
         * メッセージ詳細を取得する
         */
        fun getMessageDetail(messageId: Int)

        /**
         * メッセージを削除する
         */
        fun deleteMessage(messageId: Int)
    }
}
