/*
 * Fetches and deletes a single message in coroutines on the main dispatcher. A fetched detail is
 * published through LiveData, and a successful delete closes the detail view. Construction
 * registers this presenter with its view, so the view's presenter points here once this object
 * exists. Errors from either call go to CommonApiErrorProcessUseCase with the response status and
 * message.
 */
package selbetra.ui.message

import androidx.lifecycle.MutableLiveData

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import selbetra.model.entity.net.MessageDetailEntity
import selbetra.model.net.MessageDeleteApi
import selbetra.model.net.MessageDetailApi
import selbetra.model.usecase.CommonApiErrorProcessUseCase

/**
 * メッセージ詳細画面のPresenter
 */
class MessageDetailPresenter(private val messageDetailView: MessageDetailContract.View) :
    MessageDetailContract.Presenter {
    private var messageDetailData: MutableLiveData<MessageDetailEntity> = MutableLiveData()

    init {
        messageDetailView.presenter = this
    }

    override fun observeForMessageData(): MutableLiveData<MessageDetailEntity> {
        return messageDetailData
    }

    override fun getMessageDetail(messageId: Int) {
        GlobalScope.launch(Dispatchers.Main) {
            val response = MessageDetailApi().execute(messageId)
            if (response.isError) {
                CommonApiErrorProcessUseCase(
                    status = response.status,
                    errorMessage = response.errorMessage
                ).call()
            } else {
                // A successful response with null data leaves the previous value in place, so
                // observers get no update.
                response.data?.let { messageEntity ->
                    messageDetailData.value = messageEntity
                }
            }
        }
    }

    override fun deleteMessage(messageId: Int) {
        GlobalScope.launch(Dispatchers.Main) {
            val response = MessageDeleteApi().execute(messageId)
            if (response.isError) {
                CommonApiErrorProcessUseCase(
                    status = response.status,
                    errorMessage = response.errorMessage
                ).call()
            } else {
                // Reached only when the delete call reports no error, so a failed delete keeps the
                // detail open.
                messageDetailView.popMessageDetail()
            }
        }
    }
}
