/*
 * Pairs the message list view with its presenter: the view calls getMessageList and
 * updateShowMessageDatetime, and observes the LiveData from observeForMessageData to receive each
 * fetched list.
 */
package selbetra.ui.message

import androidx.lifecycle.MutableLiveData

import selbetra.model.entity.net.MessageEntity
import selbetra.ui.base.BaseView

/**
 * メッセージ画面のMVPコントラクト
 */
interface MessageContract {
    interface View : BaseView<Presenter> {
    }

    interface Presenter {
        /**
         * View側からメッセージを購読させる
         */
        fun observeForMessageData(): MutableLiveData<List<MessageEntity>>

        /**
         * メッセージ一覧を取得する
         */
        fun getMessageList()

        /**
         * 表示したメッセージの日時をSharedPreferencesに保存
         */
        fun updateShowMessageDatetime()
    }
}
