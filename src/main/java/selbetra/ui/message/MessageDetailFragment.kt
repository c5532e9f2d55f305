/*
 * Shows one message fetched by id: a presenter loads it, a LiveData observer draws it, and the
 * call-to-action button is set up for the message type. The presenter is asked for data in
 * onViewCreated, after onCreateView has started observing, so the result reaches
 * showMessageDetail. Video messages use the shared VideoPlayerManager player, which is released
 * when the view is destroyed. The action button's label, enabled look and click behaviour depend
 * on the message type plus purchase status, notification permission or a stored skip flag, and
 * each enabled click also reports the message id to the server.
 */
package selbetra.ui.message

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.findNavController
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs

import com.google.android.exoplayer2.ui.PlayerView

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import selbetra.R
import selbetra.MainActivity
import selbetra.model.common.VideoPlayerManager
import selbetra.model.entity.net.MessageDetailEntity
import selbetra.model.net.MessageClickApi
import selbetra.model.preference.SharedPreferenceManager
import selbetra.model.usecase.GetVideoUrlUseCase
import selbetra.ui.base.TopFragmentDirections
import selbetra.ui.common.ClickManager
import selbetra.ui.common.FirebaseManager
import selbetra.ui.common.ScreenManager
import selbetra.ui.settings.SettingsApplicationFragment
import selbetra.ui.util.CommonUtil
import selbetra.ui.util.GlideUtil
import selbetra.ui.view.DynamicHeightView

class MessageDetailFragment : Fragment(), MessageDetailContract.View {

    /**
     * The presenter is built with this fragment as its view at construction, so it can call back
     * popMessageDetail after a delete.
     */
    override var presenter: MessageDetailContract.Presenter = MessageDetailPresenter(this)

    /**
     * got argument
     */
    private val args: MessageDetailFragmentArgs by navArgs()

    /**
     * Values compared against item.message_type to choose the action-button behaviour in
     * showMessageDetail; any other value hides the button.
     */
    companion object {
        private const val MESSAGE_TYPE_PURCHASE = "MESSAGE_TYPE_PURCHASE"
        private const val MESSAGE_TYPE_SUBSCRIBE = "MESSAGE_TYPE_SUBSCRIBE"
        private const val MESSAGE_TYPE_NOTIFICATION = "MESSAGE_TYPE_NOTIFICATION"
        private const val MESSAGE_TYPE_MEMBER_UPDATE = "MESSAGE_TYPE_MEMBER_UPDATE"
        private const val MESSAGE_TYPE_MEMBER_REGISTER = "MESSAGE_TYPE_MEMBER_REGISTER"
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Resets the shared click guard so the back button, which calls checkClickable, works on a
        // newly created view.
        ClickManager.allowClick()
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_message_detail, container, false)
        FirebaseManager.setScreen("メッセージ詳細", javaClass.simpleName)

        view.findViewById<FrameLayout>(R.id.backButtonArea).apply {
            visibility = View.VISIBLE
            setOnClickListener {
                if (ClickManager.checkClickable()) {
                    findNavController().navigateUp()
                }
            }
        }

        view.findViewById<TextView>(R.id.rightText).apply {
            visibility = View.VISIBLE
            text = getString(R.string.delete)
            setOnClickListener {
                AlertDialog.Builder(requireContext())
                    .setTitle(getString(R.string.messageDeleteTitle))
                    .setMessage("このメッセージを削除します。\nよろしいですか？")
                    .setPositiveButton(getString(R.string.delete)) { _, _ ->
                        presenter.deleteMessage(args.messageId)
                    }
                    .setNegativeButton(getString(R.string.cancel)) { _, _ -> }
                    .setCancelable(true)
                    .show()
            }
        }

        // Bound to viewLifecycleOwner so updates stop when the view is destroyed while the
        // fragment instance may survive on the back stack.
        presenter.observeForMessageData().observe(viewLifecycleOwner, Observer {
            showMessageDetail(it)
        })

