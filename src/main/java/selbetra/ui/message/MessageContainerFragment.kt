/*
 * Reports the message screen to FirebaseManager under the label and this class's simple name, then
 * inflates the container layout; it holds no state and does no other work.
 */
package selbetra.ui.message

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import selbetra.R
import selbetra.ui.common.FirebaseManager

/**
 * ユーザーのメッセージを表示するコンテナフラグメント
 */
class MessageContainerFragment : Fragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // 現在の画面を設定
        FirebaseManager.setScreen("メッセージ", this::class.java.simpleName)
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_container_message, container, false)
    }
}
