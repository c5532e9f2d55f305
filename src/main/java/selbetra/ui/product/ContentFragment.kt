/*
 * Shows one content item of a product: a video player, its title and HTML body, previous/next
 * chapter buttons, and favorite and offline controls, all driven by a presenter through LiveData.
 * onCreateView hands the navigation arguments to the presenter and subscribes to its streams. The
 * offline stream decides the video source: a finished download plays from app storage, otherwise
 * the presenter fetches contents detail once and that stream sets up network playback. Both paths
 * record history, count the view, read the saved position on IO and bind the shared
 * VideoPlayerManager player. PlayerEventListener then saves the position on ready and end, and may
 * move to the next chapter.
 */
package selbetra.ui.product

import android.net.Uri
import android.os.Bundle
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs

import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerView

import java.io.File
import java.util.Calendar
import java.util.TimeZone

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import selbetra.MainActivity
import selbetra.R
import selbetra.model.common.VideoPlayerManager
import selbetra.model.dao.OfflineEntityDao
import selbetra.model.entity.ActionSheetItemEntity
import selbetra.model.entity.database.OfflineEntity
import selbetra.model.entity.net.ContentsDetailEntity
import selbetra.model.preference.SharedPreferenceManager
import selbetra.model.repository.HistoryRepository
import selbetra.model.repository.WatchStatusRepository
import selbetra.model.usecase.CheckShouldGoToNextChapterUseCase
import selbetra.model.usecase.GetVideoUrlUseCase
import selbetra.ui.common.ClickManager
import selbetra.ui.common.FirebaseManager
import selbetra.ui.common.NewMessageManager
import selbetra.ui.common.ScreenManager
import selbetra.ui.view.ActionSheet
import selbetra.ui.view.DynamicHeightView

/**
 * コンテンツフラグメント
 *
 */
class ContentFragment : Fragment(), ContentContract.View {
    /**
     * Navigation arguments: product and contents ids, the table of contents, and whether the
     * screen was opened from recent items.
     */
    val args: ContentFragmentArgs by navArgs()

    /**
     * Set on every offline-data emission and read by PlayerEventListener when playback ends.
     * Because it is lateinit, reading it before the first emission would throw; the listener is
     * only built after that point.
     */
    private lateinit var visitTime: Calendar
    override var presenter: ContentContract.Presenter = ContentPresenter(this)
    /**
     * Starts true and becomes false the first time the offline observer asks for contents detail,
     * so later offline emissions do not fetch again. As the instance is retained, the value
     * survives rotation and selects the rotation branch in onCreateView.
     */
    override var isReload: Boolean = true
    private var mainActivity: MainActivity? = null
    internal lateinit var rootView: View
    internal lateinit var playerView: PlayerView
    private var rootFileDir: File? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps this instance, with its presenter and isReload, across configuration changes; only
        // the view is rebuilt.
        retainInstance = true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        ClickManager.allowClick()

        rootView = inflater.inflate(R.layout.fragment_content, container, false)
        // Resizes the player container whenever the shared fullscreen flag changes; tied to the
        // view so it stops with it.
        ScreenManager.isFullScreen.observe(viewLifecycleOwner, object : Observer<Boolean> {
            override fun onChanged(isFullScreen: Boolean) {
                val container = rootView.findViewById<DynamicHeightView>(R.id.contentVideoPlayerContainer)
                container.setScreen(isFullScreen)
            }
        })
        // The table of contents goes to the presenter before the chapter, favorite and offline
        // checks below, which pass only ids.
        presenter.setTableOfContents(args.tableOfContents)
        if (args.isRecent) presenter.updateTableOfContents(args.productId, args.contentsId)
        presenter.checkChapterNumber(args.contentsId)
        presenter.checkFavorite(args.productId, args.contentsId)
        presenter.checkOffline(args.productId, args.contentsId)

        NewMessageManager.hideBalloon()

        // Throws ClassCastException if the fragment is hosted by any activity other than
        // MainActivity.
        mainActivity = activity as MainActivity
        ScreenManager.allowLandscape()