        // Both helpers run on the freshly inflated view, since requireView() is not yet usable
        // inside onCreateView.
        view.setPlayerButton()

        view.hideSpinner()

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The request starts only once the observer above is registered, so the loaded message is
        // delivered to showMessageDetail.
        presenter.getMessageDetail(args.messageId)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the shared player when the screen is left; a pause alone keeps it for the
        // return. It also restores the landscape restriction.
        VideoPlayerManager.releasePlayer()
        ScreenManager.restrictLandscape()
    }

    /**
     * Called by the presenter, for example after deleteMessage succeeds, to leave the deleted
     * message's screen.
     */
    override fun popMessageDetail() {
        findNavController().navigateUp()
    }

    /**
     * present the message detail
     * @param item MessageDetailEntity
     */
    private fun showMessageDetail(item: MessageDetailEntity) {
        requireView().findViewById<TextView>(R.id.messageTitle).text = item.title

        //Send timeと Sender Name およびアイコンを表示
        val dateAndSender =
            item.sender_name + CommonUtil().dateAndTimeFormatting(item.delivery_datetime)
        // The sender name and formatted delivery time are joined directly, with no separator added
        // here.
        requireView().findViewById<TextView>(R.id.senderInfo).text = dateAndSender
        // Sender画像
        if (item.sender_img_url.isNullOrBlank()) {
            //default
            GlideUtil(requireContext()).showImageCircle(
                R.drawable.ic_default_profile_image,
                requireView().findViewById<ImageView>(R.id.senderImage)
            )
        } else {
            //member image
            GlideUtil(requireContext()).showImageCircle(
                item.sender_img_url,
                requireView().findViewById<ImageView>(R.id.senderImage)
            )
        }

        // The player container stays in its layout visibility for messages without video_info;
        // only video messages show it and set up a player.
        if (item.video_info != null) {
            //動画メッセージ
            requireView().findViewById<DynamicHeightView>(R.id.messageDetailVideoPlayerContainer).visibility =
                View.VISIBLE
            //動画再生：URL構成
            val url = GetVideoUrlUseCase(requireContext()).call(item.video_info)
            //プレイヤーインスタンス化
            VideoPlayerManager.setupPlayer(requireContext(), url)
            //Playerをセット
            requireView().findViewById<PlayerView>(R.id.messageDetailVideoPlayer).player =
                VideoPlayerManager.player
        }

        requireView().findViewById<TextView>(R.id.messageText).text = item.text

        // CTA button
        val mainActivity: MainActivity = this.activity as MainActivity
        // The flag and action are captured by the click listener set at the end, so the branch
        // chosen here fixes the button's behaviour for this message.
        var isCtaClickable = true
        var action: () -> Unit = {}
        when (item.message_type) {
            MESSAGE_TYPE_PURCHASE -> {
                requireView().findViewById<Button>(R.id.ctaButton).visibility = View.VISIBLE
                // Only purchased_status 0 counts as not yet bought; a null product_commerce or any
                // other status shows the purchased label and disables the button.
                if (item.product_commerce != null && item.product_commerce.purchased_status == 0) {
                    //セールスへ
                    requireView().findViewById<Button>(R.id.ctaButton).text = getString(R.string.forDetails)
                    action = {
                        mainActivity.findNavController(R.id.mainContainer).navigate(
                            TopFragmentDirections.actionTopToSalesPage(item.product_commerce.product_id)
                        )
                    }
                } else {
                    // 購入済み
                    requireView().findViewById<Button>(R.id.ctaButton).text = getString(R.string.purchased)
                    isCtaClickable = false
                }
            }
            MESSAGE_TYPE_SUBSCRIBE -> {
                requireView().findViewById<Button>(R.id.ctaButton).visibility = View.VISIBLE
                if (item.product_commerce != null && item.product_commerce.purchased_status == 0) {
                    //セールスへ
                    requireView().findViewById<Button>(R.id.ctaButton).text = getString(R.string.forDetails)
                    action = {
                        mainActivity.findNavController(R.id.mainContainer).navigate(
                            TopFragmentDirections.actionTopToSalesPage(item.product_commerce.product_id)
                        )
                    }
                } else {
                    // 購入済み
                    requireView().findViewById<Button>(R.id.ctaButton).text = getString(R.string.purchased)
                    isCtaClickable = false
                }
            }
            MESSAGE_TYPE_NOTIFICATION -> {
                requireView().findViewById<Button>(R.id.ctaButton).visibility = View.VISIBLE
                val pushPermission = NotificationManagerCompat.from(requireContext())
                // The button opens the system settings only while notifications are disabled for
                // this app; once enabled it becomes an inactive label.
                if (!pushPermission.areNotificationsEnabled()) {
                    //プッシュをONへ
                    requireView().findViewById<Button>(R.id.ctaButton).text = getString(R.string.ctaButtonPush)
                    // Builds an app-details settings intent for this package; the request code is
                    // the one SettingsApplicationFragment defines.
                    action = {
                        val intent = Intent()
                        intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                        val uri = Uri.fromParts("package", requireContext().packageName, null)
                        intent.data = uri
                        startActivityForResult(intent, SettingsApplicationFragment.APP_SETTINGS_CODE)
                    }
                } else {
                    //既にプッシュ通知ON
                    requireView().findViewById<Button>(R.id.ctaButton).text = getString(R.string.alreadyOnPush)
                    isCtaClickable = false
                }
            }
            MESSAGE_TYPE_MEMBER_REGISTER -> {
                requireView().findViewById<Button>(R.id.ctaButton).visibility = View.VISIBLE
                // A set skip flag is treated as not registered and offers navigation to
                // registration with argument false.
                if (SharedPreferenceManager.pref.skipFlag) {
                    // 未登録
                    requireView().findViewById<Button>(R.id.ctaButton).text = getString(R.string.ctaButtonRegister)
                    action = {
                        mainActivity.findNavController(R.id.mainContainer).navigate(
                            TopFragmentDirections.actionTopToRegister(false)
                        )
                    }
                } else {
                    // 登録済み
                    requireView().findViewById<Button>(R.id.ctaButton).text = getString(R.string.registered)
                    isCtaClickable = false
                }
            }
            else -> {
                // Unknown types, including MESSAGE_TYPE_MEMBER_UPDATE, hide the button and clear
                // its action.
                requireView().findViewById<Button>(R.id.ctaButton).visibility = View.GONE
                action = {}
                isCtaClickable = false
            }
        }

        // A disabled button stays visible but is dimmed to half opacity; it keeps its listener,
        // which ignores clicks through the flag.
        if (isCtaClickable) {
            requireView().findViewById<Button>(R.id.ctaButton).alpha = 1.0f
        } else {
            requireView().findViewById<Button>(R.id.ctaButton).alpha = 0.5f
        }

        requireView().findViewById<Button>(R.id.ctaButton).setOnClickListener {
            if (isCtaClickable) {
                // The action runs before the report, so navigation or the settings screen opens
                // without waiting for the network.
                action()
                // GlobalScope is not tied to the fragment, so the click report continues even
                // after the screen is left.
                GlobalScope.launch {
                    MessageClickApi().execute(item.app_message_id)
                }
            }
        }
    }

    /**
     * プレイヤーの閉じるボタンと全画面ボタンを非表示にする
     */
    private fun View.setPlayerButton() {
        // Both player buttons are hidden here because this screen provides no close or fullscreen
        // handling.
        findViewById<ImageButton>(R.id.closeButton).visibility = View.GONE
        findViewById<ImageButton>(R.id.exo_enter_fullscreen).visibility = View.GONE
    }

    private fun View.hideSpinner() {
        // The spinner from the shared layout is hidden on this screen.
        findViewById<Spinner>(R.id.spinner).visibility = View.GONE
    }
}
