/*
 * Loads the message list in a coroutine on the main dispatcher and publishes it through LiveData.
 * It also stamps the current time as the last time messages were shown. Construction registers
 * this presenter with its view. A failed request goes to CommonApiErrorProcessUseCase and leaves
 * the published list unchanged.
 */
package selbetra.ui.message

import androidx.lifecycle.MutableLiveData

import java.util.Date

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import selbetra.model.entity.net.MessageEntity
import selbetra.model.net.MessageListApi
import selbetra.model.preference.SharedPreferenceManager
import selbetra.model.usecase.CommonApiErrorProcessUseCase

/**
 * メッセージ画面のPresenter
 */
class MessagePresenter(private val messageView: MessageContract.View) :
    MessageContract.Presenter {
    private var messageData: MutableLiveData<List<MessageEntity>> = MutableLiveData()

    init {
        messageView.presenter = this
    }

    override fun updateShowMessageDatetime() {
        // Stores the time of this call, not the time of any message, so it marks when the list was
        // last opened.
        SharedPreferenceManager.pref.lastShowMessageDatetime = Date()
    }

    override fun observeForMessageData(): MutableLiveData<List<MessageEntity>> {
        return messageData
    }

    override fun getMessageList() {
        GlobalScope.launch(Dispatchers.Main) {
            // API実行結果を取得
            val response = MessageListApi().execute()
            if (response.isError) {
                // 通信失敗時の処理
                CommonApiErrorProcessUseCase(
                    status = response.status,
                    errorMessage = response.errorMessage
                ).call()
            } else {
                // 通信成功時の処理
                messageData.value = response.data?.list
            }
        }
    }
}
