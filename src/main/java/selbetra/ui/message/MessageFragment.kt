/*
 * Shows the user's message list, reloaded when the view is created and on swipe-to-refresh.
 * Tapping an item opens the detail screen for its ID. Each view creation records the display time
 * and hides the new-message balloon and badge. The presenter pushes each fetched list through
 * LiveData. The observer stops the refresh spinner, toggles the empty-state panel and replaces the
 * RecyclerView adapter with a fresh one built from the list.
 */
package selbetra.ui.message

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import selbetra.R
import selbetra.model.entity.net.MessageEntity
import selbetra.ui.adapter.MessageAdapter
import selbetra.ui.common.ClickManager
import selbetra.ui.common.MessageListClickListener
import selbetra.ui.common.NewMessageManager
import selbetra.ui.common.PreLoadLayoutManager

/**
 * ユーザーのメッセージを表示するフラグメント
 */
class MessageFragment : Fragment(), MessageContract.View {
    /**
     * Constructing MessagePresenter with this fragment also assigns that same presenter back to
     * this property from its init block.
     */
    override var presenter: MessageContract.Presenter = MessagePresenter(this)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // クリック許可
        ClickManager.allowClick()

        val view = inflater.inflate(R.layout.fragment_message, container, false)

        // The result arrives through the LiveData observed further down, which hands any value set
        // earlier to the observer once it is attached and the view lifecycle is started.
        presenter.getMessageList()

        // バルーン消す
        NewMessageManager.hideBalloon()

        // ヘッダの情報を設定
        val messageListHeader = view.findViewById<LinearLayout>(R.id.messageListHeader)
        val titleText = messageListHeader.findViewById<TextView>(R.id.titleText)
        titleText.text = getString(R.string.titleMessage)

        presenter.updateShowMessageDatetime()
        NewMessageManager.hideBadge()

        // スワイプリフレッシュの設定
        val swipeRefresh = view.findViewById<SwipeRefreshLayout>(R.id.messageSwipeRefresh)
        swipeRefresh.setColorSchemeResources(R.color.key)
        swipeRefresh.setOnRefreshListener {
            presenter.getMessageList()
        }

        // メッセージリストの設定
        val messageList = view.findViewById<RecyclerView>(R.id.messageList)
        // 先読み、先読み描画を有効化
        messageList.layoutManager = PreLoadLayoutManager(requireContext())

        // 区切り線を設定
        val divider = DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL)
        divider.setDrawable(
            requireContext().getDrawable(R.drawable.divider)
                ?: throw NullPointerException()
        )
        messageList.addItemDecoration(divider)

        // メッセージ一覧を受け取った後の処理
        presenter.observeForMessageData().observe(viewLifecycleOwner, Observer<List<MessageEntity>> {
            swipeRefresh.isRefreshing = false

            // 表示データがない時
            if (it == null || it.isEmpty()) {
                // 「メッセージはありません」を表示
                view.findViewById<LinearLayout>(R.id.noItemMessage).visibility = View.VISIBLE
            } else {
                // 「メッセージはありません」を消す
                view.findViewById<LinearLayout>(R.id.noItemMessage).visibility = View.GONE
            }

            val adapter = MessageAdapter(
                context = requireContext(),
                list = it ?: emptyList(),
                messageListItemClickListener = ListItemClickListener()
            )
            messageList.adapter = adapter
        })

        return view
    }

    private inner class ListItemClickListener :
        MessageListClickListener {
        override fun onClick(messageId: Int) {
            // Navigation happens only when ClickManager reports that a click is allowed;
            // onCreateView calls allowClick each time the view is created.
            if (ClickManager.checkClickable()) {
                val action =
                    MessageFragmentDirections.actionMessageToMessageDetail(
                        messageId
                    )
                findNavController().navigate(action)
            }
        }
    }
}