        // 画面の回転 (this retained instance already asked for its contents; a fragment rebuilt after
        // a restore is new and sets itself up in full)
        if (savedInstanceState != null && !isReload) {
            // 画面回転時の処理
            val root = inflater.inflate(R.layout.fragment_content, container, false)
            // Rotation branch: the already configured player is attached to a freshly inflated
            // layout; the presenter observers, button listeners and spinner from the other branch
            // are not registered here.
            playerView = root.findViewById(R.id.contentVideoPlayer)
            playerView.player = VideoPlayerManager.player
            return root
        } else {
            // 初回時の処理
            rootFileDir = requireContext().filesDir
            ScreenManager.allowLandscape()

            // Each chapter flag swaps the matching button between its active style and a grayed
            // style with a no-op listener.
            presenter.observeForIsPreviousChapter().observe(viewLifecycleOwner, object : Observer<Boolean> {
                override fun onChanged(isPreviousChapter: Boolean) {
                    setPreviousChapterButton(isPreviousChapter)
                }
            })

            presenter.observeForIsNextChapter().observe(viewLifecycleOwner, object : Observer<Boolean> {
                override fun onChanged(isNextChapter: Boolean) {
                    setNextChapterButton(isNextChapter)
                }
            })

            presenter.observeForIsFavorite().observe(viewLifecycleOwner, object : Observer<Boolean> {
                override fun onChanged(isFavorite: Boolean) {
                    setFavoriteButton(isFavorite)
                }
            })

            // The offline observer is what triggers the network fetch, and the contents-detail
            // observer consumes its result.
            setOfflineObserver(args.productId, args.contentsId)

            setContentsDetailObserver(args.productId, args.contentsId)

            setButtonListener()

            setupSpinner()
        }

