/*
 * Plays a product's contents as live or as archive video, next to a comment list and a strip of
 * premier comment tags, all driven by a presenter. onCreate reads the navigation ids and
 * onViewCreated asks the presenter for the contents detail, builds both lists and input listeners,
 * then observes presenter LiveData. When the detail arrives, the player is set up, the live or
 * archive UI is chosen, deliveryDatetime is stored and the Firebase comment listener is
 * registered. A one-second Timer posts tag refreshes to the main thread, and onDestroyView undoes
 * the timer, listener, player and screen state.
 */
package selbetra.ui.product

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.RecyclerView

import com.google.android.exoplayer2.ui.PlayerView

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.Timer

import kotlin.concurrent.schedule

import selbetra.R
import selbetra.model.common.VideoPlayerManager
import selbetra.model.entity.ActionSheetItemEntity
import selbetra.model.entity.CreateLiveCommentEntity
import selbetra.model.entity.PremierCommentTagEntity
import selbetra.model.entity.net.ArchiveEntity
import selbetra.model.preference.SharedPreferenceManager
import selbetra.model.usecase.CreateLiveCommentUseCase
import selbetra.model.usecase.GetVideoUrlUseCase
import selbetra.model.usecase.SetArchiveControllerUseCase
import selbetra.model.usecase.SetLiveControllerUseCase
import selbetra.ui.adapter.LiveCommentListAdapter
import selbetra.ui.adapter.PremierCommentTagListAdapter
import selbetra.ui.common.ClickManager
import selbetra.ui.common.FirebaseManager
import selbetra.ui.common.LiveCommentProfileImageClickListener
import selbetra.ui.common.LiveCommentThreePointsLeaderClickListener
import selbetra.ui.common.NewMessageManager
import selbetra.ui.common.PreLoadLayoutManager
import selbetra.ui.common.PremierCommentTagClickListener
import selbetra.ui.common.ScreenManager
import selbetra.ui.settings.MemberCardDialogFragment
import selbetra.ui.view.ActionSheet
import selbetra.ui.view.DynamicHeightView

class LiveFragment : Fragment(), LiveContract.View {
    val args: LiveFragmentArgs by navArgs()
    /**
     * Assigned anew in every onViewCreated and cancelled in onDestroyView, so it is always
     * initialized by the time onDestroyView runs.
     */
    private lateinit var premierCommentTagTimer: Timer

