/*
 * Shows a product's sales page. onCreate asks the presenter for the page data by the navigation
 * argument's product id, and the view fills in from the presenter's live data: an optional video
 * player, price and button texts, and an HTML sales letter in a WebView. The call-to-action button
 * goes to settlement with the loaded entity, or, while the shared preference skipFlag is set,
 * offers registration in a dialog. isFromRegister carries that dialog choice to onResume, which
 * continues to settlement once the user comes back with the flag cleared. Orientation and
 * full-screen state live in ScreenManager and are reset when the view is destroyed.
 */
package selbetra.ui.sales

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs

import com.google.android.exoplayer2.ui.PlayerView

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import selbetra.R
import selbetra.model.common.VideoPlayerManager
import selbetra.model.entity.net.SalesPageEntity
import selbetra.model.preference.SharedPreferenceManager
import selbetra.model.usecase.GetVideoUrlUseCase
import selbetra.ui.common.ClickManager
import selbetra.ui.common.FirebaseManager
import selbetra.ui.common.NewMessageManager
import selbetra.ui.common.ScreenManager
import selbetra.ui.util.CommonUtil
import selbetra.ui.view.DynamicHeightView

class SalesPageFragment : Fragment(), SalesPageContract.View {

    /**
     * Set only by the registration dialog's positive button and cleared in onResume after it is
     * acted on.
     */
    private var isFromRegister = false
    val args: SalesPageFragmentArgs by navArgs()
    override var presenter: SalesPageContract.Presenter = SalesPagePresenter(this)

    /**
     * Assigned only in the data observer; the button and onResume's settlement step read it, so
     * they rely on that observer having run.
     */
    private lateinit var salesPageEntity: SalesPageEntity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val productId = args.productId
        // Requested in onCreate, so the fetch runs once per fragment instance even when the view
        // is rebuilt on coming back from another destination.
        presenter.getSalesPageInfo(productId)

        FirebaseManager.setScreen("セールスページ:${productId}", this::class.java.simpleName)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Clicks are allowed again each time the view is built, so the restriction set in onResume
        // before navigating away does not carry over.
        ClickManager.allowClick()

        val view = inflater.inflate(R.layout.fragment_sales_page, container, false)

        // The container's height follows the full-screen value; observing with viewLifecycleOwner
        // stops updates once this view is destroyed.
        ScreenManager.isFullScreen.observe(viewLifecycleOwner, Observer {
            val playerView: DynamicHeightView = view.findViewById(R.id.salesVideoPlayerContainer)
            playerView.setScreen(it)
        })
        ScreenManager.allowLandscape()
        NewMessageManager.hideBalloon()

        val webView = view.findViewById<WebView>(R.id.salesLetterWebView).also {
            it.settings.javaScriptEnabled = true
            it.clearCache(true)
            it.setBackgroundColor(requireContext().getColor(R.color.mainBackground))
        }