        return rootView
    }

    /**
     * Leaving the screen stops playback, restricts orientation again and clears the fullscreen
     * flag, so the next screen starts in the normal layout. A pause alone (the app in the
     * background) keeps the player and the screen's state for its return.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        VideoPlayerManager.releasePlayer()
        ScreenManager.restrictLandscape()
        ScreenManager.isFullScreen.value = false
    }

    override fun showActionSheet(contentsName: String, items: List<ActionSheetItemEntity>) {
        ActionSheet(requireContext(), contentsName, items).show()
    }

    override fun getContentTitle(): String {
        // Throws if the view is gone; if the TextView is missing, the safe call yields null and
        // toString gives the text "null".
        return view!!.findViewById<TextView>(R.id.contentTitle)?.text.toString()
    }

    override fun popSelf() {
        findNavController().navigateUp()
    }

    override fun removeObserver() {
        // Drops every observer this view owner holds on the offline data, so a later
        // setOfflineObserver call leaves only one subscription.
        presenter.observeForOfflineData().removeObservers(viewLifecycleOwner)
    }

    override fun setOfflineObserver(productId: Int, contentsId: Int) {
        presenter.observeForOfflineData().observe(viewLifecycleOwner, object : Observer<OfflineEntity?> {
            override fun onChanged(offline: OfflineEntity?) {
                setOfflineButton(offline)

                // 視聴時刻を取得
                visitTime = Calendar.getInstance(TimeZone.getTimeZone("Asia/Tokyo"))

                // A missing row or any status other than success means streaming; the isReload
                // guard keeps it to one request per retained instance.
                if (offline == null || offline.downloadStatus != OfflineEntityDao.STATUS_DOWNLOAD_SUCCESS) {
                    // APIからコンテンツ情報取得
                    if (isReload) {
                        isReload = false
                        presenter.getContentsDetail(productId, contentsId)
                    }
                } else {
                    // Not guarded by isReload, so each emission with a successful status sets the
                    // player up again from the local file.
                    setupPlayerFromOffline(offline)
                }
            }
        })
    }

    override fun setContentsDetailObserver(productId: Int, contentsId: Int) {
        presenter.observeForContentsDetailData().observe(viewLifecycleOwner, object : Observer<ContentsDetailEntity?> {
            override fun onChanged(contentsDetail: ContentsDetailEntity?) {
                // A null value, such as before the fetch completes, is ignored and leaves the
                // screen unchanged.
                if (contentsDetail != null) {
                    // 再生履歴を追加する
                    HistoryRepository().addHistory(SharedPreferenceManager.pref.appCustomerId, contentsDetail.product_id, contentsDetail.contents_id)
                    // PlayCount用カウントアップ
                    SharedPreferenceManager.pref.countWatchContent++
                    FirebaseManager.setScreen("コンテンツ:" + contentsDetail.contents_id, this@ContentFragment::class.java.simpleName)

                    // The next-chapter flag is copied when the listener is built, defaulting to
                    // false if the LiveData has no value yet; later changes do not reach this
                    // listener.
                    val listener = PlayerEventListener(
                        contentsDetail.contents_id,
                        presenter.observeForIsNextChapter().value ?: false
                    )
                    setupContents(contentsDetail, listener)
                }
            }
        })
    }

    /**
     * Resolves the video URL, reads the saved position, binds the player and then fills the title
     * and HTML body.
     */
    private fun setupContents(contents: ContentsDetailEntity, listener: Player.EventListener) {
        // Tied to the view, so leaving the screen during the lookup cancels the setup.
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            // ViewからVideoUrlを判定
            val videoUrl = GetVideoUrlUseCase(requireContext()).call(contents)

            // The stored position is read off the main thread and passed to setupPlayer as the
            // start point.
            val playbackPosition = withContext(Dispatchers.IO) {
                WatchStatusRepository().getPlaybackPosition(SharedPreferenceManager.pref.appCustomerId, contents.contents_id)
            }

            // The player is set up before being attached to the view, and the loading indicator is
            // cleared only after that.
            playerView = rootView.findViewById(R.id.contentVideoPlayer)
            VideoPlayerManager.setupPlayer(requireContext(), videoUrl, true, false, playbackPosition, listener)
            playerView.player = VideoPlayerManager.player
            presenter.setLoading(false)

            rootView.findViewById<TextView>(R.id.contentTitle).text = contents.contents_name

            loadHtml(contents.element_html)
        }
    }

    private fun setupPlayerFromOffline(offline: OfflineEntity) {
        // Tied to the view, so leaving the screen during the lookup cancels the setup.
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            // 再生履歴を追加する
            HistoryRepository().addHistory(SharedPreferenceManager.pref.appCustomerId, offline.productId, offline.contentsId)

            // PlayCount用カウントアップ
            SharedPreferenceManager.pref.countWatchContent++

            val playbackPosition = withContext(Dispatchers.IO) {
                val repository = WatchStatusRepository()
                repository.getPlaybackPosition(SharedPreferenceManager.pref.appCustomerId, offline.contentsId)
            }
            // The path is built by plain string concatenation, so videoPath must start with a
            // separator: for example, filesDir "/data/files" plus "/v/12.mp4" gives
            // "/data/files/v/12.mp4".
            val videoUrl = requireContext().filesDir.toString() + offline.videoPath

            playerView = rootView.findViewById(R.id.contentVideoPlayer)
            // Same snapshot rule as in the streaming path: the chapter flag is read once, here.
            val listener = PlayerEventListener(offline.contentsId, presenter.observeForIsNextChapter().value ?: false)

            VideoPlayerManager.setupPlayer(requireContext(), Uri.parse(videoUrl), true, false, playbackPosition, listener)
            playerView.player = VideoPlayerManager.player
            presenter.setLoading(false)

            rootView.findViewById<TextView>(R.id.contentTitle).text = offline.contentsName

            loadHtml(offline.elementHtml)
        }
    }

    /**
     * Spinner positions index R.array.videoSpeedArray, and each selection passes its position to
     * VideoPlayerManager.setPlaybackRate.
     */
    private fun setupSpinner() {
        val spinner = rootView.findViewById<Spinner>(R.id.spinner)

        // アダプタを生成
        val adapter = ArrayAdapter.createFromResource(requireContext(), R.array.videoSpeedArray, R.layout.spinner_item)
        adapter.setDropDownViewResource(R.layout.spinner_drop_down_item)
        spinner.adapter = adapter

        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                VideoPlayerManager.setPlaybackRate(requireContext(), position)
            }

            override fun onNothingSelected(arg0: AdapterView<*>) {
            }
        }
        // Set after the listener is attached, so when the spinner reports this selection, the
        // stored rate also reaches the player.
        spinner.setSelection(getSelection())
    }

    /**
     * Maps the stored rate to a spinner position; the order must match videoSpeedArray. An
     * unlisted rate such as 0.75f falls back to position 0.
     */
    private fun getSelection(): Int {
        return when (SharedPreferenceManager.pref.playbackRate) {
            1.0f -> 0
            1.25f -> 1
            1.5f -> 2
            1.75f -> 3
            2.0f -> 4
            2.5f -> 5
            3.0f -> 6
            else -> 0
        }
    }

    /**
     * JavaScript is enabled, the cache is cleared on every load and the base URL is null; a null
     * body is passed straight to loadDataWithBaseURL.
     */
    internal fun loadHtml(data: String?) {
        rootView.findViewById<WebView>(R.id.contentElementWebView).apply {
            settings.javaScriptEnabled = true
            scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
            clearCache(true)
            setBackgroundColor(requireContext().getColor(R.color.mainBackground))
            loadDataWithBaseURL(null, data, "text/html", "UTF-8", null)
        }
    }

    private fun setButtonListener() {
        val closeButton = rootView.findViewById<ImageButton>(R.id.closeButton)

        // Fullscreen is left and rotation restricted before navigating up, and the click only
        // proceeds when ClickManager.checkClickable allows it.
        closeButton.setOnClickListener {
            if (ClickManager.checkClickable()) {
                ScreenManager.quitFullScreen()
                ScreenManager.restrictLandscape()
                findNavController().navigateUp()
            }
        }

        val enterFullScreenButton = rootView.findViewById<ImageButton>(R.id.exo_enter_fullscreen)
        val exitFullScreenButton = rootView.findViewById<ImageButton>(R.id.exo_exit_fullscreen)

        // The enter and exit buttons swap visibility, so only the one matching the current mode is
        // shown.
        enterFullScreenButton.setOnClickListener {
            ScreenManager.setFullScreen()
            enterFullScreenButton.visibility = View.GONE
            exitFullScreenButton.visibility = View.VISIBLE
        }

        exitFullScreenButton.setOnClickListener {
            ScreenManager.quitFullScreen()
            enterFullScreenButton.visibility = View.VISIBLE
            exitFullScreenButton.visibility = View.GONE
        }
    }

    private fun setPreviousChapterButton(enable: Boolean) {
        val previousButton = rootView.findViewById<TextView>(R.id.previousChapter)

        if (enable) {
            previousButton.setTextColor(resources.getColor(R.color.textSub, null))
            previousButton.compoundDrawableTintList = resources.getColorStateList(R.color.textSub, null)
            // The listener is replaced on every flag change, so the disabled state also removes
            // the earlier move action.
            previousButton.setOnClickListener {
                presenter.movePreviousChapter()
            }
        } else {
            previousButton.setTextColor(resources.getColor(R.color.grayOut, null))
            previousButton.compoundDrawableTintList = resources.getColorStateList(R.color.grayOut, null)
            // A shared no-op listener replaces the enabled one, so a stale click cannot move to a
            // chapter that no longer exists.
            previousButton.setOnClickListener(PreviousChapterDisabledClickListener)
        }
    }

    private fun setFavoriteButton(isAdded: Boolean) {
        val triggerFavorite = rootView.findViewById<ConstraintLayout>(R.id.triggerFavorite)
        val favoriteText = rootView.findViewById<TextView>(R.id.favoriteText)
        val favoriteIcon = rootView.findViewById<ImageView>(R.id.favoriteIcon)

        if (isAdded) {
            favoriteText.text = getString(R.string.added)
            favoriteText.setTextColor(Color.WHITE)
            favoriteIcon.setImageDrawable(requireContext().getDrawable(R.drawable.ic_favorite_added))
            favoriteIcon.imageTintList = ColorStateList.valueOf(Color.WHITE)
            // Each state installs the opposite action, so tapping the trigger toggles the
            // favorite.
            triggerFavorite.setOnClickListener {
                presenter.removeFavorite()
            }
        } else {
            favoriteText.text = getString(R.string.favorite)
            favoriteText.setTextColor(resources.getColor(R.color.textSub, null))
            favoriteIcon.setImageDrawable(requireContext().getDrawable(R.drawable.ic_favorite))
            favoriteIcon.imageTintList = resources.getColorStateList(R.color.textSub, null)
            triggerFavorite.setOnClickListener {
                presenter.addFavorite()
            }
        }
    }

    private fun setOfflineButton(offlineEntity: OfflineEntity?) {
        // A null entity gives a null status and falls to the else branch. view!! throws if the
        // view is gone, even though each lookup after it is null-safe.
        when (offlineEntity?.downloadStatus) {
            OfflineEntityDao.STATUS_DOWNLOAD_SUCCESS -> {
                view!!.findViewById<TextView?>(R.id.offlineText)?.text = getString(R.string.saved)
                view!!.findViewById<TextView?>(R.id.offlineText)?.setTextColor(Color.WHITE)
                view!!.findViewById<ProgressBar?>(R.id.offlineLoadingCircle)?.visibility = View.INVISIBLE
                view!!.findViewById<ImageView?>(R.id.offlineIcon)?.visibility = View.VISIBLE
                view!!.findViewById<ImageView?>(R.id.offlineIcon)?.setImageDrawable(requireContext().getDrawable(R.drawable.ic_offline))
                view!!.findViewById<ImageView?>(R.id.offlineIcon)?.setImageTintList(ColorStateList.valueOf(Color.WHITE))
                view!!.findViewById<ConstraintLayout?>(R.id.triggerOffline)?.setOnClickListener {
                    presenter.createDeleteOfflineActionSheet(requireContext())
                }
            }
            // Deleting shows the same in-progress "saving" state as downloading, and the trigger
            // ignores clicks until the status settles.
            OfflineEntityDao.STATUS_DOWNLOADING, OfflineEntityDao.STATUS_DELETING -> {
                view!!.findViewById<TextView?>(R.id.offlineText)?.text = getString(R.string.saving)
                view!!.findViewById<TextView?>(R.id.offlineText)?.setTextColor(resources.getColor(R.color.textSub, null))
                view!!.findViewById<ProgressBar?>(R.id.offlineLoadingCircle)?.visibility = View.VISIBLE
                view!!.findViewById<ImageView?>(R.id.offlineIcon)?.visibility = View.INVISIBLE
                view!!.findViewById<ConstraintLayout?>(R.id.triggerOffline)?.setOnClickListener(
                    OfflineDisabledClickListener
                )
            }
            else -> {
                view!!.findViewById<TextView?>(R.id.offlineText)?.text = getString(R.string.offline)
                view!!.findViewById<TextView?>(R.id.offlineText)?.setTextColor(resources.getColor(R.color.textSub, null))
                view!!.findViewById<ProgressBar?>(R.id.offlineLoadingCircle)?.visibility = View.INVISIBLE
                view!!.findViewById<ImageView?>(R.id.offlineIcon)?.visibility = View.VISIBLE
                view!!.findViewById<ImageView?>(R.id.offlineIcon)?.setImageDrawable(requireContext().getDrawable(R.drawable.ic_offline))
                view!!.findViewById<ImageView?>(R.id.offlineIcon)?.setImageTintList(resources.getColorStateList(R.color.textSub, null))
                // Only when nothing is saved does the trigger start a new offline save.
                view!!.findViewById<ConstraintLayout?>(R.id.triggerOffline)?.setOnClickListener {
                    presenter.saveOffline()
                }
            }
        }
    }

    private fun setNextChapterButton(enable: Boolean) {
        val nextButton = rootView.findViewById<TextView>(R.id.nextChapter)

        if (enable) {
            nextButton.setTextColor(resources.getColor(R.color.textSub, null))
            nextButton.compoundDrawableTintList = resources.getColorStateList(R.color.textSub, null)
            // Manual move, also used by PlayerEventListener for auto-play at the end of a video.
            nextButton.setOnClickListener {
                presenter.moveNextChapter()
            }
        } else {
            nextButton.setTextColor(resources.getColor(R.color.grayOut, null))
            nextButton.compoundDrawableTintList = resources.getColorStateList(R.color.grayOut, null)
            nextButton.setOnClickListener(NextChapterDisabledClickListener)
        }
    }

    /**
     * プレイヤーのイベントを Listen する.
     *
     * - [com.google.android.exoplayer2.Player.EventListener.onPlayerStateChanged]
     */
    internal inner class PlayerEventListener(
        private var contentsId: Int?,
        private var isNextChapter: Boolean
    ) : Player.EventListener {

        /**
         * READY saves the position each time the player reaches it, for example after buffering or
         * a seek. ENDED saves the final position and may advance to the next chapter.
         */
        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            super.onPlayerStateChanged(playWhenReady, playbackState)

            val appCustomerId = SharedPreferenceManager.pref.appCustomerId

            // With no contents id, nothing is saved and auto-play is skipped.
            if (contentsId == null) return
            if (playbackState == Player.STATE_READY) {
                // 再生位置を保存
                WatchStatusRepository().addWatchStatus(appCustomerId, contentsId!!, VideoPlayerManager.player.currentPosition)
            } else if (playbackState == Player.STATE_ENDED) {
                // 終了時のとき 再生位置とる
                WatchStatusRepository().addWatchStatus(appCustomerId, contentsId!!, VideoPlayerManager.player.currentPosition)

                // 自動再生の判定
                if (isNextChapter) {
                    // Advances only if a next chapter existed when the listener was built and the
                    // use case, given the auto-play preference and visitTime, agrees.
                    if (CheckShouldGoToNextChapterUseCase(SharedPreferenceManager.pref.autoContinuousPlayFlag, visitTime).call()) {
                        // 自動再生する
                        presenter.moveNextChapter()
                    }
                }
            }
        }

        override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {
            super.onPlaybackParametersChanged(playbackParameters)
            // Persisting the speed lets getSelection restore the matching spinner position next
            // time.
            SharedPreferenceManager.pref.playbackRate = playbackParameters.speed
        }
    }
}