    /**
     * Created once per fragment instance and bound to it; with retainInstance set, it outlives
     * view recreation on rotation.
     */
    override var presenter: LiveContract.Presenter = LivePresenter(this)
    /**
     * True while the tag strip is hidden; lets the tag observer tell a hidden-to-shown change
     * apart from an update of a strip already on screen.
     */
    private var isHideTagArea = true
    /**
     * Both ids are used for posting comments in live and archive modes, but archives register the
     * Firebase listener with the archive's own live ids instead.
     */
    private var productId: Int = 0
    private var contentsId: Int = 0
    /**
     * Null until the contents detail arrives; until then comment sends and the premier button do
     * nothing, and setupArchive needs it already set.
     */
    private var deliveryDatetime: String? = null
    /**
     * Comment count from the last list update, so the tag observer can scroll to the newest
     * comment at index size - 1.
     */
    private var commentListSize: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps this instance across configuration changes, so the ids and presenter persist while
        // onViewCreated runs again for each new view.
        retainInstance = true
        productId = args.productId
        contentsId = args.contentsId
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        ClickManager.allowClick()
        NewMessageManager.hideBalloon()
        return inflater.inflate(R.layout.fragment_live, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Requested before the observer below is attached; LiveData hands its latest value to a
        // newly active observer, so an early result is not lost.
        presenter.getContentsDetail(productId, contentsId)

        // Paired with restrictLandscape in onDestroyView.
        ScreenManager.allowLandscape()

        val commentList = view.findViewById<RecyclerView>(R.id.commentList)
        val layoutManager = PreLoadLayoutManager(requireContext())
        commentList.layoutManager = layoutManager
        // One adapter per view, shared by the detail observer (archive mode) and the comment
        // observer (list reloads).
        val adapter = setupAdapter()
        commentList.adapter = adapter
        setupListener(view)

        hideSpinner(view)

        // Full-screen state resizes the player container; onDestroyView resets it to false so the
        // next view starts non-full-screen.
        ScreenManager.isFullScreen.observe(viewLifecycleOwner, Observer {
            view.findViewById<DynamicHeightView>(R.id.liveVideoPlayerContainer).setScreen(it)
        })

        presenter.observeForContentsDetailData().observe(viewLifecycleOwner, Observer {
            if (it == null) {
                return@Observer
            }
            val videoUrl = GetVideoUrlUseCase(requireContext()).call(it)
            val playerView = view.findViewById<PlayerView>(R.id.liveVideoPlayer)
            // The player is rebuilt for each detail emission, and the PlayerView is attached only
            // after setupPlayer has created the shared player.
            VideoPlayerManager.setupPlayer(requireContext(), videoUrl, false, isLive(it.contents_type))
            playerView.player = VideoPlayerManager.player

            if (isLive(it.contents_type)) {
                FirebaseManager.setScreen("ライブ", javaClass.simpleName)
                deliveryDatetime = it.delivery.delivery_start_datetime
                setupLive(view)
                SetLiveControllerUseCase(view, findNavController()).call()
                presenter.setFireBaseEventListener(productId, contentsId)
            } else {
                FirebaseManager.setScreen("アーカイブ", javaClass.simpleName)
                // The cast throws if an archive detail carries no ArchiveEntity, so any non-live
                // detail must have one.
                val archive = it.archive as ArchiveEntity
                // Must precede setupArchive, which reads deliveryDatetime with !! to build the
                // date label.
                deliveryDatetime = archive.live_delivery_date
                setupArchive(view)
                adapter.setIsArchive()
                SetArchiveControllerUseCase(view, findNavController()).call()
                // Uses the archive's live_product_id and live_contents_id, converted with toInt,
                // rather than this screen's navigation ids.
                presenter.setFireBaseEventListener(archive.live_product_id.toInt(), archive.live_contents_id.toInt())
            }
        })

        presenter.observeForLiveCommentData().observe(viewLifecycleOwner, Observer {
            if (it == null) {
                return@Observer
            }
            adapter.reloadList(list = it)
            commentListSize = it.size
            // Jumps to the newest comment only when the presenter reports isScroll(); otherwise
            // the list keeps its position after reloading.
            if (presenter.isScroll()) {
                commentList.scrollToPosition(commentListSize - 1)
            }
        })

        // A no-argument Handler binds to the current thread's looper, here the main thread, so the
        // timer thread's ticks run the presenter update on the UI thread.
        val handler = Handler()
        val runnable = Runnable {
            presenter.updatePremierCommentTagList()
        }

        // A cancelled Timer cannot be reused, so each view gets its own
        premierCommentTagTimer = Timer()
        // No initial delay and a 1000 ms period: the first tag update runs at once, then one every
        // second.
        premierCommentTagTimer.schedule(0, 1000) {
            handler.post(runnable)
        }

        val premierCommentTagList = view.findViewById<RecyclerView>(R.id.premierCommentTagList)
        val premierCommentTagListLayoutManager = PreLoadLayoutManager(requireContext())
        premierCommentTagListLayoutManager.orientation = RecyclerView.HORIZONTAL
        premierCommentTagList.layoutManager = premierCommentTagListLayoutManager
        val premierCommentTagListAdapter = PremierCommentTagListAdapter(
            context = requireContext(),
            data = mutableListOf(),
            listener = PremierCommentTagClick()
        )
        premierCommentTagList.adapter = premierCommentTagListAdapter

        presenter.observeForPremierCommentTagData().observe(viewLifecycleOwner, Observer {

            // Example: going from empty to two tags shows the strip and scrolls the comments to
            // the last item once; a later change from two to three tags doesn't scroll, because
            // isHideTagArea is already false.
            if (it.isEmpty()) {
                premierCommentTagList.visibility = RecyclerView.GONE
                isHideTagArea = true
            } else {
                premierCommentTagList.visibility = RecyclerView.VISIBLE
                if (isHideTagArea) {
                    commentList.scrollToPosition(commentListSize - 1)
                }
                isHideTagArea = false
            }

            premierCommentTagListAdapter.reloadList(it)
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Without cancelling, the timer thread would keep posting tag updates after the view is
        // gone.
        premierCommentTagTimer.cancel()
        // The comment listener is set again when the new view gets the contents detail.
        presenter.removeFireBaseEventListener()
        // Releases the shared player; the next view sets up a fresh one when its detail arrives.
        VideoPlayerManager.releasePlayer()
        ScreenManager.restrictLandscape()
        ScreenManager.isFullScreen.value = false
    }

    override fun showActionSheet(customerName: String, items: List<ActionSheetItemEntity>) {
        ActionSheet(requireContext(), customerName, items).show()
    }

    override fun showBlockDialog() {
         // The OK button does nothing beyond dismissing; its color is set after show() because
         // AlertDialog gives back its buttons only once the dialog is shown.
         AlertDialog.Builder(requireContext(), R.style.alertDialog)
                .setTitle(getString(R.string.blockDialogTitle))
                .setMessage(getString(R.string.blockDialogMessage))
                .setPositiveButton(getString(R.string.ok)) { _, _ ->  }
                .setCancelable(true)
                .show().getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(requireContext().getColor(R.color.accent))
    }

    private fun setupAdapter(): LiveCommentListAdapter{
        val adapter = LiveCommentListAdapter(
            context = requireContext(),
            data = mutableListOf(),
            liveCommentProfileImageClickListener = LiveCommentProfileImageClick(),
            liveCommentThreePointsLeaderClickListener = ThreePointsLeaderClick()
        )
        // The adapter gets the current customer id and, only when stored as true, moderator mode
        // from preferences.
        adapter.setAppCustomerId(SharedPreferenceManager.pref.appCustomerId)
        if (SharedPreferenceManager.pref.isModerator) adapter.setIsModerator()
        return adapter
    }

    private fun setupListener(view: View) {
        val commentEditText = view.findViewById<EditText>(R.id.commentEditText)
        // Only ACTION_UP of Enter sends, so one key press sends once even though both down and up
        // reach this listener; returning true consumes the event.
        commentEditText.setOnKeyListener { _, keyCode, event ->
            if (event.action == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER) {
                sendComment(commentEditText.text.toString())
                true
            } else {
                false
            }
        }

        val sendCommentButton = view.findViewById<ImageView>(R.id.sendCommentButton)
        val sendPremierCommentButton = view.findViewById<ImageView>(R.id.sendPremierCommentButton)

        commentEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Blank text, spaces only included, shows the premier button in place of the send
                // button; any visible character swaps them.
                if (s.isNullOrBlank()) {
                    sendCommentButton.visibility = ImageView.GONE
                    sendPremierCommentButton.visibility = ImageView.VISIBLE
                } else {
                    sendCommentButton.visibility = ImageView.VISIBLE
                    sendPremierCommentButton.visibility = ImageView.GONE
                }
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        sendCommentButton.setOnClickListener {
            sendComment(view.findViewById<EditText>(R.id.commentEditText).text.toString())
        }

        sendPremierCommentButton.setOnClickListener {
            // Until the detail sets deliveryDatetime, a tap does nothing; afterwards the action
            // sheet gets an entity with an empty comment.
            deliveryDatetime?.let { datetime ->
                val entity = CreateLiveCommentEntity(
                    productId = productId,
                    contentsId = contentsId,
                    comment = "",
                    deliveryDatetime = datetime
                )
                PremierCommentActionSheet(childFragmentManager, entity).show(childFragmentManager, PremierCommentActionSheet.TAG)
            }
        }
    }

    /**
     * Blank text or a missing deliveryDatetime skips sending, but the input field is cleared in
     * every case.
     */
    private fun sendComment(comment: String) {
        if (comment.isNotBlank()) {
            deliveryDatetime?.let { datetime ->
                val entity = CreateLiveCommentEntity(
                    productId = productId,
                    contentsId = contentsId,
                    comment = comment,
                    deliveryDatetime = datetime
                )
                CreateLiveCommentUseCase(requireContext(), entity).call()
            }
        }

        val commentEditText = view!!.findViewById<EditText>(R.id.commentEditText)
        commentEditText.text.clear()
    }

    private fun isLive(contents_type: String): Boolean {
        // Exact, case-sensitive match; every other contents_type is treated as an archive.
        return contents_type == "LIVE"
    }

    private fun setupLive(view: View) {
        val onAirTag = view.findViewById<TextView>(R.id.onAirTag)
        onAirTag.visibility = TextView.VISIBLE
        val liveCommentConstraint = view.findViewById<ConstraintLayout>(R.id.liveCommentConstraint)
        liveCommentConstraint.visibility = ConstraintLayout.VISIBLE
    }

    /**
     * Shows the archive tag, date label and archive comment area, and swaps the default
     * full-screen button for the archive pair toggled below.
     */
    private fun setupArchive(view: View) {
        val archiveTag = view.findViewById<TextView>(R.id.archiveTag)
        archiveTag.visibility = TextView.VISIBLE
        val exoArchiveEnterFullscreen = view.findViewById<ImageButton>(R.id.exo_archive_enter_fullscreen)
        exoArchiveEnterFullscreen.visibility = ImageButton.VISIBLE
        val liveDeliveryDate = view.findViewById<TextView>(R.id.liveDeliveryDate)
        liveDeliveryDate.text = getLiveDeliveryDateText(deliveryDatetime!!)
        val archiveCommentConstraint = view.findViewById<ConstraintLayout>(R.id.archiveCommentConstraint)
        archiveCommentConstraint.visibility = ConstraintLayout.VISIBLE

        // 動画の全画面表示ボタン設定
        val smallScreenButton = view.findViewById<ImageButton>(R.id.exo_enter_fullscreen)
        smallScreenButton.visibility = ImageButton.GONE
        val fullScreenButton = view.findViewById<ImageButton>(R.id.exo_archive_enter_fullscreen)
        val quitFullScreenButton = view.findViewById<ImageButton>(R.id.exo_archive_exit_fullscreen)
        // Each button hides itself and shows the other, while ScreenManager's full-screen value
        // drives the container size via the observer in onViewCreated.
        fullScreenButton.setOnClickListener {
            ScreenManager.setFullScreen()
            fullScreenButton.visibility = ImageButton.GONE
            quitFullScreenButton.visibility = ImageButton.VISIBLE
        }
        quitFullScreenButton.setOnClickListener {
            ScreenManager.quitFullScreen()
            fullScreenButton.visibility = ImageButton.VISIBLE
            quitFullScreenButton.visibility = ImageButton.GONE
        }
    }

    private fun getLiveDeliveryDateText(deliveryDatetime: String): String {
        // DateFormat.parse reads from the start and may stop before the end, so a value with a
        // time after the date also parses; text not starting as yyyy-MM-dd throws ParseException.
        val format = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        // Parsing and Calendar both use the default time zone, so the fields read back match the
        // date written in the string.
        val calendar = Calendar.getInstance()
        val date = format.parse(deliveryDatetime)!!
        calendar.time = date
        var text = "これは"
        text += calendar.get(Calendar.YEAR)
        text += "年"
        // Example: a March date gives MONTH 2, shown as 3月, building これは<year>年3月<day>日のライブ放送です.
        text += calendar.get(Calendar.MONTH) + 1  // 1月=0
        text += "月"
        text += calendar.get(Calendar.DATE)
        text += "日のライブ放送です"

        return text
    }

    private fun hideSpinner(view: View) {
        // The spinner is hidden as soon as the view is created.
        val spinner = view.findViewById<Spinner>(R.id.spinner)
        spinner.visibility = Spinner.GONE
    }

    private inner class LiveCommentProfileImageClick : LiveCommentProfileImageClickListener {
        override fun onClick(id: Int) {
            // Opens the member card for the tapped commenter's id as a child dialog.
            MemberCardDialogFragment(id).show(childFragmentManager, null)
        }
    }

    private inner class ThreePointsLeaderClick : LiveCommentThreePointsLeaderClickListener {
        override fun onClick(commentId: String, displayName: String, senderAppCustomerId: String, profileImageUrl: String) {
            // Hands the tapped comment's details to the presenter, which builds the action sheet;
            // showActionSheet and showBlockDialog are this fragment's LiveContract.View callbacks.
            presenter.createActionSheet(requireContext(), senderAppCustomerId, contentsId, displayName, profileImageUrl, productId, commentId)
        }
    }

    private inner class PremierCommentTagClick : PremierCommentTagClickListener {
        override fun onClick(entity: PremierCommentTagEntity) {
            // Opens the dialog for the tapped tag as a child of this fragment.
            PremierCommentDialogFragment(entity).show(childFragmentManager, null)
        }
    }
}