        // Runs for each value the presenter delivers and rebuilds prices, texts, the button
        // listener and the WebView content from it.
        presenter.observeForSalesPageData().observe(viewLifecycleOwner, Observer {
            // A player is set up only when video info is present; otherwise the player view gets
            // no player.
            if (it.video_info != null) {
                val videoUrl = GetVideoUrlUseCase(requireContext()).call(it.video_info)
                VideoPlayerManager.setupPlayer(requireContext(), videoUrl)
                this@SalesPageFragment.view!!.findViewById<PlayerView>(R.id.salesPageVideoPlayer)?.let {playerView ->
                    playerView.player = VideoPlayerManager.player
                }
            }

            salesPageEntity = it

            val amountValueTextView: TextView = view.findViewById(R.id.firstAmount)
            val continuityAmountCaptionArea: LinearLayout = view.findViewById(R.id.continuityAmountCaptionArea)
            val ctaButton: Button = view.findViewById(R.id.ctaButton)
            // The price string is converted with toInt before formatting, so a non-numeric value
            // throws NumberFormatException here.
            val price = CommonUtil().formatStringWithSeparator(salesPageEntity.product_price_android.toInt())
            // Only the flag value "1" takes the subscription layout: free first amount, visible
            // continuing-amount row holding the price, subscribe text. Any other value shows the
            // price followed by the yen string and hides that row.
            if (salesPageEntity.app_subscription_product_flag == "1") {
                amountValueTextView.text = getString(R.string.freeFirstAmount)
                continuityAmountCaptionArea.visibility = View.VISIBLE
                view.findViewById<TextView>(R.id.continuityAmount).text = price
                ctaButton.text = getString(R.string.subscribe)
            } else {
                amountValueTextView.text = "${price}${getString(R.string.yen)}"
                continuityAmountCaptionArea.visibility = View.GONE
                ctaButton.text = getString(R.string.purchase)
            }
            // The listener is replaced on every delivery, so a tap always uses the latest entity.
            ctaButton.setOnClickListener { btn ->
                if (ClickManager.checkClickable()) {
                    if (SharedPreferenceManager.pref.skipFlag) {
                        val alertDialog = AlertDialog.Builder(requireContext(), R.style.alertDialog)
                            .setTitle(getString(R.string.pleaseMemberRegistration))
                            .setMessage(getString(R.string.needMemberRegistrationForPurchase))
                            .setPositiveButton(getString(R.string.memberRegistration)) { _, _ ->
                                isFromRegister = true
                                val action = SalesPageFragmentDirections.actionSalesPageToRegister(false)
                                findNavController().navigate(action)
                            }.setNegativeButton(getString(R.string.cancel)) { _, _ ->
                                ClickManager.allowClick()
                            }.setOnCancelListener {
                                ClickManager.allowClick()
                            }.show()
                        // The buttons are recoloured after show(), because an AlertDialog creates
                        // its buttons only when it is shown.
                        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(requireContext().getColor(R.color.accent))
                        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(requireContext().getColor(R.color.accent))
                    } else {
                        val action = SalesPageFragmentDirections.actionSalesPageToSettlement(salesPageEntity)
                        findNavController().navigate(action)
                    }
                }
            }
            // No base or history URL is given; the sales letter is loaded directly as UTF-8 HTML.
            webView.loadDataWithBaseURL(
                null,
                salesPageEntity.product_salesletter,
                "text/html",
                "UTF-8",
                null
            )
        })
        setPlayerButton(view)
        hideSpinner(view)
        return view
    }

    override fun onResume() {
        super.onResume()
        // Runs only after the dialog sent the user to registration and the skip flag is now
        // cleared; if the flag is still set, isFromRegister stays true.
        if (isFromRegister && !SharedPreferenceManager.pref.skipFlag) {
            // Clicks are blocked so no tap starts a second navigation during the wait.
            ClickManager.restrictClick()
            isFromRegister = false
            GlobalScope.launch(Dispatchers.Main) {
                // Short wait after returning from registration before moving on to settlement
                launch { delay(500) }.let {
                    it.join()
                }
                val action = SalesPageFragmentDirections.actionSalesPageToSettlement(salesPageEntity)
                // The view is checked after the pause, since the fragment may have lost its view
                // in the meantime.
                if (view != null) {
                    findNavController().navigate(action)
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The player is released when the page is left; a pause alone keeps it for the return.
        // Orientation and full-screen state are reset so the next screen starts in portrait,
        // non-full-screen.
        VideoPlayerManager.releasePlayer()
        ScreenManager.restrictLandscape()
        ScreenManager.isFullScreen.setValue(false)
    }

    override fun popSelf() {
        findNavController().navigateUp()
    }

    private fun hideSpinner(view: View) {
        view.findViewById<Spinner>(R.id.spinner).visibility = View.GONE
    }

    /**
     * The enter and exit buttons swap visibility, so only the one matching the current full-screen
     * state is shown.
     */
    private fun setPlayerButton(view: View) {
        val closeButton = view.findViewById<ImageButton>(R.id.closeButton)
        val enterExoFullscreenButton = view.findViewById<ImageButton>(R.id.exo_enter_fullscreen)
        val exitExoFullScreenButton = view.findViewById<ImageButton>(R.id.exo_exit_fullscreen)

        closeButton.setOnClickListener {
            if (ClickManager.checkClickable()) {
                // Full screen and landscape are undone before leaving, so the previous screen is
                // not left in that state.
                ScreenManager.quitFullScreen()
                ScreenManager.restrictLandscape()
                findNavController().navigateUp()
            }
        }

        enterExoFullscreenButton.setOnClickListener {
            ScreenManager.setFullScreen()
            enterExoFullscreenButton.visibility = View.GONE
            exitExoFullScreenButton.visibility = View.VISIBLE
        }

        exitExoFullScreenButton.setOnClickListener {
            ScreenManager.quitFullScreen()
            enterExoFullscreenButton.visibility = View.VISIBLE
            exitExoFullScreenButton.visibility = View.GONE
        }
    }

}
